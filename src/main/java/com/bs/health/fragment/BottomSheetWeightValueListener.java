/*
 * Ruler listener that writes each new value into the weight fragment's label, so 70.0 becomes
 * "70.0 KG", and copies it to the grandparent's bottom text without checking the meal page.
 */
package com.bs.health.fragment;

import com.zjun.widget.RuleView;

class BottomSheetWeightValueListener implements RuleView.OnValueChangedListener {
    private final BottomSheetWeightFragment fragment;
    BottomSheetWeightValueListener(BottomSheetWeightFragment fragment) {
        this.fragment=fragment;
    }
    @Override
    public void onValueChanged(float value) {
        fragment.textViewWeight.setText(value+" KG");
        fragment.parentTextViewBottomCal.setText(fragment.textViewWeight.getText());
    }
}
