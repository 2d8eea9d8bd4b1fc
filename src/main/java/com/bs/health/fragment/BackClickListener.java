package com.bs.health.fragment;

import android.view.View;

/**
 * 点击头像，选择图片
 * */
class BackClickListener implements View.OnClickListener{
    final ProfilePersonalSettingFragment fragment;

    /**
     * Keeps the fragment only to call selectPhoto.
     */
    BackClickListener(ProfilePersonalSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view1) {
        // Opens the avatar photo picker, despite the class name.
        fragment.selectPhoto();
    }
}
