/*
 * Handles the 完成 tap in the age sheet. It copies the ruler's current value into the edited user
 * and the age field, then closes the sheet that AgeFocusListener opened.
 */
package com.bs.health.fragment;

import android.view.View;

import com.zjun.widget.RuleView;

/**
 *点击记录栏中确定完成按钮，存储文本栏中选中的数值
 * */
class AgeConfirmListener implements View.OnClickListener{
    final AgeFocusListener parent;
    final RuleView ruleView;

    AgeConfirmListener(AgeFocusListener parent, RuleView Ruler) {
        this.parent = parent;
        this.ruleView = Ruler;
    }
    @Override
    public void onClick(View v) {
        // (int) drops any fraction, so 29.6 is stored as 29.
        parent.user.setAge((int) ruleView.getCurrentValue());
        parent.editTextAge.setText(String.format("%.0f岁", ruleView.getCurrentValue()));
        parent.bottomSheetDialog.dismiss();
    }
}
