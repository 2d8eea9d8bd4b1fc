/*
 * Handles 完成 in the weight sheet. It shows the ruler value to one decimal (65.25 becomes 65.3kg)
 * and closes the sheet. The value itself has already reached initWeight through
 * WeightValueChangedListener.
 */
package com.bs.health.fragment;

import android.view.View;

import com.zjun.widget.RuleView;

/**
 *点击记录栏中确定完成按钮，存储文本栏中选中的数值
 * */
class WeightConfirmListener implements View.OnClickListener{
    final WeightFocusListener parent;
    final RuleView ruleView;

    WeightConfirmListener(WeightFocusListener parent, RuleView Ruler) {
        this.parent = parent;
        this.ruleView = Ruler;
    }

    @Override
    public void onClick(View v) {
        parent.editTextWeight.setText(String.format("%.1fkg", ruleView.getCurrentValue()));
        parent.bottomSheetDialog.dismiss();
    }
}
