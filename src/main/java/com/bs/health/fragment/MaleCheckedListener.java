/*
 * Styles the male option in the sex sheet whenever its checked state changes. Checking it unchecks
 * the female button, highlights this option and writes 男 into the parent's sex field. Unchecking
 * it restores the plain background and black text.
 */
package com.bs.health.fragment;

import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bs.health.R;

/**
 * 用于点击性别栏按钮的时候，如果点击男
 * */
class MaleCheckedListener implements CompoundButton.OnCheckedChangeListener{
    final SexFocusListener parent;
    final RadioButton femaleButton;
    final TextView maleText;

    MaleCheckedListener(SexFocusListener parent, RadioButton femaleButton, TextView maleText) {
        this.parent = parent;
        this.femaleButton = femaleButton;
        this.maleText = maleText;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Unchecking the female button fires FemaleCheckedListener with false, which resets
            // that option's look, so only one option stays highlighted.
            femaleButton.setChecked(false);
            buttonView.setBackgroundResource(R.drawable.ic_liulanqi_1);
            parent.editTextSex.setText("男");
            maleText.setTextColor(Color.parseColor("#FFB696"));
        } else {
            buttonView.setBackgroundResource(R.drawable.ic_line_3_copy);
            maleText.setTextColor(Color.BLACK);
        }
    }
}
