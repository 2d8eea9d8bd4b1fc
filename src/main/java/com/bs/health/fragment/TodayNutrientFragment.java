/*
 * Shows a full-height bottom sheet that breaks one day's food intake into sugar, protein and fat.
 * For each nutrient it shows grams, its share of calories in a ring chart, a recommended gram
 * range derived from the user's calorie value, and a three-level tip. onCreateDialog inflates and
 * binds the layout, onStart pins the sheet open, and onActivityCreated wires two view models. The
 * fragment-scoped one holds the viewed date, the ranges and the live data; the activity-scoped one
 * supplies the user and the first food list. Lists posted to the fragment's live data are drawn by
 * loadData. Moving between days sends a request through UserRepository and shows a loading dialog
 * until the response observer hides it.
 */
package com.bs.health.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bs.health.R;
import com.bs.health.adapter.NutrientDetailAdaptor;
import com.bs.health.model.Repository.UserRepository;
import com.bs.health.model.UserFoodHistory;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bs.health.viewModel.TodayNutrientViewModel;
import com.bs.health.viewModel.utils.FoodUtils;
import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.wang.avi.AVLoadingIndicatorView;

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

public class TodayNutrientFragment extends BottomSheetDialogFragment {
    @BindView(R.id.imageViewTopBarBackIcon)
    ImageView imageViewTopBarBack;
    @BindView(R.id.imageViewPreDay)
    ImageView imageViewPreDay;
    @BindView(R.id.imageViewNextDay)
    ImageView imageViewNextDay;
    @BindView(R.id.textViewDay)
    TextView textViewDay;
    @BindView(R.id.pieChartView3)
    PieChartView pieChartView;
    @BindView(R.id.textViewSugar)
    TextView textViewSugar;
    @BindView(R.id.textViewProtein)
    TextView textViewProtein;
    @BindView(R.id.textViewFat)
    TextView textViewFat;
    @BindView(R.id.textViewSugarRecommend)
    TextView textViewSugarRecommend;
    @BindView(R.id.textViewProteinRecommend)
    TextView textViewProteinRecommend;
    @BindView(R.id.textViewFatRecommend)
    TextView textViewFatRecommend;
    @BindView(R.id.textViewSugarTip)
    TextView textViewSugarTip;
    @BindView(R.id.textViewProteinTip)
    TextView textViewProteinTip;
    @BindView(R.id.textViewFatTip)
    TextView textViewFatTip;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.viewList)
    ConstraintLayout constraintLayout;
    @BindView(R.id.loadingIndicator)
    AVLoadingIndicatorView loadingIndicator;
    /**
     * Fragment-scoped: owns the calendar being viewed, the recommended ranges, and the list and
     * response live data.
     */
    private TodayNutrientViewModel mViewModel;
    /**
     * Activity-scoped and shared, so it supplies the user and the food list shown on the first
     * render.
     */
    private MainActivityViewModel viewModel;
    /**
     * Loading dialog that cannot be cancelled, shown on each day change and hidden when a response
     * arrives.
     */
    private AlertDialog alertDialog;
    /**
     * Loading layout inflated once and reused as the dialog's content on every day change.
     */
    private View alertView;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Assigned in onCreateDialog and used in onStart, which relies on the dialog fragment
     * lifecycle running onCreateDialog first.
     */
    private BottomSheetBehavior mBehavior;

    public static TodayNutrientFragment newInstance() {
        return new TodayNutrientFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if no dialog exists; the status bar gets dark icons on a white
        // background while the sheet covers the screen.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        StatusBarCompat.setLightStatusBar(window, true);
        StatusBarCompat.setStatusBarColor(Objects.requireNonNull(getActivity()), Color.WHITE);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.0f; //去背景遮盖
        window.setAttributes(windowParams);
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // design_bottom_sheet is the material dialog's sheet container; setting its height to
            // match parent makes the sheet fill the screen instead of wrapping its content.
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Expands on every start so the full-height sheet never sits at its collapsed peek height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The layout is inflated here as dialog content, not returned from onCreateView.
        View view = View.inflate(getContext(), R.layout.today_nutrient_fragment, null);
        dialog.setContentView(view);
        // After setContentView the inflated view sits inside the sheet container, so its parent is
        // the view that carries the BottomSheetBehavior.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBehavior.setHideable(false);
        // Both callbacks force the expanded state back, so dragging or any state change cannot
        // collapse the sheet; with hideable set to false it also cannot be swiped away.
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int i) {
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void onSlide(View view, float v) {
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        // onCreateView is not overridden, so the framework has no view to pass to onViewCreated.
        // This manual call is what runs the ButterKnife binding before onActivityCreated uses the
        // fields.
        onViewCreated(view, savedInstanceState);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // of(this) gives a view model that belongs to this fragment, while of(getActivity())
        // returns the instance shared with the activity.
        mViewModel = ViewModelProviders.of(this).get(TodayNutrientViewModel.class);
        viewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(MainActivityViewModel.class);

        alertDialog = new AlertDialog.Builder(getContext()).setCancelable(false).create();
        // A null background removes the dialog's default frame, so only the loading layout shows.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(null);
        View progressView = View.inflate(getContext(), R.layout.dialog_loading, null);
        alertView = progressView;
        avLoadingIndicatorView = progressView.findViewById(R.id.loadingIndicator);

        Date currentTime = new Date();
        // One formatter serves the header and both day buttons. Its time zone follows the view
        // model's calendar, so the header matches the date that calendar holds.
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        formatter.setTimeZone(mViewModel.getCalendar().getTimeZone());
        String dateString = formatter.format(currentTime);
        textViewDay.setText(dateString);
        // The header starts on the current date, so there is no later day to move to yet.
        imageViewNextDay.setVisibility(View.GONE);

        // The ranges scale linearly with this calorie value and are truncated by the int casts.
        // For 2000: protein is 2000*0.075/2 = 75 to 2000*0.11/2 = 110, and sugar is 990/4 = 247.5,
        // cut to 247, up to 330.
        double basicCal = viewModel.getUser().getUserSportFrequencyCb();
        mViewModel.setCalMax((int) basicCal);
        mViewModel.setProteinMin((int) (basicCal * 0.075 / 2));
        mViewModel.setProteinMax((int) (basicCal * 0.11 / 2));
        mViewModel.setFatMin((int) (basicCal * 0.02));
        mViewModel.setFatMax((int) (basicCal * 0.0305));
        mViewModel.setSugarMin((int) (basicCal * 0.495 / 4));
        mViewModel.setSugarMax((int) (basicCal * 0.66 / 4));
        // Observers are tied to this fragment's lifecycle, and loadData redraws everything for
        // each posted list.
        mViewModel.getListMutableLiveData().observe(this, this::loadData);
        // Any response, successful or not, closes the loading dialog; a code other than "200",
        // including a missing one, also shows a short network-error toast.
        mViewModel.getResponse().observe(this, jsonObject -> {
            alertDialog.hide();
            if (!Objects.equals(jsonObject.getString("code"), "200")) {
                Toast.makeText(getContext(), "啊哦，网络开小差了", Toast.LENGTH_SHORT).show();
            }
        });

        // Seeds the first render with the activity's current list. postValue delivers it later on
        // the main thread, and a null list renders zero totals with the detail list hidden.
        mViewModel.getListMutableLiveData().postValue(viewModel.getUserFoodHistoryList().getValue());

        imageViewTopBarBack.setOnClickListener(view -> this.dismiss());
        // Shows the dialog first and then sets its content, because the AlertDialog installs its
        // own layout when first shown and that would replace content set earlier.
        imageViewPreDay.setOnClickListener(view -> {
            alertDialog.show();
            alertDialog.setContentView(alertView);
            // Calendar is lenient by default, so stepping back from day-of-year 1 rolls into the
            // last day of the previous year.
            mViewModel.getCalendar().set(Calendar.DAY_OF_YEAR, mViewModel.getCalendar().get(Calendar.DAY_OF_YEAR) - 1);
            // After a step back there is always a later day, so the next-day button comes back.
            imageViewNextDay.setVisibility(View.VISIBLE);
            textViewDay.setText(formatter.format(mViewModel.getCalendar().getTime()));
            // The request date uses the full yyyy-MM-dd pattern in the calendar's zone, unlike the
            // month-day header.
            SimpleDateFormat requestFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            requestFormatter.setTimeZone(mViewModel.getCalendar().getTimeZone());
            Bundle bundle = new Bundle();
            bundle.putInt("uid", viewModel.getUser().getUid());
            bundle.putString("token", viewModel.getUser().getUserToken());
            bundle.putString("date", requestFormatter.format(mViewModel.getCalendar().getTime()));
            // The repository receives the view model together with uid, token and date; the
            // loading dialog stays up until the response observer fires.
            UserRepository.check_User_Food_Weight_Sport_History_nutrient(mViewModel, bundle);

        });
        imageViewNextDay.setOnClickListener(view -> {
            alertDialog.show();
            alertDialog.setContentView(alertView);
            // Leniency also carries the last day of a year forward into the first day of the next
            // year.
            mViewModel.getCalendar().set(Calendar.DAY_OF_YEAR, mViewModel.getCalendar().get(Calendar.DAY_OF_YEAR) + 1);
            // isToday compares against the device clock, so the button hides once the view is back
            // on the current day and no later day can be reached.
            if (DateUtils.isToday(mViewModel.getCalendar().getTime().getTime())) {
                imageViewNextDay.setVisibility(View.GONE);
            }
            textViewDay.setText(formatter.format(mViewModel.getCalendar().getTime()));
            SimpleDateFormat requestFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            requestFormatter.setTimeZone(mViewModel.getCalendar().getTimeZone());
            Bundle bundle = new Bundle();
            bundle.putInt("uid", viewModel.getUser().getUid());
            bundle.putString("token", viewModel.getUser().getUserToken());
            bundle.putString("date", requestFormatter.format(mViewModel.getCalendar().getTime()));
            UserRepository.check_User_Food_Weight_Sport_History_nutrient(mViewModel, bundle);
        });


    }

    /**
     * Sums grams over the list, converts them to calories at 4 per gram for sugar and protein and
     * 9 for fat, and draws each share as a ring slice. For 100 g sugar, 50 g protein and 20 g fat:
     * 400 + 200 + 180 = 780 kcal, giving labels of 51%, 26% and 23%.
     */
    private void loadData(List<UserFoodHistory> userFoodHistories) {
        double protein = 0;
        double fat = 0;
        double sugar = 0;
        if (userFoodHistories != null) {
            for (UserFoodHistory u : userFoodHistories) {
                protein += u.getFoodProteinGram();
                fat += u.getFoodFatGram();
                sugar += u.getFoodCarbonGram();
            }
        }
        FoodUtils.getFoodTotalCal(userFoodHistories);
        double sugarCal = sugar * 4;
        double proteinCal = protein * 4;
        double fatCal = fat * 9;
        double totalCal = sugarCal + proteinCal + fatCal;
        // With no intake every share is 0% rather than 0/0, which is NaN in double arithmetic.
        if (totalCal == 0) {
            totalCal = 1;
        }
        // Slice values are fractions of the total, and each label rounds that fraction times 100
        // with %.0f, so the labels may not add up to 100; three equal shares show 33% each.
        SliceValue proteinSlice = new SliceValue((float) (proteinCal / totalCal), Color.parseColor("#6543e9")).setLabel(String.format(Locale.CHINA, "%.0f%%", proteinCal / totalCal * 100));
        SliceValue fatSlice = new SliceValue((float) (fatCal / totalCal), Color.parseColor("#ff7b88")).setLabel(String.format(Locale.CHINA, "%.0f%%", fatCal / totalCal * 100));
        SliceValue sugarSlice = new SliceValue((float) (sugarCal / totalCal), Color.parseColor("#7fc0fc")).setLabel(String.format(Locale.CHINA, "%.0f%%", sugarCal / totalCal * 100));
        List<SliceValue> values = new ArrayList<>();
        PieChartData pieChartData = new PieChartData();
        // Slices are added in the order sugar, protein, fat, which sets their order around the
        // ring.
        values.add(sugarSlice);
        values.add(proteinSlice);
        values.add(fatSlice);
        pieChartData.setValues(values);
        pieChartData.setHasCenterCircle(true); // 是否是环形显示
        pieChartData.setCenterCircleScale(0.6f);
        pieChartData.setCenterCircleColor(Color.WHITE);// 设置环形中间的颜色
        pieChartData.setCenterText1("三大营养素");
        pieChartData.setCenterText2("供能占比");
        pieChartData.setCenterText1FontSize(12);
        pieChartData.setCenterText2FontSize(12);
        // Labels appear as text only: the automatic background is off and the background colour is
        // transparent.
        pieChartData.setValueLabelBackgroundAuto(false);
        pieChartData.setValueLabelTextSize(12);
        pieChartData.setHasLabels(true);
        pieChartData.setValueLabelBackgroundColor(Color.TRANSPARENT);
        pieChartView.setPieChartData(pieChartData);
        // Grams are rounded to whole numbers for display, while the comparisons below use the
        // unrounded sums.
        textViewSugar.setText(String.format(Locale.CHINA, "%.0f克", sugar));
        textViewProtein.setText(String.format(Locale.CHINA, "%.0f克", protein));
        textViewFat.setText(String.format(Locale.CHINA, "%.0f克", fat));

        // The ranges were set in onActivityCreated before the first list is posted, so they are in
        // place on every render.
        textViewSugarRecommend.setText(String.format(Locale.CHINA, "%d~%d克", mViewModel.getSugarMin(), mViewModel.getSugarMax()));
        textViewProteinRecommend.setText(String.format(Locale.CHINA, "%d~%d克", mViewModel.getProteinMin(), mViewModel.getProteinMax()));
        textViewFatRecommend.setText(String.format(Locale.CHINA, "%d~%d克", mViewModel.getFatMin(), mViewModel.getFatMax()));

        // Each nutrient falls into one of three bands: below min, from min up to but not including
        // max, and max or above. With sugar min 247 and max 330, 247 g lands in the middle band
        // and 330 g in the top band.
        if (sugar < mViewModel.getSugarMin()) {
            textViewSugarTip.setText("不足");
            textViewSugarTip.setTextColor(Color.parseColor("#e6b38d"));
        } else if (sugar < mViewModel.getSugarMax()) {
            textViewSugarTip.setText("适量");
            textViewSugarTip.setTextColor(Color.parseColor("#ffb696"));
        } else {
            textViewSugarTip.setText("过量");
            textViewSugarTip.setTextColor(Color.parseColor("#ff7b88"));
        }
        if (protein < mViewModel.getProteinMin()) {
            textViewProteinTip.setText("不足");
            textViewProteinTip.setTextColor(Color.parseColor("#e6b38d"));
        } else if (protein < mViewModel.getProteinMax()) {
            textViewProteinTip.setText("适量");
            textViewProteinTip.setTextColor(Color.parseColor("#ffb696"));
        } else {
            textViewProteinTip.setText("过量");
            textViewProteinTip.setTextColor(Color.parseColor("#ff7b88"));
        }
        if (fat < mViewModel.getFatMin()) {
            textViewFatTip.setText("不足");
            textViewFatTip.setTextColor(Color.parseColor("#e6b38d"));
        } else if (fat < mViewModel.getFatMax()) {
            textViewFatTip.setText("适量");
            textViewFatTip.setTextColor(Color.parseColor("#ffb696"));
        } else {
            textViewFatTip.setText("过量");
            textViewFatTip.setTextColor(Color.parseColor("#ff7b88"));
        }

        // A null list hides the per-food detail section, while an empty non-null list still shows
        // it.
        if (userFoodHistories != null) {
            constraintLayout.setVisibility(View.VISIBLE);
            NutrientDetailAdaptor nutrientDetailAdaptor = new NutrientDetailAdaptor(FoodUtils.getNutrient(userFoodHistories, viewModel.getUser()));
            recyclerView.setAdapter(nutrientDetailAdaptor);
            // A new adapter and layout manager are attached on every render, replacing those of
            // the previous day.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            constraintLayout.setVisibility(View.GONE);
        }
    }
}
