/*
 * A Glide listener that scrolls a message list back to position 0 once an image is ready,
 * returning false from both callbacks so Glide still displays the image or handles the failure
 * itself.
 */
package com.bs.health.fragment;

import android.graphics.drawable.Drawable;

import cn.jiguang.imui.messages.MessageList;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ScrollOnLoadListener implements RequestListener<Drawable> {
    ScrollOnLoadListener(final MessageList messageList) {
        this.messageList = messageList;
    }


    @Override public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
        messageList.scrollToPosition(0);
        return false;
    }

    @Override public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
        return false;
    }

    final MessageList messageList;
}
