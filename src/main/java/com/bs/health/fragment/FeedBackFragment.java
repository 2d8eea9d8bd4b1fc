/*
 * Feedback screen where the user types a message, may attach one compressed image and submits both
 * to the server. Picking an image opens the Matisse picker; the result is compressed and uploaded
 * at once with progress fed back through transferred, and the returned URL is kept for the later
 * submit. Upload and submit results arrive on one response stream, and the observer tells them
 * apart by the data field. Going back runs through the host activity's listener set in onAttach.
 */
package com.bs.health.fragment;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bs.health.R;
import com.bs.health.baoShouApi.utils.FileProgressRequestBody;
import com.bs.health.model.Repository.ImageUploadRepository;
import com.bs.health.model.Repository.UserRepository;
import com.bs.health.viewModel.BaseNetworkViewModel;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bumptech.glide.Glide;
import com.lxj.matisse.Matisse;
import com.lxj.matisse.MimeType;
import com.lxj.matisse.engine.impl.GlideEngine;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Implements the upload progress callback so the image upload can drive the progress bar through
 * transferred.
 */
public class FeedBackFragment extends Fragment implements FileProgressRequestBody.ProgressListener {
    private ProfileMoreSettingFragment.OnFragmentInteractionListener mListener;
    private MainActivityViewModel viewModel;
    private BaseNetworkViewModel baseNetworkViewModel;
    public static FeedBackFragment newInstance() {
        FeedBackFragment fragment = new FeedBackFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;

    }

    @BindView(R.id.imageViewFeedBackImage)
    ImageView imageViewFeedBackImage;
    @BindView(R.id.imageViewFeedBackImageShadow)
    View imageViewShadow;
    @BindView(R.id.imageViewFeedBackImageProgress)
    ProgressBar progressBar;

    /**
     * Holds the uploaded image URL once the server returns it; it stays null until an upload
     * succeeds and is only added to the submit body when set.
     */
    private String imageURL;

    private static int REQUEST_CODE_CHOOSE = 200;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed_back, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must run before the response observer and click handlers touch the bound image,
        // shadow and progress views.
        ButterKnife.bind(this,view);
        viewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(MainActivityViewModel.class);
        // The network view model is scoped to this fragment while the user comes from the
        // activity-scoped view model, so each feedback screen gets its own response stream
        // instance.
        baseNetworkViewModel = ViewModelProviders.of(this).get(BaseNetworkViewModel.class);

        ImageView backButton = view.findViewById(R.id.imageViewTopBarBack);
        TextView textViewTopBarTitle= view.findViewById(R.id.textViewTopBarTitle);
        TextView textViewFeedBackBtn = view.findViewById(R.id.textViewFeedBackBtn);
        EditText editTextFeedBack = view.findViewById(R.id.editText2);
        EditText editTextPhone = view.findViewById(R.id.editTextPhone);


        backButton.setOnClickListener(v->{
            onBackClicked();
        });

