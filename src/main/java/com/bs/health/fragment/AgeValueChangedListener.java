/*
 * Keeps the age sheet's preview text in step with the moving ruler, rounding to whole years; 27.4
 * shows as 27岁. It saves nothing.
 */
package com.bs.health.fragment;

import android.widget.TextView;

import com.zjun.widget.RuleView;

/**
 *设置点击后的显示内容
 * */
class AgeValueChangedListener implements RuleView.OnValueChangedListener{
    final AgeFocusListener parent;
    final TextView addText;

    AgeValueChangedListener(AgeFocusListener parent, TextView addText) {
        this.parent = parent;
        this.addText = addText;
    }

    @Override
    public void onValueChanged(float value) {
        addText.setText(String.format("%.0f岁", value));
    }
}
