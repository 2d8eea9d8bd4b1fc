package com.bs.health.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jiguang.imui.commons.models.IMessage;

import com.bs.health.DefaultUser;
import com.bs.health.MyMessage;
import com.bs.health.R;
import com.bs.health.baoShouApi.utils.FileProgressRequestBody;
import com.bs.health.model.Idol;
import com.bs.health.model.Repository.ImageUploadRepository;
import com.bs.health.model.Repository.PersonRepository;
import com.bs.health.model.User;
import com.bs.health.viewModel.BaseNetworkViewModel;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bs.health.viewModel.utils.UserUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.matisse.Matisse;
import com.lxj.matisse.MimeType;
import com.lxj.matisse.engine.impl.GlideEngine;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class ProfileCharacterSettingFragment extends Fragment implements FirstConfigSelectStarFragment.Listener, FileProgressRequestBody.ProgressListener{


    /**
     * Idol name captured when the view is created; after a successful save it is compared with the
     * user's new idol to decide whether greeting messages are added to the chat.
     */
    private String oldIdolName;


    /**
     * Host callback used to leave this screen; onAttach throws unless the attaching context
     * implements it.
     */
    public interface OnFragmentInteractionListener {
        void onBackClicked();
    }

    private OnFragmentInteractionListener mListener;
    private MainActivityViewModel viewModel;
    private BaseNetworkViewModel baseNetworkViewModel;
    TextView textViewIdolName;
    EditText editTextUserIdolName;
    /**
     * Image URL that Save will store; it starts as the user's current image and is replaced by a
     * picked star's image or by the URL returned from an upload.
     */
    String userIdolImageURL;
    User user;


    @BindView(R.id.imageViewFeedBackImageShadow)
    View imageViewShadow;
    @BindView(R.id.imageViewFeedBackImageProgress)
    ProgressBar progressBar;
    @BindView(R.id.imageViewAvatar)
    ImageView imageViewAvatar;

    /**
     * Request code handed to the picker and matched again in onActivityResult.
     */
    private static int REQUEST_CODE_CHOOSE = 200;
    /**
     * Byte length of the last compressed upload file, used as the divisor for the percentage in
     * transferred.
     */
    private long fileSize;

    public ProfileCharacterSettingFragment() {
        // Required empty public constructor
    }

    public static ProfileCharacterSettingFragment newInstance() {
        ProfileCharacterSettingFragment fragment = new ProfileCharacterSettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_character_setting, container, false);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binds the three @BindView fields; the later findViewById for imageViewAvatar looks up
        // the same id again.
        ButterKnife.bind(this, view);

        // The activity scope shares the user, chat idol and message list with the hosting
        // activity, while the fragment-scoped network model only carries this screen's responses.
        viewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(MainActivityViewModel.class);
        baseNetworkViewModel = ViewModelProviders.of(this).get(BaseNetworkViewModel.class);
        user = viewModel.getUser();
        oldIdolName = user.getUserIdol();

        ImageView imageViewBack = view.findViewById(R.id.imageViewTopBarBack);
        TextView textViewTitle = view.findViewById(R.id.textViewTopBarTitle);
        TextView textViewRight = view.findViewById(R.id.textViewTopBarRight);
        textViewIdolName = view.findViewById(R.id.textViewIdolName);
        imageViewAvatar = view.findViewById(R.id.imageViewAvatar);
        EditText editTextIdolUserName = view.findViewById(R.id.editTextIdolUserName);
        editTextUserIdolName = view.findViewById(R.id.editTextUserIdolName);

        textViewTitle.setText("角色设置");
        textViewRight.setText("保存");

        userIdolImageURL = viewModel.getUser().getUserIdolImage();

        imageViewBack.setOnClickListener(v -> onBackClicked());

        textViewIdolName.setText(viewModel.getUser().getUserIdol());

        Glide.with(this).load(
                viewModel.getUser().getUserIdolImage())
                .fallback(R.drawable.ic_morentouxiang)
                .fitCenter()
                .circleCrop()
                .into(imageViewAvatar);
        editTextIdolUserName.setText(viewModel.getUser().getIdolUserNickname());
        editTextUserIdolName.setText(viewModel.getUser().getUserIdolNickname());

        // The dialog gets this fragment as its listener, so a chosen star arrives in
        // onItemClicked.
        textViewIdolName.setOnClickListener(v -> {
            FirstConfigSelectStarFragment dialog = FirstConfigSelectStarFragment.newInstance(this);
            dialog.show(getFragmentManager(), "dialog");
        });

        imageViewAvatar.setOnClickListener(v -> selectPhoto());

        editTextUserIdolName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before each edit on the text as it is now, so it only warns once the field
                // already holds 50 or more UTF-8 bytes and never blocks typing; e.g. 17 Chinese
                // characters at 3 bytes each are 51 bytes and trigger the toast.
                if (editTextUserIdolName.getText().toString().getBytes(StandardCharsets.UTF_8).length >= 50) {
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

        editTextIdolUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Same warning for the other nickname at 20 bytes; 7 Chinese characters (21 bytes)
                // already trigger it.
                if (editTextIdolUserName.getText().toString().getBytes(StandardCharsets.UTF_8).length >= 20) {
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

        textViewRight.setOnClickListener(v -> {
            // Checks run in order (either field empty, idol-side nickname at 20 or more bytes,
            // user-side nickname at 50 or more bytes), and only input that passes all three
            // reaches the save branch.
            if (editTextIdolUserName.getText().toString().length() == 0 || editTextUserIdolName.getText().toString().length() == 0) {
                Toast.makeText(getActivity(), "昵称不能为空", Toast.LENGTH_SHORT).show();
            } else if (editTextIdolUserName.getText().toString().getBytes(StandardCharsets.UTF_8).length >= 20) {
                Toast.makeText(getContext(), "昵称过长", Toast.LENGTH_SHORT).show();
                Log.e("CharacterSetting", "昵称过长");
            } else if (editTextUserIdolName.getText().toString().getBytes(StandardCharsets.UTF_8).length >= 50) {
                Toast.makeText(getContext(), "昵称过长", Toast.LENGTH_SHORT).show();
                Log.e("CharacterSetting", "昵称过长");
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The shared user object is changed in place and written to preferences and
                    // the view model before the server answers, so the local copies already hold
                    // the new values whatever the response is.
                    user.setUserIdol(textViewIdolName.getText().toString());
                    user.setUserIdolImage(userIdolImageURL);
                    user.setIdolUserNickname(editTextIdolUserName.getText().toString());
                    user.setUserIdolNickname(editTextUserIdolName.getText().toString());
                    // The chat idol is rebuilt with the same id and display name but the new
                    // avatar URL, only when a URL is set.
                    if (userIdolImageURL != null) {
                        DefaultUser idol = viewModel.getChatIdol();
                        idol = new DefaultUser(idol.getId(), idol.getDisplayName(), userIdolImageURL);
                        viewModel.setChatIdol(idol);
                    }
                    // Preferences file "user", private to the app.
                    UserUtils.writeUserIntoSharedPreference(getActivity().getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE), user);
                    viewModel.setUser(user);
                    // The JSON body repeats the edited fields plus token and uid; token and uid
                    // are also passed separately to roleSetting.
                    jsonObject.put("user_idol", textViewIdolName.getText().toString());
                    jsonObject.put("user_idol_image_file_url", user.getUserIdolImage());
                    jsonObject.put("user_idol_nickname", user.getUserIdolNickname());
                    jsonObject.put("idol_user_nickname", user.getIdolUserNickname());
                    jsonObject.put("token", user.getUserToken());
                    jsonObject.put("uid", user.getUid());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                PersonRepository.roleSetting(baseNetworkViewModel, jsonObject.toString(), viewModel.getUser().getUserToken(), viewModel.getUser().getUid());
            }
        });
        baseNetworkViewModel.getResponse().observe(this, json -> {
            String code = json.getString("code");
            Log.i("ProfileCharacterSetting", json.toString());

            if (code.equals("200")) {
                if (Objects.requireNonNull(json.getString("data")).contains("http://")) {
                    // Stored without its quote characters; it is only saved to the user when Save
                    // is tapped later.
                    userIdolImageURL = Objects.requireNonNull(json.getString("data")).replace("\"", "");
                    imageViewShadow.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    imageViewAvatar.setClickable(true);
                    Toast.makeText(getContext(), "上传成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "保存成功！", Toast.LENGTH_SHORT).show();
                    Gson gson = new Gson();
                    String data = json.getString("data");

                    // 当角色修改时新角色说一句话
                    if (!oldIdolName.equals(user.getUserIdol())) {
                        List<String> greeting = gson.fromJson(data, new TypeToken<List<String>>() {
                        }.getType());
                        List<MyMessage> msg = viewModel.getCurrentMessageList().getValue();
                        if (greeting != null) {
                            for (String s : greeting) {
                                if (msg != null) {
                                    msg.add(new MyMessage(s,
                                            IMessage.MessageType.RECEIVE_TEXT.ordinal(),
                                            viewModel.getChatIdol(),
                                            IMessage.MessageStatus.RECEIVE_SUCCEED
                                    ));
                                }
                            }
                        }
                        viewModel.setCurrentMessageList(msg);
                    }
                    // A successful save leaves the screen through the host callback.
                    onBackClicked();
                }
            } else if (Objects.equals(json.getString("code"), "401")) {
                Toast.makeText(getContext(), "登录态已失效，请重新登录", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else {
                Toast.makeText(getContext(), "啊哦，网络开小差了，再试试吧", Toast.LENGTH_SHORT).show();
                imageViewShadow.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                imageViewAvatar.setClickable(true);
            }
        });
    }

    /**
     * Does nothing while detached, because onDetach clears the listener.
     */
    private void onBackClicked() {
        if (mListener != null) {
            mListener.onBackClicked();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    /**
     * Opens the picker for a single JPEG, PNG or GIF, with camera capture and cropping enabled, in
     * portrait; the chosen image comes back to onActivityResult under REQUEST_CODE_CHOOSE.
     */
    private void selectPhoto() {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .capture(true)
                .isCrop(true)
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code with data is handled, and only the cropped file
        // is uploaded.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK && data != null) {
            Log.d("Matisse", "Uris: " + Matisse.obtainSelectUriResult(data));
            Log.d("Matisse", "Paths: " + Matisse.obtainSelectPathResult(data));
            Log.d("Matisse", "Cropped:" + Matisse.obtainCropResult(data));
            Log.e("Matisse", "Use the selected photos with original: " + Matisse.obtainOriginalState(data));

            File compressedImageFile;
            File file;
            file = new File(Matisse.obtainCropResult(data));

            try {
                // Compression runs before the upload starts, and its size is recorded first so
                // that transferred has a divisor.
                compressedImageFile = new Compressor(Objects.requireNonNull(getContext())).compressToFile(file);
                fileSize = compressedImageFile.length();
                Glide.with(this)
                        .load(compressedImageFile)
                        .fitCenter()
                        .circleCrop()
                        .into(imageViewAvatar);

                // Shadow and progress bar stay visible, and the avatar stays disabled, until the
                // response observer or the catch below hides or re-enables them.
                imageViewShadow.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                imageViewAvatar.setClickable(false);

                // Passing this as the progress listener routes byte counts to transferred; the
                // result arrives in the response observer.
                ImageUploadRepository.userIdolImageUpLoad(baseNetworkViewModel, viewModel.getUser().getUserToken(), viewModel.getUser().getUid(), compressedImageFile, "user_idol_image_file", this);

            } catch (Exception e) {
                // A failure in compression or upload setup restores the avatar immediately, since
                // no response will arrive to do it.
                e.printStackTrace();
                imageViewShadow.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                imageViewAvatar.setClickable(true);
                Toast.makeText(getContext(), "图片上传失败，再试试吧", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void transferred(long transferredBytes) {
        // Percentage is computed in long before the cast; e.g. 30,000 of 120,000 bytes gives
        // 3,000,000 / 120,000 = 25.
        Log.i("ImageProgress", String.valueOf(transferredBytes * 100 / fileSize));
        progressBar.setProgress((int) (transferredBytes * 100 / fileSize));
    }

    @Override
    public void onItemClicked(int position, List<Idol> list) {
        textViewIdolName.setText(list.get(position).getIdolName());
        editTextUserIdolName.setText(list.get(position).getIdolName());
        userIdolImageURL = list.get(position).getIdolImage();

        Glide.with(this).load(
                list.get(position).getIdolImage())
                .fitCenter()
                .circleCrop()
                .fallback(R.drawable.ic_morentouxiang)
                .into(imageViewAvatar);
    }
}
