/*
 * Copies the nickname into the edited user when the field loses focus, so typing alone changes
 * nothing until focus leaves. The listener must sit on an EditText, because it casts the view.
 */
package com.bs.health.fragment;

import android.view.View;
import android.widget.EditText;

import com.bs.health.model.User;

/**
 * 输入昵称的时候
 * */
class NicknameFocusListener implements View.OnFocusChangeListener{
    final ProfilePersonalSettingFragment fragment;
    final User user;

    NicknameFocusListener(ProfilePersonalSettingFragment fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        /**
         * 当输入昵称失去焦点之后，存储数据
         * */
        if(!hasFocus)
        user.setNickname(((EditText)v).getText().toString());
    }
}
