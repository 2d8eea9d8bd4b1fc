/*
 * Records a chosen sport and how many minutes were spent on it, inside a nested bottom sheet.
 * onViewCreated reads the sport from the fragment arguments and turns the picked minutes into
 * kcal, updating this sheet's label and a summary bar in the grandparent fragment's view as the
 * ruler moves. A tap on add saves the entry to a per-page Realm file, updates the view model's
 * lists, chat messages and sport total, sends the record to the server and closes the open sheets
 * by tag.
 */
package com.bs.health.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import cn.jiguang.imui.commons.models.IMessage;

import com.bs.health.MyMessage;
import com.bs.health.R;
import com.bs.health.model.Food;
import com.bs.health.model.Repository.SportRepository;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bs.health.viewModel.utils.EventUtils;
import com.bumptech.glide.Glide;
import com.tendcloud.tenddata.TCAgent;
import com.zjun.widget.RuleView;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

/**
 * The arguments must hold "food", "name", "image", "cal" and "id", and the fragment must sit two
 * levels below a fragment whose view has the summary TextViews; otherwise the lookups below fail
 * with a NullPointerException.
 */
public class BottomSheetRecordSportFragment extends Fragment {
    private NavController navController;
    private MainActivityViewModel viewModel;
    private MutableLiveData<Boolean> gramOrItem;
    private RuleView ruleView;
    private TextView textViewCal;
    private TextView textViewGram;
    private TextView textViewItem;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_sheet_record_sport, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Food food = (Food) getArguments().getSerializable("food");
        Fragment parent = getParentFragment();
        navController = NavHostFragment.findNavController(parent);
        viewModel = ViewModelProviders.of(getActivity()).get(MainActivityViewModel.class);
        // These views belong to the grandparent fragment, so the summary there follows this
        // sheet's value while it is open.
        TextView textViewFood = parent.getParentFragment().getView().findViewById(R.id.textViewFood);
        TextView textViewBottomCal = parent.getParentFragment().getView().findViewById(R.id.textViewBottomCal);
        TextView foodName = view.findViewById(R.id.FoodName);
        textViewCal = view.findViewById(R.id.textViewCal);
        foodName.setText(getArguments().getString("name"));
        TextView add = view.findViewById(R.id.textViewAdd);
        ImageView back = view.findViewById(R.id.imageViewBack);
        ImageView foodIcon = view.findViewById(R.id.imageViewTopBarBackIcon);
        // An "image" beginning with "http" is loaded from the network; any other value must parse
        // as an int drawable resource id, or parseInt throws.
        if (getArguments().getString("image").startsWith("http")) {
            Glide.with(getContext()).load(getArguments().getString("image")).fitCenter().into(foodIcon);
        } else {
            foodIcon.setImageResource(Integer.parseInt(getArguments().getString("image")));
        }
        gramOrItem = new MutableLiveData<>();
        gramOrItem.postValue(true);
        // kcal burned per minute of the selected sport, scaled by the user's weight
        double cal = getArguments().getDouble("cal") * 3.5 * viewModel.getUser().getUserWeight() / 200;
        ruleView = view.findViewById(R.id.ruleViewWeight);
        // Minutes and kcal are both truncated to int for display; for example, a "cal" argument of
        // 8 and a weight of 60 give 8 × 3.5 × 60 / 200 = 8.4 kcal per minute, so a ruler value of
        // 30 shows "30分钟 / 252kcal".
        textViewCal.setText(((int) (ruleView.getCurrentValue())) + "分钟" + " / " + ((int) ((ruleView.getCurrentValue() * cal))) + "kcal");
        textViewFood.setVisibility(View.VISIBLE);
        textViewFood.setText(getArguments().getString("name"));
        textViewBottomCal.setText(textViewCal.getText());
        // The listener captures the cal value above, so a weight change made while the sheet is
        // open does not change later results.
        ruleView.setOnValueChangedListener(new RuleView.OnValueChangedListener() {
            @Override
            public void onValueChanged(float value) {
                textViewCal.setText(((int) (value)) + "分钟" + " / " + ((int) ((value * cal))) + "kcal");
                textViewBottomCal.setText(textViewCal.getText());
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(getActivity().getApplicationContext(), EventUtils.EVENT_ID_RECORD, EventUtils.EVENT_LABEL_SPORT);
                String[] tags = {"早餐", "午餐", "晚餐", "加餐", "运动", "体重"};
                // The current page index picks both the Realm file name and, below, the in-memory
                // list, so the two always refer to the same page.
                RealmConfiguration realmConfiguration = new RealmConfiguration.Builder().name(String.format("food_%s.realm", tags[viewModel.getCurrentMealPage().getValue()])).build();
                // Try-with-resources closes the Realm instance; an exception is only printed, and
                // the in-memory update below still runs.
                try (Realm realm = Realm.getInstance(realmConfiguration)) {
                    realm.beginTransaction();
                    food.setEatTime(new Date(System.currentTimeMillis()));
                    realm.copyToRealmOrUpdate(food);
                    realm.commitTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<Food> data;
                // Only the first five tags have a list; page index 5 reaches the default branch
                // and throws, after the Realm write has already been committed.
                switch (tags[viewModel.getCurrentMealPage().getValue()]) {
                    case "早餐":
                        data = viewModel.getBreakfastData();
                        break;
                    case "午餐":
                        data = viewModel.getLunchData();
                        break;
                    case "晚餐":
                        data = viewModel.getDinnerData();
                        break;
                    case "加餐":
                        data = viewModel.getSnackData();
                        break;
                    case "运动":
                        data = viewModel.getSportData();
                        break;
                    default:
                        throw new IllegalStateException("Unexpected value: " + tags[viewModel.getCurrentMealPage().getValue()]);
                }
                // Either way the food ends up first and the list keeps its length: a known entry
                // is moved, while a new one replaces the entry at index size − 2, which needs at
                // least two entries.
                if (data.contains(food)) {
                    data.remove(food);
                    data.add(0, food);
                } else {
                    data.remove(data.size() - 2);
                    data.add(0, food);
                }
                // %.0f rounds while the label truncates, so 30 minutes at 8.4 kcal per minute is
                // stored in the chat as 252 kcal, but a fractional total such as 251.6 would read
                // 252 here and 251 on the label.
                String content = String.format(Locale.CHINA, "%s %s %.0f分钟 消耗了%.0f千卡", tags[viewModel.getCurrentMealPage().getValue()], getArguments().getString("name"), ruleView.getCurrentValue(), ruleView.getCurrentValue() * cal);
                List<MyMessage> items = viewModel.getCurrentMessageList().getValue();
                items.add(new MyMessage(content, IMessage.MessageType.SEND_TEXT.ordinal(), viewModel.getChatUser(), IMessage.MessageStatus.SEND_SUCCEED));
                viewModel.setCurrentMessageList(items);
                // The full-precision kcal is added to the running total, not the rounded or
                // truncated figure.
                viewModel.setTotalCalSport(viewModel.getTotalCalSport().getValue() + ruleView.getCurrentValue() * cal);
                // The minutes are sent as a string, while the weight keeps the number type that
                // getUserWeight returns.
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", viewModel.getUser().getUid());
                    object.put("sport_id", getArguments().getString("id"));
                    object.put("minutes", String.valueOf(ruleView.getCurrentValue()));
                    object.put("weight", viewModel.getUser().getUserWeight());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The user's uid is passed both inside the JSON body and as a separate argument,
                // together with the session token.
                SportRepository.userSportHistory(viewModel, object.toString(), viewModel.getToken(), viewModel.getUser().getUid());
                // Each tagged sheet is dismissed only if it is currently attached; "dialog" and
                // "search_record" are cast to BottomSheetModalFragment and "search_sport" to
                // BottomSheetSearchSportFragment.
                if (getActivity() != null && getActivity().getSupportFragmentManager().findFragmentByTag("dialog") != null)
                    ((BottomSheetModalFragment) Objects.requireNonNull(getActivity().getSupportFragmentManager().findFragmentByTag("dialog"))).dismiss();
                if (getActivity() != null && getActivity().getSupportFragmentManager().findFragmentByTag("search_record") != null)
                    ((BottomSheetModalFragment) Objects.requireNonNull(getActivity().getSupportFragmentManager().findFragmentByTag("search_record"))).dismiss();
                if (getActivity() != null && getActivity().getSupportFragmentManager().findFragmentByTag("search_sport") != null)
                    ((BottomSheetSearchSportFragment) Objects.requireNonNull(getActivity().getSupportFragmentManager().findFragmentByTag("search_sport"))).dismiss();

            }
        });

    }
}
