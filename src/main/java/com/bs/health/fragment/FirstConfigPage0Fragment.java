/*
 * The first setup page collects a star, two names and an avatar image, and stores them in a
 * FirstConfigViewModel shared with the host activity. Each text field writes its value to that
 * model when it loses focus, and the star field opens a selection dialog instead of being typed
 * into. A single watcher on all three fields recomputes whether the host's Next button may be
 * pressed. The avatar path runs from the Matisse picker through onActivityResult, which compresses
 * the cropped image and uploads it. The upload's response comes back through baseNetworkViewModel,
 * whose observer updates the model and the avatar view.
 */
package com.bs.health.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.bs.health.R;
import com.bs.health.baoShouApi.utils.FileProgressRequestBody;
import com.bs.health.model.Repository.ImageUploadRepository;
import com.bs.health.viewModel.BaseNetworkViewModel;
import com.bs.health.viewModel.FirstConfigViewModel;
import com.bumptech.glide.Glide;
import com.lxj.matisse.Matisse;
import com.lxj.matisse.MimeType;
import com.lxj.matisse.engine.impl.GlideEngine;
import com.tendcloud.tenddata.TCAgent;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements the upload progress listener only so it can pass itself to ImageUploadRepository; the
 * callback body is empty.
 */
public class FirstConfigPage0Fragment extends Fragment implements FileProgressRequestBody.ProgressListener {

    private ImageView imageViewAvatar;
    private EditText editTextStar, editTextMyName, editTextItsName;
    private BaseNetworkViewModel baseNetworkViewModel;
    private FirstConfigViewModel viewModel;
    private FirstConfigSelectStarFragment firstConfigSelectStarFragment;

    private long fileSize = 0;

