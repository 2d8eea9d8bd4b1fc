/*
 * Runs when the weight field gains focus. It fills the shared bottom sheet with a ruler set to the
 * latest recorded weight, attaches WeightValueChangedListener, which writes each position into the
 * fragment's initWeight, and attaches WeightConfirmListener, which updates the field and closes
 * the sheet. Focus is then cleared so the field can reopen the sheet on the next tap.
 */
package com.bs.health.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bs.health.R;
import com.bs.health.model.UserWeightHistory;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zjun.widget.RuleView;

import java.util.List;

class WeightFocusListener implements View.OnFocusChangeListener{
    final ProfilePersonalSettingFragment fragment;
    /**
     * A raw list, hence the cast below. It must be non-empty, and its last element is read as the
     * current weight.
     */
    final List weightHistories;
    final EditText editTextWeight;
    final BottomSheetDialog bottomSheetDialog;


    WeightFocusListener(ProfilePersonalSettingFragment fragment, List weightHistories, EditText editTextWeight, BottomSheetDialog bottomSheetDialog) {
        this.fragment = fragment;
        this.weightHistories = weightHistories;
        this.editTextWeight = editTextWeight;
        this.bottomSheetDialog = bottomSheetDialog;
    }

    /**
     *点击体重栏的时候
     * */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            //使用inflate方法解析提供页面布局
            View dialogView = View.inflate(fragment.getContext(), R.layout.fragment_bottom_sheet_record_sport, null);
            TextView addText = dialogView.findViewById(R.id.textViewAdd);
            RuleView Ruler = dialogView.findViewById(R.id.parent);
            TextView btnConfirm = dialogView.findViewById(R.id.standard);

            btnConfirm.setText("完成");
            // Range is 0 to 250, starting at the latest weight. The 0.1f step matches the
            // one-decimal text, so 65.0 shows as 65.0kg.
            Ruler.setValue(0, 250, ((UserWeightHistory) weightHistories.get(weightHistories.size() - 1)).getCurrentWeight().floatValue(), 0.1f, 10);
            addText.setText(String.format("%.1fkg", Ruler.getCurrentValue()));

            /**
             *设置点击后的显示内容
             * */
            Ruler.setOnValueChangedListener(new WeightValueChangedListener(this,addText));

            /**
             *点击记录栏中确定完成按钮，存储文本栏中选中的数值
             * */
            btnConfirm.setOnClickListener(new WeightConfirmListener(this,Ruler));
            bottomSheetDialog.setContentView(dialogView);
            bottomSheetDialog.show();
            // Clearing focus lets the next tap call onFocusChange with hasFocus true again.
            v.clearFocus();
        }
    }
}
