/*
 * Handles 完成 in the height sheet. It stores the ruler value as the edited user's height, shows it
 * rounded in the field (172.5 becomes 173cm), and closes the sheet.
 */
package com.bs.health.fragment;

import android.view.View;

import com.zjun.widget.RuleView;

/**
 *点击记录栏中确定完成按钮，存储文本栏中选中的数值
 * */
class HeightConfirmListener implements View.OnClickListener{
    final HeightFocusListener parent;
    final RuleView ruleView;

    HeightConfirmListener(HeightFocusListener parent, RuleView Ruler) {
        this.parent = parent;
        this.ruleView = Ruler;
    }

    @Override
    public void onClick(View v) {
        parent.user.setUserHeight((double) ruleView.getCurrentValue());
        parent.editTextHeight.setText(String.format("%.0fcm", ruleView.getCurrentValue()));
        parent.bottomSheetDialog.dismiss();
    }
}
