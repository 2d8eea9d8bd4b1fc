/*
 * Performs the profile save when Save is tapped. It rejects an empty nickname, makes the edited
 * user the view model's user, gives the chat user the new avatar, and writes the fragment's
 * pending weight into the latest history entry. It then stores the user in shared preferences and
 * sends the profile to the server. It reads the fragment's viewModel, baseNetworkViewModel and
 * initWeight directly, so it can only run after onViewCreated has set them. The nickname in the
 * JSON is read from the field, while the user's nickname is whatever NicknameFocusListener last
 * stored.
 */
package com.bs.health.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bs.health.DefaultUser;
import com.bs.health.model.Repository.PersonRepository;
import com.bs.health.model.User;
import com.bs.health.model.UserWeightHistory;
import com.bs.health.viewModel.utils.UserUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 点击“保存”后执行
 * */
class SaveClickListener implements View.OnClickListener{
    final ProfilePersonalSettingFragment fragment;
    final EditText editTextNickname;
    final User user;
    /**
     * A raw list, hence the cast below. It must be non-empty, and its last element must be a
     * UserWeightHistory.
     */
    final List weightHistories;

    SaveClickListener(ProfilePersonalSettingFragment fragment, EditText editTextNickname, User user, List weightHistories) {
        this.fragment = fragment;
        this.editTextNickname = editTextNickname;
        this.user = user;
        this.weightHistories = weightHistories;
    }

    @Override
    public void onClick(View view) {
        // An empty nickname stops the save before anything is changed.
        if (editTextNickname.getText().toString().length() == 0) {
            Toast.makeText(fragment.getActivity(), "昵称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        fragment.viewModel.setUser(user);
        DefaultUser chatUser = fragment.viewModel.getChatUser();
        // The chat user keeps its id and display name and takes the edited user's avatar URL.
        chatUser = new DefaultUser(chatUser.getId(), chatUser.getDisplayName(), user.getUserImage());
        fragment.viewModel.setChatUser(chatUser);
        ((UserWeightHistory) weightHistories.get(weightHistories.size() - 1)).setCurrentWeight(fragment.initWeight);
        // When the history holds only one entry, the user's weight field is also set, and the food
        // history list is passed back to the view model with its current value.
        if (weightHistories.size() == 1) {
            user.setUserWeight(fragment.initWeight);
            fragment.viewModel.setUserFoodHistoryList(fragment.viewModel.getUserFoodHistoryList().getValue());
        }
        // Written locally before the network call, so the stored user is updated even if the
        // request then fails.
        SharedPreferences sharedPreferences = fragment.getActivity().getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        UserUtils.writeUserIntoSharedPreference(sharedPreferences, user);
        UserUtils.updateUserCb(user);
        fragment.viewModel.setUserWeightHistory(weightHistories);


        // A failing put is only logged, and the fields already added are still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nickname", editTextNickname.getText().toString());
            jsonObject.put("userGender", user.getUserGender());
            jsonObject.put("user_age", user.getAge());
            jsonObject.put("user_weight", fragment.initWeight);
            jsonObject.put("user_height", user.getUserHeight());
            jsonObject.put("user_image_file_url", user.getUserImage());
            jsonObject.put("token", user.getUserToken());
            jsonObject.put("uid", user.getUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Token and uid are read from the view model's user, which is the edited user after
        // setUser above.
        PersonRepository.personalInformationModify(fragment.baseNetworkViewModel, jsonObject.toString(), fragment.viewModel.getUser().getUserToken(), fragment.viewModel.getUser().getUid());
    }
}
