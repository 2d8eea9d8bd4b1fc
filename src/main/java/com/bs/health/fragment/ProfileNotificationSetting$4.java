package com.bs.health.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.bs.health.R;
import com.bs.health.model.User;
import com.bs.health.viewModel.utils.NotificationUtils;
import com.bs.health.viewModel.utils.UserUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Focus listener that opens the repeat-day picker when the day field gains focus. It edits the
 * User passed to the constructor.
 */
class ProfileNotificationSetting$4 implements View.OnFocusChangeListener {
    final ProfileNotificationSetting this$0;
    final EditText val$editTextDay;
    final Switch val$switchNotification;
    final User val$user;

    ProfileNotificationSetting$4(ProfileNotificationSetting this$0, User user, EditText editText, Switch switchR) {
        this.this$0 = this$0;
        this.val$user = user;
        this.val$editTextDay = editText;
        this.val$switchNotification = switchR;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (b) {
            final User user = this.val$user;
            // One '0' or '1' per day, index 0 first. charAt(0..6) needs at least seven characters,
            // or StringIndexOutOfBoundsException is thrown.
            String ss = user.getUserCallFrequency();
            final BottomSheetDialog builder = new BottomSheetDialog(this.this$0.getContext());
            View dayPickerView = View.inflate(this.this$0.getContext(), R.layout.bottom_day_picker, null);
            builder.setContentView(dayPickerView);
            TextView textViewCancel = (TextView) dayPickerView.findViewById(R.id.switchNotification);
            TextView textViewConfirm = (TextView) dayPickerView.findViewById(R.id.tag_accessibility_clickable_spans);
            final CheckBox checkBox1 = (CheckBox) dayPickerView.findViewById(R.id.chat_title_bar);
            final CheckBox checkBox2 = (CheckBox) dayPickerView.findViewById(R.id.check_view);
            final CheckBox checkBox3 = (CheckBox) dayPickerView.findViewById(R.id.checkbox);
            final CheckBox checkBox4 = (CheckBox) dayPickerView.findViewById(R.id.checkbox1);
            final CheckBox checkBox5 = (CheckBox) dayPickerView.findViewById(R.id.checkbox2);
            final CheckBox checkBox6 = (CheckBox) dayPickerView.findViewById(R.id.checkbox3);
            final CheckBox checkBox7 = (CheckBox) dayPickerView.findViewById(R.id.checkbox4);
            if (ss.charAt(0) == '1') {
                checkBox1.setChecked(true);
            } else {
                checkBox1.setChecked(false);
            }
            if (ss.charAt(1) == '1') {
                checkBox2.setChecked(true);
            } else {
                checkBox2.setChecked(false);
            }
            if (ss.charAt(2) == '1') {
                checkBox3.setChecked(true);
            } else {
                checkBox3.setChecked(false);
            }
            if (ss.charAt(3) == '1') {
                checkBox4.setChecked(true);
            } else {
                checkBox4.setChecked(false);
            }
            if (ss.charAt(4) == '1') {
                checkBox5.setChecked(true);
            } else {
                checkBox5.setChecked(false);
            }
            if (ss.charAt(5) == '1') {
                checkBox6.setChecked(true);
            } else {
                checkBox6.setChecked(false);
            }
            if (ss.charAt(6) == '1') {
                checkBox7.setChecked(true);
            } else {
                checkBox7.setChecked(false);
            }
            textViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder.dismiss();
                    // Focus is cleared on both cancel and confirm so the field can gain it again
                    // and reopen the picker.
                    ProfileNotificationSetting$4.this.val$editTextDay.clearFocus();
                }
            });
            // Closing the sheet by swiping, tapping outside or back clears the focus too.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ProfileNotificationSetting$4.this.val$editTextDay.clearFocus();
                }
            });
            // user3 refers to the same User as user.
            final User user3 = user;
            textViewConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StringBuilder sb = new StringBuilder();
                    if (checkBox1.isChecked()) {
                        sb.append('1');
                    } else {
                        sb.append('0');
                    }
                    if (checkBox2.isChecked()) {
                        sb.append('1');
                    } else {
                        sb.append('0');
                    }
                    if (checkBox3.isChecked()) {
                        sb.append('1');
                    } else {
                        sb.append('0');
                    }
                    if (checkBox4.isChecked()) {
                        sb.append('1');
                    } else {
                        sb.append('0');
                    }
                    if (checkBox5.isChecked()) {
                        sb.append('1');
                    } else {
                        sb.append('0');
                    }
                    if (checkBox6.isChecked()) {
                        sb.append('1');
                    } else {
                        sb.append('0');
                    }
                    if (checkBox7.isChecked()) {
                        sb.append('1');
                    } else {
                        sb.append('0');
                    }
                    // With no day checked, the reminder is turned off and the stored days stay
                    // unchanged. setChecked(false) also runs any listener set on the switch.
                    if (sb.toString().equals("0000000")) {
                        user3.setUserCall("关");
                        ProfileNotificationSetting$4.this.val$switchNotification.setChecked(false);
                    } else {
                        user3.setUserCallFrequency(sb.toString());
                        sb = new StringBuilder();
                        String[] info = new String[]{"一", "二", "三", "四", "五", "六", "日"};
                        int cnt = 0;
                        // Builds the label from the new pattern: "0100010" gives "周二,周六", and all
                        // seven days give "每天".
                        for (int i = 0; i < user3.getUserCallFrequency().length(); i++) {
                            if (user3.getUserCallFrequency().charAt(i) == '1') {
                                if (cnt != 0) {
                                    sb.append(",");
                                }
                                sb.append(String.format("周%s", new Object[]{info[i]}));
                                cnt++;
                            }
                        }
                        if (cnt == 7) {
                            sb = new StringBuilder("每天");
                        }
                        ProfileNotificationSetting$4.this.val$editTextDay.setText(sb.toString());
                    }
                    // The User is saved first, and the alarm is then set again from it.
                    UserUtils.writeUserIntoSharedPreference(ProfileNotificationSetting$4.this.this$0.getActivity().getApplicationContext().getSharedPreferences("user", 0), user3);
                    NotificationUtils.setAlarmNotification(ProfileNotificationSetting$4.this.this$0.getContext(), user3.getUserCall(), user3.getUserCallFrequency(), user3.getUserCallCorpus());
                    builder.dismiss();
                    ProfileNotificationSetting$4.this.val$editTextDay.clearFocus();
                }
            });
            builder.show();
        }
    }
}
