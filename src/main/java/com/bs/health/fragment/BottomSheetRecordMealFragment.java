/*
 * Shows a bottom sheet where the user picks an amount of one food on a ruler, either in grams or
 * in the food's own unit, and records it to the current meal. onViewCreated reads the food and its
 * name, image, calorie and id arguments. It then wires the ruler, the gram/unit tabs, the add
 * button and the detail icon, and keeps a calorie label here and one in the grandparent fragment's
 * view in step. The gramOrItem LiveData holds the mode (true for grams), and every handler reads
 * it to choose between per-gram and per-item calories. Adding a food writes it to a per-meal Realm
 * file and reorders the view model's meal list, then either queues the entry in the view model or
 * posts a chat message and sends the record through FoodRepository.
 */
package com.bs.health.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import cn.jiguang.imui.chatinput.utils.ViewUtil;
import cn.jiguang.imui.commons.models.IMessage;

import com.bs.health.MyMessage;
import com.bs.health.R;
import com.bs.health.model.Food;
import com.bs.health.model.Repository.FoodRepository;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bs.health.viewModel.utils.EventUtils;
import com.bumptech.glide.Glide;
import com.tendcloud.tenddata.TCAgent;
import com.zjun.widget.RuleView;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class BottomSheetRecordMealFragment extends Fragment {

    /**
     * Callback target for setFoodName and onRulerChange; both skip the call while it is null, and
     * onDetach resets it to null.
     */
    private OnFragmentInteractionListener mListener;
    TextView textViewGram;
    TextView textViewItem;
    /**
     * Measuring mode shared by the observer, the ruler listener, both tab clicks and the add
     * click: true means grams, false means the food's own unit.
     */
    MutableLiveData<Boolean> gramOrItem;
    /**
     * Activity-scoped view model, so the meal lists, pending entries and chat messages it holds
     * are shared with the other fragments of the same activity.
     */
    MainActivityViewModel viewModel;

    private TextView textViewCal;
    private NavController navController;

    /**
     * Read by the mode observer and by the add handler for the chosen amount, so it must be
     * assigned before either of them runs.
     */
    RuleView ruleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the view for this fragment
        return inflater.inflate(R.layout.fragment_bottom_sheet_record_meal, container, false);
    }

    /**
     * All wiring happens here because it needs the inflated view, the arguments and two levels of
     * parent fragments, each of which must be present or this method throws.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Fragment fragment = getParentFragment();
        // The navigation controller comes from the parent fragment, so this sheet must be hosted
        // inside a fragment that belongs to a nav graph.
        navController = NavHostFragment.findNavController(fragment);
        viewModel = ViewModelProviders.of(getActivity()).get(MainActivityViewModel.class);
        // Both labels live in the grandparent fragment's view and are updated live while the ruler
        // moves, so that view has to exist when this sheet is created.
        TextView foodTextView = fragment.getParentFragment().getView().findViewById(R.id.textViewFood);
        TextView calTextView = fragment.getParentFragment().getView().findViewById(R.id.textViewBottomCal);

        // The serialized Food is the object that is later stamped with an eat time and written to
        // Realm; the separate name, image, cal and id arguments are read for display and for the
        // record.
        Food food = (Food) getArguments().getSerializable("food");
        TextView foodName = view.findViewById(R.id.FoodName);
        textViewCal = view.findViewById(R.id.textViewCal);
        textViewItem = view.findViewById(R.id.textViewItem);
        textViewGram = view.findViewById(R.id.textViewGram);
        foodName.setText(getArguments().getString("name"));

        TextView add = view.findViewById(R.id.textViewAdd);
        ImageView foodDetail = view.findViewById(R.id.imageViewBack);
        ImageView topImage = view.findViewById(R.id.imageViewTopBarBackIcon);

        // The image argument is either a URL, which Glide loads, or a drawable resource id stored
        // as a decimal string, which Integer.parseInt turns back into an int.
        if (getArguments().getString("image").startsWith("http")) {
            Glide.with(getContext()).load(getArguments().getString("image")).fitCenter().into(topImage);
        } else {
            topImage.setImageResource(Integer.parseInt(getArguments().getString("image")));
        }

        gramOrItem = new MutableLiveData<>();
        // postValue delivers on a later main-thread pass, so the observer below first runs after
        // this method has returned and ruleView has been assigned further down.
        gramOrItem.postValue(true);

        // A unit of "-" or null means the food has no countable unit, so the unit tab is hidden
        // and only gram mode can be used.
        if (food.getFoodUnit1() != null && !food.getFoodUnit1().equals("-")) {
            if (food.getFoodUnit1() != null) {
                textViewItem.setText(food.getFoodUnit1());
            }
        } else {
            textViewItem.setVisibility(View.GONE);
        }

        // The cal argument is per 100 grams, so it is divided by 100; for example, cal 250 gives
        // 2.5 kcal per gram, and 200 g on the ruler shows 500 kcal.
        double calPerGram = getArguments().getDouble("cal") / 100;
        // Calories for one unit fall back to 150 when the food has no usable hot value.
        double calPerItem = 150;
        if (food.getFoodHot1() != null && !food.getFoodHot1().equals("-")) {
            String hot = food.getFoodHot1();
            // Drops the last two characters of the hot text and parses the rest as a number, so
            // the text must end in a two-character suffix preceded by digits.
            calPerItem = Float.valueOf(hot.substring(0, hot.length() - 2));
        }

        foodTextView.setVisibility(View.VISIBLE);
        foodTextView.setText(getArguments().getString("name"));
        // Copies the current local label text into the bottom bar so both show the same amount as
        // soon as the sheet opens.
        calTextView.setText(textViewCal.getText());


        // The lambdas and inner classes below need an effectively final copy, since calPerItem may
        // be reassigned above.
        double finalCalPerItem = calPerItem;
        gramOrItem.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Each mode switch re-scales the ruler (gram scale up to 2500, unit scale up to
                // 100) and rewrites the label using the matching calories per step.
                if (aBoolean) {
                    ruleView.setValue(0, 2500, 50, 1, 10);
                    textViewCal.setText((int) ruleView.getCurrentValue() + "克 / " + String.format("%.0f", ruleView.getCurrentValue() * calPerGram) + "kcal");
                } else {
                    ruleView.setValue(0, 100, 1, 1, 5);
                    // substring(1, 2) takes the second character of the unit text as the count
                    // label, so the unit text must have at least two characters whenever unit mode
                    // is active.
                    textViewCal.setText((int) ruleView.getCurrentValue() + food.getFoodUnit1().substring(1, 2) + " / " + String.format("%.0f", ruleView.getCurrentValue() * finalCalPerItem) + "kcal");
                }
            }
        });

        ruleView = view.findViewById(R.id.ruleViewWeight);
        // Rewrites the label on every ruler move, rounding both amount and calories to whole
        // numbers, and mirrors the text into the bottom bar.
        ruleView.setOnValueChangedListener(new RuleView.OnValueChangedListener() {
            @Override
            public void onValueChanged(float value) {

                if (gramOrItem.getValue()) {
                    textViewCal.setText(String.format("%.0f", value) + "克 / " + String.format("%.0f", value * calPerGram) + "kcal");
                } else {
                    textViewCal.setText((String.format("%.0f", value) + food.getFoodUnit1().substring(1, 2) + " / " + String.format("%.0f", value * finalCalPerItem) + "kcal"));
                }
                calTextView.setText(textViewCal.getText());
            }
        });

        // Measuring with UNSPECIFIED gives the unit tab's natural width before layout; half of it
        // sets how far both tabs slide.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        textViewItem.measure(w, h);
        int width = textViewItem.getMeasuredWidth();
        // Switching to unit mode slides both tabs left by 46 dp plus half the unit tab's width
        // over 500 ms, swaps the highlight colors, and only acts when the mode is currently grams.
        textViewItem.setOnClickListener(v -> {

            if (gramOrItem.getValue()) {
                ObjectAnimator set = new ObjectAnimator();
                ObjectAnimator animatorGram = ObjectAnimator.ofFloat(textViewGram, "translationX", 0, -ViewUtil.dpToPx(46) - width / 2);
                ObjectAnimator animatorItem = ObjectAnimator.ofFloat(textViewItem, "translationX", 0, -ViewUtil.dpToPx(46) - width / 2);
                animatorGram.setDuration(500);
                animatorItem.setDuration(500);
                animatorGram.start();
                animatorItem.start();
                textViewItem.setTextColor(Color.parseColor("#ffb696"));
                textViewGram.setTextColor(Color.parseColor("#bcbabe"));
                gramOrItem.postValue(false);
            }
        });

        // Reverse of the unit tab: slides both tabs back to zero offset and returns to gram mode,
        // only when unit mode is active.
        textViewGram.setOnClickListener(v -> {
            if (!gramOrItem.getValue()) {

                ObjectAnimator animatorGram = ObjectAnimator.ofFloat(textViewGram, "translationX", -ViewUtil.dpToPx(46) - width / 2, 0);
                ObjectAnimator animatorItem = ObjectAnimator.ofFloat(textViewItem, "translationX", -ViewUtil.dpToPx(46) - width / 2, 0);
                animatorGram.setDuration(500);
                animatorItem.setDuration(500);
                animatorGram.start();
                animatorItem.start();
                textViewGram.setTextColor(Color.parseColor("#ffb696"));
                textViewItem.setTextColor(Color.parseColor("#bcbabe"));
                gramOrItem.postValue(true);
            }
        });

        add.setOnClickListener(v -> {
            // getCurrentMealPage indexes this array; the first five titles map to the breakfast,
            // lunch, dinner, snack and sport lists below.
            String[] tabTitles = new String[]{"早餐", "午餐", "晚餐", "加餐", "运动", "体重"};

            // Each meal title has its own Realm file named food_<title>.realm; try-with-resources
            // closes the instance even when the write fails.
            try (Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name(String.format("food_%s.realm",tabTitles[viewModel.getCurrentMealPage().getValue()])).build())) {
                // All writes must be wrapped in a transaction to facilitate safe multi threading
                realm.beginTransaction();
                Date now = new Date(System.currentTimeMillis());
                // The eat time is set on the Food inside the transaction, so the stored copy
                // carries the time of this add click.
                food.setEatTime(now);


                // Copy the object to Realm.
                realm.copyToRealmOrUpdate(food);
                realm.commitTransaction();

            } catch (Exception e) {
                // A failed Realm write is only printed; the list update, the record text and the
                // upload below still run.
                e.printStackTrace();
            }


            List<Food> mealData;
            // The sixth title has no case here, so that page reaches default and throws after the
            // Realm write has already completed.
            switch (tabTitles[viewModel.getCurrentMealPage().getValue()]) {
                case "早餐":
                    mealData = viewModel.getBreakfastData();
                    break;
                case "午餐":
                    mealData = viewModel.getLunchData();
                    break;
                case "晚餐":
                    mealData = viewModel.getDinnerData();
                    break;
                case "加餐":
                    mealData = viewModel.getSnackData();
                    break;
                case "运动":
                    mealData = viewModel.getSportData();
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + tabTitles[viewModel.getCurrentMealPage().getValue()]);
            }
            // A food already in the meal list is moved to the front instead of being added twice,
            // using the list's contains and remove, which go through Food.equals.
            if (mealData.contains(food)) {
                mealData.remove(food);
                mealData.add(0, food);
            } else {
                // For a food that is new to the list, the element second from the end is removed
                // before insertion, keeping the list size unchanged; the list needs at least two
                // items here.
                mealData.remove(mealData.size() - 2);
                mealData.add(0, food);
            }

            String record;
            // Builds the chat text with Locale.CHINA from the meal title, the food name, the
            // rounded amount and the calories; unit mode inserts the unit character followed by "
            // / ".
            if (gramOrItem.getValue()) {
                record = String.format(Locale.CHINA, "%s %s %.0f克 %.0f千卡", tabTitles[viewModel.getCurrentMealPage().getValue()], getArguments().getString("name"), ruleView.getCurrentValue(), ruleView.getCurrentValue() * calPerGram);

            } else {
                record = String.format(Locale.CHINA, "%s %s %.0f%s %.0f千卡", tabTitles[viewModel.getCurrentMealPage().getValue()], getArguments().getString("name"), ruleView.getCurrentValue(), food.getFoodUnit1().substring(1, 2) + " / ", ruleView.getCurrentValue() * finalCalPerItem);
            }

            // The record argument chooses between queueing the entry in the view model's pending
            // lists (true) and posting it at once to chat and the server (false).
            if (getArguments().getBoolean("record")) {
                // These lists are the view model's own instances; they are appended to in place
                // and then set back so observers are told about the change.
                ArrayList<Integer> lastFoodId = viewModel.getLastFoodArray().getValue();
                ArrayList<String> lastFoodNumber = viewModel.getLastFoodNumber();
                ArrayList<Double> lastFoodCalory = viewModel.getLastFoodCalory();
                lastFoodId.add(Integer.valueOf(getArguments().getString("id")));
                viewModel.getLastFood().add(new MyMessage(record, IMessage.MessageType.SEND_TEXT.ordinal(), viewModel.getChatUser(), IMessage.MessageStatus.SEND_SUCCEED));
                if (gramOrItem.getValue()) {
                    lastFoodNumber.add(ruleView.getCurrentValue() + "克");
                    lastFoodCalory.add(ruleView.getCurrentValue() * calPerGram);
                } else {
                    // In unit mode the amount is stored as grams through calories; for example, 2
                    // units at 150 kcal with 1.5 kcal per gram gives 300 / 1.5 = 200 grams.
                    lastFoodNumber.add(ruleView.getCurrentValue() * finalCalPerItem / calPerGram + "克");
                    lastFoodCalory.add(ruleView.getCurrentValue() * finalCalPerItem);
                }
                viewModel.setLastFoodArray(lastFoodId);
                viewModel.setLastFoodNumber(lastFoodNumber);
                viewModel.setLastFoodCalory(lastFoodCalory);
                // Closes whichever host sheets are open, found by their "dialog" and
                // "search_record" tags; each is cast to BottomSheetModalFragment.
                if (getActivity().getSupportFragmentManager().findFragmentByTag("dialog") != null) {
                    ((BottomSheetModalFragment) getActivity().getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
                }
                if (getActivity().getSupportFragmentManager().findFragmentByTag("search_record") != null) {
                    ((BottomSheetModalFragment) getActivity().getSupportFragmentManager().findFragmentByTag("search_record")).dismiss();
                }
                // Appends this meal title to the pending meal string, so it grows by one title for
                // each queued food.
                viewModel.setLastFoodMeal(viewModel.getLastFoodMeal() + tabTitles[viewModel.getCurrentMealPage().getValue()]);

            } else {
                // A new list is built from the current one so the LiveData receives a fresh
                // instance with the new message added.
                List<MyMessage> messageList = new ArrayList<MyMessage>(viewModel.getCurrentMessageList().getValue());
                messageList.add(new MyMessage(record, IMessage.MessageType.SEND_TEXT.ordinal(), viewModel.getChatUser(), IMessage.MessageStatus.SEND_SUCCEED));
                viewModel.setCurrentMessageList(messageList);

                // For a direct record, each array holds just this one food, in the same id, amount
                // and calorie format as the queued path.
                List<Integer> lastFoodId = new ArrayList<>();
                List<String> lastFoodNumber = new ArrayList<>();
                List<Double> lastFoodCalory = new ArrayList<>();
                lastFoodId.add(Integer.valueOf(getArguments().getString("id")));
                if (gramOrItem.getValue()) {
                    lastFoodNumber.add(ruleView.getCurrentValue() + "克");
                    lastFoodCalory.add(ruleView.getCurrentValue() * calPerGram);
                } else {
                    lastFoodNumber.add(ruleView.getCurrentValue() * finalCalPerItem / calPerGram + "克");
                    lastFoodCalory.add(ruleView.getCurrentValue() * finalCalPerItem);
                }
                // A JSON error is only printed, so the upload still goes out with whatever fields
                // were added before it.
                JSONObject params = new JSONObject();
                try {
                    params.put("uid", viewModel.getUser().getUid());
                    params.put("record_button", tabTitles[viewModel.getCurrentMealPage().getValue()]);
                    params.put("foodArray", lastFoodId);
                    params.put("foodNumber", lastFoodNumber);
                    params.put("foodCalory", lastFoodCalory);
                    params.put("food_calory_budget", String.valueOf(viewModel.getUser().getUserSportFrequencyCb()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sends the record for this user with the view model's token; the view model is
                // passed along, so the repository can update it.
                FoodRepository.userFoodHistory(viewModel, params.toString(), viewModel.getToken(), viewModel.getUser().getUid());
                try {
                    // Dismissal is wrapped in try/catch so a failure there does not stop the
                    // calorie total and the analytics event below.
                    if (getActivity().getSupportFragmentManager().findFragmentByTag("dialog") != null) {
                        ((BottomSheetModalFragment) getActivity().getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
                    }
                    if (getActivity().getSupportFragmentManager().findFragmentByTag("search_record") != null) {
                        ((BottomSheetModalFragment) getActivity().getSupportFragmentManager().findFragmentByTag("search_record")).dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rounds this entry's calories to a whole number via "%.0f" with Locale.CHINA and
                // adds it to the food total; for example, 333.6 kcal adds 334.
                viewModel.setTotalCalFood(viewModel.getTotalCalFood().getValue() + Integer.parseInt(String.format(Locale.CHINA, "%.0f", ruleView.getCurrentValue() * (gramOrItem.getValue() ? calPerGram : finalCalPerItem))));
                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("page", "main");
                // Logs a TCAgent food-record event tagged with page "main".
                TCAgent.onEvent(getActivity().getApplicationContext(), EventUtils.EVENT_ID_RECORD, EventUtils.EVENT_LABEL_FOOD, eventParams);
            }

        });

        // Builds a minimal Food from the arguments and opens the detail sheet, tagged "detail", on
        // the activity's fragment manager.
        foodDetail.setOnClickListener(v -> {
            Food foodNew = new Food();
            foodNew.setFoodId(getArguments().getString("id"));
            foodNew.setFoodName(getArguments().getString("name"));
            foodNew.setFoodImage(getArguments().getString("image"));

            // Grouping is turned off so the calorie text has no thousands separators.
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setGroupingUsed(false);
            // The detail calorie is calPerGram times 500; for example, cal 120 gives 1.2 × 500 =
            // 600.
            foodNew.setFoodCalory(numberFormat.format(calPerGram * 500));
            BottomSheetFoodDetailFragment.newInstance(foodNew).show(getActivity().getSupportFragmentManager(), "detail");
        });


    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Forwards to the listener only when one is attached.
     */
    private void setFoodName(String name) {
        if (mListener != null) {
            mListener.setFoodName(name);
        }
    }

    private void onRulerChange() {
        if (mListener != null) {
            mListener.onRulerChange();
        }
    }

    /**
     * Callbacks a host can implement to receive the food name and ruler-change notices.
     */
    public interface OnFragmentInteractionListener {
        public void setFoodName(String name);

        public void onRulerChange();
    }

    /**
     * Standalone form of the unit-tab click: holds the fragment and the measured tab width and
     * reads and writes the fragment's fields directly.
     */
    static class ItemTabClickListener implements View.OnClickListener {
        final BottomSheetRecordMealFragment fragment;
        final int width;

        ItemTabClickListener(BottomSheetRecordMealFragment fragment, int width) {
            this.fragment = fragment;
            this.width = width;
        }

        @Override
        public void onClick(View v) {
            // Acts only in gram mode, using the same slide distance, duration and colors as the
            // unit-tab lambda in onViewCreated.
            if(fragment.gramOrItem.getValue()) {
                ObjectAnimator set = new ObjectAnimator();
                ObjectAnimator animatorGram = ObjectAnimator.ofFloat(fragment.textViewGram, "translationX", 0.0F, -ViewUtil.dpToPx(46) - this.width / 2);
                ObjectAnimator animatorItem = ObjectAnimator.ofFloat(fragment.textViewItem, "translationX", 0.0F, -ViewUtil.dpToPx(46) - this.width / 2);
                animatorGram.setDuration(500L);
                animatorItem.setDuration(500L);
                animatorGram.start();
                animatorItem.start();
                fragment.textViewItem.setTextColor(Color.parseColor("#ffb696"));
                fragment.textViewGram.setTextColor(Color.parseColor("#bcbabe"));
                fragment.gramOrItem.postValue(false);
            }

        }
    }

    /**
     * Standalone form of the gram-tab click; it slides both tabs back to zero offset and posts
     * true, but only when unit mode is active.
     */
    static class GramTabClickListener implements View.OnClickListener {
        final BottomSheetRecordMealFragment fragment;
        final int width;

        GramTabClickListener(BottomSheetRecordMealFragment fragment, int width) {
            this.fragment = fragment;
            this.width = width;
        }

        @Override
        public void onClick(View v) {
            if(!fragment.gramOrItem.getValue()) {
                ObjectAnimator animatorGram = ObjectAnimator.ofFloat(fragment.textViewGram, "translationX", -ViewUtil.dpToPx(46) - this.width / 2, 0.0F);
                ObjectAnimator animatorItem = ObjectAnimator.ofFloat(fragment.textViewItem, "translationX", -ViewUtil.dpToPx(46) - this.width / 2, 0.0F);
                animatorGram.setDuration(500L);
                animatorItem.setDuration(500L);
                animatorGram.start();
                animatorItem.start();
                fragment.textViewGram.setTextColor(Color.parseColor("#ffb696"));
                fragment.textViewItem.setTextColor(Color.parseColor("#bcbabe"));
                fragment.gramOrItem.postValue(true);
            }

        }
    }

    /**
     * Standalone form of the add click, taking the food and both calorie rates as constructor
     * values instead of captured locals.
     */
    static class AddClickListener implements View.OnClickListener {
        final BottomSheetRecordMealFragment fragment;
        final Food food;
        final double calPerGram;
        final double calPerItem;

        AddClickListener(BottomSheetRecordMealFragment fragment, Food food, double calPerGram, double calPerItem) {
            this.fragment = fragment;
            this.food = food;
            this.calPerGram = calPerGram;
            this.calPerItem = calPerItem;
        }

        @Override
        public void onClick(View v) {
            String[] tabTitles = new String[]{"早餐", "午餐", "晚餐", "加餐", "运动", "体重"};

            try {
                Realm realm = Realm.getInstance((new RealmConfiguration.Builder()).name(String.format("food_%s.realm", tabTitles[this.fragment.viewModel.getCurrentMealPage().getValue()])).build());
                // Keeps the first error from the transaction so that a later failure in close is
                // attached to it as suppressed rather than replacing it.
                Throwable primaryError = null;

                try {
                    realm.beginTransaction();
                    Date now = new Date(System.currentTimeMillis());
                    this.food.setEatTime(now);
                    realm.copyToRealmOrUpdate(this.food);
                    realm.commitTransaction();
                } catch (Throwable error) {
                    primaryError = error;
                    // The error is rethrown after being recorded; the outer catch prints it and
                    // the meal-list steps continue.
                    throw error;
                } finally {
                    if (realm != null) {
                        if (primaryError != null) {
                            try {
                                realm.close();
                            } catch (Throwable closeError) {
                                primaryError.addSuppressed(closeError);
                            }
                        } else {
                            realm.close();
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The title is first turned into an index, and -1 (no matching title) ends in the
            // default branch below, which throws.
            byte mealIndex = -1;
            switch(tabTitles[this.fragment.viewModel.getCurrentMealPage().getValue()]) {
                case "加餐":
                    mealIndex = 3;
                    break;
                case "午餐":
                    mealIndex = 1;
                    break;
                case "早餐":
                    mealIndex = 0;
                    break;
                case "晚餐":
                    mealIndex = 2;
                    break;
                case "运动":
                    mealIndex = 4;
                    break;
                default:
                    break;
            }

            List mealData;
            switch(mealIndex) {
                case 0:
                    mealData = this.fragment.viewModel.getBreakfastData();
                    break;
                case 1:
                    mealData = this.fragment.viewModel.getLunchData();
                    break;
                case 2:
                    mealData = this.fragment.viewModel.getDinnerData();
                    break;
                case 3:
                    mealData = this.fragment.viewModel.getSnackData();
                    break;
                case 4:
                    mealData = this.fragment.viewModel.getSportData();
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + tabTitles[this.fragment.viewModel.getCurrentMealPage().getValue()]);
            }

            if (mealData.contains(this.food)) {
                mealData.remove(this.food);
                mealData.add(0, this.food);
            } else {
                // Same reordering as in onViewCreated: a new food replaces the element second from
                // the end and goes to the front.
                mealData.remove(mealData.size() - 2);
                mealData.add(0, this.food);
            }

            String record;
            if (this.fragment.gramOrItem.getValue()) {
                // Unlike the lambda, this format call uses the default locale.
                record = String.format("%s %s %.0f克 %.0f千卡", tabTitles[this.fragment.viewModel.getCurrentMealPage().getValue()], this.fragment.getArguments().getString("name"), this.fragment.ruleView.getCurrentValue(), this.fragment.ruleView.getCurrentValue() * this.calPerGram);
            } else {
                record = String.format("%s %s %.0f%s %.0f千卡", tabTitles[this.fragment.viewModel.getCurrentMealPage().getValue()], this.fragment.getArguments().getString("name"), this.fragment.ruleView.getCurrentValue(), this.food.getFoodUnit1().substring(1, 2) + " / ", this.fragment.ruleView.getCurrentValue() * this.calPerItem);
            }

            if (this.fragment.getArguments().getBoolean("record")) {
                ArrayList lastFoodId = this.fragment.viewModel.getLastFoodArray().getValue();
                ArrayList lastFoodNumber = this.fragment.viewModel.getLastFoodNumber();
                ArrayList lastFoodCalory = this.fragment.viewModel.getLastFoodCalory();
                lastFoodId.add(Integer.valueOf(this.fragment.getArguments().getString("id")));
                this.fragment.viewModel.getLastFood().add(new MyMessage(record, IMessage.MessageType.SEND_TEXT.ordinal(), this.fragment.viewModel.getChatUser(), IMessage.MessageStatus.SEND_SUCCEED));
                if (this.fragment.gramOrItem.getValue()) {
                    lastFoodNumber.add(this.fragment.ruleView.getCurrentValue() + "克");
                    lastFoodCalory.add(this.fragment.ruleView.getCurrentValue() * this.calPerGram);
                } else {
                    lastFoodNumber.add(this.fragment.ruleView.getCurrentValue() * this.calPerItem / this.calPerGram + "克");
                    lastFoodCalory.add(this.fragment.ruleView.getCurrentValue() * this.calPerItem);
                }

                this.fragment.viewModel.setLastFoodArray(lastFoodId);
                this.fragment.viewModel.setLastFoodNumber(lastFoodNumber);
                this.fragment.viewModel.setLastFoodCalory(lastFoodCalory);
                if (this.fragment.getActivity().getSupportFragmentManager().findFragmentByTag("dialog") != null) {
                    ((BottomSheetModalFragment)this.fragment.getActivity().getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
                }

                if (this.fragment.getActivity().getSupportFragmentManager().findFragmentByTag("search_record") != null) {
                    ((BottomSheetModalFragment)this.fragment.getActivity().getSupportFragmentManager().findFragmentByTag("search_record")).dismiss();
                }

                this.fragment.viewModel.setLastFoodMeal(this.fragment.viewModel.getLastFoodMeal() + tabTitles[this.fragment.viewModel.getCurrentMealPage().getValue()]);
            } else {
                // Here the new message is stored in the view model only after the host sheets are
                // dismissed, unlike the lambda, which stores it before the upload.
                List messageList = new ArrayList(this.fragment.viewModel.getCurrentMessageList().getValue());
                messageList.add(new MyMessage(record, IMessage.MessageType.SEND_TEXT.ordinal(), this.fragment.viewModel.getChatUser(), IMessage.MessageStatus.SEND_SUCCEED));
                List lastFoodId = new ArrayList();
                List lastFoodNumber = new ArrayList();
                List lastFoodCalory = new ArrayList();
                lastFoodId.add(Integer.valueOf(this.fragment.getArguments().getString("id")));
                if (this.fragment.gramOrItem.getValue()) {
                    lastFoodNumber.add(this.fragment.ruleView.getCurrentValue() + "克");
                    lastFoodCalory.add(this.fragment.ruleView.getCurrentValue() * this.calPerGram);
                } else {
                    lastFoodNumber.add(this.fragment.ruleView.getCurrentValue() * this.calPerItem / this.calPerGram + "克");
                    lastFoodCalory.add(this.fragment.ruleView.getCurrentValue() * this.calPerItem);
                }

                JSONObject params = new JSONObject();

                try {
                    params.put("uid", this.fragment.viewModel.getUser().getUid());
                    params.put("record_button", tabTitles[this.fragment.viewModel.getCurrentMealPage().getValue()]);
                    params.put("foodArray", lastFoodId);
                    params.put("foodNumber", lastFoodNumber);
                    params.put("foodCalory", lastFoodCalory);
                    params.put("food_calory_budget", String.valueOf(this.fragment.viewModel.getUser().getUserSportFrequencyCb()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                FoodRepository.userFoodHistory(this.fragment.viewModel, params.toString(), this.fragment.viewModel.getToken(), this.fragment.viewModel.getUser().getUid());

                try {
                    if (this.fragment.getActivity().getSupportFragmentManager().findFragmentByTag("dialog") != null) {
                        ((BottomSheetModalFragment)this.fragment.getActivity().getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
                    }

                    if (this.fragment.getActivity().getSupportFragmentManager().findFragmentByTag("search_record") != null) {
                        ((BottomSheetModalFragment)this.fragment.getActivity().getSupportFragmentManager().findFragmentByTag("search_record")).dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.fragment.viewModel.setCurrentMessageList(messageList);
                // Adds this entry's rounded calories to the food total, choosing the per-gram or
                // per-item rate by the current mode.
                this.fragment.viewModel.setTotalCalFood(this.fragment.viewModel.getTotalCalFood().getValue() + Integer.parseInt(String.format(Locale.CHINA, "%.0f", this.fragment.ruleView.getCurrentValue() * (this.fragment.gramOrItem.getValue() ? this.calPerGram : this.calPerItem))));
                Map eventParams = new HashMap();
                eventParams.put("page", "main");
                TCAgent.onEvent(this.fragment.getActivity().getApplicationContext(), EventUtils.EVENT_ID_RECORD, EventUtils.EVENT_LABEL_FOOD, eventParams);
            }

        }
    }

    /**
     * Standalone form of the detail click, holding the fragment and the per-gram calorie rate.
     */
    static class DetailClickListener implements View.OnClickListener {
        final BottomSheetRecordMealFragment fragment;
        final double calPerGram;

        DetailClickListener(BottomSheetRecordMealFragment fragment, double calPerGram) {
            this.fragment = fragment;
            this.calPerGram = calPerGram;
        }

        @Override
        public void onClick(View v) {
            Food foodNew = new Food();
            foodNew.setFoodId(this.fragment.getArguments().getString("id"));
            foodNew.setFoodName(this.fragment.getArguments().getString("name"));
            foodNew.setFoodImage(this.fragment.getArguments().getString("image"));
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setGroupingUsed(false);
            // Calorie text for the detail sheet is the per-gram rate times 500, without grouping
            // separators.
            foodNew.setFoodCalory(numberFormat.format(this.calPerGram * 500.0D));
            BottomSheetFoodDetailFragment.newInstance(foodNew).show(this.fragment.getActivity().getSupportFragmentManager(), "detail");
        }
    }
}
