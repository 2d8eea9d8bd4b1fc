/*
 * Handles the confirm tap on the weight bottom sheet by reading the fragment's ruler and view
 * model: it logs an analytics event, adds the weight to the chat as a sent message, closes the
 * dialog and posts the weight to the server. It then writes the new weight onto the user in the
 * view model, the user helper and shared preferences, so the fragment's view must already exist
 * when a click arrives.
 */
package com.bs.health.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import cn.jiguang.imui.commons.models.IMessage;

import com.bs.health.MyMessage;
import com.bs.health.model.Repository.UserRepository;
import com.bs.health.model.User;
import com.bs.health.model.UserWeightHistory;
import com.bs.health.viewModel.utils.EventUtils;
import com.bs.health.viewModel.utils.UserUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import org.json.JSONObject;

class BottomSheetWeightConfirmListener implements View.OnClickListener {
    private final BottomSheetWeightFragment fragment;

    BottomSheetWeightConfirmListener(BottomSheetWeightFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        //统计
        TCAgent.onEvent(fragment.getActivity().getApplicationContext(), EventUtils.EVENT_ID_RECORD,EventUtils.EVENT_LABEL_WEIGHT);

        String[] tabTitles = {"早餐", "午餐", "晚餐", "加餐", "运动", "体重"};
        String tip = "体重 " + fragment.ruleView.getCurrentValue() + "千克";
        List<MyMessage> myMessageList = fragment.viewModel.getCurrentMessageList().getValue();
        // The message is appended to the list the view model already holds and that same list is
        // set back, so the chat shows the weight text as sent by the chat user.
        myMessageList.add(new MyMessage(tip, IMessage.MessageType.SEND_TEXT.ordinal(), fragment.viewModel.getChatUser(), IMessage.MessageStatus.SEND_SUCCEED));
        fragment.viewModel.setCurrentMessageList(myMessageList);

        BottomSheetModalFragment bottomSheetModalFragment = (BottomSheetModalFragment) fragment.getActivity()
                .getSupportFragmentManager().findFragmentByTag("dialog");

        // The bottom sheet is found by the tag "dialog" in the activity's fragment manager and
        // closed before the upload starts.
        bottomSheetModalFragment.dismiss();

        JSONObject postData = new JSONObject();
        // A failure while filling the body is only printed; the request below is still sent with
        // whatever fields were added.
        try {
            postData.put("uid", String.valueOf(fragment.viewModel.getUser().getUid()));
            postData.put("token", fragment.viewModel.getUser().getUserToken());
            postData.put("user_weight", String.valueOf(fragment.ruleView.getCurrentValue()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        UserRepository.userWeightHistory(fragment.viewModel, postData.toString(), fragment.viewModel.getUser().getUserToken(), fragment.viewModel.getUser().getUid());
        User buddy = fragment.viewModel.getUser();
        buddy.setUserWeight((double) fragment.ruleView.getCurrentValue());
        UserUtils.updateUserCb(buddy);
        fragment.viewModel.setUser(buddy);
        // The whole user record is rewritten with the new weight.
        SharedPreferences sharedPreferences = fragment.getActivity().getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        UserUtils.writeUserIntoSharedPreference(sharedPreferences, buddy);
        // The history list is read and handed back to the view model unchanged.
        List<UserWeightHistory> userWeightHistoryList = fragment.viewModel.getUserWeightHistory().getValue();
        fragment.viewModel.setUserWeightHistory(userWeightHistoryList);
    }
}
