/*
 * Handles the server reply for both the avatar upload and the profile save. A code of 200 is split
 * by the data field: the quoted 操作成功 text means the save finished, so the screen closes. Anything
 * else is read as the uploaded image URL and stored on the edited user. Code 401 finishes the
 * activity, and any other code shows a retry message.
 */
package com.bs.health.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.bs.health.model.User;

/**
 * 处理服务器返回的结果
 * */
class UploadResponseObserver implements Observer<Bundle>{
    final ProfilePersonalSettingFragment fragment;
    final User user;

    UploadResponseObserver(ProfilePersonalSettingFragment fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onChanged(Bundle response) {
        if (response.getString("code").equals("200")) {
            if (!response.getString("data").equals("\"操作成功\"")) {
                // Strips the JSON quotes, so "a.jpg" becomes a.jpg. The URL only reaches the
                // edited user, which a later save sends on.
                String url = response.getString("data").replace("\"", "");
                user.setUserImage(url);
                fragment.imageViewShadow.setVisibility(View.GONE);
                fragment.progressBar.setVisibility(View.GONE);
                Toast.makeText(fragment.getContext(), "上传成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(fragment.getContext(), "保存成功！", Toast.LENGTH_SHORT).show();
                fragment.viewModel.setCurrentMessageList(fragment.viewModel.getCurrentMessageList().getValue());
                fragment.onBackClicked();
            }
        } else if (response.getString("code").equals("401")) {
            Toast.makeText(fragment.getContext(), "登录态已失效，请重新登录", Toast.LENGTH_SHORT).show();
            fragment.getActivity().finish();
        } else {
            Toast.makeText(fragment.getContext(), "啊哦，网络开小差了，再试试吧", Toast.LENGTH_SHORT).show();
        }
    }
}
