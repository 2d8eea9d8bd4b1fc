/*
 * Styles the female option in the sex sheet whenever its checked state changes. Checking it
 * unchecks the male button, highlights this option and writes 女 into the parent's sex field.
 * Unchecking it restores the plain background and black text.
 */
package com.bs.health.fragment;

import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bs.health.R;

/**
 * 用于点击性别栏按钮的时候，如果点击女
 * */
class FemaleCheckedListener implements CompoundButton.OnCheckedChangeListener{
    final SexFocusListener parent;
    final RadioButton maleButton;
    final TextView femaleText;

    FemaleCheckedListener(SexFocusListener parent, RadioButton maleButton, TextView femaleText) {
        this.parent = parent;
        this.maleButton = maleButton;
        this.femaleText = femaleText;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Unchecking the male button fires MaleCheckedListener with false, which resets that
            // option's look, so only one option stays highlighted.
            maleButton.setChecked(false);
            buttonView.setBackgroundResource(R.drawable.ic_liulanqi_1);
            parent.editTextSex.setText("女");
            femaleText.setTextColor(Color.parseColor("#FFB696"));
        } else {
            buttonView.setBackgroundResource(R.drawable.ic_line_3_copy);
            femaleText.setTextColor(Color.BLACK);
        }
    }
}
