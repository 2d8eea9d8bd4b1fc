/*
 * Edits the signed-in user's profile: avatar, nickname, sex, age, height and weight. Edits go into
 * a clone of the view model's user, plus a pending weight held in initWeight. Sex is picked in its
 * own bottom sheet, while age, height and weight are picked with a ruler in one shared bottom
 * sheet. Save validates the nickname, then pushes the clone to the view model, shared preferences
 * and the server. Avatar picks are compressed and uploaded at once, with progress coming back
 * through transferred. One response observer handles both the upload reply and the save reply,
 * telling them apart by the data field.
 */
package com.bs.health.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bs.health.DefaultUser;
import com.bs.health.R;
import com.bs.health.UserUpdateEvent;
import com.bs.health.baoShouApi.utils.FileProgressRequestBody;
import com.bs.health.model.Repository.ImageUploadRepository;
import com.bs.health.model.Repository.PersonRepository;
import com.bs.health.model.User;
import com.bs.health.model.UserWeightHistory;
import com.bs.health.viewModel.BaseNetworkViewModel;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bs.health.viewModel.utils.UserUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lxj.matisse.Matisse;
import com.lxj.matisse.MimeType;
import com.lxj.matisse.engine.impl.GlideEngine;
import com.zjun.widget.RuleView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements ProgressListener so the avatar upload can report the bytes it has sent through
 * transferred.
 */
public class ProfilePersonalSettingFragment extends Fragment implements FileProgressRequestBody.ProgressListener {
    /**
     * Created per fragment instance. Both the avatar upload and the profile save report through
     * its response LiveData.
     */
    BaseNetworkViewModel baseNetworkViewModel;
    /**
     * Scoped to the activity, so the user, chat user and histories it holds are shared with the
     * activity's other screens.
     */
    MainActivityViewModel viewModel;
    /**
     * The host callback. It is set in onAttach and cleared in onDetach, and onBackClicked does
     * nothing while it is null.
     */
    private OnFragmentInteractionListener mListener;
    private EditText editTextNicname;
    /**
     * The pending weight in kg. It starts as the latest history entry, is replaced when the weight
     * sheet's 完成 is tapped, and is written into that entry on Save.
     */
    double initWeight;
    @BindView(R.id.imageViewFeedBackImageShadow)
    View imageViewShadow;
    @BindView(R.id.imageViewAvatar)
    ImageView imageViewAvatar;
    @BindView(R.id.imageViewFeedBackImageProgress)
    ProgressBar progressBar;

    /**
     * These request codes only match results back to the calls made here: the picker in
     * selectPhoto and the permission result handler.
     */
    private static int REQUEST_CODE_CHOOSE = 200;
    private static int REQUEST_PERMISSION_CODE = 300;
    /**
     * Byte size of the compressed upload file. transferred divides by it, so it must be set before
     * the upload starts, as onActivityResult does.
     */
    private long fileSize;

