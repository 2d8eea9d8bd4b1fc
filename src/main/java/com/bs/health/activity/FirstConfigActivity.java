/*
 * Runs a four-page first-time setup wizard. The view model's current page drives both the step
 * indicators and which fragment the Next button pushes, and the Back button or key pops one
 * fragment and steps the page down. Page 0 hosts idol selection: when the selection fragment
 * reports a pick through onItemClicked, the activity fills page 0's views directly and records the
 * idol in the view model. On the last page, Next gathers the view model's answers into JSON and
 * hands them to PersonRepository along with the view model. The result user from that call is
 * saved to preferences before MainActivity opens.
 */
package com.bs.health.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bs.health.R;
import com.bs.health.fragment.FirstConfigPage0Fragment;
import com.bs.health.fragment.FirstConfigPage1Fragment;
import com.bs.health.fragment.FirstConfigPage2Fragment;
import com.bs.health.fragment.FirstConfigPage3Fragment;
import com.bs.health.fragment.FirstConfigSelectStarFragment;
import com.bs.health.model.Idol;
import com.bs.health.model.Repository.PersonRepository;
import com.bs.health.viewModel.FirstConfigViewModel;
import com.bs.health.viewModel.utils.UserUtils;
import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class FirstConfigActivity extends AppCompatActivity implements FirstConfigSelectStarFragment.Listener {
    private FragmentManager fragmentManager;
    /**
     * Read from the launch intent, and -1 when the extra is absent; sent to the view model and in
     * the submitted JSON.
     */
    private int uid;
    /**
     * Null if the intent carries no token; passed on to the view model, the submit call and
     * MainActivity.
     */
    private String token;

    @BindView(R.id.FirstConfig_ImageView_Indicator_0)
    ImageView page_indicator_0;
    @BindView(R.id.FirstConfig_ImageView_Indicator_1)
    ImageView page_indicator_1;
    @BindView(R.id.FirstConfig_ImageView_Indicator_2)
    ImageView page_indicator_2;
    @BindView(R.id.FirstConfig_ImageView_Indicator_3)
    ImageView page_indicator_3;
    @BindView(R.id.FirstConfig_ImageButton_Back)
    ImageView btn_back;
    @BindView(R.id.FirstConfig_ImageButton_Next)
    ImageView btn_next;

    /**
     * Kept in page order, so a list index equals a page number from 0 to 3.
     */
    private List<ImageView> pageIndicators;

    /**
     * Holds the wizard state read here: current page, Next visibility, the collected answers, the
     * result user and the response.
     */
    FirstConfigViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_config);
        StatusBarCompat.setLightStatusBar(getWindow(), true); // 亮色模式
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);

        // get uid and token from the launching intent
        uid = getIntent().getIntExtra("uid", -1);
        token = getIntent().getStringExtra("token");

        // init viewModel
        viewModel = ViewModelProviders.of(this).get(FirstConfigViewModel.class);
        viewModel.setUid(uid);
        viewModel.setToken(token);
        // Starts with no user-uploaded avatar, so onItemClicked may replace the avatar with the
        // picked idol's image.
        viewModel.setUserUpload(false);

        ButterKnife.bind(this); // bind views

        // Filled after ButterKnife.bind so that the indicator fields are already set.
        pageIndicators = new ArrayList<>(); pageIndicators.add(page_indicator_0);
        pageIndicators.add(page_indicator_1);
        pageIndicators.add(page_indicator_2);
        pageIndicators.add(page_indicator_3);


        // Gives indicators 0 through the current page one image and the rest the other; for page
        // 2, indicators 0, 1 and 2 get copy_4 and indicator 3 gets copy_5. A page above 3 would
        // make get throw IndexOutOfBoundsException.
        viewModel.getCurrentPage().observe(this, integer -> {
            if (integer != null) {
                for (int index = 0; index <= integer; index++)
                    pageIndicators.get(index).setImageResource(R.drawable.ic_rectangle_copy_4);
                for (int index = integer + 1; index < pageIndicators.size(); index++)
                    pageIndicators.get(index).setImageResource(R.drawable.ic_rectangle_copy_5);
            }
        });

        // when data entered, get respond User and more info, to next activity
        viewModel.getResultUser().observe(this, user -> {
            // Null is skipped so that only a real result leaves the wizard.
            if (user == null)
                return;
            UserUtils.writeUserIntoSharedPreference(getApplicationContext().
                    getSharedPreferences("user", Context.MODE_PRIVATE), user);

            // Calling finish after startActivity removes the wizard from the task, so Back in
            // MainActivity does not return here.
            Intent next_intent = new Intent(FirstConfigActivity.this, MainActivity.class);
            next_intent.putExtra("firstRun", true);
            next_intent.putExtra("token", token);
            // This is a raw cast, so the corpus list must be an ArrayList at runtime or this
            // throws ClassCastException.
            next_intent.putExtra("corpusList", (ArrayList) viewModel.getResultCorpus());
            startActivity(next_intent);
            finish();
        });
        // handle other response
        viewModel.getResponse().observe(this, response -> {
            // Only code "600" shows the network toast; a null response or a missing code throws
            // into the catch, which just prints the error.
            try {
                String status = response.getString("code");
                if (status != null)
                    if (status.equals("600")) {
                        Toast.makeText(getApplicationContext(), "啊哦，网络开小差了", Toast.LENGTH_SHORT).show();
                    }
            }catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Next is hidden with GONE rather than disabled, so it cannot be clicked while the flag is
        // false.
        viewModel.getCurrentNextClickable().observe(this, next_clickable -> {
            if (next_clickable) btn_next.setVisibility(View.VISIBLE);
            else btn_next.setVisibility(View.GONE);
        });

        fragmentManager = getSupportFragmentManager();
        // Page 0 must use tag "0", because onItemClicked looks it up by that tag. A recreation
        // (e.g. rotation) has the pages restored already, at the view model's page.
        if (savedInstanceState == null) addFragment(FirstConfigPage0Fragment.newInstance(), "0");


        btn_next.setOnClickListener(view -> {
            // The nested requireNonNull calls mean the current page must already hold a value, or
            // the click throws NullPointerException. Page 3 is the last page, so here Next submits
            // instead of advancing.
            if (Objects.requireNonNull(Objects.requireNonNull(viewModel.getCurrentPage()).getValue()) == 3) { // Submit
                JSONObject submit_info = new JSONObject();
                try {
                    submit_info.put("uid", uid);
                    // This throws if no idol was selected; like any JSON error, it lands in the
                    // catch below and nothing is submitted.
                    submit_info.put("userIdol", viewModel.getSelectedIdol().getIdolName());
                    // The image key is left out entirely when no idol image was recorded.
                    if (viewModel.getIdolImage() != null)
                        submit_info.put("user_idol_image_file_url", viewModel.getIdolImage());
                    submit_info.put("userIdolNickname", viewModel.getItsName().getValue());
                    submit_info.put("idolUserNickname", viewModel.getMyName().getValue());
                    submit_info.put("userGender", viewModel.getMySex().getValue());
                    // Age, height and weight are sent as strings, and String.valueOf turns a null
                    // value into the text "null".
                    submit_info.put("age", String.valueOf(viewModel.getMyAge().getValue()));
                    submit_info.put("user_height", String.valueOf(viewModel.getMyHeight().getValue()));
                    submit_info.put("user_weight", String.valueOf(viewModel.getMyWeight().getValue()));
                    submit_info.put("number_frequency", viewModel.getMyFitFrequency().getValue());
                    submit_info.put("keep_weight_or_keep_fit", viewModel.getMyGoal().getValue());

                    // The view model is passed along, and the observers above react to its result
                    // user and response.
                    PersonRepository.personalInformationEntry(viewModel, submit_info.toString(), token, uid);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Each case pushes the next page's fragment, tagged with its page number, then
                // advances the page so the indicator observer repaints. Next is hidden on entering
                // pages 1 and 3 and shown on page 2.
                switch (Objects.requireNonNull(Objects.requireNonNull(viewModel.getCurrentPage()).getValue())) {
                    case 0:
                        addFragment(FirstConfigPage1Fragment.newInstance(), "1");
                        viewModel.setCurrentPage(1);
                        viewModel.setCurrentNextClickable(false);
                        break;
                    case 1:
                        addFragment(FirstConfigPage2Fragment.newInstance(), "2");
                        viewModel.setCurrentPage(2);
                        viewModel.setCurrentNextClickable(true);
                        break;
                    case 2:
                        addFragment(FirstConfigPage3Fragment.newInstance(), "3");
                        viewModel.setCurrentPage(3);
                        viewModel.setCurrentNextClickable(false);
                        break;
                }
            }
        });

        btn_back.setOnClickListener(view -> {
            if (Objects.requireNonNull(Objects.requireNonNull(viewModel.getCurrentPage()).getValue()) == 0) {
                finish();
            } else {
                // Popping immediately removes the current fragment synchronously before the page
                // number drops, which keeps the fragment and the indicators in step. Next is shown
                // again because the earlier page was already passed with Next.
                fragmentManager.popBackStackImmediate();
                viewModel.setCurrentPage(Objects.requireNonNull(Objects.requireNonNull(viewModel.getCurrentPage()).getValue()) - 1);
                viewModel.setCurrentNextClickable(true);
            }
        });
    }

    /**
     * Replaces the single container's content and records the step on the back stack under the
     * same tag, so one pop undoes each Next. Page 0 is stacked too, but Back on page 0 finishes
     * instead of popping it.
     */
    public void addFragment(Fragment addFragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.FirstConfig_View, addFragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Only KEYCODE_BACK is acted on, and every key, back or not, returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same steps as the back button. super is not called here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Objects.requireNonNull(Objects.requireNonNull(viewModel.getCurrentPage()).getValue()) == 0) {
                finish();
            } else {
                fragmentManager.popBackStackImmediate();
                viewModel.setCurrentPage(Objects.requireNonNull(Objects.requireNonNull(viewModel.getCurrentPage()).getValue()) - 1);
                viewModel.setCurrentNextClickable(true);
            }
        }
        return false; //不在调用返回键的监听事件
    }

    @Override
    public void onItemClicked(int position, List<Idol> selected_idols) {
        // Each lookup needs the page 0 fragment (tag "0") to exist with its view created, or
        // requireNonNull throws.
        EditText editText_selectStar = Objects.requireNonNull(Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag("0")).getView()).findViewById(R.id.FirstConfig_Page0_EditText_SelectStar);
        ImageView imageButton_selectAvatar = Objects.requireNonNull(Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag("0")).getView()).findViewById(R.id.FirstConfig_Page0_ImageButton_SelectAvatar);
        EditText editText_itsName = Objects.requireNonNull(Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag("0")).getView()).findViewById(R.id.FirstConfig_Page0_EditText_ItsName);
        ImageView imageView = Objects.requireNonNull(Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag("0")).getView()).findViewById(R.id.FirstConfig_Page0_ImageButton_SelectAvatarShadow);
        TextView textView = Objects.requireNonNull(Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag("0")).getView()).findViewById(R.id.FirstConfig_Page0_Text_SelectAvatar);


        if (!viewModel.isUserUpload()) { // if avatar is upload by user, do not change it
            Glide.with(this).load(selected_idols.get(position).getIdolImage())
                    .fitCenter()
                    .circleCrop()
                    .fallback(R.drawable.ic_morentouxiang)
                    .into(imageButton_selectAvatar);
            // Recorded so that the submit step sends this image URL.
            viewModel.setIdolImage(selected_idols.get(position).getIdolImage());
        }
        // Once an idol is chosen, this reveals the avatar shadow and label and makes both the
        // label and the avatar clickable.
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        textView.setClickable(true);
        imageButton_selectAvatar.setClickable(true);
        // The idol's name fills both page 0 fields and becomes the default nickname that submit
        // sends as userIdolNickname.
        editText_itsName.setText(selected_idols.get(position).getIdolName());
        editText_selectStar.setText(selected_idols.get(position).getIdolName());
        viewModel.setSelectedIdol(selected_idols.get(position));
        viewModel.setItsName(selected_idols.get(position).getIdolName());
    }
}
