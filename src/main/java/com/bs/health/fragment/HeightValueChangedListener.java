/*
 * Keeps the height sheet's preview text in step with the ruler, rounding to whole centimetres;
 * 170.6 shows as 171cm. It saves nothing.
 */
package com.bs.health.fragment;

import android.widget.TextView;

import com.zjun.widget.RuleView;

/**
 *设置点击后的显示内容
 * */
class HeightValueChangedListener implements RuleView.OnValueChangedListener{
    final HeightFocusListener parent;
    final TextView addText;

    HeightValueChangedListener(HeightFocusListener parent, TextView addText) {
        this.parent = parent;
        this.addText = addText;
    }

    @Override
    public void onValueChanged(float value) {
        addText.setText(String.format("%.0fcm", value));
    }
}
