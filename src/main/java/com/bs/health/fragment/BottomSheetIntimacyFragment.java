/*
 * Shows the idol's intimacy score and rank and lets the user claim up to six daily tasks. Whether
 * a task is done is judged from the food, sport and weight lists in the activity-scoped
 * MainActivityViewModel. Whether it is claimed comes from Intimacy flags read from prefs. Every
 * list change and every claim re-runs updateTasks. The score, rank and count live in
 * IntimacyViewModel, filled by a checkIntimacy request at start and refreshed by each claim's
 * recordIntimacy reply.
 */
package com.bs.health.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bs.health.R;
import com.bs.health.model.Intimacy;
import com.bs.health.model.Repository.IntimacyRepository;
import com.bs.health.model.User;
import com.bs.health.model.UserFoodHistory;
import com.bs.health.model.UserWeightHistory;
import com.bs.health.viewModel.IntimacyViewModel;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bs.health.viewModel.utils.UserUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

/**
 * Intimacy sheet: the idol's avatar, score and rank from the server, and six daily tasks whose
 * gift can be claimed once the task is done today. Claimed flags live in prefs "intimacy".
 */
public class BottomSheetIntimacyFragment extends BottomSheetDialogFragment {
    // Task order of the arrays below; the names are also the "viewType" sent to the server.
    private static final String[] TYPES = {"breakfast", "lunch", "dinner", "sport", "share", "weight"};
    /**
     * Indexed by tasks 0-2 and compared exactly with UserFoodHistory.getEatTime(), so a food
     * record counts for breakfast only if its eat time is exactly "早餐".
     */
    private static final String[] MEALS = {"早餐", "午餐", "晚餐"};

    @BindView(R.id.imageViewAvatar)
    ImageView imageViewAvatar;
    @BindView(R.id.textViewIntimacy)
    TextView textViewIntimacy;
    @BindView(R.id.textViewRank)
    TextView textViewRank;
    @BindView(R.id.imageViewTips)
    ImageView imageViewTips;
    @BindView(R.id.imageViewGiftBreakfast)
    ImageView imageViewGiftBreakfast;
    @BindView(R.id.imageViewGetBreakfast)
    ImageView imageViewGetBreakfast;
    @BindView(R.id.textViewGetBreakfast)
    TextView textViewGetBreakfast;
    @BindView(R.id.imageViewGiftLunch)
    ImageView imageViewGiftLunch;
    @BindView(R.id.imageViewGetLunch)
    ImageView imageViewGetLunch;
    @BindView(R.id.textViewGetLunch)
    TextView textViewGetLunch;
    @BindView(R.id.imageViewGiftDinner)
    ImageView imageViewGiftDinner;
    @BindView(R.id.imageViewGetDinner)
    ImageView imageViewGetDinner;
    @BindView(R.id.textViewGetDinner)
    TextView textViewGetDinner;
    @BindView(R.id.imageViewGiftSport)
    ImageView imageViewGiftSport;
    @BindView(R.id.imageViewGetSport)
    ImageView imageViewGetSport;
    @BindView(R.id.textViewGetSport)
    TextView textViewGetSport;
    @BindView(R.id.imageViewGiftShare)
    ImageView imageViewGiftShare;
    @BindView(R.id.imageViewGetShare)
    ImageView imageViewGetShare;
    @BindView(R.id.textViewGetShare)
    TextView textViewGetShare;
    @BindView(R.id.imageViewGiftWeight)
    ImageView imageViewGiftWeight;
    @BindView(R.id.imageViewGetWeight)
    ImageView imageViewGetWeight;
    @BindView(R.id.textViewGetWeight)
    TextView textViewGetWeight;