    public static FirstConfigPage0Fragment newInstance() {
        FirstConfigPage0Fragment fragment = new FirstConfigPage0Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The network model is scoped to this fragment, so only this page observes its upload
        // responses; the config model is scoped to the activity so every setup page reads and
        // writes the same values.
        baseNetworkViewModel = ViewModelProviders.of(this).get(BaseNetworkViewModel.class);
        viewModel = ViewModelProviders.of(getActivity()).get(FirstConfigViewModel.class);
        View view = inflater.inflate(R.layout.first_config_page0_fragment, container, false);
        TextView textViewSelectAvatar = view.findViewById(R.id.FirstConfig_Page0_Text_SelectAvatar);
        imageViewAvatar = view.findViewById(R.id.FirstConfig_Page0_ImageButton_SelectAvatar);
        editTextStar = view.findViewById(R.id.FirstConfig_Page0_EditText_SelectStar);
        editTextItsName = view.findViewById(R.id.FirstConfig_Page0_EditText_ItsName);
        editTextMyName = view.findViewById(R.id.FirstConfig_Page0_EditText_MyName);
        // The star dialog gets this fragment as an argument and is kept in a field so the focus
        // listener can show it and onDestroy can reach it.
        firstConfigSelectStarFragment = FirstConfigSelectStarFragment.newInstance(this);
        // Restores an avatar already stored in the model, for example after the view is recreated,
        // and otherwise shows the default drawable.
        if (viewModel.getIdolImage() != null) {
            Glide.with(getActivity()).load(viewModel.getIdolImage()).fitCenter().circleCrop().placeholder(R.drawable.idol_default).into(imageViewAvatar);
        } else {
            Glide.with(getActivity()).load(R.drawable.idol_default).fitCenter().circleCrop().into(imageViewAvatar);
        }

        imageViewAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPhoto();
            }
        });

        textViewSelectAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects only the permissions not yet granted, but the request below asks for
                // the full list whenever at least one is missing.
                String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                List<String> mneedPermissionList = new ArrayList<>();
                for (int i = 0; i < mPermissionList.length; i++) {
                    if (ContextCompat.checkSelfPermission(getActivity(), mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                        mneedPermissionList.add(mPermissionList[i]);
                    }
                }
                // The picker is opened in both branches, right after the request and without
                // waiting for the grant result.
                if (mneedPermissionList.size() > 0) {
                    ActivityCompat.requestPermissions(getActivity(), mPermissionList, REQUEST_PERMISSION_CODE);
                    selectPhoto();
                } else {
                    selectPhoto();
                }
            }
        });

        editTextStar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                // Losing focus stores the star text; gaining focus shows the dialog instead, and
                // clearing focus lets a later tap gain focus again and reopen it.
                if (!isFocus) {
                    viewModel.setStar(editTextStar.getText().toString());
                } else {
                    firstConfigSelectStarFragment.show(getFragmentManager(), "dialog");
                    view.clearFocus();
                }
            }
        });

        // Names reach the model only on focus loss, so text typed into a field that still has
        // focus is not stored yet.
        editTextItsName.setOnFocusChangeListener((view1, b) -> {
            if (!b) {
                viewModel.setItsName(editTextItsName.getText().toString());
            }
        });
        editTextItsName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before the edit is applied, so it measures the old text: a name already 50
                // UTF-8 bytes long warns on the next keystroke; the edit itself is not blocked.
                if (editTextItsName.getText().toString().getBytes(StandardCharsets.UTF_8).length >= 50) {
                    Toast.makeText(getContext(), "昵称过长", Toast.LENGTH_SHORT).show();
                    Log.e("CharacterSetting", "昵称过长");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editTextMyName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    viewModel.setMyName(editTextMyName.getText().toString());
                }
            }
        });
        editTextMyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Same check as for the other name but with a 20-byte limit, which matches the
                // limit used by mTextWatcher.
                if (editTextMyName.getText().toString().getBytes(StandardCharsets.UTF_8).length >= 20) {
                    Toast.makeText(getContext(), "昵称过长", Toast.LENGTH_SHORT).show();
                    Log.e("CharacterSetting", "昵称过长");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        baseNetworkViewModel.getResponse().observe(getViewLifecycleOwner(), jsonObject -> {
            String code = jsonObject.getString("code");
            Log.i("FirstConfig", jsonObject.toString());
            if (code.equals("200")) {
                if (jsonObject.getString("data").contains("http://")) {
                    // Only an upload that arrived keeps later star picks off the avatar.
                    viewModel.setUserUpload(true);
                    // The double quotes are stripped from data before the URL is stored and
                    // loaded.
                    viewModel.setIdolImage(jsonObject.getString("data").replace("\"", ""));
                    Glide.with(getActivity()).load(jsonObject.getString("data").replace("\"", "")).fitCenter().circleCrop().placeholder(R.drawable.ic_star_placeholder_round).into(imageViewAvatar);
                    Toast.makeText(getContext(), "上传成功！", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any code other than "200" only shows a toast; the stored avatar is left as it
                // was.
                Toast.makeText(getContext(), "啊哦，网络开小差了，再试试吧", Toast.LENGTH_SHORT).show();
            }

        });
        // Added after the byte-limit watchers, so on each edit those warnings run before Next is
        // re-evaluated.
        editTextStar.addTextChangedListener(mTextWatcher);
        editTextItsName.addTextChangedListener(mTextWatcher);
        editTextMyName.addTextChangedListener(mTextWatcher);
        // Runs after setOnClickListener, which turns clickability back on; with these lines the
        // avatar image and the hidden label ignore taps.
        imageViewAvatar.setClickable(false);
        textViewSelectAvatar.setClickable(false);
        textViewSelectAvatar.setVisibility(View.GONE);
        return view;
    }

    /**
     * Compared against the request code in onActivityResult to recognise results from the picker.
     */
    private static int REQUEST_CODE_CHOOSE = 200;
    private static int REQUEST_PERMISSION_CODE = 300;

    /**
     * Opens Matisse for one JPEG, PNG or GIF image, with camera capture and cropping enabled; the
     * result arrives in onActivityResult under REQUEST_CODE_CHOOSE.
     */
    private void selectPhoto() {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .capture(true)
                .isCrop(true)
                .countable(true)    //选择的是否显示数字
                .maxSelectable(1) //选择上限

                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)  //缩放比例
                .imageEngine(new GlideEngine())  //加载库
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            Log.d("Matisse", "Uris: " + Matisse.obtainSelectUriResult(data));
            Log.d("Matisse", "Paths: " + Matisse.obtainSelectPathResult(data));
            Log.d("Matisse", "Cropped:" + Matisse.obtainCropResult(data));
            Log.e("Matisse", "Use the selected photos with original: " + Matisse.obtainOriginalState(data));
            // Uploads the cropped file, not the originally selected one.
            File uploadImage = new File(Matisse.obtainCropResult(data));
            // The user id and token come from the host activity's intent; a missing uid becomes -1
            // and a missing token stays null.
            int uploadUid = getActivity().getIntent().getIntExtra("uid", -1);
            String uploadToken = getActivity().getIntent().getStringExtra("token");
            try {
                // Compression and the upload call share one try, so a failure in either is only
                // logged and the avatar stays unchanged.
                File compressedUploadImage = new Compressor(getContext()).compressToFile(uploadImage);
                ImageUploadRepository.userIdolImageUpLoad(baseNetworkViewModel, uploadToken,
                        uploadUid, compressedUploadImage, "user_idol_image_file", this);
            } catch (Exception e) {
                Log.i("FirstConfig", e.toString());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts TCAgent page timing for this page each time it resumes.
        TCAgent.onPageStart(Objects.requireNonNull(this.getActivity()).getApplicationContext(), "个人信息录入-角色设置页");
    }

    @Override
    public void onPause() {
        // Page timing is ended only while the fragment is not hidden.
        if (!isHidden()) {
            TCAgent.onPageEnd(Objects.requireNonNull(this.getActivity()).getApplicationContext(), "个人信息录入-角色设置页");

        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls the dialog's onDestroy directly when this fragment is destroyed.
        if (firstConfigSelectStarFragment != null) {
            firstConfigSelectStarFragment.onDestroy();
        }
    }

    /**
     * Upload progress arrives here, but nothing is done with it.
     */
    @Override
    public void transferred(long num) {

    }

    /**
     * Enables Next only when all three fields are non-empty, my name is under 20 UTF-8 bytes and
     * its name is under 50. onTextChanged sees the new text, unlike the limit watchers. Example:
     * star and both names filled, my name 19 bytes gives true; one more ASCII letter makes it 20
     * bytes and gives false.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        //1.文本改变之前
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        //2.文本改变
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            //内容变化的时候调用，实时
            if (!(editTextStar.getText().toString().length() == 0 || editTextMyName.getText().toString().length() == 0
                    || editTextItsName.getText().toString().length() == 0)
                    && editTextMyName.getText().toString().getBytes(StandardCharsets.UTF_8).length < 20 &&
                    editTextItsName.getText().toString().getBytes(StandardCharsets.UTF_8).length < 50)
                viewModel.setCurrentNextClickable(true);
            else {
                viewModel.setCurrentNextClickable(false);
            }

        }

        //3.文本改变之后
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

}
