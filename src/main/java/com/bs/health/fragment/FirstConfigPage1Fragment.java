/*
 * The second setup page collects the user's sex and age into the activity-scoped
 * FirstConfigViewModel. Two radio buttons act as a pair by unchecking each other, and checking
 * either stores the sex and enables Next. An age wheel lists "1岁" to "100岁", and each pick is
 * parsed back to a number and stored. After the listeners are attached, values already in the
 * model are pushed back into the controls.
 */
package com.bs.health.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.aigestudio.wheelpicker.WheelPicker;
import com.bs.health.R;
import com.bs.health.viewModel.FirstConfigViewModel;

import java.util.ArrayList;
import java.util.List;

public class FirstConfigPage1Fragment extends Fragment {

    private RadioButton radioButtonMale, radioButtonFemale;
    private TextView textViewMale, textViewFemale;
    private WheelPicker wheelView;
    FirstConfigViewModel viewModel;

    public static FirstConfigPage1Fragment newInstance() {
        return new FirstConfigPage1Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Activity scope shares the model with the other setup pages.
        viewModel = ViewModelProviders.of(getActivity()).get(FirstConfigViewModel.class);
        View view = inflater.inflate(R.layout.first_config_page1_fragment, container, false);
        List<String> age = new ArrayList<>();
        // List position p holds age p + 1, e.g. position 24 is "25岁".
        for(int i = 1; i <= 100; i++){
            age.add(i + "岁");
        }
        wheelView = view.findViewById(R.id.FirstConfig_Page1_WheelView_Age);
        wheelView.setData(age);
        wheelView.setSelectedItemPosition(viewModel.getMyAge().getValue() );
        radioButtonMale = view.findViewById(R.id.FirstConfig_Page1_RadioButton_Male);
        radioButtonFemale = view.findViewById(R.id.FirstConfig_Page1_RadioButton_Female);
        textViewMale = view.findViewById(R.id.textView5);
        textViewFemale = view.findViewById(R.id.textViewFemale);
        radioButtonMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Unchecking the other button fires its own listener's else branch, which
                    // resets its background and text colour.
                    radioButtonFemale.setChecked(false);
                    textViewMale.setTextColor(Color.parseColor("#FFB696"));
                    compoundButton.setBackgroundResource(R.drawable.ic_oval_2_copy);
                    viewModel.setMySex("男");
                    viewModel.setCurrentNextClickable(true);
                } else {
                    compoundButton.setBackgroundResource(R.drawable.ic_oval);
                    textViewMale.setTextColor(Color.parseColor("#000000"));
                }
            }
        });
        radioButtonFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    radioButtonMale.setChecked(false);
                    textViewFemale.setTextColor(Color.parseColor("#FFB696"));
                    compoundButton.setBackgroundResource(R.drawable.ic_oval_2_copy);
                    viewModel.setMySex("女");
                    viewModel.setCurrentNextClickable(true);
                } else {
                    compoundButton.setBackgroundResource(R.drawable.ic_oval);
                    textViewFemale.setTextColor(Color.parseColor("#000000"));
                }
            }
        });
        wheelView.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Drops the one-character suffix before parsing, e.g. "25岁" becomes "25" and
                // stores 25.
                String temp = ((String)data).substring(0,((String)data).length()- 1);
                viewModel.setMyAge(Integer.parseInt(temp));
            }
        });
        // Restoring happens after the listeners are attached, so setChecked runs them, which
        // recolours the buttons, stores the sex again and enables Next.
        if(viewModel.getMySex().getValue() != null){
            if(viewModel.getMySex().getValue().equals("男")){
                radioButtonMale.setChecked(true);
                radioButtonFemale.setChecked(false);
            }
            else {
                radioButtonMale.setChecked(true);
                radioButtonFemale.setChecked(true);
            }
        }
        if(viewModel.getMyAge().getValue() != null){
            // Converts the stored age back to its list position, e.g. 25 selects position 24.
            wheelView.setSelectedItemPosition(viewModel.getMyAge().getValue() - 1);
        }
        return view;
    }
}
