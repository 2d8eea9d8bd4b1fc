/*
 * The third setup page lets the user pick height and weight on two rulers. Each ruler's listener
 * writes its float value to the activity-scoped FirstConfigViewModel and updates the label beside
 * it. The rulers and labels are first set from the model's current values, before the listeners
 * are attached.
 */
package com.bs.health.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.bs.health.R;
import com.bs.health.viewModel.FirstConfigViewModel;
import com.zjun.widget.RuleView;

public class FirstConfigPage2Fragment extends Fragment {

    private TextView textViewHeight,textViewWeight;
    private RuleView ruleViewHeight, ruleViewWeight;
    private FirstConfigViewModel mViewModel;

    public static FirstConfigPage2Fragment newInstance() {
        return new FirstConfigPage2Fragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Activity scope shares height and weight with the other setup pages.
        mViewModel = ViewModelProviders.of(getActivity()).get(FirstConfigViewModel.class);
        View view = inflater.inflate(R.layout.first_config_page2_fragment, container, false);
        ruleViewHeight = view.findViewById(R.id.ruleViewHeight);
        ruleViewWeight = view.findViewById(R.id.ruleViewWeight);
        textViewHeight = view.findViewById(R.id.textViewHeight);
        textViewWeight = view.findViewById(R.id.textViewWeight);
        // The rulers and their labels start from the stored values.
        ruleViewHeight.setCurrentValue(mViewModel.getMyHeight().getValue());
        ruleViewWeight.setCurrentValue(mViewModel.getMyWeight().getValue());
        // Height is shown with no decimals and weight with one, e.g. 172.6 shows as "173cm" and
        // 63.27 as "63.3kg"; the model keeps the unrounded float.
        textViewHeight.setText(String.format("%.0fcm", mViewModel.getMyHeight().getValue()));
        textViewWeight.setText(String.format("%.1fkg", mViewModel.getMyWeight().getValue()));
        // Attached after the initial values are set, so that setup writes nothing back to the
        // model.
        ruleViewWeight.setOnValueChangedListener(new RuleView.OnValueChangedListener() {
            @Override
            public void onValueChanged(float value) {
                mViewModel.setMyWeight(value);
                textViewWeight.setText(String.format("%.1fkg", value));
            }
        });
        ruleViewHeight.setOnValueChangedListener(new RuleView.OnValueChangedListener() {
            @Override
            public void onValueChanged(float value) {
                mViewModel.setMyHeight(value);
                textViewHeight.setText(String.format("%.0fcm", value));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
