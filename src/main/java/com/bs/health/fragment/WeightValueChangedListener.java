/*
 * Updates the weight preview as the ruler moves and writes every position straight into the
 * fragment's initWeight. The last position is therefore what Save uses, even if the sheet closes
 * without 完成.
 */
package com.bs.health.fragment;

import android.widget.TextView;

import com.zjun.widget.RuleView;

/**
 *设置点击后的显示内容
 * */
class WeightValueChangedListener implements RuleView.OnValueChangedListener{
    final WeightFocusListener parent;
    final TextView addText;

    WeightValueChangedListener(WeightFocusListener parent, TextView addText) {
        this.parent = parent;
        this.addText = addText;
    }

    @Override
    public void onValueChanged(float value) {
        // The float widens to the fragment's double field.
        parent.fragment.initWeight= value;
        addText.setText(String.format("%.1fkg", value));
    }
}
