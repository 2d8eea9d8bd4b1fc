package com.bs.health.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;

import cn.jiguang.imui.chatinput.utils.ViewUtil;

/**
 * Item-tab click handler. It slides both labels left by the width captured at construction and
 * posts item mode, but only when gram mode is current.
 */
class BottomSheetRecordMealFragment$3 implements View.OnClickListener {
    final BottomSheetRecordMealFragment fragment;
    final int width;

    BottomSheetRecordMealFragment$3(BottomSheetRecordMealFragment fragment, int width) {
        this.fragment = fragment;
        this.width = width;
    }

    @Override
    public void onClick(View v) {
        if(fragment.gramOrItem.getValue()) {
            ObjectAnimator set = new ObjectAnimator();
            // The offset is 46dp plus half the captured width, the same distance the gram tab
            // handler slides back from.
            ObjectAnimator animatorGram = ObjectAnimator.ofFloat(fragment.textViewGram, "translationX", new float[]{0.0F, (float)(-ViewUtil.dpToPx(46) - this.width / 2)});
            ObjectAnimator animatorItem = ObjectAnimator.ofFloat(fragment.textViewItem, "translationX", new float[]{0.0F, (float)(-ViewUtil.dpToPx(46) - this.width / 2)});
            animatorGram.setDuration(500L);
            animatorItem.setDuration(500L);
            animatorGram.start();
            animatorItem.start();
            fragment.textViewItem.setTextColor(Color.parseColor("#ffb696"));
            fragment.textViewGram.setTextColor(Color.parseColor("#bcbabe"));
            fragment.gramOrItem.postValue(false);
        }

    }
}
