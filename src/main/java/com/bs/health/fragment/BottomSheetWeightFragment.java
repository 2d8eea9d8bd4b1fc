/*
 * Shows a ruler for picking body weight inside a bottom sheet and keeps a label and the
 * grandparent fragment's bottom text in step with the ruler. On confirm it sends the weight to the
 * chat, the server and local storage. The user's stored weight seeds the ruler when the view is
 * created and again on activity creation and on resume. The fields without modifiers are
 * package-private so the sibling listener classes can read the ruler, label, parent text and view
 * model.
 */
package com.bs.health.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import cn.jiguang.imui.commons.models.IMessage;

import com.bs.health.MyMessage;
import com.bs.health.R;
import com.bs.health.model.Repository.UserRepository;
import com.bs.health.model.User;
import com.bs.health.model.UserWeightHistory;
import com.bs.health.viewModel.BaseNetworkViewModel;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bs.health.viewModel.utils.EventUtils;
import com.bs.health.viewModel.utils.UserUtils;
import com.tendcloud.tenddata.TCAgent;
import com.zjun.widget.RuleView;

import java.util.List;

import org.json.JSONObject;

public class BottomSheetWeightFragment extends Fragment {

    public static BottomSheetWeightFragment newInstance() {
        return new BottomSheetWeightFragment();
    }

    private TextView textViewConfirm;
    RuleView ruleView;
    TextView textViewWeight;
    TextView parentTextViewBottomCal;
    MainActivityViewModel viewModel;
    BaseNetworkViewModel baseNetworkViewModel;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_sheet_weight, container, false);
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("WeightFragment","onViewCreated");
        // The bottom text lives in the grandparent fragment's view, so this fragment must be
        // nested two levels deep inside a fragment whose view already exists.
        parentTextViewBottomCal = getParentFragment().getParentFragment().getView().findViewById(R.id.textViewBottomCal);

        // The view model is scoped to the activity, so the user, message list and meal page are
        // shared with the other fragments of that activity.
        viewModel = ViewModelProviders.of(getActivity()).get(MainActivityViewModel.class);

        textViewWeight = view.findViewById(R.id.textViewWeight);

        // This first label has no space before KG; it is replaced a few lines below once the ruler
        // is set up.
        textViewWeight.setText(viewModel.getUser().getUserWeight()+"KG");
        textViewConfirm = view.findViewById(R.id.textViewAdd);
        ruleView = view.findViewById(R.id.ruleViewWeight);
        ruleView.setOnValueChangedListener((value) -> {
            textViewWeight.setText(value+" KG");
            // page 5 is the weight page
            if(viewModel.getCurrentMealPage().getValue() == 5){
                parentTextViewBottomCal.setText(textViewWeight.getText());

            }
        });

        // The confirm handler runs the same steps as BottomSheetWeightConfirmListener.onClick:
        // chat message, dialog dismissal, upload of uid, token and weight, then saving the user.
        textViewConfirm.setOnClickListener(v->{
            TCAgent.onEvent(getActivity().getApplicationContext(), EventUtils.EVENT_ID_RECORD,EventUtils.EVENT_LABEL_WEIGHT);
            String tip = "体重 "+ruleView.getCurrentValue()+"千克";
            List<MyMessage> myMessageList = viewModel.getCurrentMessageList().getValue();
            myMessageList.add(new MyMessage(tip, IMessage.MessageType.SEND_TEXT.ordinal(),viewModel.getChatUser(), IMessage.MessageStatus.SEND_SUCCEED));
            viewModel.setCurrentMessageList(myMessageList);
            BottomSheetModalFragment bottomSheetModalFragment = (BottomSheetModalFragment) getActivity()
                    .getSupportFragmentManager().findFragmentByTag("dialog");

            bottomSheetModalFragment.dismiss();

            JSONObject postData = new JSONObject();
            try {
                postData.put("uid",String.valueOf(viewModel.getUser().getUid()));
                postData.put("token", viewModel.getUser().getUserToken());
                postData.put("user_weight",String.valueOf(ruleView.getCurrentValue()));
            }catch (Exception e){
                e.printStackTrace();
            }
            UserRepository.userWeightHistory(viewModel,postData.toString(),viewModel.getUser().getUserToken(),viewModel.getUser().getUid());
            User buddy = viewModel.getUser();
            buddy.setUserWeight((double)ruleView.getCurrentValue());
            UserUtils.updateUserCb(buddy);
            viewModel.setUser(buddy);
            SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("user",Context.MODE_PRIVATE);
            UserUtils.writeUserIntoSharedPreference(sharedPreferences,buddy);
            List<UserWeightHistory> userWeightHistoryList = viewModel.getUserWeightHistory().getValue();
            viewModel.setUserWeightHistory(userWeightHistoryList);

        });
        textViewWeight.setText(viewModel.getUser().getUserWeight().floatValue()+" KG");
        // Label and ruler both start from the stored weight as a float, for example 62.5 shows as
        // "62.5 KG"; postInvalidate and invalidate both request a redraw of the ruler.
        ruleView.setCurrentValue(viewModel.getUser().getUserWeight().floatValue());
        ruleView.postInvalidate();
        ruleView.invalidate();

    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        Log.i("WeightFragment","onResume");
        // On resume the ruler goes back to the saved weight and the current label is copied into
        // the grandparent's bottom text, whatever the meal page is.
        ruleView.setCurrentValue(viewModel.getUser().getUserWeight().floatValue());
        parentTextViewBottomCal.setText(textViewWeight.getText());
    }

    /**
     * This and the following lifecycle overrides up to onAttach only call the parent method and
     * log a tag.
     */
    @Override
    public void onStart() {
        Log.i("WeightFragment","onStart");
        super.onStart();

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("WeightFragment","onDestroy");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("WeightFragment","onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("WeightFragment","onPause");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("WeightFragment","onHiddenChanged:"+hidden);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("WeightFragment","onAttach");
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("WeightFragment","onActivityCreated");
        // onActivityCreated runs after onViewCreated, so ruleView and viewModel are already set
        // here.
        ruleView.setCurrentValue(viewModel.getUser().getUserWeight().floatValue());
    }
}