    public ProfilePersonalSettingFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty arguments bundle; nothing here reads it.
     */
    public static ProfilePersonalSettingFragment newInstance() {
        ProfilePersonalSettingFragment fragment = new ProfilePersonalSettingFragment();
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
        return inflater.inflate(R.layout.fragment_profile_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binds the @BindView fields to this view; they stay null until this call.
        ButterKnife.bind(this, view);
        baseNetworkViewModel = ViewModelProviders.of(this).get(BaseNetworkViewModel.class);
        // Taken from the activity so the user and histories read below are the ones other screens
        // see and update.
        viewModel = ViewModelProviders.of(getActivity()).get(MainActivityViewModel.class);

        ImageView imageViewTopBarBack = view.findViewById(R.id.imageViewTopBarBack);
        TextView textViewTopBarTitle = view.findViewById(R.id.textViewTopBarTitle);
        TextView textViewTopBarRight = view.findViewById(R.id.textViewTopBarRight);
        editTextNicname = view.findViewById(R.id.editTextNickname);
        TextView editTextSex = view.findViewById(R.id.editTextSex);
        TextView editTextAge = view.findViewById(R.id.editTextAge);
        TextView editTextHeight = view.findViewById(R.id.editTextHeight);
        TextView editTextWeight = view.findViewById(R.id.editTextWeight);
        View clickViewSex = view.findViewById(R.id.clickViewSex);
        View clickViewAge = view.findViewById(R.id.clickViewAge);
        View clickViewHeight = view.findViewById(R.id.clickViewHeight);
        View clickViewWeight = view.findViewById(R.id.clickViewWeight);
        // Loads the stored avatar as a circle. Glide uses the default picture when the URL is
        // null.
        Glide
                .with(this)
                .load(viewModel.getUser().getUserImage())
                .fitCenter()
                .circleCrop()
                .fallback(R.drawable.ic_morentouxiang)
                .into(imageViewAvatar);
        textViewTopBarTitle.setText("个人资料");
        textViewTopBarRight.setText("保存");

        imageViewTopBarBack.setOnClickListener(view1 -> onBackClicked());
        editTextNicname.setText(viewModel.getUser().getNickname());
        editTextSex.setText(viewModel.getUser().getUserGender());
        // %d needs an integer age; 30 shows as 30岁.
        editTextAge.setText(String.format("%d岁", viewModel.getUser().getAge()));
        editTextHeight.setText(String.format("%.0fcm", viewModel.getUser().getUserHeight()));
        List<UserWeightHistory> weightHistories = viewModel.getUserWeightHistory().getValue();
        // The last element is taken as the current weight, so the history must be non-null and
        // non-empty here. Save later edits this same list object.
        initWeight = weightHistories.get(weightHistories.size() - 1).getCurrentWeight();
        editTextWeight.setText(String.format("%.1fkg", weightHistories.get(weightHistories.size() - 1).getCurrentWeight()));

        // One dialog is shared by the age, height and weight sheets. Each tap replaces its content
        // with a newly inflated layout.
        final BottomSheetDialog bsd = new BottomSheetDialog(getContext());

        // Edits go to a clone so the view model's user stays as it was until Save replaces it.
        // Leaving without saving discards them.
        User user = (User) viewModel.getUser().clone();
        imageViewAvatar.setOnClickListener(click -> selectPhoto());
        // Copies the nickname into the clone when focus leaves. Save copies it again, so text that
        // still has focus at Save is not lost.
        editTextNicname.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus)
                user.setNickname(editTextNicname.getText().toString());
        });

        editTextNicname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                // This runs before each edit is applied, so it measures the old text. In UTF-8 a
                // CJK character takes 3 bytes, so once 17 of them (51 bytes) are present, the next
                // keystroke triggers the warning. It only warns; Save enforces the limit.
                if (editTextNicname.getText().toString().getBytes(StandardCharsets.UTF_8).length>=50) {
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

        // Builds a new sex sheet on every tap, with one radio button per option.
        clickViewSex.setOnClickListener(view12 -> {
            View dialogView = View.inflate(getContext(), R.layout.bottom_sheet_sex, null);

            RadioButton mradiobuttonMale = dialogView.findViewById(R.id.FirstConfig_Page1_RadioButton_Male);
            RadioButton mradiobuttonFemale = dialogView.findViewById(R.id.FirstConfig_Page1_RadioButton_Female);
            TextView Sexman = dialogView.findViewById(R.id.textView5);
            TextView Sexwoman = dialogView.findViewById(R.id.textViewFemale);
            // Each listener unchecks the other button, and that uncheck runs the other listener's
            // else branch, so only one option stays highlighted. A checked option also rewrites
            // the sex field.
            mradiobuttonMale.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    mradiobuttonFemale.setChecked(false);
                    buttonView.setBackgroundResource(R.drawable.ic_oval_2_copy);
                    editTextSex.setText("男");
                    Sexman.setTextColor(Color.parseColor("#FFB696"));
                } else {
                    buttonView.setBackgroundResource(R.drawable.ic_oval);
                    Sexman.setTextColor(Color.BLACK);
                }

            });
            mradiobuttonFemale.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    mradiobuttonMale.setChecked(false);
                    buttonView.setBackgroundResource(R.drawable.ic_oval_2_copy);
                    editTextSex.setText("女");
                    Sexwoman.setTextColor(Color.parseColor("#FFB696"));
                } else {
                    buttonView.setBackgroundResource(R.drawable.ic_oval);
                    Sexwoman.setTextColor(Color.BLACK);
                }
            });
            // Any text other than 男, including empty text, preselects 女. The listeners are
            // attached first so this initial check also styles the buttons and rewrites the field.
            if (editTextSex.getText().toString().equals("男")) {
                mradiobuttonMale.setChecked(true);
                mradiobuttonFemale.setChecked(false);
            } else {
                mradiobuttonFemale.setChecked(true);
                mradiobuttonMale.setChecked(false);
            }
            // A new dialog each time, unlike the shared one used for age, height and weight.
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext());
            bottomSheetDialog.setContentView(dialogView);
            bottomSheetDialog.show();

            // The gender reaches the clone only when the sheet closes, by any means, and takes
            // whatever the field shows at that moment.
            bottomSheetDialog.setOnDismissListener(click -> user.setUserGender(editTextSex.getText().toString()));
        });
        // The age sheet reuses the weight layout with relabelled text. Its ruler starts from the
        // view model user's age, not the clone's.
        clickViewAge.setOnClickListener(view1 -> {

            //使用inflate方法解析提供页面布局
            View dialogView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_weight, null);
            TextView textViewWeight = dialogView.findViewById(R.id.textViewWeight);
            RuleView ruleViewWeight = dialogView.findViewById(R.id.ruleViewWeight);
            TextView textViewAdd = dialogView.findViewById(R.id.textViewAdd);

            textViewAdd.setText("完成");
            // Range is 0 to 100; an age of 30 starts the ruler and text at 30岁.
            ruleViewWeight.setValue(0, 100, viewModel.getUser().getAge(), 1, 10);
            textViewWeight.setText(String.format("%.0f岁", ruleViewWeight.getCurrentValue()));
            ruleViewWeight.setOnValueChangedListener(value -> textViewWeight.setText(String.format("%.0f岁", value)));
            textViewAdd.setOnClickListener(view2 -> {
                // (int) drops any fraction, so 29.6 is stored as 29.
                user.setAge((int) ruleViewWeight.getCurrentValue());
                editTextAge.setText(String.format("%.0f岁", ruleViewWeight.getCurrentValue()));
                bsd.dismiss();
            });

            // Content is set after the wiring is done. It replaces whatever sheet the shared
            // dialog showed last.
            bsd.setContentView(dialogView);
            bsd.show();

        });


        clickViewHeight.setOnClickListener(view1 -> {

            //使用inflate方法解析提供页面布局
            View dialogView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_weight, null);
            TextView textViewWeight = dialogView.findViewById(R.id.textViewWeight);
            RuleView ruleViewWeight = dialogView.findViewById(R.id.ruleViewWeight);
            TextView textViewAdd = dialogView.findViewById(R.id.textViewAdd);
            textViewAdd.setText("完成");
            // Range is 0 to 220. floatValue unboxes the stored height, so a height must already be
            // set.
            ruleViewWeight.setValue(0, 220, viewModel.getUser().getUserHeight().floatValue(), 1, 10);
            textViewWeight.setText(String.format("%.0fcm", ruleViewWeight.getCurrentValue()));
            ruleViewWeight.setOnValueChangedListener(value -> textViewWeight.setText(String.format("%.0fcm", value)));
            textViewAdd.setOnClickListener(view2 -> {
                // The float ruler value is widened to the double the user stores.
                user.setUserHeight((double) ruleViewWeight.getCurrentValue());
                editTextHeight.setText(String.format("%.0fcm", ruleViewWeight.getCurrentValue()));
                bsd.dismiss();
            });

            bsd.setContentView(dialogView);
            bsd.show();

        });
        clickViewWeight.setOnClickListener(view1 -> {
            //使用inflate方法解析提供页面布局
            View dialogView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_weight, null);
            TextView textViewWeight = dialogView.findViewById(R.id.textViewWeight);
            RuleView ruleViewWeight = dialogView.findViewById(R.id.ruleViewWeight);
            TextView textViewAdd = dialogView.findViewById(R.id.textViewAdd);
            textViewAdd.setText("完成");
            // Range is 0 to 250, starting at the latest recorded weight. The 0.1f step matches the
            // one-decimal text, so 65.25 shows as 65.3kg.
            ruleViewWeight.setValue(0, 250, weightHistories.get(weightHistories.size() - 1).getCurrentWeight().floatValue(), 0.1f, 10);
            textViewWeight.setText(String.format("%.1fkg", ruleViewWeight.getCurrentValue()));
            ruleViewWeight.setOnValueChangedListener(value -> {
                        textViewWeight.setText(String.format("%.1fkg", value));
                    }
            );
            // Only 完成 takes the weight that Save sends; closing the sheet otherwise drops it.
            textViewAdd.setOnClickListener(view2 -> {
                // Only the pending value changes here; the history entry itself is updated on
                // Save.
                initWeight = ruleViewWeight.getCurrentValue();
                editTextWeight.setText(String.format("%.1fkg", ruleViewWeight.getCurrentValue()));
                bsd.dismiss();
            });

            bsd.setContentView(dialogView);
            bsd.show();

        });
        // Save: validates the nickname, publishes the clone locally, then sends it to the server.
        // The reply is handled by the response observer below.
        textViewTopBarRight.setOnClickListener(view13 -> {
            InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
            // Hides the keyboard before any toast so the message is not covered.
            imm.hideSoftInputFromWindow(editTextNicname.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //关闭键盘
            // An empty nickname stops the save before anything is written.
            if (editTextNicname.getText().toString().length() == 0) {
                Toast.makeText(getActivity(), "昵称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            /**
             * 如果用户输入的内容长度超过50字节，就进行提醒
             * */
            if(editTextNicname.getText().toString().getBytes(StandardCharsets.UTF_8).length>=50) {
                // The same 50-byte UTF-8 limit as the watcher, but here it blocks the save.
                // Sixteen CJK characters (48 bytes) pass; seventeen (51 bytes) do not.
                Toast.makeText(getContext(), "昵称过长", Toast.LENGTH_SHORT).show();
                Log.e("CharacterSetting", "昵称过长");
                return;
            }
            // Reads the field directly so a nickname still being typed is included.
            user.setNickname(editTextNicname.getText().toString());
            viewModel.setUser(user);
            DefaultUser chatUser = viewModel.getChatUser();
            // The chat user keeps its id and display name and takes the clone's avatar URL.
            chatUser = new DefaultUser(chatUser.getId(), chatUser.getDisplayName(), user.getUserImage());
            viewModel.setChatUser(chatUser);
            // Writes the pending weight into the latest history entry.
            weightHistories.get(weightHistories.size() - 1).setCurrentWeight(initWeight);
            // When the history holds only one entry, the user's own weight field is also set, and
            // the food history list is passed back to the view model with its current value.
            if (weightHistories.size() == 1) {
                user.setUserWeight(initWeight);
                viewModel.setUserFoodHistoryList(viewModel.getUserFoodHistoryList().getValue());
            }
            // Written locally before the network call, so the stored user is updated even if the
            // server request then fails.
            SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
            UserUtils.writeUserIntoSharedPreference(sharedPreferences, user);
            UserUtils.updateUserCb(user);
            viewModel.setUserWeightHistory(weightHistories);


            // JSONObject.put throws only for invalid values such as a NaN double. Such a failure
            // is logged, and whatever fields were already put are still sent.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("nickname", editTextNicname.getText().toString());
                jsonObject.put("userGender", user.getUserGender());
                jsonObject.put("user_age", user.getAge());
                jsonObject.put("user_weight", initWeight);
                jsonObject.put("user_height", user.getUserHeight());
                jsonObject.put("user_image_file_url", user.getUserImage());
                jsonObject.put("token", user.getUserToken());
                jsonObject.put("uid", user.getUid());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Token and uid come from the view model's user, which is the clone after setUser
            // above.
            PersonRepository.personalInformationModify(baseNetworkViewModel, jsonObject.toString(), viewModel.getUser().getUserToken(), viewModel.getUser().getUid());
        });

        // Handles both requests. Code 200 with data other than the quoted 操作成功 text is read as an
        // upload reply carrying the image URL. The quoted success text means the profile save
        // finished.
        baseNetworkViewModel.getResponse().observe(this, response -> {
            if (response.getString("code").equals("200")) {
                if (!response.getString("data").equals("\"操作成功\"")) {
                    // Strips the JSON quotes around the URL, so "a.jpg" becomes a.jpg. The URL
                    // goes only into the clone, so it is kept only if Save is pressed afterwards.
                    String url = response.getString("data").replace("\"", "");
                    user.setUserImage(url);
                    imageViewShadow.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "上传成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "保存成功！", Toast.LENGTH_SHORT).show();
                    // Passes the current message list back to the view model.
                    viewModel.setCurrentMessageList(viewModel.getCurrentMessageList().getValue());
                    onBackClicked();
                    // Posts the saved nickname and avatar URL on the default EventBus for its
                    // subscribers.
                    EventBus.getDefault().post(new UserUpdateEvent().setName(user.getNickname()).setURL(user.getUserImage()));
                }
            } else if (response.getString("code").equals("401")) {
                Toast.makeText(getContext(), "登录态已失效，请重新登录", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else {
                // Any other code just shows a retry message and leaves the screen open.
                Toast.makeText(getContext(), "啊哦，网络开小差了，再试试吧", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Hides the keyboard and hands navigation back to the host. It does nothing while the fragment
     * is detached.
     */
    void onBackClicked() {
        if (mListener != null) {
            InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(editTextNicname.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //关闭键盘
            mListener.onBackClicked();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener; otherwise attaching throws.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result is handled; a cancelled pick does nothing.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            Log.d("Matisse", "Uris: " + Matisse.obtainSelectUriResult(data));
            Log.d("Matisse", "Paths: " + Matisse.obtainSelectPathResult(data));
            Log.d("Matisse", "Cropped:" + Matisse.obtainCropResult(data));
            Log.e("Matisse", "Use the selected photos with original: "+String.valueOf(Matisse.obtainOriginalState(data)));
            // Uses the cropped image path, because selectPhoto opens the picker with cropping on.
            File imageFile = new File(Matisse.obtainCropResult(data));
            Log.e("Matisse", "Size of original file: "+ imageFile.length()/1024 +"KB");

            //Compress the image file before uploading
            try {
                // Compresses before uploading. fileSize is taken from the compressed file so
                // progress matches the bytes actually sent. On any failure, including compression,
                // nothing is uploaded and the user is told.
                imageFile = new Compressor(getContext())
                        .compressToFile(imageFile);
                Log.e("Matisse", "Size of compressed file: "+ imageFile.length()/1024 +"KB");
                fileSize = imageFile.length();
                imageViewShadow.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Progress restarts at 0 for each upload, and transferred raises it from there.
                progressBar.setProgress(0);
                // Shows the local file at once so the new avatar is visible before the upload
                // finishes.
                Glide
                        .with(this)
                        .load(imageFile)
                        .fitCenter()
                        .circleCrop()
                        .fallback(R.drawable.ic_morentouxiang)
                        .into(imageViewAvatar);
                // Passes this fragment as the progress listener. The server's image URL comes back
                // through the response observer.
                ImageUploadRepository.userImageUpLoad(baseNetworkViewModel, viewModel.getUser().getUserToken(), viewModel.getUser().getUid(), imageFile, "user_image_file", this);
            } catch (Exception e){
                e.printStackTrace();
                imageViewShadow.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), "图片上传失败，再试试吧", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Reopens the picker only if the first requested permission was granted. An empty
            // result counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectPhoto();
            } else {
                Toast.makeText(getContext(), "您需要授权以选择图片", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the picker for one JPEG, PNG or GIF, with camera capture and cropping, in portrait
     * only. The result returns to onActivityResult under REQUEST_CODE_CHOOSE.
     */
    void selectPhoto() {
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
    public void transferred(long num) {
        // Multiplying before dividing keeps the long arithmetic from collapsing to 0: 51200 of
        // 204800 bytes gives 5120000/204800 = 25.
        int progress = (int) (num*100/fileSize);
        progressBar.setProgress(progress);
    }

    /**
     * Implemented by the host activity to leave this screen.
     */
    public interface OnFragmentInteractionListener {
        void onBackClicked();
    }
}