    /**
     * Shared with the host activity, so the user and history lists read here are the ones that
     * activity loaded.
     */
    private MainActivityViewModel viewModel;
    /**
     * Scoped to this sheet, so a newly created sheet shows no score or rank until the
     * checkIntimacy reply arrives.
     */
    private IntimacyViewModel intimacyViewModel;
    private SharedPreferences preferences;
    /**
     * Filled in onViewCreated in TYPES order, so index i is the same task in all three arrays and
     * in isDone, isClaimed and claim.
     */
    private ImageView[] gifts;
    private ImageView[] gets;
    private TextView[] getTexts;

    public static BottomSheetIntimacyFragment newInstance() {
        return new BottomSheetIntimacyFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_sheet_intimacy, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        viewModel = ViewModelProviders.of(requireActivity()).get(MainActivityViewModel.class);
        intimacyViewModel = ViewModelProviders.of(this).get(IntimacyViewModel.class);
        // Claim flags are read again from these prefs on every update and claim and are never
        // cached in a field.
        preferences = requireActivity().getApplicationContext().getSharedPreferences("intimacy", Context.MODE_PRIVATE);
        User user = viewModel.getUser();

        gifts = new ImageView[]{imageViewGiftBreakfast, imageViewGiftLunch, imageViewGiftDinner, imageViewGiftSport, imageViewGiftShare, imageViewGiftWeight};
        gets = new ImageView[]{imageViewGetBreakfast, imageViewGetLunch, imageViewGetDinner, imageViewGetSport, imageViewGetShare, imageViewGetWeight};
        getTexts = new TextView[]{textViewGetBreakfast, textViewGetLunch, textViewGetDinner, textViewGetSport, textViewGetShare, textViewGetWeight};

        // With no idol image URL, the avatar view keeps what the layout gives it.
        if (user.getUserIdolImage() != null && !user.getUserIdolImage().isEmpty()) {
            Glide.with(this).load(user.getUserIdolImage()).circleCrop().into(imageViewAvatar);
        }
        imageViewTips.setOnClickListener(v ->
                Toast.makeText(getContext(), "每天完成任务后点击礼物，可以领取亲密值哦～", Toast.LENGTH_SHORT).show());

        intimacyViewModel.getIntimacyScore().observe(getViewLifecycleOwner(), score -> textViewIntimacy.setText(score));
        // Rank and count render into one line, so a change to either redraws it with the other's
        // current value.
        intimacyViewModel.getIntimacyRank().observe(getViewLifecycleOwner(), rank -> showRank());
        intimacyViewModel.getIntimacyCount().observe(getViewLifecycleOwner(), count -> showRank());

        // Today's records come from the activity's history request; each update re-judges the tasks.
        viewModel.getUserFoodHistoryList().observe(getViewLifecycleOwner(), list -> updateTasks());
        viewModel.getUserSportHistoryList().observe(getViewLifecycleOwner(), list -> updateTasks());
        viewModel.getUserWeightHistory().observe(getViewLifecycleOwner(), list -> updateTasks());
        // Called directly so the tasks show a state at once, before any LiveData delivers a value.
        updateTasks();

        // The gift image and the status text both claim the task; the get image gets no click
        // listener.
        for (int i = 0; i < TYPES.length; i++) {
            final int task = i;
            gifts[i].setOnClickListener(v -> claim(task));
            getTexts[i].setOnClickListener(v -> claim(task));
        }

        Bundle bundle = new Bundle();
        bundle.putInt("uid", user.getUid());
        bundle.putString("token", user.getUserToken());
        IntimacyRepository.checkIntimacy(intimacyViewModel, bundle);
    }

    /**
     * A missing rank shows as "-" and a missing count as "0"; for example, rank "3" with no count
     * gives "排名 第3名 · 已领取0次".
     */
    private void showRank() {
        String rank = intimacyViewModel.getIntimacyRank().getValue();
        String count = intimacyViewModel.getIntimacyCount().getValue();
        textViewRank.setText(String.format(Locale.CHINA, "排名 第%s名 · 已领取%s次", rank == null ? "-" : rank, count == null ? "0" : count));
    }

