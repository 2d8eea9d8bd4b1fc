/*
 * Shows the signed-in user's nickname and round-cropped avatar from the activity-scoped
 * MainActivityViewModel, and hands taps on six profile icons to the host activity through
 * OnFragmentInteractionListener. When its view is created, it asks UserRepository for the day's
 * food, sport and weight history. It observes the fragment-scoped BaseNetworkViewModel response,
 * parses the JSON with Gson and stores the lists in the shared view model. Nickname and avatar are
 * re-read from the view model on resume and when unhidden, and are also taken from UserUpdateEvent
 * posts received over EventBus between onStart and onStop.
 */
package com.bs.health.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bs.health.R;
import com.bs.health.UserUpdateEvent;
import com.bs.health.model.Food;
import com.bs.health.model.Repository.UserRepository;
import com.bs.health.model.UserFoodHistory;
import com.bs.health.model.UserSportHistory;
import com.bs.health.model.UserWeightHistory;
import com.bs.health.viewModel.BaseNetworkViewModel;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tendcloud.tenddata.TCAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    /**
     * Activity-scoped, so this fragment reads and writes the same user and history lists as the
     * activity's other fragments; assigned in onViewCreated.
     */
    MainActivityViewModel viewModel;
    /**
     * Scoped to this fragment, so its response LiveData carries only the history request made
     * here.
     */
    private BaseNetworkViewModel baseNetworkViewModel;
    /**
     * Set in onAttach and cleared in onDetach; while it is null, icon taps are dropped.
     */
    private OnFragmentInteractionListener mListener;

    private TextView textViewName;
    private ImageView imageViewAvatar;

    public ProfileFragment() {
    }

    /**
     * The arguments bundle is empty, so the fragment needs no arguments to build its view.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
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
        return inflater.inflate(R.layout.fragment_profile, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(MainActivityViewModel.class);
        baseNetworkViewModel = ViewModelProviders.of(this).get(BaseNetworkViewModel.class);
        textViewName = view.findViewById(R.id.textViewName);
        imageViewAvatar = view.findViewById(R.id.imageViewAvatar);
        ImageView imageViewNotification = view.findViewById(R.id.imageViewNotification);
        ImageView imageViewProfile = view.findViewById(R.id.imageViewProfile);
        ImageView imageViewCharacter = view.findViewById(R.id.imageViewCharacter);
        ImageView imageViewSetNotification = view.findViewById(R.id.imageViewSetNotification);
        ImageView imageViewShare = view.findViewById(R.id.imageViewShare);
        ImageView imageViewOthers = view.findViewById(R.id.imageViewOthers);

        // getUser() is dereferenced directly, so the user must already be set in the view model
        // before this view is created.
        textViewName.setText(viewModel.getUser().getNickname());
        Glide.with(this)
                .load(viewModel.getUser().getUserImage())
                .fitCenter()
                .circleCrop()
                .into(imageViewAvatar);

        // Each icon passes itself, so the host tells the six buttons apart by the view it
        // receives.
        imageViewNotification.setOnClickListener(view1 -> onButtonPressed(imageViewNotification));
        imageViewProfile.setOnClickListener(view1 -> onButtonPressed(imageViewProfile));
        imageViewCharacter.setOnClickListener(view1 -> onButtonPressed(imageViewCharacter));
        imageViewSetNotification.setOnClickListener(view1 -> onButtonPressed(imageViewSetNotification));
        imageViewShare.setOnClickListener(view1 -> onButtonPressed(imageViewShare));
        imageViewOthers.setOnClickListener(view1 -> onButtonPressed(imageViewOthers));
        // The day string is fixed to GMT+08 rather than the device zone, so an instant at 17:00
        // UTC already formats as the following calendar day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date date = new Date(System.currentTimeMillis());

        Bundle bundle = new Bundle();
        bundle.putInt("uid", viewModel.getUser().getUid());
        bundle.putString("token", viewModel.getUser().getUserToken());
        bundle.putString("date", format.format(date));
        // The request is sent each time the view is created; its result comes back through the
        // response LiveData observed below.
        UserRepository.check_User_Food_Weight_Sport_History(baseNetworkViewModel, bundle);

        // The view is the lifecycle owner, so responses keep arriving while it is started, even
        // when this fragment is hidden, and stop when it is destroyed.
        baseNetworkViewModel.getResponse().observe(getViewLifecycleOwner(), new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle bundle) {
                // Status codes are checked before any parsing, and each handled code returns
                // early, so an error response never touches the stored lists.
                if (bundle.getString("code").equals("600")) {
                    Toast.makeText(getContext(), "啊哦，网络开小差了", Toast.LENGTH_SHORT).show();
                    return;
                } else if (bundle.getString("code").equals("401")) {
                    Toast.makeText(getContext(), "登录态已失效，请重新登录", Toast.LENGTH_SHORT).show();
                    // A 401 ends the hosting activity instead of trying to parse the data.
                    getActivity().finish();
                    return;
                }

                // The data is a JSON object whose three history keys are each optional; a list in
                // the view model is replaced only when its key is present.
                String data = (String) bundle.get("data");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    Gson gson = new Gson();
                    List<Food> foodList;
                    if (jsonObject.has("userFoodHistory")) {
                        String foodHistoryJson = jsonObject.getString("userFoodHistory");
                        // foodList is read whenever userFoodHistory exists, so a missing foodList
                        // throws here and the sport and weight lists are skipped too.
                        String foodJson = jsonObject.getString("foodList");
                        List<UserFoodHistory> userFoodHistories = gson.fromJson(foodHistoryJson, new TypeToken<List<UserFoodHistory>>() {
                        }.getType());
                        foodList = gson.fromJson(foodJson, new TypeToken<List<Food>>() {
                        }.getType());

                        // Foods are matched to histories by position: with 3 histories and 2
                        // foods, index 2 throws, so no food list is stored and the sport and
                        // weight lists are also left unchanged.
                        for (int i = 0; i < userFoodHistories.size(); i++) {
                            userFoodHistories.get(i).setFood(foodList.get(i));
                        }
                        viewModel.setUserFoodHistoryList(userFoodHistories);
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
                    // A parse failure is only logged; any lists stored before the failing step
                    // stay in the view model.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both listener callbacks go through this null check, so a tap that arrives after onDetach
     * does nothing.
     */
    public void onButtonPressed(View view) {
        if (mListener != null) {
            mListener.onButtonClicked(view);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are only delivered while the fragment is started; an update posted while it is
        // stopped is missed here, which onResume covers by re-reading the view model.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not run onResume, so the header is refreshed here when the
        // fragment becomes visible again.
        if (!hidden) {
            textViewName.setText(viewModel.getUser().getNickname());
            Glide.with(this)
                    .load(viewModel.getUser().getUserImage())
                    .fitCenter()
                    .circleCrop()
                    .into(imageViewAvatar);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing starts on every resume while shown, matching onPause.
        if (!isHidden())
            TCAgent.onPageStart(Objects.requireNonNull(getActivity()).getApplicationContext(), "我的页");
        // The header is refreshed on every resume, whether or not the fragment is hidden.
        textViewName.setText(viewModel.getUser().getNickname());
        Glide.with(this)
                .load(viewModel.getUser().getUserImage())
                .fitCenter()
                .circleCrop()
                .into(imageViewAvatar);
    }

    @Override
    public void onPause() {
        // Timing ends only when onResume would have started it, so a hidden fragment never records
        // a page end.
        if (!isHidden()) {
            TCAgent.onPageEnd(Objects.requireNonNull(getActivity()).getApplicationContext(), "我的页");
        }
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUpdate(UserUpdateEvent event) {
        // The name and URL come from the event itself; the view model's user is not changed here.
        textViewName.setText(event.getName());
        Glide.with(this)
                .load(event.getURL())
                .fitCenter()
                .circleCrop()
                .into(imageViewAvatar);
    }

    /**
     * Contract the host activity implements; onButtonClicked receives the tapped icon view.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void onButtonClicked(View view);
    }
}
