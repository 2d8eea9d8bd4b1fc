package com.bs.health.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;

import cn.jiguang.imui.chatinput.utils.ViewUtil;

/**
 * Gram-tab click handler. It slides both labels from the item-mode offset back to 0 and posts gram
 * mode, but only when item mode is current.
 */
class BottomSheetRecordMealFragment$4 implements View.OnClickListener {
    final BottomSheetRecordMealFragment fragment;
    final int width;

    BottomSheetRecordMealFragment$4(BottomSheetRecordMealFragment fragment, int width) {
        this.fragment = fragment;
        this.width = width;
    }

    @Override
    public void onClick(View v) {
        if(!fragment.gramOrItem.getValue()) {
            ObjectAnimator animatorGram = ObjectAnimator.ofFloat(fragment.textViewGram, "translationX", new float[]{(float)(-ViewUtil.dpToPx(46) - this.width / 2), 0.0F});
            ObjectAnimator animatorItem = ObjectAnimator.ofFloat(fragment.textViewItem, "translationX", new float[]{(float)(-ViewUtil.dpToPx(46) - this.width / 2), 0.0F});
            animatorGram.setDuration(500L);
            animatorItem.setDuration(500L);
            animatorGram.start();
            animatorItem.start();
            fragment.textViewGram.setTextColor(Color.parseColor("#ffb696"));
            fragment.textViewItem.setTextColor(Color.parseColor("#bcbabe"));
            fragment.gramOrItem.postValue(true);
        }

    }
}
