/*
 * Runs when the height field gains focus. It fills the shared bottom sheet with a ruler set to the
 * view model user's height, attaches HeightValueChangedListener for the live preview and
 * HeightConfirmListener for saving, and shows the sheet. Both listeners read the user, field and
 * dialog back from this object. Focus is then cleared so the field can reopen the sheet on the
 * next tap.
 */
package com.bs.health.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bs.health.R;
import com.bs.health.model.User;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zjun.widget.RuleView;

class HeightFocusListener implements View.OnFocusChangeListener{
    final ProfilePersonalSettingFragment fragment;
    /**
     * The edited copy that HeightConfirmListener writes into. The ruler's start value comes from
     * the view model's user.
     */
    final User user;
    final EditText editTextHeight;
    final BottomSheetDialog bottomSheetDialog;


    HeightFocusListener(ProfilePersonalSettingFragment fragment, User user, EditText editTextHeight, BottomSheetDialog bottomSheetDialog) {
        this.fragment = fragment;
        this.user = user;
        this.editTextHeight = editTextHeight;
        this.bottomSheetDialog = bottomSheetDialog;
    }

    /**
     *点击身高栏的时候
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
            // Range is 0 to 220. floatValue unboxes the stored height, so a height must already be
            // set; 172.0 starts the preview at 172cm.
            Ruler.setValue(0, 220, fragment.viewModel.getUser().getUserHeight().floatValue(), 1, 10);
            addText.setText(String.format("%.0fcm", Ruler.getCurrentValue()));

            /**
             *设置点击后的显示内容
             * */
            Ruler.setOnValueChangedListener(new HeightValueChangedListener(this,addText));

            /**
             *点击记录栏中确定完成按钮，存储文本栏中选中的数值
             * */
            btnConfirm.setOnClickListener(new HeightConfirmListener(this,Ruler));
            bottomSheetDialog.setContentView(dialogView);
            bottomSheetDialog.show();
            // Clearing focus lets the next tap call onFocusChange with hasFocus true again.
            v.clearFocus();
        }
    }
}
