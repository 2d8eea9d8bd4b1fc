package com.bs.health.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.bs.health.R;
import com.bs.health.model.User;
import com.bs.health.viewModel.utils.NotificationUtils;
import com.bs.health.viewModel.utils.UserUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/**
 * Focus listener that opens the time picker when the time field gains focus. It works on the
 * field, the hour and minute lists and the User passed to the constructor.
 */
class ProfileNotificationSetting$3 implements View.OnFocusChangeListener {
    final ProfileNotificationSetting this$0;
    final EditText val$editTextTime;
    final List val$hours;
    final List val$minutes;
    final User val$user;

    ProfileNotificationSetting$3(ProfileNotificationSetting this$0, EditText editText, List list, List list2, User user) {
        this.this$0 = this$0;
        this.val$editTextTime = editText;
        this.val$hours = list;
        this.val$minutes = list2;
        this.val$user = user;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (b) {
            // Focus is cleared at once so the field can gain it again, and reopen the picker, on a
            // later tap.
            this.val$editTextTime.clearFocus();
            // Expects "HH:mm". Text without ':' or with non-digits throws before any dialog is
            // built.
            String[] ss = this.val$editTextTime.getText().toString().split(":");
            final int hour = Integer.parseInt(ss[0]);
            final int minute = Integer.parseInt(ss[1]);
            final BottomSheetDialog builder = new BottomSheetDialog(this.this$0.getContext());
            View timePickerView = View.inflate(this.this$0.getContext(), R.layout.bottom_sheet_share, null);
            TextView textViewCancel = (TextView) timePickerView.findViewById(R.id.switchNotification);
            TextView textViewConfirm = (TextView) timePickerView.findViewById(R.id.tag_accessibility_clickable_spans);
            final WheelPicker wheelPickerHour = (WheelPicker) timePickerView.findViewById(R.id.textViewProteinTitle);
            final WheelPicker wheelPickerMinute = (WheelPicker) timePickerView.findViewById(R.id.textViewRank);
            wheelPickerHour.setData(this.val$hours);
            wheelPickerMinute.setData(this.val$minutes);
            textViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder.dismiss();
                }
            });
            textViewConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Wheel positions are taken as the hour and minute, so both lists must start
                    // at 00 and step by 1.
                    ProfileNotificationSetting$3.this.val$editTextTime.setText(String.format("%02d:%02d", new Object[]{Integer.valueOf(wheelPickerHour.getCurrentItemPosition()), Integer.valueOf(wheelPickerMinute.getCurrentItemPosition())}));
                    ProfileNotificationSetting$3.this.val$user.setUserCallCorpus(ProfileNotificationSetting$3.this.val$editTextTime.getText().toString());
                    // Mode 0 is Context.MODE_PRIVATE. The User is saved first, and the alarm then
                    // reads it through the fragment's view model.
                    UserUtils.writeUserIntoSharedPreference(ProfileNotificationSetting$3.this.this$0.getActivity().getApplicationContext().getSharedPreferences("user", 0), ProfileNotificationSetting$3.this.val$user);
                    NotificationUtils.setAlarmNotification(ProfileNotificationSetting$3.this.this$0.getContext(), ProfileNotificationSetting$3.this.this$0.getViewModel().getUser().getUserCall(), ProfileNotificationSetting$3.this.this$0.getViewModel().getUser().getUserCallFrequency(), ProfileNotificationSetting$3.this.this$0.getViewModel().getUser().getUserCallCorpus());
                    builder.dismiss();
                }
            });
            builder.setContentView(timePickerView);
            builder.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    wheelPickerHour.setSelectedItemPosition(hour, true);
                    wheelPickerMinute.setSelectedItemPosition(minute, true);
                }
            });
            builder.show();
            // Positioned again after show(), in addition to the show listener.
            wheelPickerHour.setSelectedItemPosition(hour, true);
            wheelPickerMinute.setSelectedItemPosition(minute, true);
        }
    }
}