    /**
     * Task indexes follow TYPES: 0-2 are meals matched by eat time, 3 is sport, 4 is share read
     * from the hasShared flag in the same prefs, and any other index is weight.
     */
    private boolean isDone(int task) {
        switch (task) {
            case 0:
            case 1:
            case 2:
                List<UserFoodHistory> foods = viewModel.getUserFoodHistoryList().getValue();
                if (foods != null) {
                    for (UserFoodHistory food : foods) {
                        if (MEALS[task].equals(food.getEatTime())) {
                            return true;
                        }
                    }
                }
                return false;
            case 3:
                // Any entry in the sport list counts; no date is checked.
                return viewModel.getUserSportHistoryList().getValue() != null && !viewModel.getUserSportHistoryList().getValue().isEmpty();
            case 4:
                return UserUtils.readIntimacy(preferences).hasShared;
            default:
                // The weight list is the whole history, so only an entry dated today counts.
                String today = UserUtils.today();
                List<UserWeightHistory> weights = viewModel.getUserWeightHistory().getValue();
                if (weights != null) {
                    for (UserWeightHistory weight : weights) {
                        // Entries with a null date are skipped, and startsWith matches a
                        // "yyyy-MM-dd" date or any longer text that begins with today's date.
                        if (weight.getCurrentWeightTime() != null && weight.getCurrentWeightTime().startsWith(today)) {
                            return true;
                        }
                    }
                }
                return false;
        }
    }

    /**
     * Uses the same index mapping as TYPES, so every index above 4 reads the weight flag.
     */
    private boolean isClaimed(Intimacy intimacy, int task) {
        switch (task) {
            case 0: return intimacy.breakfast;
            case 1: return intimacy.lunch;
            case 2: return intimacy.dinner;
            case 3: return intimacy.sport;
            case 4: return intimacy.share;
            default: return intimacy.weight;
        }
    }

    // Not done: "未完成", gift and button faded. Done: "领取", both full. Claimed: "已领取", button faded.
    private void updateTasks() {
        Intimacy intimacy = UserUtils.readIntimacy(preferences);
        for (int i = 0; i < TYPES.length; i++) {
            boolean claimed = isClaimed(intimacy, i);
            // A claimed task counts as done even if today's record is gone from the list, so its
            // gift stays fully shown.
            boolean done = claimed || isDone(i);
            getTexts[i].setText(claimed ? "已领取" : done ? "领取" : "未完成");
            gifts[i].setAlpha(done ? 1f : 0.3f);
            gets[i].setAlpha(done && !claimed ? 1f : 0.3f);
        }
    }

    /**
     * Returns without effect when the task is already claimed or not yet done, so repeated taps
     * send at most one request per task while its flag stays set.
     */
    private void claim(int task) {
        Intimacy intimacy = UserUtils.readIntimacy(preferences);
        if (isClaimed(intimacy, task) || !isDone(task)) {
            return;
        }
        User user = viewModel.getUser();
        JSONObject body = new JSONObject();
        try {
            body.put("uid", user.getUid());
            body.put("token", user.getUserToken());
            body.put("viewType", TYPES[task]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The wrapper's order is (body, token header, uid header); the reply refreshes the score.
        IntimacyRepository.recordIntimacy(intimacyViewModel, body.toString(), user.getUserToken(), user.getUid());
        // The claimed flag is stored as soon as the request is sent, not when its reply arrives.
        switch (task) {
            case 0: intimacy.breakfast = true; break;
            case 1: intimacy.lunch = true; break;
            case 2: intimacy.dinner = true; break;
            case 3: intimacy.sport = true; break;
            case 4: intimacy.share = true; break;
            default: intimacy.weight = true; break;
        }
        UserUtils.writeIntimacy(preferences, intimacy);
        // Redraws all six tasks, so the claimed one switches to "已领取" at once.
        updateTasks();
    }
}
