/*
 * Records the activity frequency and the goal chosen on one page of the first-run setup, storing
 * them in the activity-scoped FirstConfigViewModel. Each radio group's listener writes a string
 * code, "0"/"1"/"2" for frequency or "keep_fit"/"keep_weight" for goal, and enables Next once the
 * other value is also non-null. onActivityCreated attaches the listeners first and then maps
 * stored codes back to buttons, so checking a button there re-runs a listener, which writes the
 * same code again. onResume and onPause bracket TCAgent page timing under one fixed page name.
 */
package com.bs.health.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.bs.health.R;
import com.bs.health.viewModel.FirstConfigViewModel;
import com.tendcloud.tenddata.TCAgent;

public class FirstConfigPage3Fragment extends Fragment {

    private FirstConfigViewModel mViewModel;
    private RadioGroup radioGroupFrequency,radioGroupTarget;
    private RadioButton radioButtonFrequency0,radioButtonFrequency1,radioButtonFrequency2;
    private RadioButton radioButtonKeep0,radioButtonKeep1;
    private int frequency0,frequency1,frequency2;
    private int keep0,keep1;


    public static FirstConfigPage3Fragment newInstance() {
        return new FirstConfigPage3Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.first_config_page3_fragment, container, false);
        // Frequency buttons use the ids radioButton1 to radioButton3 and goal buttons use
        // radioButton4 and radioButton5; the listeners switch on these same ids, so changing an id
        // in the layout means changing it in both places.
        radioGroupFrequency = view.findViewById(R.id.radioGroupFrequency);
        radioGroupTarget = view.findViewById(R.id.radioGroupTarget);
        radioButtonFrequency0 = view.findViewById(R.id.radioButton1);
        radioButtonFrequency1 = view.findViewById(R.id.radioButton2);
        radioButtonFrequency2 = view.findViewById(R.id.radioButton3);
        radioButtonKeep0 = view.findViewById(R.id.radioButton4);
        radioButtonKeep1 = view.findViewById(R.id.radioButton5);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so the chosen values outlive this fragment's view and are shared
        // with the other setup pages; it must be fetched before the listeners or the restore code
        // run.
        mViewModel = ViewModelProviders.of(getActivity()).get(FirstConfigViewModel.class);
        radioGroupFrequency.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id outside the listed buttons writes nothing.
                switch (checkedId){
                    case R.id.radioButton1:
                        mViewModel.setMyFitFrequency("0");
                        break;
                    case R.id.radioButton2:
                        mViewModel.setMyFitFrequency("1");
                        break;
                    case R.id.radioButton3:
                        mViewModel.setMyFitFrequency("2");
                        break;
                }
                // Next is enabled only when both groups have a value; this page never sets it back
                // to false.
                if (mViewModel.getMyGoal().getValue()!=null)
                    mViewModel.setCurrentNextClickable(true);
            }
        });
        radioGroupTarget.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radioButton4:
                        mViewModel.setMyGoal("keep_fit");
                        break;
                    case R.id.radioButton5:
                        mViewModel.setMyGoal("keep_weight");
                        break;
                }
                if (mViewModel.getMyFitFrequency().getValue()!=null)
                    mViewModel.setCurrentNextClickable(true);
            }
        });
        //回退问题：若已经选取，则重载选中状态
        if(mViewModel.getMyFitFrequency().getValue()!=null){
            // Only the three known codes are parsed, so an unexpected stored value such as "3"
            // becomes -1, checks no button and never reaches parseInt.
            String tmp=mViewModel.getMyFitFrequency().getValue();
            int flag;
            switch (tmp){
                case "0":
                case "1":
                case "2":
                    flag=Integer.parseInt(tmp);
                    break;
                default:
                    flag=-1;
                    break;
            }
            switch (flag){
                case 0:
                    radioButtonFrequency0.setChecked(true);
                    break;
                case 1:
                    radioButtonFrequency1.setChecked(true);
                    break;
                case 2:
                    radioButtonFrequency2.setChecked(true);
                    break;
            }
            // Restoring a value re-enables Next even when the listener run by setChecked above has
            // already done so.
            if (mViewModel.getMyGoal().getValue()!=null)
                mViewModel.setCurrentNextClickable(true);
        }
        if(mViewModel.getMyGoal().getValue()!=null){
            String tmp=mViewModel.getMyGoal().getValue();
            int flag;
            // Goal codes map to button index 0 or 1; any other string leaves both goal buttons
            // unchecked.
            switch (tmp){
                case "keep_fit":
                    flag=0;
                    break;
                case "keep_weight":
                    flag=1;
                    break;
                default:
                    flag=-1;
                    break;
            }
            switch (flag){
                case 0:
                    radioButtonKeep0.setChecked(true);
                    break;
                case 1:
                    radioButtonKeep1.setChecked(true);
                    break;
            }
            if (mViewModel.getMyFitFrequency().getValue()!=null)
                mViewModel.setCurrentNextClickable(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts on every resume, with no hidden check.
        TCAgent.onPageStart(getActivity().getApplicationContext(), "个人信息录入-活动频率页");
    }
    @Override
    public void onPause() {
        // A fragment that is hidden at pause time records no page end.
        if(!isHidden())
            TCAgent.onPageEnd(getActivity().getApplicationContext(), "个人信息录入-活动频率页");
        super.onPause();
    }

}
