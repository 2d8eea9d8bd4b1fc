/*
 * Account settings screen that shows the size of Glide's image disk cache and clears it in the
 * background on tap. Logout wipes the "user" preferences and returns to GuideActivity. Back,
 * update and feedback taps are forwarded to the host through OnFragmentInteractionListener, which
 * is bound in onAttach and cleared in onDetach.
 */
package com.bs.health.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.bs.health.ClearCacheTask;
import com.bs.health.R;
import com.bs.health.activity.GuideActivity;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bs.health.viewModel.utils.UserUtils;

import java.io.File;

public class ProfileMoreSettingFragment extends Fragment {
    private MainActivityViewModel viewModel;
    private OnFragmentInteractionListener mListener;
    /**
     * Static, so one reference is shared by every instance and outlives the fragment; it holds the
     * most recently started ClearCacheTask.
     */
    static AsyncTask task;
    public ProfileMoreSettingFragment() {
    }

    public static ProfileMoreSettingFragment newInstance() {
        ProfileMoreSettingFragment fragment = new ProfileMoreSettingFragment();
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
        return inflater.inflate(R.layout.fragment_profile_more_setting, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(MainActivityViewModel.class);

        ImageView imageViewTopBarBack = view.findViewById(R.id.imageViewTopBarBack);
        TextView textViewTopBarTitle = view.findViewById(R.id.textViewTopBarTitle);
        TextView textViewTopBarRight = view.findViewById(R.id.textViewTopBarRight);
        View clickViewFeedBack = view.findViewById(R.id.clickViewFeedBack);
        View clickViewClearCache = view.findViewById(R.id.clickViewClearCache);
        View clickViewUpdate = view.findViewById(R.id.clickViewUpdate);
        TextView textViewCacheSize = view.findViewById(R.id.textViewCacheSize);
        TextView textViewLogout = view.findViewById(R.id.textViewLogout);

        textViewTopBarTitle.setText("账号设置");

        // The folder size in bytes is divided by 1048576 to give megabytes: for example, 5242880
        // bytes shows as "5.00MB".
        float cacheSize = UserUtils.getFolderSize(new File(getContext().getCacheDir(), "image_manager_disk_cache")) / 1048576f;
        textViewCacheSize.setText(String.format("%.2fMB", cacheSize));
        textViewTopBarRight.setVisibility(View.GONE);

        imageViewTopBarBack.setOnClickListener(view1 -> onBackClicked());
        clickViewClearCache.setOnClickListener(view1 -> {
            File fileFolder = new File(getContext().getCacheDir(), "image_manager_disk_cache");

            // Clearing runs on an AsyncTask given the application context, so the work does not
            // hold this activity; the label and toast below are shown without waiting for the task
            // to finish.
            task = new ClearCacheTask();
            task.execute(getActivity().getApplicationContext());
            // Passes the current message list back through the view model's setter, unchanged.
            viewModel.setCurrentMessageList(viewModel.getCurrentMessageList().getValue());
            textViewCacheSize.setText("0.00MB");
            Toast.makeText(getContext(), "清除成功", Toast.LENGTH_SHORT).show();
        });
        clickViewUpdate.setOnClickListener(view1 -> onUpdateClicked());
        clickViewFeedBack.setOnClickListener(view1 -> onFeedbackClicked());
        textViewLogout.setOnClickListener(view1 -> {
            // apply() writes the cleared preferences asynchronously; finishing the activity
            // afterwards means Back does not return to this screen.
            SharedPreferences userMessage = getActivity().getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
            userMessage.edit().clear().apply();
            Intent intent = new Intent(getActivity(), GuideActivity.class);
            startActivity(intent);
            getActivity().finish();
        });
    }


    /**
     * Each of these three forwarders drops the tap when no listener is attached.
     */
    private void onBackClicked() {
        if (mListener != null) {
            mListener.onBackClicked();
        }
    }

    private void onFeedbackClicked() {
        if (mListener != null) {
            mListener.onFeedbackClicked();
        }
    }

    private void onUpdateClicked() {
        if (mListener != null) {
            mListener.onUpdateClicked();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement this fragment's listener, or attaching throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onBackClicked();
        void onUpdateClicked();
        void onFeedbackClicked();
    }

    /**
     * Deletes depth-first, so a directory's children go before the directory itself; for a plain
     * file, listFiles returns null and the recursive call returns at once.
     */
    private void deleteAllFiles(File fileFolder) {
        File[] files = fileFolder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                deleteAllFiles(file);
                try {
                    file.delete();
                } catch (Exception e) {
                }
            } else {
                if (file.exists()) {
                    deleteAllFiles(file);
                    try {
                        file.delete();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
