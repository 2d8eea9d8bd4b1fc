/*
 * Shows today's calorie budget, protein, fat and carbohydrate intake against targets, and weight
 * change, all based on the user held in the activity-scoped MainActivityViewModel. onViewCreated
 * computes the targets, sends one history request for the current day and subscribes to its reply,
 * which is parsed into food, sport and weight lists and stored in the shared view model. Observers
 * on those three lists recompute totals and, instead of changing the views directly, queue
 * animators in pendingAnimator. onResume, which a UIUpdateEvent from EventBus also triggers,
 * refreshes the header and calorie texts and then starts and clears every queued animator. The
 * fields calMax, calEaten and calSport carry values between the observers, so each
 * remaining-calorie figure uses whatever the other observers last stored.
 */
package com.bs.health.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.bs.health.R;
import com.bs.health.TextValueAnimatorUtils;
import com.bs.health.UIUpdateEvent;
import com.bs.health.model.Food;
import com.bs.health.model.Repository.UserRepository;
import com.bs.health.model.UserFoodHistory;
import com.bs.health.model.UserSportHistory;
import com.bs.health.model.UserWeightHistory;
import com.bs.health.viewModel.BaseNetworkViewModel;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bs.health.viewModel.utils.FoodUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tendcloud.tenddata.TCAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The hosting context must implement OnFragmentInteractionListener, or onAttach throws.
 */
public class TodayFragment extends Fragment {

    /**
     * Set to the host activity in onAttach and cleared in onDetach, so it is null while the
     * fragment is detached; onButtonPressed checks for that.
     */
    private OnFragmentInteractionListener mListener;
    private TextView textViewHead, textViewCalTotal, textViewCalLeft, textViewCalEaten, textViewCalSport, textViewProteinStatus, textViewFatStatus, textViewSugarStatus;
    private TextView textViewWeightInit, textViewWeightCurrent, textViewWeightChange;
    private ProgressBar progressBarProtein, progressBarFat, progressBarSugar;
    /**
     * Scoped to the activity, so the user object and history lists it holds are shared with the
     * activity's other components and outlive this fragment's view.
     */
    MainActivityViewModel viewModel;
    /**
     * The LiveData observers put animators here without starting them; onResume starts each one
     * and empties the list, so an update that arrives while the fragment is already resumed shows
     * only after the next onResume or UIUpdateEvent.
     */
    private List<Animator> pendingAnimator;
    /**
     * Scoped to this fragment; its response LiveData carries the reply to the history request made
     * in onViewCreated.
     */
    public BaseNetworkViewModel baseNetworkViewModel;

    /**
     * The food and sport observers write calEaten and calSport, and all three observers read them
     * when computing the remaining calories.
     */
    private double calEaten, calSport, calLeft, calTotal;
    /**
     * Daily targets, set in onViewCreated from the user's sportFrequencyCb value; calMax is read
     * from the user again when weight history arrives.
     */
    private int calMax, proteinMin, proteinMax, fatMin, fatMax, sugarMin, sugarMax;
    /*       默认营养成分比例      */
    private static double progressProteinMin = 0.33;
    /**
     * Bar positions, out of 100, where each band starts and ends: protein intake equal to
     * proteinMin draws at 33 and intake equal to proteinMax at 50, fat at 17 and 25, carbohydrate
     * at 67 and 83. The observers map intake below, between and above the targets onto these
     * points.
     */
    private static double progressProteinMax = 0.5;
    private static double progressFatMin = 0.17;
    private static double progressFatMax = 0.25;
    private static double progressSugarMin = 0.67;
    private static double progressSugarMax = 0.83;

