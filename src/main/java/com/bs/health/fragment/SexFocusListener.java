/*
 * Reacts to focus on the sex field in both directions. Losing focus copies the field's text into
 * the edited user. Gaining focus opens a new bottom sheet with male and female radio buttons,
 * whose checked listeners rewrite that field. The initial selection follows the field's text.
 * Focus is then cleared at once, which calls this method again with hasFocus false and stores the
 * field's text at that moment.
 */
package com.bs.health.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bs.health.R;
import com.bs.health.model.User;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 点击性别栏
 * */
class SexFocusListener implements View.OnFocusChangeListener{
    final ProfilePersonalSettingFragment fragment;
    final User user;
    /**
     * Written by MaleCheckedListener and FemaleCheckedListener through their parent reference.
     */
    final EditText editTextSex;

    SexFocusListener(ProfilePersonalSettingFragment fragment, User user, EditText editTextSex) {
        this.fragment = fragment;
        this.user = user;
        this.editTextSex = editTextSex;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus){
            // Casts the view, so this listener must sit on an EditText.
            user.setUserGender(((EditText)v).getText().toString());
        } else {
            //使用inflate方法解析提供页面布局
            View dialogView = View.inflate(fragment.getContext(), R.layout.bottom_sheet_food_detail_fragment, null);
            RadioButton mradiobuttonMale = dialogView.findViewById(R.id.FirstConfig_Page1_RadioButton_Male);
            RadioButton mradiobuttonFemale = dialogView.findViewById(R.id.FirstConfig_Page1_RadioButton_Female);
            TextView Sexman=dialogView.findViewById(R.id.ssdk_sms_id_ivSearch);
            TextView Sexwoman=dialogView.findViewById(R.id.textSpacerNoTitle);
            // The listeners are attached before the initial check so that check also styles the
            // buttons and rewrites the field.
            mradiobuttonMale.setOnCheckedChangeListener(new MaleCheckedListener(this, mradiobuttonFemale,Sexman));
            mradiobuttonFemale.setOnCheckedChangeListener(new FemaleCheckedListener(this, mradiobuttonMale,Sexwoman));
            // Any text other than 男, including empty text, preselects the female button.
            if (editTextSex.getText().toString().equals("男")) {
                mradiobuttonMale.setChecked(true);
                mradiobuttonFemale.setChecked(false);
            } else {
                mradiobuttonFemale.setChecked(true);
                mradiobuttonMale.setChecked(false);
            }
            // A new dialog each time, with no dismiss handler. A choice made in the sheet reaches
            // the user only on a later loss of focus.
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(fragment.getContext());
            bottomSheetDialog.setContentView(dialogView);
            bottomSheetDialog.show();
            // Clearing focus runs the branch above and lets a later tap reopen the sheet.
            v.clearFocus();
        }
    }
}
