/*
 * Shows a bottom-sheet dialog that cannot be swiped away, hosts its own navigation graph, and
 * works in one of two modes chosen by the "record" argument. In record mode it opens straight on a
 * meal or sport record page, and its left icon steps the shared meal page through four values.
 * Otherwise the left icon turns the bottom bar into a text box, whose send button adds a chat
 * message to the activity-scoped view model and hands the text to the repository. The meal page
 * held by that view model drives the label, the calorie text and the icon through an observer. The
 * sheet closes itself after a send, on the text box's keyboard-hide event, and when a keyboard
 * that was seen open goes away.
 */
package com.bs.health.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import cn.jiguang.imui.chatinput.utils.ViewUtil;
import cn.jiguang.imui.commons.models.IMessage;

import com.bs.health.MyEditText;
import com.bs.health.MyMessage;
import com.bs.health.R;
import com.bs.health.model.Repository.UserRepository;
import com.bs.health.viewModel.BaseNetworkViewModel;
import com.bs.health.viewModel.MainActivityViewModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

public class BottomSheetModalFragment extends BottomSheetDialogFragment {
    /**
     * Kept across view recreation, so a later onViewCreated reuses this host instead of building a
     * new one.
     */
    private NavHostFragment navHostFragment;
    /**
     * Child fragment manager that owns the nav host; it is cleared in onDestroyView and fetched
     * again on the next onViewCreated.
     */
    private FragmentManager fragmentManager;
    /**
     * Scoped to the activity, so the meal page, message list and last inputs are shared with the
     * activity and any other fragment that reads them.
     */
    private MainActivityViewModel viewModel;
    private BaseNetworkViewModel networkViewModel;
    /**
     * Set once a layout pass sees the visible frame end above the decor's bottom; its return to
     * false is what triggers dismiss.
     */
    private boolean keyboardOpen;

    private TextView textViewMeal;
    private BottomSheetBehavior mBehavior;
    private int screenHeight;

    private int blankHeight = 0;

