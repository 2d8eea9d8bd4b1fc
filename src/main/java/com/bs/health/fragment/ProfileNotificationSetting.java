/*
 * Shows and edits a user's reminder settings: an on/off switch, a time of day, and the weekdays
 * the reminder repeats on. The fragment takes the User from the activity-scoped
 * MainActivityViewModel in onViewCreated, fills the views from it, and wires the switch and two
 * bottom-sheet pickers that change the same User object. Every accepted change writes the User to
 * the "user" SharedPreferences and then calls NotificationUtils.setAlarmNotification with the call
 * flag, frequency string and time string. The two static focus listeners repeat the time and day
 * pickers for EditText fields and reach the view model through getViewModel, so onViewCreated must
 * have run before they fire. The hosting context must implement OnFragmentInteractionListener,
 * which receives the back tap.
 */
package com.bs.health.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.aigestudio.wheelpicker.WheelPicker;
import com.bs.health.R;
import com.bs.health.model.User;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bs.health.viewModel.utils.NotificationUtils;
import com.bs.health.viewModel.utils.UserUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProfileNotificationSetting extends Fragment {

    /**
     * Set in onViewCreated, so it is null before then; getViewModel returns this same field.
     */
    private MainActivityViewModel viewModel;

    /**
     * Assigned in onAttach and cleared in onDetach, which is why onBackClicked checks it for null.
     */
    private OnFragmentInteractionListener mListener;

    public ProfileNotificationSetting() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ProfileNotificationSetting.
     */
    public static ProfileNotificationSetting newInstance() {
        ProfileNotificationSetting fragment = new ProfileNotificationSetting();
        // The bundle is empty and nothing in this fragment reads arguments back from it.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile_notification_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoping to the activity means this fragment gets the activity's shared
        // MainActivityViewModel instance; getActivity() must be non-null at this point.
        viewModel = ViewModelProviders.of(getActivity()).get(MainActivityViewModel.class);
        ImageView imageViewTopBarBack = view.findViewById(R.id.imageViewTopBarBack);
        TextView textViewTopBarTitle = view.findViewById(R.id.textViewTopBarTitle);
        TextView textViewTopBarRight = view.findViewById(R.id.textViewTopBarRight);
        Switch switchNotification = view.findViewById(R.id.switchNotification);
        // These two labels hold the reminder time as HH:MM text and the repeat-day summary; the
        // time picker parses the time label back, so it must keep the HH:MM form.
        TextView editTextTime = view.findViewById(R.id.editTextHeight);
        TextView editTextDay = view.findViewById(R.id.editTextWeight);
        View viewSetTime = view.findViewById(R.id.viewSetTime);
        View viewSetRepeat = view.findViewById(R.id.viewSetRepeat);
        ConstraintLayout remindTimeLayout = view.findViewById(R.id.remindTimeLayout);
        ConstraintLayout remindRepeatLayout = view.findViewById(R.id.remindRepeatLayout);
        // This one User object is captured by every listener below, so a change made in one picker
        // is already on the object when another picker saves.
        User user = viewModel.getUser();

        // Index i of each list holds i zero-padded, e.g. hours index 7 is "07"; the pickers rely
        // on this and read a wheel position straight back as the number.
        List<String> hours = new ArrayList<>(), minutes = new ArrayList<>();

        for (int i = 0; i < 24; i++) hours.add(String.format(Locale.CHINA, "%02d", i));
        for (int i = 0; i < 60; i++) minutes.add(String.format(Locale.CHINA, "%02d", i));

        textViewTopBarTitle.setText("记录提醒");
        imageViewTopBarBack.setOnClickListener(v -> onBackClicked());
        // getUserCall() must be non-null; only the exact string "开" counts as on, and any other
        // value unchecks the switch and hides both detail rows.
        if (user.getUserCall().equals("开")) {
            switchNotification.setChecked(true);
        } else {
            switchNotification.setChecked(false);
            remindTimeLayout.setVisibility(View.GONE);
            remindRepeatLayout.setVisibility(View.GONE);
        }
        StringBuilder sb = new StringBuilder();
        // Maps frequency positions to weekday characters: index 0 is Monday, index 6 is Sunday,
        // the same order the day pickers use for their seven checkboxes.
        String[] info = {"一", "二", "三", "四", "五", "六", "日"};
        int cnt = 0;
        // Builds the label from the frequency string, e.g. "1010000" gives "周一,周三"; a '1' at index
        // seven or later would run past info and throw.
        for (int i = 0; i < user.getUserCallFrequency().length(); i++) {
            if (user.getUserCallFrequency().charAt(i) == '1') {
                if (cnt != 0) sb.append(",");
                sb.append(String.format("周%s", info[i]));
                cnt++;
            }
        }
        // With all seven days set the list is replaced by "每天"; with none set the label stays
        // empty.
        if (cnt == 7) sb = new StringBuilder("每天");
        editTextDay.setText(sb.toString());
        editTextTime.setText(user.getUserCallCorpus());

        // Runs both when the user toggles the switch and when a day picker calls setChecked with a
        // changed state; it updates the flag, shows or hides the rows, saves and reschedules.
        switchNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                user.setUserCall("开");
                remindTimeLayout.setVisibility(View.VISIBLE);
                remindRepeatLayout.setVisibility(View.VISIBLE);
            } else {
                user.setUserCall("关");
                remindTimeLayout.setVisibility(View.GONE);
                remindRepeatLayout.setVisibility(View.GONE);
            }
            // The User is saved before the alarm is rescheduled, and the alarm arguments are read
            // through the view model rather than the captured user.
            UserUtils.writeUserIntoSharedPreference(getActivity().getApplicationContext()
                    .getSharedPreferences("user", Context.MODE_PRIVATE), user);
            NotificationUtils.setAlarmNotification(getContext()
                    , viewModel.getUser().getUserCall()
                    , viewModel.getUser().getUserCallFrequency()
                    , viewModel.getUser().getUserCallCorpus());
        });

        viewSetTime.setOnClickListener(v -> {
            // Requires HH:MM text; "07:30" gives hour 7 and minute 30, while text without a colon
            // or with non-digits throws here before any dialog opens.
            String[] ss = editTextTime.getText().toString().split(":");
            int hour = Integer.parseInt(ss[0]), minute = Integer.parseInt(ss[1]);

            final BottomSheetDialog builder = new BottomSheetDialog(getContext());
            final View timePickerView = View.inflate(getContext(), R.layout.bottom_time_picker, null);
            final TextView textViewCancel = timePickerView.findViewById(R.id.textViewCancel);
            final TextView textViewConfirm = timePickerView.findViewById(R.id.textViewConfirm);
            final WheelPicker wheelPickerHour = timePickerView.findViewById(R.id.wheelPickerHour);
            final WheelPicker wheelPickerMinute = timePickerView.findViewById(R.id.wheelPickerMinute);

            // Both wheels share the lists built above, so a wheel position equals the hour or
            // minute value.
            wheelPickerHour.setData(hours);
            wheelPickerMinute.setData(minutes);


            textViewCancel.setOnClickListener(view1 -> {
                builder.dismiss();
            });

            textViewConfirm.setOnClickListener(view1 -> {
                // Wheel positions become the time directly: positions 7 and 30 give "07:30",
                // matching the list entries the user saw.
                editTextTime.setText(String.format("%02d:%02d", wheelPickerHour.getCurrentItemPosition(), wheelPickerMinute.getCurrentItemPosition()));
                // The stored time is read back from the label, so the User holds exactly the text
                // shown.
                user.setUserCallCorpus(editTextTime.getText().toString());
                UserUtils.writeUserIntoSharedPreference(getActivity().getApplicationContext()
                        .getSharedPreferences("user", Context.MODE_PRIVATE), user);
                NotificationUtils.setAlarmNotification(getContext()
                        , viewModel.getUser().getUserCall()
                        , viewModel.getUser().getUserCallFrequency()
                        , viewModel.getUser().getUserCallCorpus());
                builder.dismiss();
            });

            builder.setContentView(timePickerView);

            // The parsed selection is applied when the sheet reports it is shown and also right
            // after show(); both use the values read when the sheet was opened.
            builder.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    wheelPickerHour.setSelectedItemPosition(hour, true);
                    wheelPickerMinute.setSelectedItemPosition(minute, true);
                }
            });

            builder.show();

            wheelPickerHour.setSelectedItemPosition(hour, true);
            wheelPickerMinute.setSelectedItemPosition(minute, true);
        });

        viewSetRepeat.setOnClickListener(v -> {
            // The frequency string must have at least seven characters, because charAt(0) to
            // charAt(6) below throw otherwise.
            String ss = user.getUserCallFrequency();
            final BottomSheetDialog builder = new BottomSheetDialog(getContext());
            final View timePickerView = View.inflate(getContext(), R.layout.bottom_day_picker, null);
            builder.setContentView(timePickerView);
            TextView textViewCancel = timePickerView.findViewById(R.id.textViewCancel);
            TextView textViewConfirm = timePickerView.findViewById(R.id.textViewConfirm);
            CheckBox checkBox1 = timePickerView.findViewById(R.id.checkbox1);
            CheckBox checkBox2 = timePickerView.findViewById(R.id.checkbox2);
            CheckBox checkBox3 = timePickerView.findViewById(R.id.checkbox3);
            CheckBox checkBox4 = timePickerView.findViewById(R.id.checkbox4);
            CheckBox checkBox5 = timePickerView.findViewById(R.id.checkbox5);
            CheckBox checkBox6 = timePickerView.findViewById(R.id.checkbox6);
            CheckBox checkBox7 = timePickerView.findViewById(R.id.checkbox7);

            // Checkboxes 1 to 7 follow indices 0 to 6, so checkbox1 is Monday and checkbox7 is
            // Sunday.
            if (ss.charAt(0) == '1') checkBox1.setChecked(true);
            else checkBox1.setChecked(false);
            if (ss.charAt(1) == '1') checkBox2.setChecked(true);
            else checkBox2.setChecked(false);
            if (ss.charAt(2) == '1') checkBox3.setChecked(true);
            else checkBox3.setChecked(false);
            if (ss.charAt(3) == '1') checkBox4.setChecked(true);
            else checkBox4.setChecked(false);
            if (ss.charAt(4) == '1') checkBox5.setChecked(true);
            else checkBox5.setChecked(false);
            if (ss.charAt(5) == '1') checkBox6.setChecked(true);
            else checkBox6.setChecked(false);
            if (ss.charAt(6) == '1') checkBox7.setChecked(true);
            else checkBox7.setChecked(false);

            textViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder.dismiss();
                }
            });

            textViewConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm rebuilds a seven-character string in checkbox order, '1' for ticked
                    // and '0' otherwise, e.g. only Monday and Wednesday ticked gives "1010000".
                    StringBuilder sb = new StringBuilder();
                    if (checkBox1.isChecked()) sb.append('1');
                    else sb.append('0');
                    if (checkBox2.isChecked()) sb.append('1');
                    else sb.append('0');
                    if (checkBox3.isChecked()) sb.append('1');
                    else sb.append('0');
                    if (checkBox4.isChecked()) sb.append('1');
                    else sb.append('0');
                    if (checkBox5.isChecked()) sb.append('1');
                    else sb.append('0');
                    if (checkBox6.isChecked()) sb.append('1');
                    else sb.append('0');
                    if (checkBox7.isChecked()) sb.append('1');
                    else sb.append('0');

                    // With no day ticked the stored frequency is kept and the reminder is switched
                    // off; if the switch was on, setChecked(false) also fires its listener, which
                    // hides the rows and saves once before the save below runs again.
                    if (sb.toString().equals("0000000")) {
                        user.setUserCall("关");
                        switchNotification.setChecked(false);
                    } else {
                        // Otherwise the new string is stored and the label is rebuilt with the
                        // same rules as in onViewCreated.
                        user.setUserCallFrequency(sb.toString());
                        sb = new StringBuilder();
                        String[] info = {"一", "二", "三", "四", "五", "六", "日"};
                        int cnt = 0;
                        for (int i = 0; i < user.getUserCallFrequency().length(); i++) {
                            if (user.getUserCallFrequency().charAt(i) == '1') {
                                if (cnt != 0) sb.append(",");
                                sb.append(String.format("周%s", info[i]));
                                cnt++;
                            }
                        }
                        if (cnt == 7) sb = new StringBuilder("每天");
                        editTextDay.setText(sb.toString());
                    }
                    UserUtils.writeUserIntoSharedPreference(getActivity().getApplicationContext()
                            .getSharedPreferences("user", Context.MODE_PRIVATE), user);
                    // Unlike the other two save paths, the alarm arguments here come from the
                    // captured user, not from the view model.
                    NotificationUtils.setAlarmNotification(getContext(), user.getUserCall(), user.getUserCallFrequency(), user.getUserCallCorpus());
                    builder.dismiss();
                }
            });

            builder.show();
        });
    }

    private void onBackClicked() {
        // Does nothing once the fragment is detached.
        if (mListener != null) {
            mListener.onBackClicked();
        }
    }

    // Gives the focus-change listeners access to the shared view model.
    MainActivityViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the interface fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps a detached fragment from calling back into its old host.
        mListener = null;
    }


    /**
     * Contract the host activity fulfils so this fragment can hand off the back tap.
     */
    public interface OnFragmentInteractionListener {
        void onBackClicked();
    }

    /**
     * Focus-driven variant of the time picker for an EditText: gaining focus opens a wheel sheet
     * seeded from the field's HH:MM text, and confirm writes the picked time to the field and the
     * User, saves, and reschedules.
     */
    static class TimeFocusListener implements View.OnFocusChangeListener {
        final ProfileNotificationSetting fragment;
        final EditText editTextTime;
        /**
         * Raw lists passed straight to setData; each is expected to hold zero-padded strings whose
         * index equals their value, as built in onViewCreated.
         */
        final List hours;
        final List minutes;
        final User user;

        TimeFocusListener(ProfileNotificationSetting fragment, EditText editTextTime, List hours, List minutes, User user) {
            this.fragment = fragment;
            this.editTextTime = editTextTime;
            this.hours = hours;
            this.minutes = minutes;
            this.user = user;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                // Focus is dropped at once, because onFocusChange fires only on a change; without
                // this a second tap on the same field would not reopen the sheet.
                this.editTextTime.clearFocus();
                // Same HH:MM precondition as the fragment's own time picker: missing colon or
                // non-digits throw before the sheet is built.
                String[] ss = this.editTextTime.getText().toString().split(":");
                final int hour = Integer.parseInt(ss[0]);
                final int minute = Integer.parseInt(ss[1]);
                final BottomSheetDialog builder = new BottomSheetDialog(this.fragment.getContext());
                // Cancel, confirm and both wheels are looked up in this layout by these IDs, and
                // each must resolve to a view of the cast type for the listener and setData calls
                // below.
                View timePickerView = View.inflate(this.fragment.getContext(), R.layout.bottom_sheet_share, null);
                TextView textViewCancel = timePickerView.findViewById(R.id.switchNotification);
                TextView textViewConfirm = timePickerView.findViewById(R.id.tag_accessibility_clickable_spans);
                final WheelPicker wheelPickerHour = timePickerView.findViewById(R.id.textViewProteinTitle);
                final WheelPicker wheelPickerMinute = timePickerView.findViewById(R.id.textViewRank);
                wheelPickerHour.setData(this.hours);
                wheelPickerMinute.setData(this.minutes);
                textViewCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.dismiss();
                    }
                });
                textViewConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Positions map to values as in the fragment picker, e.g. positions 9 and
                        // 5 give "09:05".
                        editTextTime.setText(String.format("%02d:%02d", wheelPickerHour.getCurrentItemPosition(), wheelPickerMinute.getCurrentItemPosition()));
                        user.setUserCallCorpus(editTextTime.getText().toString());
                        // The User is saved first, and the alarm then reads it through the fragment's
                        // view model.
                        UserUtils.writeUserIntoSharedPreference(fragment.getActivity().getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE), user);
                        NotificationUtils.setAlarmNotification(fragment.getContext(), fragment.getViewModel().getUser().getUserCall(), fragment.getViewModel().getUser().getUserCallFrequency(), fragment.getViewModel().getUser().getUserCallCorpus());
                        builder.dismiss();
                    }
                });
                builder.setContentView(timePickerView);
                // As in the fragment picker, the starting selection is applied both on show and
                // right after show().
                builder.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        wheelPickerHour.setSelectedItemPosition(hour, true);
                        wheelPickerMinute.setSelectedItemPosition(minute, true);
                    }
                });
                builder.show();
                wheelPickerHour.setSelectedItemPosition(hour, true);
                wheelPickerMinute.setSelectedItemPosition(minute, true);
            }
        }
    }

    /**
     * Focus-driven variant of the day picker: gaining focus opens a checkbox sheet seeded from the
     * User's frequency, and confirm saves a new seven-character string or turns the reminder off
     * when no day is ticked.
     */
    static class RepeatDaysFocusListener implements View.OnFocusChangeListener {
        final ProfileNotificationSetting fragment;
        final EditText editTextDay;
        final Switch switchNotification;
        final User user;

        RepeatDaysFocusListener(ProfileNotificationSetting fragment, User user, EditText editTextDay, Switch switchNotification) {
            this.fragment = fragment;
            this.user = user;
            this.editTextDay = editTextDay;
            this.switchNotification = switchNotification;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                // The frequency must hold at least seven characters, since indices 0 to 6 are read
                // below.
                String ss = user.getUserCallFrequency();
                final BottomSheetDialog builder = new BottomSheetDialog(this.fragment.getContext());
                View dayPickerView = View.inflate(this.fragment.getContext(), R.layout.bottom_day_picker, null);
                builder.setContentView(dayPickerView);
                TextView textViewCancel = dayPickerView.findViewById(R.id.switchNotification);
                TextView textViewConfirm = dayPickerView.findViewById(R.id.tag_accessibility_clickable_spans);
                final CheckBox checkBox1 = dayPickerView.findViewById(R.id.chat_title_bar);
                final CheckBox checkBox2 = dayPickerView.findViewById(R.id.check_view);
                final CheckBox checkBox3 = dayPickerView.findViewById(R.id.checkbox);
                final CheckBox checkBox4 = dayPickerView.findViewById(R.id.checkbox1);
                final CheckBox checkBox5 = dayPickerView.findViewById(R.id.checkbox2);
                final CheckBox checkBox6 = dayPickerView.findViewById(R.id.checkbox3);
                final CheckBox checkBox7 = dayPickerView.findViewById(R.id.checkbox4);
                // Each index decides one checkbox in order, so index 0 sets checkBox1 and index 6
                // sets checkBox7.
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
                        // Cancel dismisses and then clears focus so the field can gain focus again
                        // later.
                        builder.dismiss();
                        editTextDay.clearFocus();
                    }
                });
                // Closing the sheet by swiping, tapping outside or back clears the focus too.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        editTextDay.clearFocus();
                    }
                });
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
                        // The all-zero case keeps the old frequency and turns the reminder off;
                        // setChecked fires whatever listener the passed switch carries if its
                        // state changes.
                        if (sb.toString().equals("0000000")) {
                            user.setUserCall("关");
                            switchNotification.setChecked(false);
                        } else {
                            user.setUserCallFrequency(sb.toString());
                            sb = new StringBuilder();
                            // Same weekday order and label rules as the fragment, e.g. "1111111"
                            // shows "每天".
                            String[] info = new String[]{"一", "二", "三", "四", "五", "六", "日"};
                            int cnt = 0;
                            for (int i = 0; i < user.getUserCallFrequency().length(); i++) {
                                if (user.getUserCallFrequency().charAt(i) == '1') {
                                    if (cnt != 0) {
                                        sb.append(",");
                                    }
                                    sb.append(String.format("周%s", info[i]));
                                    cnt++;
                                }
                            }
                            if (cnt == 7) {
                                sb = new StringBuilder("每天");
                            }
                            editTextDay.setText(sb.toString());
                        }
                        // The User is saved first, and the alarm is then set again from it.
                        UserUtils.writeUserIntoSharedPreference(fragment.getActivity().getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE), user);
                        // Reschedules from the captured user after saving, as in the fragment's
                        // day picker.
                        NotificationUtils.setAlarmNotification(fragment.getContext(), user.getUserCall(), user.getUserCallFrequency(), user.getUserCallCorpus());
                        builder.dismiss();
                        // The dismiss listener also clears focus, so this call only makes sure the
                        // field is released once confirm finishes.
                        editTextDay.clearFocus();
                    }
                });
                builder.show();
            }
        }
    }
}
