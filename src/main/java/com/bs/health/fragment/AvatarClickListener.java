/*
 * Sends a tap on the avatar to the fragment's photo picker. The chosen image comes back through
 * onActivityResult, which compresses and uploads it.
 */
package com.bs.health.fragment;

import android.view.View;

/**
 * 点击头像，选择图片
 * */
class AvatarClickListener implements View.OnClickListener{
    final ProfilePersonalSettingFragment fragment;

    AvatarClickListener(ProfilePersonalSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Opens the avatar photo picker.
        fragment.selectPhoto();
    }
}