    /**
     * Arguments stay empty unless isRecord is true; then record, recordFood and every key of data
     * are stored, so data can carry extra values to the record page. isRecordFood is unboxed in
     * that branch, so it must be non-null there.
     */
    public static BottomSheetModalFragment newInstance(Boolean isRecord, Boolean isRecordFood, Bundle data) {
        BottomSheetModalFragment bottomSheetFragment = new BottomSheetModalFragment();
        Bundle args = new Bundle();
        if (isRecord != null && isRecord) {
            args.putBoolean("record", true);
            args.putBoolean("recordFood", isRecordFood);
            args.putAll(data);
        }
        bottomSheetFragment.setArguments(args);
        return bottomSheetFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a context the default dialog is returned instead of the styled
        // BottomSheetDialog.
        if (getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        return new BottomSheetDialog(getContext(), R.style.BottomSheetEdit);
    }

    @Override
    public void onStart() {
        super.onStart();

        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Resize mode makes the sheet's content shrink above the soft keyboard instead of being
        // covered by it.
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The behaviour belongs to the container that wraps the inflated view; turning off hiding
        // stops a downward drag from hiding the sheet.
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) getView().getParent());
        behavior.setHideable(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, unlike the activity-scoped view model fetched in onViewCreated.
        networkViewModel = ViewModelProviders.of(this).get(BaseNetworkViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_chat_modal_sheet, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }

        if (navHostFragment == null) {
            // After a recreation the child manager has already restored the host, with its pages.
            navHostFragment = (NavHostFragment) fragmentManager.findFragmentByTag("main");
        }
        // A fresh host is built from the sheet's graph only when there is neither a kept reference
        // nor a restored host.
        if (navHostFragment == null) {
            navHostFragment = NavHostFragment.create(R.navigation.modal_sheet_nav_graph);
        }

        viewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(MainActivityViewModel.class);

        // This guard stops a second add of a host that is already attached to the child manager.
        if (!navHostFragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(R.id.bottomSheetNavFragment, navHostFragment, "main")
                    .commitAllowingStateLoss();
        }
        // Runs the add at once, so the host is attached before findNavController is used by the
        // start-up navigation below and by the meal-label listener.
        fragmentManager.executePendingTransactions();

        textViewMeal = view.findViewById(R.id.textViewMeal);

        ImageView imageViewChat = view.findViewById(R.id.imageViewChat);
        MyEditText editText = view.findViewById(R.id.editText);
        TextView textViewFood = view.findViewById(R.id.textViewFood);
        ImageView imageViewLine = view.findViewById(R.id.imageViewLine);

        TextView textViewCal = view.findViewById(R.id.textViewBottomCal);

        // In food-record mode a page above 3, such as the observer's pages 4 or 5, is reset to 0
        // so the sheet opens on the first meal. getValue is unboxed here and below, so the page
        // must already hold a value.
        if (getArguments().get("record") != null && getArguments().getBoolean("record") && getArguments().getBoolean("recordFood") && viewModel.getCurrentMealPage().getValue() > 3) {
            viewModel.getCurrentMealPage().setValue(0);
        }

        if (getArguments().get("record") != null && getArguments().getBoolean("record")) {
            // 依次切换早餐、午餐、晚餐、加餐
            imageViewChat.setOnClickListener(v -> {
                // Steps 0→1→2→3→0; for example, page 3 goes back to 0. Any other value, such as 4
                // or 5, leaves the page unchanged.
                switch (viewModel.getCurrentMealPage().getValue()) {
                    case 0:
                        viewModel.setCurrentMealPage(1);
                        break;
                    case 1:
                        viewModel.setCurrentMealPage(2);
                        break;
                    case 2:
                        viewModel.setCurrentMealPage(3);
                        break;
                    case 3:
                        viewModel.setCurrentMealPage(0);
                        break;
                }
            });
        } else {
            // Outside record mode the icon switches the sheet to free-text input: the nav host and
            // the meal and food views are hidden, the text box is enabled and re-spaced, and the
            // calorie label becomes the send button.
            imageViewChat.setOnClickListener(v -> {
                imageViewChat.setVisibility(View.GONE);
                view.findViewById(R.id.bottomSheetNavFragment).setVisibility(View.GONE);

                editText.setEnabled(true);
                editText.setHint("输入食物名称，TA能告诉你食物信息哦～");
                editText.setTextSize(12);
                editText.setPadding(ViewUtil.dpToPx(15), ViewUtil.dpToPx(12), 0, ViewUtil.dpToPx(12));
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
                params.setMargins(0, ViewUtil.dpToPx(10), ViewUtil.dpToPx(85), ViewUtil.dpToPx(10));
                params.verticalBias = 0.5F;

                textViewFood.setVisibility(View.GONE);
                imageViewLine.setVisibility(View.GONE);
                textViewMeal.setVisibility(View.GONE);

                ConstraintLayout.LayoutParams calLayoutParams = (ConstraintLayout.LayoutParams) textViewCal.getLayoutParams();
                calLayoutParams.setMargins(ViewUtil.dpToPx(15), 0, 0, 0);

                textViewCal.setText("发送");
                textViewCal.setTextColor(Color.parseColor("#ffffff"));
                textViewCal.setBackgroundResource(R.drawable.ic_send_button);
                textViewCal.setEnabled(true);

                // Clearing and then requesting focus makes the text box take focus afresh before
                // the keyboard is toggled open.
                editText.clearFocus();
                editText.requestFocus();
                final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
        }

        // Set in both modes; tapping with an empty text box does nothing.
        textViewCal.setOnClickListener(v -> {
            if (editText.getText().toString().length() != 0) {

                // The shared list is changed in place and then set again, so observers are told
                // about the new sent message.
                List<MyMessage> list = viewModel.getCurrentMessageList().getValue();
                list.add(new MyMessage(editText.getText().toString(), IMessage.MessageType.SEND_TEXT.ordinal(), viewModel.getChatUser(), IMessage.MessageStatus.SEND_SUCCEED));
                viewModel.setCurrentMessageList(list);

                final String str = editText.getText().toString();
                // The body carries the uid, the typed text under "Information", and the token.
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("uid", viewModel.getUser().getUid());
                    jsonObj.put("Information", str);
                    jsonObj.put("token", viewModel.getToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each sent text is also appended to the shared last-input list, using the same
                // get, modify and set pattern.
                List<String> lastList = viewModel.getLastInput();
                lastList.add(str);
                viewModel.setLastInput(lastList);
                // Passes the request body, the user's token and the user's uid to the repository,
                // together with the shared view model.
                UserRepository.EditText(
                        viewModel,
                        jsonObj.toString(),
                        viewModel.getUser().getUserToken(),
                        viewModel.getUser().getUid()
                );
                editText.setText("");
                dismiss();
            }
        });

        if (getArguments().get("record") == null || !getArguments().getBoolean("record")) {
            // Outside record mode the meal label acts as a back step in the nested graph, and it
            // resets the food name and calorie text.
            textViewMeal.setOnClickListener(v -> {
                NavHostFragment.findNavController(navHostFragment).navigateUp();
                textViewFood.setText("");
                textViewCal.setText("0kcal");
            });
        }

        // A keyboard-hide event from the custom text box closes the sheet, alongside the layout
        // check below.
        editText.setOnKeyBoardHideListener((keyCode, event) -> {
            dismiss();
        });


        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).getDecorView().addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int decorHeight = Objects.requireNonNull(getDialog().getWindow()).getDecorView().getHeight();
            Rect r = new Rect();
            getDialog().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // When the keyboard covers part of the window, the visible frame ends above the
            // decor's bottom. For example, a decor height of 2000 with r.bottom at 1200 marks the
            // keyboard open; a later pass with r.bottom at 2000 is not greater, so the sheet is
            // dismissed.
            if (decorHeight > r.bottom) {
                // 键盘显示
                keyboardOpen = true;

            } else {
                // 键盘隐藏
                if (keyboardOpen) {
                    // Reset before dismiss, so further layout passes with the keyboard still
                    // hidden do not dismiss again.
                    keyboardOpen = false;
                    dismiss();
                }
            }
        });

        // Observed with the fragment as owner. Each page sets the label and the calorie text; the
        // icon changes only in record mode.
        viewModel.getCurrentMealPage().observe(this, meal -> {
            switch (meal) {
                case 0:
                    if (getArguments().get("record") != null && getArguments().getBoolean("record")) {
                        imageViewChat.setImageResource(R.drawable.search_breakfast);
                    }
                    textViewCal.setText("0kcal");
                    textViewMeal.setText("早餐");

                    break;
                case 1:
                    if (getArguments().get("record") != null && getArguments().getBoolean("record")) {
                        imageViewChat.setImageResource(R.drawable.search_lunch);
                    }
                    textViewCal.setText("0kcal");
                    textViewMeal.setText("午餐");
                    break;
                case 2:
                    if (getArguments().get("record") != null && getArguments().getBoolean("record")) {
                        imageViewChat.setImageResource(R.drawable.search_dinner);
                    }
                    textViewCal.setText("0kcal");
                    textViewMeal.setText("晚餐");
                    break;
                case 3:
                    if (getArguments().get("record") != null && getArguments().getBoolean("record")) {
                        imageViewChat.setImageResource(R.drawable.search_snack);
                    }
                    textViewCal.setText("0kcal");
                    textViewMeal.setText("加餐");
                    break;
                // Page 4 hides the icon in record mode; the other cases change only its image, not
                // its visibility.
                case 4:
                    if (getArguments().get("record") != null && getArguments().getBoolean("record")) {
                        imageViewChat.setVisibility(View.GONE);
                    }
                    textViewCal.setText("0kcal");
                    textViewMeal.setText("运动");
                    break;

                case 5:
                    // Page 5 shows the user's weight with one decimal; for example, 62.46 becomes
                    // "62.5 KG".
                    textViewCal.setText(String.format(Locale.CHINA, "%.1f KG", viewModel.getUser().getUserWeight()));
                    textViewMeal.setText("体重");
                    break;
            }
        });


        // Leaves the graph's start page for the record page and passes on all arguments, including
        // the keys merged from data. A restored host is already there.
        if (savedInstanceState == null && getArguments() != null && getArguments().get("record") != null && getArguments().getBoolean("record")) {
            NavController controller = NavHostFragment.findNavController(navHostFragment);
            // recordFood picks the meal record page, otherwise the sport record page; both pages
            // receive the whole argument bundle.
            if (getArguments().getBoolean("recordFood")) {
                controller.navigate(R.id.action_bottomSheetMainFragment_to_bottomSheetRecordMealFragment, getArguments());
            } else {
                controller.navigate(R.id.action_bottomSheetMainFragment_to_bottomSheetRecordSportFragment, getArguments());
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped along with the view; the nav host reference is kept and reused on the next
        // onViewCreated.
        fragmentManager = null;
    }


}
