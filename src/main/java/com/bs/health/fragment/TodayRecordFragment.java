/*
 * Shows a full-screen bottom sheet that sums up one day's calorie intake and exercise against the
 * user's daily budget, and lets each food or sport record be edited or deleted. It opens on
 * today's lists from the activity-scoped MainActivityViewModel and copies them into the
 * fragment-scoped TodayRecordViewModel. It redraws through loadData whenever either of that
 * model's two history LiveData values changes. The day arrows move the model's shared Calendar and
 * request that day's records through UserRepository. Edits in recordModify change the per-meal
 * lists in place, send the change through FoodRepository or SportRepository, and call updateUI to
 * animate the totals; dismissing the sheet posts a UIUpdateEvent on EventBus.
 */
package com.bs.health.fragment;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bs.health.R;
import com.bs.health.TextValueAnimatorUtils;
import com.bs.health.UIUpdateEvent;
import com.bs.health.adapter.MealDetailAdaptor;
import com.bs.health.model.Repository.FoodRepository;
import com.bs.health.model.Repository.SportRepository;
import com.bs.health.model.Repository.UserRepository;
import com.bs.health.model.UserFoodHistory;
import com.bs.health.model.UserSportHistory;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bs.health.viewModel.TodayRecordViewModel;
import com.bs.health.viewModel.utils.FoodUtils;
import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.wang.avi.AVLoadingIndicatorView;
import com.zjun.widget.RuleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.greenrobot.eventbus.EventBus;

/**
 * Views are bound in onViewCreated, which onCreateDialog calls itself. onStart and
 * onActivityCreated both depend on that binding and on mBehavior already being set, so the dialog
 * must be created before either runs.
 */
public class TodayRecordFragment extends BottomSheetDialogFragment {