        textViewTopBarTitle.setText("意见与反馈");
        textViewFeedBackBtn.setVisibility(View.VISIBLE);
        textViewFeedBackBtn.setOnClickListener(v->{
            // Feedback shorter than five characters is rejected with a toast, so a four-character
            // entry such as "good" is never sent.
            if(editTextFeedBack.getText()==null ||editTextFeedBack.getText().toString().length()< 5 ){
                Toast.makeText(getContext(),"请输入不少于五个字的反馈内容",Toast.LENGTH_SHORT).show();
            }else {
                JSONObject postData = new JSONObject();
                try {
                    postData.put("uid",viewModel.getUser().getUid());
                    postData.put("token",viewModel.getUser().getUserToken());
                    if(imageURL!=null)
                        postData.put("user_feedback_image_file_url",this.imageURL);
                    if(editTextPhone.getText()!=null)
                        postData.put("contact_way",editTextPhone.getText().toString());
                    postData.put("content",editTextFeedBack.getText().toString());
                    // Any exception while building or sending is only printed, with no message to
                    // the user.
                    UserRepository.userFeedback(baseNetworkViewModel,postData.toString(),viewModel.getUser().getUserToken(),viewModel.getUser().getUid());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        imageViewFeedBackImage.setOnClickListener(v->{
            selectPhoto();
        });

        // The same response stream reports both the image upload and the feedback submission
        baseNetworkViewModel.getResponse().observe(getViewLifecycleOwner(),response->{
            String code = response.getString("code");
            if(code!=null){
                if(code.equals("200")){
                    // A 200 whose data is present and is not the quoted success text is taken as
                    // an upload result: the quote characters are stripped, so a data value of
                    // x.png wrapped in quotes becomes x.png, and the image becomes clickable
                    // again.
                    if(response.getString("data")!=null && !Objects.equals(response.getString("data"),"\"操作成功\"")){
                        imageURL = Objects.requireNonNull(response.getString("data")).replace("\"","");
                        imageViewShadow.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        imageViewFeedBackImage.setClickable(true);
                        Toast.makeText(getContext(),"上传成功！",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getContext(),"反馈成功！非常感谢您的宝贵意见！",Toast.LENGTH_SHORT).show();
                        onBackClicked();
                    }
                }else {
                    // A 401 finishes the whole activity so the user has to log in again.
                    if(Objects.equals(response.getString("code"), "401")){
                        Toast.makeText(getContext(),"登录态已失效，请重新登录",Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }else{
                        // Other codes restore the submit button and the image controls so the user
                        // can retry.
                        Toast.makeText(getContext(),"啊哦，网络开小差了，再试试吧",Toast.LENGTH_SHORT).show();
                        textViewFeedBackBtn.setVisibility(View.VISIBLE);
                        imageViewShadow.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        imageViewFeedBackImage.setClickable(true);
                    }
                }
            }
        });



    }

    /**
     * Does nothing when the fragment is not attached, since mListener is cleared in onDetach.
     */
    private void onBackClicked(){
        if (mListener != null) {
            mListener.onBackClicked();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the settings listener; any other host throws as soon as
        // the fragment attaches.
        if (context instanceof ProfileMoreSettingFragment.OnFragmentInteractionListener) {
            mListener = (ProfileMoreSettingFragment.OnFragmentInteractionListener) context;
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

    private void selectPhoto(){
        // Opens the picker for one JPEG, PNG or GIF with camera capture, in portrait; the chosen
        // path comes back in onActivityResult under REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF)) // 选择 mime 的类型
                .capture(true)
                .countable(true)// 显示选择的数量
                .maxSelectable(1) // 选择上限数量
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) // 屏幕方向
                .thumbnailScale(0.85f) // 缩放比例
                .imageEngine(new GlideEngine()) // 引擎
                .forResult(REQUEST_CODE_CHOOSE); // 传入 onActivityResult 的结果中
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes, cancelled picks and a null intent are ignored.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            if(data == null)
                return;

            Log.d("Matisse", "Uris: " + Matisse.obtainSelectUriResult(data));
            Log.d("Matisse", "Paths: " + Matisse.obtainSelectPathResult(data));
            Log.e("Matisse", "Use the selected photos with original: "+ Matisse.obtainOriginalState(data));


            // Each selected path is compressed and uploaded in turn; the picker allows at most one
            // selection.
            for (String s: Matisse.obtainSelectPathResult(data)){

                File file = new File(s);
                try {
                    File tmpFile = new Compressor(Objects.requireNonNull(getContext())).compressToFile(file);
                    // The compressed size, not the original's, is the denominator for the progress
                    // bar.
                    fileSize = tmpFile.length();
                    Glide.with(this).load(tmpFile).fitCenter().fallback(R.drawable.ic_feedback_image).into(imageViewFeedBackImage);
                    imageViewShadow.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    // The image stays unclickable until the response observer or the catch below
                    // re-enables it, which blocks a second upload in flight.
                    imageViewFeedBackImage.setClickable(false);

                    // The upload gets this fragment as its progress listener and the fragment's
                    // network view model, whose response stream the observer above reads.
                    ImageUploadRepository.userFeedBackImageUpLoad(baseNetworkViewModel,viewModel.getUser().getUserToken(),viewModel.getUser().getUid(),tmpFile,"user_feedback_image_file",this);

                }catch (Exception e){
                    // A failure in compression or upload setup hides the overlay and lets the user
                    // pick again.
                    e.printStackTrace();
                    imageViewShadow.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    imageViewFeedBackImage.setClickable(true);
                    Toast.makeText(getContext(),"图片上传失败，再试试吧",Toast.LENGTH_SHORT).show();
                }


            }
        }
    }

    private long fileSize;
    @Override
    public void transferred(long num) {
        // Progress is the sent share of the compressed file in percent, e.g. 51200 of 204800 bytes
        // gives 0.25 times 100, so 25.
        progressBar.setProgress((int) ((num / (float) fileSize) * 100));
    }
}