    public TodayFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments and sets no Bundle; every value comes from the activity's view model in
     * onViewCreated.
     */
    public static TodayFragment newInstance() {
        return new TodayFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Looks up only the views that later code rewrites. The target labels and cards are
        // fetched in onViewCreated because they are set just once.
        View layout = inflater.inflate(R.layout.fragment_today, container, false);
        textViewHead = layout.findViewById(R.id.textViewHead);
        textViewCalLeft = layout.findViewById(R.id.textViewCalLeft);
        textViewCalTotal = layout.findViewById(R.id.textViewCalTotal);
        textViewCalEaten = layout.findViewById(R.id.textViewCalEaten);
        textViewCalSport = layout.findViewById(R.id.textViewCalSport);
        progressBarProtein = layout.findViewById(R.id.progressBarProtein);
        progressBarFat = layout.findViewById(R.id.progressBarFat);
        progressBarSugar = layout.findViewById(R.id.progressBarSugar);
        textViewProteinStatus = layout.findViewById(R.id.textViewProteinStatus);
        textViewFatStatus = layout.findViewById(R.id.textViewFatStatus);
        textViewSugarStatus = layout.findViewById(R.id.textViewSugarStatus);
        textViewWeightInit = layout.findViewById(R.id.textViewWeightInit);
        textViewWeightCurrent = layout.findViewById(R.id.textViewWeightCurrent);
        textViewWeightChange = layout.findViewById(R.id.textViewWeightChange);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // of(getActivity()) returns the instance shared across the activity, while of(this)
        // returns one private to this fragment.
        viewModel = ViewModelProviders.of(getActivity()).get(MainActivityViewModel.class);
        baseNetworkViewModel = ViewModelProviders.of(this).get(BaseNetworkViewModel.class);

        // onResume sets this header again, so a nickname changed later is shown when the fragment
        // resumes.
        textViewHead.setText(String.format("%s，就想抱着你瘦！", viewModel.getUser().getIdolUserNickname()));
        // Every calorie and nutrient target below is derived from this one user value. It is
        // unboxed here, so a null value throws.
        double sportFrequencyCb = viewModel.getUser().getUserSportFrequencyCb();
        TextView textViewProteinMin = view.findViewById(R.id.textViewProteinMin);
        TextView textViewProteinMax = view.findViewById(R.id.textViewProteinMax);
        TextView textViewFatMin = view.findViewById(R.id.textViewFatMin);
        TextView textViewFatMax = view.findViewById(R.id.textViewFatMax);
        TextView textViewSugarMin = view.findViewById(R.id.textViewSugarMin);
        TextView textViewSugarMax = view.findViewById(R.id.textViewSugarMax);
        ImageView cardCal = view.findViewById(R.id.cardCal);
        ImageView cardNutrient = view.findViewById(R.id.cardNutrient);
        ImageView cardWeight = view.findViewById(R.id.cardWeight);
        // The casts truncate toward zero. For a value of 2000, the products are 2000, 75 and 110,
        // 40 and 61, 247.5 and 330 before truncation, so the lower carbohydrate target becomes
        // 247.
        calMax = (int) (sportFrequencyCb);
        proteinMin = (int) (sportFrequencyCb * 0.075 / 2);
        proteinMax = (int) (sportFrequencyCb * 0.11 / 2);
        fatMin = (int) (sportFrequencyCb * 0.04 / 2);
        fatMax = (int) (sportFrequencyCb * 0.061 / 2);
        sugarMin = (int) (sportFrequencyCb * 0.495 / 4);
        sugarMax = (int) (sportFrequencyCb * 0.66 / 4);
        // Must exist before the observers below are attached, because LiveData can call them as
        // soon as they are registered, and they add to this list.
        pendingAnimator = new ArrayList<>();

        textViewProteinMin.setText(String.valueOf(proteinMin));
        textViewProteinMax.setText(String.valueOf(proteinMax));
        textViewFatMin.setText(String.valueOf(fatMin));
        textViewFatMax.setText(String.valueOf(fatMax));
        textViewSugarMin.setText(String.valueOf(sugarMin));
        textViewSugarMax.setText(String.valueOf(sugarMax));

        // Locale.CHINA uses a dot as the decimal separator, so the animators can later read this
        // text back with Float.parseFloat.
        textViewWeightInit.setText(String.format(Locale.CHINA, "%.1f", viewModel.getUser().getUserWeight()));
        textViewWeightCurrent.setText(textViewWeightInit.getText());
        textViewWeightChange.setText("0");

        // The day sent with the request is the calendar date in GMT+08, not in the device's time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date date = new Date(System.currentTimeMillis());
        // Carries uid, token and date to check_User_Food_Weight_Sport_History; the response
        // observer below handles what is posted to baseNetworkViewModel.
        Bundle bundle = new Bundle();
        bundle.putInt("uid", viewModel.getUser().getUid());
        bundle.putString("token", viewModel.getUser().getUserToken());
        bundle.putString("date", sdf.format(date));

        // Each card opens a detail dialog; requireNonNull throws if the fragment has no
        // FragmentManager when the card is clicked.
        cardCal.setOnClickListener(v -> TodayRecordFragment.newInstance().show(Objects.requireNonNull(getFragmentManager()), "calDetail"));
        cardNutrient.setOnClickListener(v -> TodayNutrientFragment.newInstance().show(Objects.requireNonNull(getFragmentManager()), "nutrientDetail"));
        cardWeight.setOnClickListener(v -> TodayWeightFragment.newInstance().show(Objects.requireNonNull(getFragmentManager()), "weightDetail"));

        // The request goes out before the observer is attached. LiveData hands a newly active
        // observer the latest value, so a reply posted in between is still processed.
        UserRepository.check_User_Food_Weight_Sport_History(baseNetworkViewModel, bundle);

        baseNetworkViewModel.getResponse().observe(getActivity(), response -> {
            // "600" is handled as a network failure and "401" as an expired login, which closes
            // the activity. Any other code is read as data. response must carry a "code" string or
            // equals throws.
            if (response.getString("code").equals("600")) {
                Toast.makeText(getContext(), "啊哦，网络开小差了", Toast.LENGTH_SHORT).show();
            } else if (response.getString("code").equals("401")) {
                Toast.makeText(getContext(), "登录态已失效，请重新登录", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else {
                // The data entry is cast to String and parsed as a JSON object with three optional
                // keys. Any parse or lookup failure is only printed, and it skips the keys after
                // it in this block.
                String result = (String) response.get("data");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Gson gson = new Gson();
                    if (jsonObject.has("userFoodHistory")) {
                        String userFoodHistory = jsonObject.getString("userFoodHistory");
                        // foodList must be present whenever userFoodHistory is, or getString
                        // throws and none of the three lists is stored.
                        String foodList = jsonObject.getString("foodList");
                        List<UserFoodHistory> userFoodHistoryList = gson.fromJson(userFoodHistory, new TypeToken<List<UserFoodHistory>>() {
                        }.getType());
                        List<Food> foodArrayList = gson.fromJson(foodList, new TypeToken<List<Food>>() {
                        }.getType());
                        // Food entries are paired with history records by position: the i-th Food
                        // goes on the i-th record. If foodList is shorter, the index throws and
                        // nothing is stored for food, sport or weight.
                        for (int i = 0; i < userFoodHistoryList.size(); i++) {
                            UserFoodHistory food = userFoodHistoryList.get(i);
                            food.setFood(foodArrayList.get(i));
                        }
                        viewModel.setUserFoodHistoryList(userFoodHistoryList);
                    }
                    if (jsonObject.has("userSportHistory")) {
                        String userSportHistory = jsonObject.getString("userSportHistory");
                        List<UserSportHistory> userSportHistoryList = gson.fromJson(userSportHistory, new TypeToken<List<UserSportHistory>>() {
                        }.getType());
                        viewModel.setUserSportHistoryList(userSportHistoryList);
                    }
                    if (jsonObject.has("userWeightHistory")) {
                        String userWeightHistory = jsonObject.getString("userWeightHistory");
                        List<UserWeightHistory> userWeightHistoryList = gson.fromJson(userWeightHistory, new TypeToken<List<UserWeightHistory>>() {
                        }.getType());
                        viewModel.setUserWeightHistory(userWeightHistoryList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Recomputes today's intake from the food list. It sums the three gram counts, places each
        // against its target range and queues bar and label animations. It also reads sport and
        // weight data already in the view model, so the calorie texts agree no matter which list
        // arrives first.
        viewModel.getUserFoodHistoryList().observe(getActivity(), userFoodHistoryList -> {
            if (userFoodHistoryList != null) {
                Log.i("foodHistory", userFoodHistoryList.toString());
                double nutrientProtein = 0, nutrientFat = 0, nutrientCarbon = 0;
                for (UserFoodHistory userFoodHistory : userFoodHistoryList) {
                    nutrientProtein += userFoodHistory.getFoodProteinGram();
                    nutrientFat += userFoodHistory.getFoodFatGram();
                    nutrientCarbon += userFoodHistory.getFoodCarbonGram();
                }
                // FoodUtils computes the calorie total from the same list; the nutrient sums above
                // come from each record's own gram fields.
                calEaten = FoodUtils.getFoodTotalCal(userFoodHistoryList);
                // Below the lower target, the bar scales linearly from 0 up to the band start.
                // Example: 30 g against a target of 75 gives 30 * 0.33 / 75 * 100 = 13.2, drawn as
                // 13.
                if (nutrientProtein < proteinMin) {
                    double progressValue = nutrientProtein * progressProteinMin;
                    double maxValue = proteinMin;
                    progressBarProtein.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_min));
                    ObjectAnimator progressAnimProteinMin = ObjectAnimator.ofInt(progressBarProtein, "progress", progressBarProtein.getProgress(),
                            (int) (progressValue / maxValue * 100));
                    progressAnimProteinMin.setDuration(500);
                    pendingAnimator.add(progressAnimProteinMin);
                    textViewProteinStatus.setText("摄入不足");
                    textViewProteinStatus.setTextColor(getResources().getColor(R.color.progress_bar_min));
                } else if (nutrientProtein < proteinMax) {
                    double chaMinValue = proteinMin;
                    double chaMaxValue = proteinMax;
                    double chaValue = nutrientProtein;
                    double chaPercentValue = (chaValue - chaMinValue) * (progressProteinMax - progressProteinMin) / (chaMaxValue - chaMinValue) + progressProteinMin;
                    progressBarProtein.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_medium));
                    ObjectAnimator progressAnimProteinMedium = ObjectAnimator.ofInt(progressBarProtein, "progress", progressBarProtein.getProgress(),
                            (int) (chaPercentValue * 100));
                    progressAnimProteinMedium.setDuration(500);
                    pendingAnimator.add(progressAnimProteinMedium);
                    textViewProteinStatus.setText("摄入适量");
                    textViewProteinStatus.setTextColor(getResources().getColor(R.color.progress_bar_medium));
                } else {
                    double chaMinValue = proteinMin;
                    double chaMaxValue = proteinMax;
                    double chaValue = nutrientProtein;
                    double chaPercentValue = (chaValue - chaMinValue) * (progressProteinMax - progressProteinMin) / (chaMaxValue - chaMinValue) + progressProteinMin;
                    progressBarProtein.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_max));
                    ObjectAnimator progressAnimProteinMax = ObjectAnimator.ofInt(progressBarProtein, "progress", progressBarProtein.getProgress(),
                            (int) (chaPercentValue * 100));
                    progressAnimProteinMax.setDuration(500);
                    pendingAnimator.add(progressAnimProteinMax);
                    textViewProteinStatus.setText("摄入过量");
                    textViewProteinStatus.setTextColor(getResources().getColor(R.color.progress_bar_max));
                }
                // Fat uses the same three bands with fatMin, fatMax and bar points 17 and 25. For
                // example, 50 g with targets 40 and 61 gives (10 * 0.08 / 21 + 0.17) * 100, about
                // 20.8, drawn as 20.
                if (nutrientFat < fatMin) {
                    double progressValue = nutrientFat * progressFatMin;
                    double maxValue = fatMin;
                    progressBarFat.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_min));
                    ObjectAnimator progressAnimFatMin = ObjectAnimator.ofInt(progressBarFat, "progress", progressBarFat.getProgress(),
                            (int) (progressValue / maxValue * 100));
                    progressAnimFatMin.setDuration(500);
                    pendingAnimator.add(progressAnimFatMin);
                    textViewFatStatus.setText("摄入不足");
                    textViewFatStatus.setTextColor(getResources().getColor(R.color.progress_bar_min));
                } else if (nutrientFat < fatMax) {
                    double chaMinValue = fatMin;
                    double chaMaxValue = fatMax;
                    double chaValue = nutrientFat;
                    double chaPercentValue = (chaValue - chaMinValue) * (progressFatMax - progressFatMin) / (chaMaxValue - chaMinValue) + progressFatMin;
                    progressBarFat.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_medium));
                    ObjectAnimator progressAnimFatMedium = ObjectAnimator.ofInt(progressBarFat, "progress", progressBarFat.getProgress(),
                            (int) (chaPercentValue * 100));
                    progressAnimFatMedium.setDuration(500);
                    pendingAnimator.add(progressAnimFatMedium);
                    textViewFatStatus.setText("摄入适量");
                    textViewFatStatus.setTextColor(getResources().getColor(R.color.progress_bar_medium));
                } else {
                    double chaMinValue = fatMin;
                    double chaMaxValue = fatMax;
                    double chaValue = nutrientFat;
                    double chaPercentValue = (chaValue - chaMinValue) * (progressFatMax - progressFatMin) / (chaMaxValue - chaMinValue) + progressFatMin;
                    progressBarFat.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_max));
                    ObjectAnimator progressAnimFatMax = ObjectAnimator.ofInt(progressBarFat, "progress", progressBarFat.getProgress(),
                            (int) (chaPercentValue * 100));
                    progressAnimFatMax.setDuration(500);
                    pendingAnimator.add(progressAnimFatMax);
                    textViewFatStatus.setText("摄入过量");
                    textViewFatStatus.setTextColor(getResources().getColor(R.color.progress_bar_max));
                }
                // Carbohydrate follows the same pattern with bar points 67 and 83. Both the
                // below-target and between-target formulas give 67 at sugarMin, so the bar moves
                // smoothly across that boundary.
                if (nutrientCarbon < sugarMin) {
                    double progressValue = nutrientCarbon * progressSugarMin;
                    double maxValue = sugarMin;
                    progressBarSugar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_min));
                    ObjectAnimator progressAnimSugarMin = ObjectAnimator.ofInt(progressBarSugar, "progress", progressBarSugar.getProgress(),
                            (int) (progressValue / maxValue * 100));
                    progressAnimSugarMin.setDuration(500);
                    pendingAnimator.add(progressAnimSugarMin);
                    textViewSugarStatus.setText("摄入不足");
                    textViewSugarStatus.setTextColor(getResources().getColor(R.color.progress_bar_min));
                } else if (nutrientCarbon < sugarMax) {
                    double chaMinValue = sugarMin;
                    double chaMaxValue = sugarMax;
                    double chaValue = nutrientCarbon;
                    double chaPercentValue = (chaValue - chaMinValue) * (progressSugarMax - progressSugarMin) / (chaMaxValue - chaMinValue) + progressSugarMin;
                    progressBarSugar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_medium));
                    ObjectAnimator progressAnimSugarMedium = ObjectAnimator.ofInt(progressBarSugar, "progress", progressBarSugar.getProgress(),
                            (int) (chaPercentValue * 100));
                    progressAnimSugarMedium.setDuration(500);
                    pendingAnimator.add(progressAnimSugarMedium);
                    textViewSugarStatus.setText("摄入适量");
                    textViewSugarStatus.setTextColor(getResources().getColor(R.color.progress_bar_medium));
                } else {
                    double chaMinValue = sugarMin;
                    double chaMaxValue = sugarMax;
                    double chaValue = nutrientCarbon;
                    double chaPercentValue = (chaValue - chaMinValue) * (progressSugarMax - progressSugarMin) / (chaMaxValue - chaMinValue) + progressSugarMin;
                    progressBarSugar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_max));
                    ObjectAnimator progressAnimSugarMax = ObjectAnimator.ofInt(progressBarSugar, "progress", progressBarSugar.getProgress(),
                            (int) (chaPercentValue * 100));
                    progressAnimSugarMax.setDuration(500);
                    pendingAnimator.add(progressAnimSugarMax);
                    textViewSugarStatus.setText("摄入过量");
                    textViewSugarStatus.setTextColor(getResources().getColor(R.color.progress_bar_max));
                }
                // Reads the sport list already stored, so the remaining calories include burned
                // calories even when the sport list arrived before this food list. calSport keeps
                // its previous value if no list is stored.
                if (viewModel.getUserSportHistoryList().getValue() != null) {
                    double calBurn = 0;
                    for (UserSportHistory userSportHistory : viewModel.getUserSportHistoryList().getValue()) {
                        calBurn += userSportHistory.getSportTotalCalory();
                    }
                    calSport = calBurn;
                }
                // Element 0 of the weight list sets the current-weight text and the last element
                // sets the initial-weight text. The change is element 0 minus the last element;
                // for example, 68.0 and 70.0 give -2.0.
                if (viewModel.getUserWeightHistory() != null && viewModel.getUserWeightHistory().getValue() != null && viewModel.getUserWeightHistory().getValue().size() > 0) {
                    List<UserWeightHistory> userWeightHistoryList = viewModel.getUserWeightHistory().getValue();
                    UserWeightHistory userWeightHistoryLatest = userWeightHistoryList.get(0);
                    // Each animator starts from the value currently shown, parsed back from its
                    // text, so successive updates animate from where the view stands.
                    ValueAnimator animator1 = ValueAnimator.ofFloat(Float.parseFloat(textViewWeightInit.getText().toString()), userWeightHistoryList.get(userWeightHistoryList.size() - 1).getCurrentWeight().floatValue());
                    ValueAnimator animator2 = ValueAnimator.ofFloat(Float.parseFloat(textViewWeightCurrent.getText().toString()), userWeightHistoryLatest.getCurrentWeight().floatValue());
                    ValueAnimator animator3 = ValueAnimator.ofFloat(Float.parseFloat(textViewWeightChange.getText().toString()), (float) (userWeightHistoryLatest.getCurrentWeight() - userWeightHistoryList.get(userWeightHistoryList.size() - 1).getCurrentWeight()));
                    animator1.addUpdateListener(animation -> textViewWeightInit.setText(String.format(Locale.CHINA, "%.1f", (Float) animation.getAnimatedValue())));
                    animator2.addUpdateListener(animation -> textViewWeightCurrent.setText(String.format(Locale.CHINA, "%.1f", (Float) animation.getAnimatedValue())));
                    animator3.addUpdateListener(animation -> textViewWeightChange.setText(String.format(Locale.CHINA, "%.1f", (Float) animation.getAnimatedValue())));
                    pendingAnimator.add(animator1);
                    pendingAnimator.add(animator2);
                    pendingAnimator.add(animator3);
                    // Read again from the user, so the budget used below and in onResume follows
                    // the user's current value rather than the one read in onViewCreated.
                    calMax = viewModel.getUser().getUserSportFrequencyCb().intValue();
                } else {
                    // With no weight history, the texts are reset to the user's stored weight and
                    // the change is set to 0.
                    textViewWeightInit.setText(String.format(Locale.CHINA, "%.1f", viewModel.getUser().getUserWeight()));
                    textViewWeightCurrent.setText(textViewWeightInit.getText());
                    ValueAnimator animator1 = ValueAnimator.ofFloat(Float.parseFloat(textViewWeightInit.getText().toString()), viewModel.getUser().getUserWeight().floatValue());
                    ValueAnimator animator2 = ValueAnimator.ofFloat(Float.parseFloat(textViewWeightCurrent.getText().toString()), viewModel.getUser().getUserWeight().floatValue());
                    animator1.addUpdateListener(animation -> textViewWeightInit.setText(String.format(Locale.CHINA, "%.1f", (Float) animation.getAnimatedValue())));
                    animator2.addUpdateListener(animation -> textViewWeightCurrent.setText(String.format(Locale.CHINA, "%.1f", (Float) animation.getAnimatedValue())));
                    pendingAnimator.add(animator1);
                    pendingAnimator.add(animator2);
                    textViewWeightChange.setText("0");
                }
                // The calorie texts must hold plain integers for parseInt. Remaining calories are
                // calMax - calEaten + calSport, truncated to int; for example, 2000 - 1500 + 300 =
                // 800.
                ValueAnimator progressAnimCalEaten = TextValueAnimatorUtils.createIntTextValueAnimator(textViewCalEaten,
                        Integer.parseInt(textViewCalEaten.getText().toString()), (int) calEaten);
                ValueAnimator valueAnimatorCalLeft = TextValueAnimatorUtils.createIntTextValueAnimator(textViewCalLeft,
                        Integer.parseInt(textViewCalLeft.getText().toString()), (int) (calMax - calEaten + calSport));
                ValueAnimator textValueAnimatorSport = TextValueAnimatorUtils.createIntTextValueAnimator(textViewCalSport,
                        Integer.parseInt(textViewCalSport.getText().toString()), (int) calSport);
                pendingAnimator.add(textValueAnimatorSport);
                pendingAnimator.add(progressAnimCalEaten);
                pendingAnimator.add(valueAnimatorCalLeft);
            }
        });
        // A sport update recomputes calSport and queues the sport and remaining-calorie texts.
        // calEaten keeps whatever the food observer last stored, which is 0 until that observer
        // first runs.
        viewModel.getUserSportHistoryList().observe(getActivity(), userSportHistoryList -> {
            if (userSportHistoryList != null) {
                double calBurn = 0;
                for (UserSportHistory userSportHistory : userSportHistoryList) {
                    calBurn += userSportHistory.getSportTotalCalory();
                }
                calSport = calBurn;
                ValueAnimator valueAnimatorCalLeft = TextValueAnimatorUtils.createIntTextValueAnimator(textViewCalLeft,
                        Integer.parseInt(textViewCalLeft.getText().toString()), (int) (calMax - calEaten + calSport));
                ValueAnimator textValueAnimatorSport = TextValueAnimatorUtils.createIntTextValueAnimator(textViewCalSport,
                        Integer.parseInt(textViewCalSport.getText().toString()), (int) calSport);
                pendingAnimator.add(textValueAnimatorSport);
                pendingAnimator.add(valueAnimatorCalLeft);
            }
        });
        // Unlike the weight code in the food observer, this one also animates the total-calorie
        // text to the refreshed calMax. An empty list resets the weight texts at once, with no
        // animation.
        viewModel.getUserWeightHistory().observe(getActivity(), userWeightHistoryList -> {
            if (userWeightHistoryList.size() > 0) {
                UserWeightHistory userWeightHistoryLatest = userWeightHistoryList.get(0);
                ValueAnimator animator1 = ValueAnimator.ofFloat(Float.parseFloat(textViewWeightInit.getText().toString()), userWeightHistoryList.get(userWeightHistoryList.size() - 1).getCurrentWeight().floatValue());
                ValueAnimator animator2 = ValueAnimator.ofFloat(Float.parseFloat(textViewWeightCurrent.getText().toString()), userWeightHistoryLatest.getCurrentWeight().floatValue());
                ValueAnimator animator3 = ValueAnimator.ofFloat(Float.parseFloat(textViewWeightChange.getText().toString()), (float) (userWeightHistoryLatest.getCurrentWeight() - userWeightHistoryList.get(userWeightHistoryList.size() - 1).getCurrentWeight()));
                animator1.addUpdateListener(animation -> textViewWeightInit.setText(String.format(Locale.CHINA, "%.1f", (Float) animation.getAnimatedValue())));
                animator2.addUpdateListener(animation -> textViewWeightCurrent.setText(String.format(Locale.CHINA, "%.1f", (Float) animation.getAnimatedValue())));
                animator3.addUpdateListener(animation -> textViewWeightChange.setText(String.format(Locale.CHINA, "%.1f", (Float) animation.getAnimatedValue())));
                pendingAnimator.add(animator1);
                pendingAnimator.add(animator2);
                pendingAnimator.add(animator3);
                /*动态更改calMax*/
                calMax = viewModel.getUser().getUserSportFrequencyCb().intValue();
                ValueAnimator valueAnimatorTotal = TextValueAnimatorUtils.createIntTextValueAnimator(textViewCalTotal,
                        Integer.parseInt(textViewCalTotal.getText().toString()), calMax);
                ValueAnimator valueAnimatorCalLeft = TextValueAnimatorUtils.createIntTextValueAnimator(textViewCalLeft,
                        Integer.parseInt(textViewCalLeft.getText().toString()), (int) (calMax - calEaten + calSport));
                pendingAnimator.add(valueAnimatorTotal);
                pendingAnimator.add(valueAnimatorCalLeft);
            } else {
                textViewWeightInit.setText(String.format(Locale.CHINA, "%.1f", viewModel.getUser().getUserWeight()));
                textViewWeightCurrent.setText(textViewWeightInit.getText());
                textViewWeightChange.setText("0");
            }
        });
    }

    /**
     * Forwards to the host only while the fragment is attached; after onDetach it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails during attach when the host does not implement the listener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the start of the page to the analytics agent under the given page name.
        TCAgent.onPageStart(Objects.requireNonNull(getActivity()).getApplicationContext(), "一日记录页"); // 参数为页面名称，可自定义
        textViewHead.setText(String.format("%s，就想抱着你瘦！", viewModel.getUser().getIdolUserNickname()));
        // Sets the total and remaining texts before any animation starts. The remaining value is
        // recomputed from the three displayed texts, which must therefore parse as integers.
        textViewCalTotal.setText(String.valueOf(calMax));
        textViewCalLeft.setText(String.valueOf(Integer.parseInt(textViewCalTotal.getText().toString()) - Integer.parseInt(textViewCalEaten.getText().toString()) + Integer.parseInt(textViewCalSport.getText().toString())));
        // Starts every animator queued since the last call, then empties the queue so none of them
        // runs twice.
        if (pendingAnimator != null) {
            for (Animator currentAnimator : pendingAnimator) {
                currentAnimator.start();
            }
            pendingAnimator.clear();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause() {
        // The page end is reported only when the fragment is not hidden, so pausing a hidden
        // fragment adds no end event.
        if (!this.isHidden()) {
            TCAgent.onPageEnd(Objects.requireNonNull(getActivity()).getApplicationContext(), "一日记录页");
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only between onStart and onStop, so it does not receive
        // UIUpdateEvents posted while it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIUpdate(UIUpdateEvent uiUpdateEvent) {
        onResume();
    }

    /**
     * Implemented by the host activity; onAttach enforces this.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