    /**
     * Fragment-scoped model holding the Calendar of the day on screen, that day's food and sport
     * lists, the latest server response, and the meal type, gram and calorie values being edited.
     */
    private TodayRecordViewModel mViewModel;
    /**
     * Activity-scoped model shared with the host. It supplies the user (budget, uid, token) and
     * today's lists; edits made while today is shown are written back to those lists.
     */
    private MainActivityViewModel viewModel;
    /**
     * Set in onCreateDialog and used in onStart, so it is only valid once the dialog has been
     * built.
     */
    private BottomSheetBehavior mBehavior;
    private PieChartData pieChartData;
    private List<SliceValue> sliceValues;
    /**
     * Per-meal buckets rebuilt by every loadData call. The adapters hold these same list objects,
     * so recordModify edits them in place and then notifies the matching adapter.
     */
    private List<UserFoodHistory> breakfastHistory;
    private List<UserFoodHistory> lunchHistory;
    private List<UserFoodHistory> dinnerHistory;
    private List<UserFoodHistory> snackHistory;
    /**
     * Assigned once in onActivityCreated from the activity's today list. The sport delete and
     * confirm handlers post it back to the activity, and updateUI reads it for the no-record
     * message.
     */
    private List<UserSportHistory> userSportHistories;
    private MealDetailAdaptor breakfastAdaptor;
    private MealDetailAdaptor lunchAdaptor;
    private MealDetailAdaptor dinnerAdaptor;
    private MealDetailAdaptor snackAdaptor;
    private MealDetailAdaptor sportAdaptor;
    /**
     * ButterKnife assigns these fields in onViewCreated; they stay non-private because the
     * generated binder writes them directly.
     */
    @BindView(R.id.imageView5)
    PieChartView pieChartView;
    @BindView(R.id.textViewTotal)
    TextView textViewTotal;
    @BindView(R.id.textViewEaten)
    TextView textViewEaten;
    @BindView(R.id.textViewSport)
    TextView textViewSport;
    @BindView(R.id.textViewLeft)
    TextView textViewLeft;
    @BindView(R.id.recyclerViewBreakfast)
    RecyclerView recyclerViewBreakfast;
    @BindView(R.id.recyclerViewLunch)
    RecyclerView recyclerViewLunch;
    @BindView(R.id.recyclerViewDinner)
    RecyclerView recyclerViewDinner;
    @BindView(R.id.recyclerViewSnack)
    RecyclerView recyclerViewSnack;
    @BindView(R.id.recyclerViewSport)
    RecyclerView recyclerViewSport;
    @BindView(R.id.breakfastEaten)
    TextView textViewBreakfastEaten;
    @BindView(R.id.breakfastRecommend)
    TextView textViewBreakfastRecommend;
    @BindView(R.id.lunchEaten)
    TextView textViewLunchEaten;
    @BindView(R.id.lunchRecommend)
    TextView textViewLunchRecommend;
    @BindView(R.id.dinnerEaten)
    TextView textViewDinnerEaten;
    @BindView(R.id.dinnerRecommend)
    TextView textViewDinnerRecommend;
    @BindView(R.id.snackEaten)
    TextView textViewSnackEaten;
    @BindView(R.id.snackRecommend)
    TextView textViewSnackRecommend;
    @BindView(R.id.sportTaken)
    TextView textViewSportEaten;
    @BindView(R.id.constraintLayoutBreakfast)
    ConstraintLayout constraintLayoutBreakfast;
    @BindView(R.id.constraintLayoutLunch)
    ConstraintLayout constraintLayoutLunch;
    @BindView(R.id.constraintLayoutDinner)
    ConstraintLayout constraintLayoutDinner;
    @BindView(R.id.constraintLayoutSnack)
    ConstraintLayout constraintLayoutSnack;
    @BindView(R.id.constraintLayoutSport)
    ConstraintLayout constraintLayoutSport;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.imageViewTopBarBackIcon)
    ImageView imageViewTopBarBack;
    @BindView(R.id.loadingIndicatorView)
    AVLoadingIndicatorView loadingIndicatorView;
    @BindView(R.id.textViewNoRecord)
    TextView textViewNoRecord;
    @BindView(R.id.textViewDay)
    TextView textViewDay;
    @BindView(R.id.imageViewPreDay)
    ImageView imageViewPreDay;
    @BindView(R.id.imageViewNextDay)
    ImageView imageViewNextDay;


    private View alertView;
    private AlertDialog alertDialog;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    public static TodayRecordFragment newInstance() {
        return new TodayRecordFragment();
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        StatusBarCompat.setLightStatusBar(window, true);
        StatusBarCompat.setStatusBarColor(Objects.requireNonNull(getActivity()), Color.WHITE);

        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A dim amount of 0 removes the dark scrim the dialog would otherwise draw behind itself.
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // design_bottom_sheet is the Material library's container for the sheet content; a
            // MATCH_PARENT height makes the sheet cover the whole screen instead of stopping at
            // its peek height.
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        // Without this the sheet would open at its collapsed peek height rather than fully
        // expanded.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The layout is inflated here and set on the dialog, instead of being returned from
        // onCreateView.
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.today_record_fragment, null);
        bottomSheetDialog.setContentView(view);

        // The behavior belongs to the content view's parent, the sheet container, so it can only
        // be looked up after setContentView has attached the view.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBehavior.setHideable(false);
        // Forcing EXPANDED on every state change and every slide, together with
        // setHideable(false), keeps the user from dragging the sheet down. It closes only through
        // dismiss, for example from the back icon.
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        // Called by hand because the view was not created through onCreateView; this binds the
        // ButterKnife fields that onStart and onActivityCreated use.
        onViewCreated(view, savedInstanceState);
        return bottomSheetDialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // of(this) gives a model tied to this fragment, so its Calendar and lists go away with it;
        // of(activity) below shares one model with the host.
        mViewModel = ViewModelProviders.of(this).get(TodayRecordViewModel.class);

        viewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(MainActivityViewModel.class);
        alertDialog = new AlertDialog.Builder(getContext()).setCancelable(false).create();
        alertView = View.inflate(getContext(), R.layout.dialog_loading, null);
        avLoadingIndicatorView = alertView.findViewById(R.id.loadingIndicator);

        // The first label uses the current time, formatted in the Calendar's time zone so it
        // agrees with the labels the arrows produce later.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        simpleDateFormat.setTimeZone(mViewModel.getCalendar().getTimeZone());
        String dateString = simpleDateFormat.format(date);
        textViewDay.setText(dateString);
        // Today is the latest day that can be viewed, so the forward arrow starts hidden.
        imageViewNextDay.setVisibility(View.GONE);


        // Today's lists come from the activity. postValue hands them to the observers registered
        // further down once the main thread runs again, and that triggers the first loadData.
        List<UserFoodHistory> userFoodHistories = viewModel.getUserFoodHistoryList().getValue();
        userSportHistories = viewModel.getUserSportHistoryList().getValue();

        mViewModel.getMutableUserFoodHistory().postValue(userFoodHistories);
        mViewModel.getMutableUserSportHistory().postValue(userSportHistories);


        // Steps the view back one day. It shows the spinner and loading text and hides all five
        // sections so the old day's rows don't linger, then requests the new day.
        imageViewPreDay.setOnClickListener(v -> {
            loadingIndicatorView.smoothToShow();
            textViewNoRecord.setText("正在加载...");
            constraintLayoutBreakfast.setVisibility(View.GONE);
            constraintLayoutLunch.setVisibility(View.GONE);
            constraintLayoutDinner.setVisibility(View.GONE);
            constraintLayoutSnack.setVisibility(View.GONE);
            constraintLayoutSport.setVisibility(View.GONE);

            // Calendar is lenient by default, so going below day 1 rolls into the previous year;
            // for example, 1 January becomes 31 December.
            mViewModel.getCalendar().set(Calendar.DAY_OF_YEAR, mViewModel.getCalendar().get(Calendar.DAY_OF_YEAR) - 1);
            // Any earlier day has a later one to move to, so the forward arrow is shown again.
            imageViewNextDay.setVisibility(View.VISIBLE);
            SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
            dayFormat.setTimeZone(mViewModel.getCalendar().getTimeZone());
            String dayLabel = dayFormat.format(mViewModel.getCalendar().getTime());

            textViewDay.setText(dayLabel);

            // The request date is a four-digit year, month and day separated by hyphens, in the
            // same time zone as the label.
            SimpleDateFormat requestFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            requestFormat.setTimeZone(mViewModel.getCalendar().getTimeZone());
            Bundle bundle = new Bundle();
            // The bundle carries uid, token and date, and mViewModel is handed over with it; this
            // fragment learns of the outcome only through the observers registered below.
            bundle.putInt("uid", viewModel.getUser().getUid());
            bundle.putString("token", viewModel.getUser().getUserToken());
            bundle.putString("date", requestFormat.format(mViewModel.getCalendar().getTime()));
            UserRepository.check_User_Food_Weight_Sport_History_record(mViewModel, bundle);
        });

        // Mirror of the back arrow, one day forward.
        imageViewNextDay.setOnClickListener(v -> {
            loadingIndicatorView.smoothToShow();
            textViewNoRecord.setText("正在加载...");
            constraintLayoutBreakfast.setVisibility(View.GONE);
            constraintLayoutLunch.setVisibility(View.GONE);
            constraintLayoutDinner.setVisibility(View.GONE);
            constraintLayoutSnack.setVisibility(View.GONE);
            constraintLayoutSport.setVisibility(View.GONE);

            mViewModel.getCalendar().set(Calendar.DAY_OF_YEAR, mViewModel.getCalendar().get(Calendar.DAY_OF_YEAR) + 1);
            // Reaching the current date hides the arrow again, so the user can't step past today.
            if (DateUtils.isToday(mViewModel.getCalendar().getTime().getTime())) {
                imageViewNextDay.setVisibility(View.GONE);
            }
            SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
            dayFormat.setTimeZone(mViewModel.getCalendar().getTimeZone());
            String dayLabel = dayFormat.format(mViewModel.getCalendar().getTime());

            textViewDay.setText(dayLabel);

            SimpleDateFormat requestFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            requestFormat.setTimeZone(mViewModel.getCalendar().getTimeZone());
            Bundle bundle = new Bundle();
            bundle.putInt("uid", viewModel.getUser().getUid());
            bundle.putString("token", viewModel.getUser().getUserToken());
            bundle.putString("date", requestFormat.format(mViewModel.getCalendar().getTime()));
            UserRepository.check_User_Food_Weight_Sport_History_record(mViewModel, bundle);
        });

        // Server replies arrive here. Code "200" hides the spinner and swaps the loading text for
        // the empty-day message, with a save toast only when the reply carries a message. Any
        // other code is shown as a toast and leaves the spinner running.
        mViewModel.getResponse().observe(this, response -> {
            String code = response.getString("code");
            if (Objects.equals(code, "200")) {
                String message = response.getString("message");
                if (message != null) {
                    Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                }
                loadingIndicatorView.smoothToHide();
                textViewNoRecord.setText("还没有任何记录哦");
            } else {
                Toast.makeText(getContext(), code, Toast.LENGTH_SHORT).show();
            }
        });


        // Each list observer pairs its new value with the other list's current value, using an
        // empty list for null, so a day with only food or only sport still renders. When both
        // lists change, loadData runs once for each change.
        mViewModel.getMutableUserFoodHistory().observe(this, new Observer<List<UserFoodHistory>>() {
            @Override
            public void onChanged(List<UserFoodHistory> foodHistories) {
                if (mViewModel.getMutableUserSportHistory().getValue() == null) {
                    loadData(foodHistories, new ArrayList<>());
                } else {
                    loadData(foodHistories, mViewModel.getMutableUserSportHistory().getValue());
                }
            }
        });

        mViewModel.getMutableUserSportHistory().observe(this, new Observer<List<UserSportHistory>>() {
            @Override
            public void onChanged(List<UserSportHistory> sportHistories) {
                if (mViewModel.getMutableUserFoodHistory().getValue() == null) {
                    loadData(new ArrayList<>(), sportHistories);
                } else {
                    loadData(mViewModel.getMutableUserFoodHistory().getValue(), sportHistories);
                }
            }
        });
    }

    /**
     * Rebuilds the whole screen from the two lists. It sorts food records into the four meal
     * buckets while summing each meal's calories and sums the sport calories. It then refreshes
     * the no-record message, ring, headline numbers, meal recommendations, adapters and section
     * visibility.
     */
    private void loadData(List<UserFoodHistory> userFoodHistories, List<UserSportHistory> userSportHistories) {
        breakfastHistory = new ArrayList<>();
        lunchHistory = new ArrayList<>();
        dinnerHistory = new ArrayList<>();
        snackHistory = new ArrayList<>();

        double breakfastTotalCal = 0;
        double lunchTotalCal = 0;
        double dinnerTotalCal = 0;
        double snackTotalCal = 0;
        double sportTotalCal = 0;

        if (userFoodHistories != null) {
            for (UserFoodHistory userFoodHistory : userFoodHistories) {
                // A record whose meal label matches none of the four cases is left out of every
                // bucket and every meal total.
                switch (userFoodHistory.getEatTime()) {
                    case "早餐":
                        breakfastHistory.add(userFoodHistory);
                        breakfastTotalCal += userFoodHistory.getFoodCalory();
                        break;
                    case "午餐":
                        lunchHistory.add(userFoodHistory);
                        lunchTotalCal += userFoodHistory.getFoodCalory();
                        break;
                    case "晚餐":
                        dinnerHistory.add(userFoodHistory);
                        dinnerTotalCal += userFoodHistory.getFoodCalory();
                        break;
                    case "加餐":
                        snackHistory.add(userFoodHistory);
                        snackTotalCal += userFoodHistory.getFoodCalory();
                        break;
                }
            }
        }

        // Sport calories only feed the total; the sport section lists the records straight from
        // the list passed in.
        if (userSportHistories != null) {
            for (UserSportHistory sportHistory : userSportHistories) {
                sportTotalCal += sportHistory.getSportTotalCalory();
            }
        }


        // The message shows when neither list has entries, whichever of them is null or empty. For
        // example, food null with sport empty shows it, while a single sport record hides it.
        // INVISIBLE keeps the message's layout space.
        if (userFoodHistories == null && userSportHistories == null) {
            textViewNoRecord.setVisibility(View.VISIBLE);
        } else if (userFoodHistories == null && userSportHistories.isEmpty()) {
            textViewNoRecord.setVisibility(View.VISIBLE);
        } else if (userSportHistories == null && userFoodHistories.isEmpty()) {
            textViewNoRecord.setVisibility(View.VISIBLE);
        } else if (userFoodHistories != null && userSportHistories != null && userFoodHistories.isEmpty() && userSportHistories.isEmpty()) {
            textViewNoRecord.setVisibility(View.VISIBLE);
        } else {
            textViewNoRecord.setVisibility(View.INVISIBLE);
        }

        // The budget is the user's getUserSportFrequencyCb value, and every recommendation and
        // remainder below is derived from it.
        double calorieBudget = viewModel.getUser().getUserSportFrequencyCb();

        // Set again on each load; setting a listener replaces the previous one.
        imageViewTopBarBack.setOnClickListener(v -> dismiss());

        sliceValues = new ArrayList<>();
        // Eaten calories are divided by the budget plus sport calories. For example, 1150 / (2000
        // + 300) = 0.5. The share is clamped to 0..1, so eating past the budget fills the ring.
        // With a zero denominator and nothing eaten the division gives NaN, which passes both.
        float percentage = (float) (FoodUtils.getFoodTotalCal(userFoodHistories) / (calorieBudget + sportTotalCal));
        if (percentage < 0) {
            percentage = 0.0f;
        } else if (percentage > 1) {
            percentage = 1.0f;
        }
        // Two slices: the eaten share in the warm color and the remainder in the pale one, for
        // example 0.5 and 0.5. Their values add up to 1, so the arc shows the share directly.
        sliceValues.add(new SliceValue().setValue(percentage).setColor(Color.parseColor("#ffb696")));
        sliceValues.add(new SliceValue().setValue(1f - percentage).setColor(Color.parseColor("#fbf8f4")));


        // A centre circle covering 90% of the radius turns the pie into a thin ring;
        // setChartRotation sets, with animation, the angle where the first slice starts.
        pieChartData = new PieChartData().setValues(sliceValues);
        pieChartData.setHasCenterCircle(true).setCenterCircleScale(0.9f).setCenterCircleColor(Color.WHITE);
        pieChartView.setPieChartData(pieChartData);
        pieChartView.setChartRotation(270, true);
        //这只饼图静止不可以滚动
        pieChartView.setChartRotationEnabled(false);
        // updateUI later reads this text back with substring(2), so the label must keep exactly
        // two characters before the number. %.0f rounds, which keeps the number parseable as an
        // integer.
        textViewTotal.setText(String.format(Locale.CHINA, "预算%.0f", calorieBudget));

        // Eaten is the sum of the four meal totals, so records with unmatched meal labels aren't
        // counted here. The remainder and the ring instead use FoodUtils.getFoodTotalCal over the
        // whole list.
        textViewEaten.setText(String.format(Locale.CHINA, "%.0f", breakfastTotalCal + lunchTotalCal + dinnerTotalCal + snackTotalCal));
        textViewSport.setText(String.format(Locale.CHINA, "%.0f", sportTotalCal));
        // Remaining = budget − eaten + sport, for example 2000 − 1150 + 300 = 1150. It can go
        // negative, and updateUI parses this text as an integer, sign included.
        textViewLeft.setText(String.format(Locale.CHINA, "%.0f", calorieBudget - FoodUtils.getFoodTotalCal(userFoodHistories) + sportTotalCal));


        // Recommended shares of the budget are breakfast 25–35%, lunch 35–45%, dinner 25–35% and
        // snack 0–10%; with a 2000 budget, lunch reads 700～900.
        textViewBreakfastEaten.setText(String.format(Locale.CHINA, "%.0f    千卡", breakfastTotalCal));
        textViewBreakfastRecommend.setText(String.format(Locale.CHINA, "建议%.0f～%.0f千卡", calorieBudget * 0.25, calorieBudget * 0.35));
        textViewLunchEaten.setText(String.format(Locale.CHINA, "%.0f    千卡", lunchTotalCal));
        textViewLunchRecommend.setText(String.format(Locale.CHINA, "建议%.0f～%.0f千卡", calorieBudget * 0.35, calorieBudget * 0.45));
        textViewDinnerEaten.setText(String.format(Locale.CHINA, "%.0f    千卡", dinnerTotalCal));
        textViewDinnerRecommend.setText(String.format(Locale.CHINA, "建议%.0f～%.0f千卡", calorieBudget * 0.25, calorieBudget * 0.35));
        textViewSnackEaten.setText(String.format(Locale.CHINA, "%.0f    千卡", snackTotalCal));
        textViewSnackRecommend.setText(String.format(Locale.CHINA, "建议%.0f～%.0f千卡", calorieBudget * 0.0, calorieBudget * 0.1));
        textViewSportEaten.setText(String.format(Locale.CHINA, "%.0f    千卡", sportTotalCal));


        // Fresh adapters on each load hold the new bucket lists; the sport adapter gets the list
        // passed in, which may be null here.
        breakfastAdaptor = new MealDetailAdaptor(MealDetailAdaptor.TYPE_FOOD, breakfastHistory);
        lunchAdaptor = new MealDetailAdaptor(MealDetailAdaptor.TYPE_FOOD, lunchHistory);
        dinnerAdaptor = new MealDetailAdaptor(MealDetailAdaptor.TYPE_FOOD, dinnerHistory);
        snackAdaptor = new MealDetailAdaptor(MealDetailAdaptor.TYPE_FOOD, snackHistory);
        sportAdaptor = new MealDetailAdaptor(MealDetailAdaptor.TYPE_SPORT, userSportHistories);
        // Every row click, food or sport, goes to recordModify with the adapter's type, its
        // backing list and the row position.
        breakfastAdaptor.setOnItemClickedListener((type, data, position) -> recordModify(type, data, position));
        lunchAdaptor.setOnItemClickedListener((type, data, position) -> recordModify(type, data, position));
        dinnerAdaptor.setOnItemClickedListener((type, data, position) -> recordModify(type, data, position));
        snackAdaptor.setOnItemClickedListener((type, data, position) -> recordModify(type, data, position));
        sportAdaptor.setOnItemClickedListener((type, data, position) -> recordModify(type, data, position));


        recyclerViewBreakfast.setAdapter(breakfastAdaptor);
        recyclerViewBreakfast.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewLunch.setAdapter(lunchAdaptor);
        recyclerViewLunch.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewDinner.setAdapter(dinnerAdaptor);
        recyclerViewDinner.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewSnack.setAdapter(snackAdaptor);
        recyclerViewSnack.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewSport.setAdapter(sportAdaptor);
        recyclerViewSport.setLayoutManager(new LinearLayoutManager(getContext()));


        // A meal section shows only when its bucket has entries; the sport section stays hidden
        // for a null or empty list.
        constraintLayoutBreakfast.setVisibility(breakfastHistory.isEmpty() ? View.GONE : View.VISIBLE);
        constraintLayoutLunch.setVisibility(lunchHistory.isEmpty() ? View.GONE : View.VISIBLE);
        constraintLayoutDinner.setVisibility(dinnerHistory.isEmpty() ? View.GONE : View.VISIBLE);
        constraintLayoutSnack.setVisibility(snackHistory.isEmpty() ? View.GONE : View.VISIBLE);
        if (userSportHistories != null) {
            constraintLayoutSport.setVisibility(userSportHistories.isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            constraintLayoutSport.setVisibility(View.GONE);
        }

        // Scrolls back to the top so the newly loaded day starts from its ring.
        nestedScrollView.scrollTo(0, 0);
    }

    /**
     * Opens a second bottom sheet for one row; data is the adapter's list and position is the
     * row's index in it. The food branch edits grams and meal type, the sport branch edits
     * minutes. Both delete or confirm through a repository, patch the local lists in place and
     * finish with updateUI instead of a full loadData.
     */
    private void recordModify(int type, List data, int position) {
        BottomSheetDialog dialog = new BottomSheetDialog(Objects.requireNonNull(getContext()));
        View view = View.inflate(getContext(), R.layout.today_record_modify, null);

        TextView textViewCancel = view.findViewById(R.id.textViewCancel);
        TextView textViewTitle = view.findViewById(R.id.textViewTitle);
        TextView textViewConfirm = view.findViewById(R.id.textViewConfirm);
        ImageView imageViewMealType = view.findViewById(R.id.imageViewMealType);
        ImageView imageViewBackFood = view.findViewById(R.id.imageViewTopBarBackIcon);
        ImageView imageViewInfo = view.findViewById(R.id.imageViewBack);
        TextView textViewFoodName = view.findViewById(R.id.FoodName);
        TextView textViewCal = view.findViewById(R.id.textViewCal);
        RuleView ruleView = view.findViewById(R.id.ruleViewWeight);
        TextView textViewGram = view.findViewById(R.id.textViewGram);
        View viewDelete = view.findViewById(R.id.viewDelete);

        textViewCancel.setOnClickListener(v -> dialog.dismiss());

        if (type == MealDetailAdaptor.TYPE_FOOD) {
            UserFoodHistory history = (UserFoodHistory) data.get(position);

            textViewTitle.setText("修改饮食记录");
            Glide.with(getContext()).load(history.getFoodImage()).centerCrop().into(imageViewBackFood);
            imageViewMealType.setVisibility(View.VISIBLE);
            imageViewInfo.setVisibility(View.VISIBLE);
            // The meal type under edit lives in mViewModel, so cycling the icon below changes only
            // that value until confirm is pressed.
            mViewModel.setMealType(history.getEatTime());

            switch (history.getEatTime()) {
                case "早餐":
                    imageViewMealType.setImageResource(R.drawable.search_breakfast);
                    break;
                case "午餐":
                    imageViewMealType.setImageResource(R.drawable.search_lunch);
                    break;
                case "晚餐":
                    imageViewMealType.setImageResource(R.drawable.search_dinner);
                    break;
                case "加餐":
                    imageViewMealType.setImageResource(R.drawable.search_snack);
                    break;
            }
            textViewFoodName.setText(history.getFoodName());
            // Grams are worked back from the stored calories and the food's calories per 100 g,
            // which is parsed from a string. For example, 260 kcal of a food with 130 kcal per 100
            // g gives 260 / 130 × 100 = 200 g.
            mViewModel.setGram(history.getFoodCalory() / Double.parseDouble(history.getFood().getFoodCalory()) * 100);
            mViewModel.setCalorie(history.getFoodCalory());
            // Calories per gram, 260 / 200 = 1.3 in that example; the ruler listener multiplies it
            // back, so 150 g reads 195 kcal.
            double singleGramCal = history.getFoodCalory() / mViewModel.getGram();
            // The ruler gets the gram value rounded through %.0f and parsed back, so 199.6 becomes
            // 200.
            ruleView.setCurrentValue(Float.parseFloat(String.format(Locale.CHINA, "%.0f", mViewModel.getGram())));
            textViewCal.setText(String.format(Locale.CHINA, "%.0f克 / %.0fkcal", mViewModel.getGram(), history.getFoodCalory()));
            textViewGram.setText("克");

            // Each tap advances breakfast → lunch → dinner → snack → breakfast and swaps the icon
            // to match.
            imageViewMealType.setOnClickListener(v -> {
                switch (mViewModel.getMealType()) {
                    case "早餐":
                        imageViewMealType.setImageResource(R.drawable.search_lunch);
                        mViewModel.setMealType("午餐");
                        break;
                    case "午餐":
                        imageViewMealType.setImageResource(R.drawable.search_dinner);
                        mViewModel.setMealType("晚餐");
                        break;
                    case "晚餐":
                        imageViewMealType.setImageResource(R.drawable.search_snack);
                        mViewModel.setMealType("加餐");
                        break;
                    case "加餐":
                        imageViewMealType.setImageResource(R.drawable.search_breakfast);
                        mViewModel.setMealType("早餐");
                        break;
                }
            });

            // Dragging changes only mViewModel's gram and calorie values; the record itself is
            // untouched until confirm.
            ruleView.setOnValueChangedListener(gram -> {
                mViewModel.setGram(gram);
                mViewModel.setCalorie(singleGramCal * gram);
                textViewCal.setText(String.format(Locale.CHINA, "%.0f克 / %.0fkcal", mViewModel.getGram(), mViewModel.getCalorie()));
            });

            // Opens the food's detail sheet on the activity's fragment manager, on top of this
            // dialog.
            imageViewInfo.setOnClickListener(v -> {
                BottomSheetFoodDetailFragment detailFragment = BottomSheetFoodDetailFragment.newInstance(history.getFood());
                detailFragment.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "detail");
            });
        /*
         * 这里的删除需要击中的是判断是否为当天的日期，如果是当天就需要执行全套的删除，同时更新状态，如果不是当天的日期，仅仅做删除
         */
            viewDelete.setOnClickListener(v -> {

                // The server delete is requested first, then the same record is taken out of the
                // local lists so the screen updates without waiting for a reload.
                FoodRepository.userFoodHistoryDelete(mViewModel, history, viewModel.getUser());

                if (DateUtils.isToday(mViewModel.getCalendar().getTimeInMillis())) {
                    List<UserFoodHistory> userFoodHistories = viewModel.getUserFoodHistoryList().getValue();
                    if (userFoodHistories != null) {
                        userFoodHistories.remove(history);
                        viewModel.getUserFoodHistoryList().postValue(userFoodHistories);
                    }
                }
                // The record is removed from the displayed day's list without posting, so the
                // observers don't fire and loadData doesn't rebuild; updateUI below reads this
                // changed list.
                mViewModel.getMutableUserFoodHistory().getValue().remove(history);

                // position is the row's index in its meal's adapter, which holds this same bucket
                // list, so removing by position takes out this record.
                switch (history.getEatTime()) {
                    case "早餐":
                        breakfastHistory.remove(position);
                        breakfastAdaptor.notifyDataSetChanged();
                        break;
                    case "午餐":
                        lunchHistory.remove(position);
                        lunchAdaptor.notifyDataSetChanged();
                        break;
                    case "晚餐":
                        dinnerHistory.remove(position);
                        dinnerAdaptor.notifyDataSetChanged();
                        break;
                    case "加餐":
                        snackHistory.remove(position);
                        snackAdaptor.notifyDataSetChanged();
                        break;
                }
                dialog.dismiss();
                // Recomputes the totals, ring and section visibility from the updated lists; a
                // bucket left empty has its section hidden there.
                updateUI();
            });

            // Confirm applies the edited grams, calories and meal type. When today is shown, the
            // matching entry in the activity's list is found and updated as well, so the host sees
            // the change.
            textViewConfirm.setOnClickListener(v -> {
                UserFoodHistory userFoodHistory = null;
                if (DateUtils.isToday(mViewModel.getCalendar().getTimeInMillis())) {
                    // indexOf matches by equals. With no match, userFoodHistory stays null, and
                    // only the local lists and the server request change.
                    if (viewModel.getUserFoodHistoryList().getValue() != null && viewModel.getUserFoodHistoryList().getValue().indexOf(history) != -1) {
                        userFoodHistory = viewModel.getUserFoodHistoryList().getValue().get(viewModel.getUserFoodHistoryList().getValue().indexOf(history));
                    } else {
                        userFoodHistory = null;
                    }
                }
                // A changed meal type moves the record between buckets: it is taken out of the old
                // one, its fields are updated and sent to the server, then it is added to the new
                // bucket and that section is made visible.
                if (!mViewModel.getMealType().equals(history.getEatTime())) {
                    switch (history.getEatTime()) {
                        case "早餐":
                            breakfastHistory.remove(history);
                            breakfastAdaptor.notifyDataSetChanged();
                            break;
                        case "午餐":
                            lunchHistory.remove(history);
                            lunchAdaptor.notifyDataSetChanged();
                            break;
                        case "晚餐":
                            dinnerHistory.remove(history);
                            dinnerAdaptor.notifyDataSetChanged();
                            break;
                        case "加餐":
                            snackHistory.remove(history);
                            snackAdaptor.notifyDataSetChanged();
                            break;
                    }
                    // Calories and meal type are written onto the record before the modify call so
                    // the request carries the edit; the grams go as a string taken from
                    // mViewModel.
                    history.setFoodCalory(mViewModel.getCalorie());
                    history.setEatTime(mViewModel.getMealType());

                    FoodRepository.userFoodHistoryModify(mViewModel, history, String.valueOf(mViewModel.getGram()), viewModel.getUser());

                    switch (mViewModel.getMealType()) {
                        case "早餐":
                            breakfastHistory.add(history);
                            breakfastAdaptor.notifyDataSetChanged();
                            constraintLayoutBreakfast.setVisibility(View.VISIBLE);
                            break;
                        case "午餐":
                            lunchHistory.add(history);
                            lunchAdaptor.notifyDataSetChanged();
                            constraintLayoutLunch.setVisibility(View.VISIBLE);
                            break;
                        case "晚餐":
                            dinnerHistory.add(history);
                            dinnerAdaptor.notifyDataSetChanged();
                            constraintLayoutDinner.setVisibility(View.VISIBLE);
                            break;
                        case "加餐":
                            snackHistory.add(history);
                            snackAdaptor.notifyDataSetChanged();
                            constraintLayoutSnack.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    // Same meal type: only the calories change and the record stays in its bucket,
                    // so notifying that meal's adapter is enough.
                    history.setFoodCalory(mViewModel.getCalorie());
                    if (DateUtils.isToday(mViewModel.getCalendar().getTimeInMillis())) {
                        if (viewModel.getUserFoodHistoryList().getValue() != null && viewModel.getUserFoodHistoryList().getValue().indexOf(history) != -1) {
                            userFoodHistory = viewModel.getUserFoodHistoryList().getValue().get(viewModel.getUserFoodHistoryList().getValue().indexOf(history));
                        } else {
                            userFoodHistory = null;
                        }
                        if (userFoodHistory != null) {
                            userFoodHistory.setFoodCalory(mViewModel.getCalorie());
                            userFoodHistory.setEatTime(mViewModel.getMealType());
                        }
                        // The activity's list is set again whenever today is shown, even when no
                        // matching entry was found.
                        viewModel.setUserFoodHistoryList(viewModel.getUserFoodHistoryList().getValue());
                    }
                    FoodRepository.userFoodHistoryModify(mViewModel, history, String.valueOf(mViewModel.getGram()), viewModel.getUser());

                    switch (history.getEatTime()) {
                        case "早餐":
                            breakfastAdaptor.notifyDataSetChanged();
                            break;
                        case "午餐":
                            lunchAdaptor.notifyDataSetChanged();
                            break;
                        case "晚餐":
                            dinnerAdaptor.notifyDataSetChanged();
                            break;
                        case "加餐":
                            snackAdaptor.notifyDataSetChanged();
                            break;
                    }
                }
                // Applies the edit to the activity's matching entry for today, whichever branch
                // ran, then sets the activity's list again.
                if (userFoodHistory != null) {
                    userFoodHistory.setFoodCalory(mViewModel.getCalorie());
                    userFoodHistory.setEatTime(mViewModel.getMealType());
                    viewModel.setUserFoodHistoryList(viewModel.getUserFoodHistoryList().getValue());
                }
                dialog.dismiss();
                updateUI();
            });
        } else {
            // Sport branch: the ruler holds minutes, and calories scale linearly with them.
            UserSportHistory history = (UserSportHistory) data.get(position);
            // Calories per minute come from the stored record; for example, 300 kcal over 30
            // minutes gives 10, so 45 minutes on the ruler then reads 450 kcal.
            double calPerMinute = history.getSportTotalCalory() / history.getMinutes();

            textViewTitle.setText("修改运动记录");
            Glide.with(getContext()).load(history.getSportImage()).centerCrop().into(imageViewBackFood);
            // Sport records have no meal type or food detail, so those two icons are hidden.
            imageViewMealType.setVisibility(View.GONE);
            imageViewInfo.setVisibility(View.GONE);
            textViewFoodName.setText(history.getSportName());
            ruleView.setCurrentValue(history.getMinutes().floatValue());
            textViewCal.setText(String.format(Locale.CHINA, "%.0f分钟 / %.0fkcal", history.getMinutes(), history.getSportTotalCalory()));
            textViewGram.setText("分钟");

            // Dragging updates only the label; confirm reads the ruler's current value itself.
            ruleView.setOnValueChangedListener(minutes -> textViewCal.setText(String.format(Locale.CHINA, "%.0f分钟 / %.0fkcal", minutes, minutes * calPerMinute)));

            // Deletes the record on the server, removes its row from the adapter's list, posts the
            // fragment's sport field to the activity model, then refreshes the numbers.
            viewDelete.setOnClickListener(v -> {
                SportRepository.userSportHistoryDelete(mViewModel, history, viewModel.getUser());
                // Removes by position from the shown day's list (for today, the activity's list
                // posted back below).
                data.remove(position);
                viewModel.getUserSportHistoryList().postValue(userSportHistories);
                sportAdaptor.notifyDataSetChanged();
                dialog.dismiss();
                updateUI();
            });

            textViewConfirm.setOnClickListener(v -> {
                // The record is edited in place, with minutes from the ruler and calories as
                // minutes × calPerMinute, so the adapter sees the change without rebuilding its
                // list.
                history.setMinutes((double) ruleView.getCurrentValue());
                history.setSportTotalCalory(ruleView.getCurrentValue() * calPerMinute);

                SportRepository.userSportHistoryModify(mViewModel, history, viewModel.getUser());
                // Posting the fragment's sport field hands the list back to the activity model;
                // the adapter is notified because the row changed in place.
                viewModel.getUserSportHistoryList().postValue(userSportHistories);
                sportAdaptor.notifyDataSetChanged();
                dialog.dismiss();
                updateUI();
            });
        }
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Refreshes the headline numbers, meal labels, ring and placeholder after an in-place edit,
     * without rebuilding adapters. Totals come from mViewModel's lists and the meal buckets
     * through FoodUtils and are cast to int, which truncates.
     */
    private void updateUI() {
        int recommendation = viewModel.getUser().getUserSportFrequencyCb().intValue();
        int foodTotalCal = (int) FoodUtils.getFoodTotalCal(mViewModel.getMutableUserFoodHistory().getValue());
        int sportTotalCal = (int) FoodUtils.getSportTotalCal(mViewModel.getMutableUserSportHistory().getValue());

        // Each counter animates over 300 ms from the number currently shown, parsed from its text,
        // to the new value. substring(2) skips the two-character prefix of the budget label, so
        // every text here must hold a plain integer.
        ValueAnimator recommendationTotal = TextValueAnimatorUtils.createIntTextValueAnimator(textViewTotal, Integer.parseInt(textViewTotal.getText().toString().substring(2)), recommendation).setDuration(300);
        ValueAnimator eatenTotal = TextValueAnimatorUtils.createIntTextValueAnimator(textViewEaten, Integer.parseInt(textViewEaten.getText().toString()), foodTotalCal).setDuration(300);
        ValueAnimator exerciseTotal = TextValueAnimatorUtils.createIntTextValueAnimator(textViewSport, Integer.parseInt(textViewSport.getText().toString()), sportTotalCal).setDuration(300);
        // Remaining = budget − eaten + sport, as in loadData, but computed with truncated ints.
        ValueAnimator restValue = TextValueAnimatorUtils.createIntTextValueAnimator(textViewLeft, Integer.parseInt(textViewLeft.getText().toString()), (recommendation - foodTotalCal + sportTotalCal)).setDuration(300);

        int breakfastEaten = (int) FoodUtils.getFoodTotalCal(breakfastHistory);
        int lunchEaten = (int) FoodUtils.getFoodTotalCal(lunchHistory);
        int dinnerEaten = (int) FoodUtils.getFoodTotalCal(dinnerHistory);
        int snackEaten = (int) FoodUtils.getFoodTotalCal(snackHistory);

        // Meal labels use %d here instead of %.0f because these totals are already ints.
        textViewBreakfastEaten.setText(String.format(Locale.CHINA, "%d    千卡", breakfastEaten));
        textViewLunchEaten.setText(String.format(Locale.CHINA, "%d    千卡", lunchEaten));
        textViewDinnerEaten.setText(String.format(Locale.CHINA, "%d    千卡", dinnerEaten));
        textViewSnackEaten.setText(String.format(Locale.CHINA, "%d    千卡", snackEaten));
        textViewSportEaten.setText(String.format(Locale.CHINA, "%d    千卡", sportTotalCal));

        // Sections are only hidden here, never shown; recordModify makes a section visible when a
        // record moves into it.
        if (breakfastHistory.isEmpty()) {
            constraintLayoutBreakfast.setVisibility(View.GONE);
        }
        if (lunchHistory.isEmpty()) {
            constraintLayoutLunch.setVisibility(View.GONE);
        }
        if (dinnerHistory.isEmpty()) {
            constraintLayoutDinner.setVisibility(View.GONE);
        }
        if (snackHistory.isEmpty()) {
            constraintLayoutSnack.setVisibility(View.GONE);
        }
        // The sport section is hidden by total, so records adding up to 0 kcal also hide it.
        if (sportTotalCal == 0) {
            constraintLayoutSport.setVisibility(View.GONE);
        }

        sliceValues = new ArrayList<>();
        // Same share as loadData but with the int food and sport totals, for example 1150 / (2000
        // + 300) = 0.5; the clamp again keeps it within 0..1.
        float percentage = (float) (foodTotalCal / (viewModel.getUser().getUserSportFrequencyCb() + sportTotalCal));
        if (percentage < 0) {
            percentage = 0.0f;
        } else if (percentage > 1) {
            percentage = 1.0f;
        }
        sliceValues.add(new SliceValue().setValue(percentage).setColor(Color.parseColor("#ffb696")));
        sliceValues.add(new SliceValue().setValue(1f - percentage).setColor(Color.parseColor("#fbf8f4")));

        pieChartData = new PieChartData().setValues(sliceValues);
        pieChartData.setHasCenterCircle(true).setCenterCircleScale(0.9f).setCenterCircleColor(Color.WHITE);
        pieChartView.setPieChartData(pieChartData);
        pieChartView.setChartRotation(270, true);
        pieChartView.setChartRotationEnabled(false);

        // The animators start after the ring is redrawn, each counting from the value parsed when
        // it was created.
        recommendationTotal.start();
        eatenTotal.start();
        exerciseTotal.start();
        restValue.start();



        // Same no-record rule as loadData, but sport is read from the userSportHistories field
        // rather than from mViewModel.
        List<UserFoodHistory> userFoodHistories = mViewModel.getMutableUserFoodHistory().getValue();
        if (userFoodHistories == null && userSportHistories == null) {
            textViewNoRecord.setVisibility(View.VISIBLE);
        } else if (userFoodHistories == null && userSportHistories.isEmpty()) {
            textViewNoRecord.setVisibility(View.VISIBLE);
        } else if (userSportHistories == null && userFoodHistories.isEmpty()) {
            textViewNoRecord.setVisibility(View.VISIBLE);
        } else if (userFoodHistories != null && userSportHistories != null && userFoodHistories.isEmpty() && userSportHistories.isEmpty()) {
            textViewNoRecord.setVisibility(View.VISIBLE);
        } else {
            textViewNoRecord.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().post(new UIUpdateEvent());
    }
}
