/*
 * Runs the chat screen: a message list restored from saved history, a title with the companion's
 * nickname, and a header with today's date and the day's food and sport calorie totals. All state
 * comes from the activity-scoped MainActivityViewModel. Its LiveData observers append only the
 * messages added since the last snapshot: outgoing ones at once, incoming ones after staggered
 * delays that mimic typing. Other observers recompute the calorie header whenever a food or sport
 * list or total changes. addTimeStamp puts a time event before new messages when five or more
 * minutes have passed since the stamp kept in the view model. The adapter's list is saved through
 * MessageUtils after each insertion and again when the fragment is hidden, detached or destroyed.
 */
package com.bs.health.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.messages.MessageList;
import cn.jiguang.imui.messages.MsgListAdapter;
import cn.jiguang.imui.messages.ptr.PtrDefaultHeader;
import cn.jiguang.imui.messages.ptr.PullToRefreshLayout;
import cn.jiguang.imui.utils.DisplayUtil;

import com.bs.health.FoodMessage;
import com.bs.health.MyMessage;
import com.bs.health.R;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bs.health.viewModel.utils.FoodUtils;
import com.bs.health.viewModel.utils.MessageUtils;
import com.bs.health.viewModel.utils.NetworkUtils;
import com.bumptech.glide.Glide;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushLocalNotification;
import com.tendcloud.tenddata.TCAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Activities that contain this fragment must implement the
 * {@link MainChatFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MainChatFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainChatFragment extends Fragment {

    /**
     * Taken from the host activity in onCreateView, so snapshots, the last timestamp and calorie
     * totals are shared with anything else using the same activity's view model.
     */
    MainActivityViewModel viewModel;
    private TextView textViewTitleData;
    /**
     * Set in onAttach and cleared in onDetach; onButtonPressed does nothing while it is null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Normally holds the companion's nickname; it is replaced by a typing notice while delayed
     * incoming messages are pending.
     */
    TextView textViewTitleUser;
    /**
     * Created in onCreateView; onHiddenChanged, onDetach and onDestroy read its message list to
     * save it, so they rely on onCreateView having run first.
     */
    MsgListAdapter adapter;

    public MainChatFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MainChatFragment.
     */
    public static MainChatFragment newInstance() {
        return new MainChatFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_chat, container, false);
        viewModel = ViewModelProviders.of(getActivity()).get(MainActivityViewModel.class);

        ImageView titleImage = view.findViewById(R.id.title_image);
        TextView textViewNetworkError = view.findViewById(R.id.textViewNetworkError);

        // Tapping the title image opens the intimacy bottom sheet.
        titleImage.setOnClickListener((View view1) -> {
            BottomSheetIntimacyFragment.newInstance().show(getFragmentManager(), "dialog");
        });


        textViewTitleUser = view.findViewById(R.id.title_user);
        textViewTitleUser.setText(viewModel.getUser().getUserIdolNickname());
        textViewTitleData = view.findViewById(R.id.title_data);

        MessageList messageList = view.findViewById(R.id.msg_list);

        MsgListAdapter.HoldersConfig holdersConfig = new MsgListAdapter.HoldersConfig();


        // Only the received-voice slot is customised; it is drawn with the food_message layout.
        holdersConfig.setReceiverVoiceMsg(DefaultVoiceViewHolder.class, R.layout.food_message);


        ImageLoader imageLoader = new ImageLoader() {
            @Override
            public void loadAvatarImage(final ImageView avatarImageView, String string) {

                // Clearing first cancels any earlier load into this recycled view, so an old
                // avatar cannot land after the new one.
                Glide.with(MainChatFragment.this).clear(avatarImageView);
                Glide.with(MainChatFragment.this).load(string).fitCenter().into(avatarImageView);

            }

            @Override
            public void loadImage(final ImageView imageView, String string) {

                // The 150 dp caps are set before the null check, so even a view with no image path
                // keeps them.
                imageView.setMaxHeight(DisplayUtil.dp2px(getContext(), 150));
                imageView.setMaxWidth(DisplayUtil.dp2px(getContext(), 150));
                if (string == null) {
                    return;
                }

                // Paths containing .svg are loaded through the context, not this fragment, and
                // skip the clear step used for other images.
                if (string.contains(".svg")) {
                    Glide.with(Objects.requireNonNull(getContext()))
                            .load(string)
                            .into(imageView);
                } else {
                    Glide.with(MainChatFragment.this).clear(imageView);
                    Glide.with(MainChatFragment.this).load(string).into(imageView);
                }

            }

            @Override
            public void loadVideo(ImageView imageCover, String uri) {
            }
        };

        adapter = new MsgListAdapter<>("0", holdersConfig, imageLoader);

        messageList.setAdapter(adapter);
        // Restores history written by earlier saveMessageList calls; a null result leaves the list
        // empty.
        List<MyMessage> messages = MessageUtils.readMessageList(getContext(), viewModel.getUser());

        if (messages != null) {
            adapter.addToEnd(messages);
            // Position 0 is where addToStart inserts, so scrolling there shows the most recent
            // messages.
            adapter.getLayoutManager().scrollToPosition(0);

        }


        PullToRefreshLayout ptrLayout = view.findViewById(R.id.pull_to_refresh_layout);

        final PtrDefaultHeader ptrHeader = new PtrDefaultHeader(getContext());
        ptrHeader.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        ptrHeader.setLayoutParams(new PullToRefreshLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ptrHeader.setPadding(0, DisplayUtil.dp2px(getContext(), 15), 0, DisplayUtil.dp2px(getContext(), 10));
        ptrHeader.setPtrFrameLayout(ptrLayout);
        // The refresh indicator stays up for at least 1000 ms and takes 1500 ms to close.
        ptrLayout.setLoadingMinTime(1000);
        ptrLayout.setDurationToCloseHeader(1500);


        ptrLayout.setHeaderView(ptrHeader);
        ptrLayout.addPtrUIHandler(ptrHeader);
        ptrLayout.setPinContent(true);


        // No older page is loaded; the refresh is ended at once, and the indicator still honours
        // the minimum time above.
        ptrLayout.setPtrHandler(refreshLayout -> {
            Log.i("MessageListActivity", "Loading next page");

            ptrLayout.refreshComplete();

        });


        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);//小写的mm表示的是分钟
        // Dates are formatted in GMT+08 whatever the device zone, so the header's day changes at
        // midnight in that zone.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String todayData = sdf.format(new Date(System.currentTimeMillis()));
        // The header starts with zero intake and zero burn until the observers below report real
        // totals.
        textViewTitleData.setText(String.format(Locale.CHINA, "%s 摄入%.0fkcal  /  消耗%.0fkcal", todayData, 0.0, 0.0));


        // Each list observer uses the fresh value for its own side and the view model's current
        // value for the other, so the header stays consistent whichever list changes first.
        viewModel.getUserFoodHistoryList().observe(this, foodHistoryList -> {

            SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日", Locale.CHINA);//小写的mm表示的是分钟
            sdf1.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            String todayData1 = sdf1.format(new Date(System.currentTimeMillis()));
            double totalFoodCal = FoodUtils.getFoodTotalCal(foodHistoryList);
            double totalSportsCal = FoodUtils.getSportTotalCal(viewModel.getUserSportHistoryList().getValue());


            textViewTitleData.setText(String.format(Locale.CHINA, "%s 摄入%.0fkcal  /  消耗%.0fkcal", todayData1, totalFoodCal, totalSportsCal));
            // Publishing the total also fires the getTotalCalFood observer below, which rewrites
            // the header with these same numbers.
            viewModel.setTotalCalFood(totalFoodCal);

        });

        viewModel.getUserSportHistoryList().observe(this, sportHistoryList -> {
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日", Locale.CHINA);//小写的mm表示的是分钟
            sdf1.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            String todayData1 = sdf1.format(new Date(System.currentTimeMillis()));
            double totalFoodCal = FoodUtils.getFoodTotalCal(viewModel.getUserFoodHistoryList().getValue());
            double totalSportsCal = FoodUtils.getSportTotalCal(sportHistoryList);


            textViewTitleData.setText(String.format(Locale.CHINA, "%s 摄入%.0fkcal  /  消耗%.0fkcal", todayData1, totalFoodCal, totalSportsCal));
            viewModel.setTotalCalSport(totalSportsCal);

        });

        viewModel.getTotalCalFood().observe(this, totalCalFood -> {
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日", Locale.CHINA);//小写的mm表示的是分钟
            sdf1.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            String todayData1 = sdf1.format(new Date(System.currentTimeMillis()));
            // The stored sport total is unboxed to double here, so it must already hold a value.
            double totalSportsCal = viewModel.getTotalCalSport().getValue();

            textViewTitleData.setText(String.format(Locale.CHINA, "%s 摄入%.0fkcal  /  消耗%.0fkcal", todayData1, totalCalFood, totalSportsCal));
        });

        viewModel.getTotalCalSport().observe(this, totalCalSport -> {
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日", Locale.CHINA);//小写的mm表示的是分钟
            sdf1.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            String todayData1 = sdf1.format(new Date(System.currentTimeMillis()));
            double totalFoodCal = viewModel.getTotalCalFood().getValue();

            textViewTitleData.setText(String.format(Locale.CHINA, "%s 摄入%.0fkcal  /  消耗%.0fkcal", todayData1, totalFoodCal, totalCalSport));
        });


        // Bound to the activity's lifecycle rather than this fragment's, unlike the other
        // observers.
        viewModel.getCurrentMessageList().observe(getActivity(), (List<MyMessage> list) -> {
            if (list.isEmpty()) {
                return;
            }
            int delayTime = 1500;

            // Only entries past the previous snapshot are new: with a snapshot of 3 and a list of
            // 5, items 3 and 4 are shown.
            for (int jj = viewModel.getLastMessageList().size(); jj < list.size(); jj++) {
                MyMessage item = list.get(jj);

                addTimeStamp();
                // A message whose sender is the very chat-user object is outgoing and is shown at
                // once; any other sender goes through the delayed path.
                if (item.getFromUser() == viewModel.getChatUser()) {
                    item.setMessageStatus(IMessage.MessageStatus.SEND_GOING);
                    // Outgoing status depends only on connectivity at this moment, and the error
                    // banner is shown or hidden to match.
                    if (!NetworkUtils.checkNetworkStatus(getContext())) {
                        item.setMessageStatus(IMessage.MessageStatus.SEND_FAILED);
                        textViewNetworkError.setVisibility(View.VISIBLE);
                    } else {
                        item.setMessageStatus(IMessage.MessageStatus.SEND_SUCCEED);
                        textViewNetworkError.setVisibility(View.GONE);
                    }

                    adapter.addToStart(item, true);
                    MessageUtils.saveMessageList(getContext(), adapter.getMessageList(), viewModel.getUser());

                } else {
                    textViewTitleUser.setText("对方正在输入...");

                    // Incoming messages are staggered: the first lands after 1500 ms, the next
                    // after 2500 ms, then 3500 ms.
                    final int tempDelay = delayTime;
                    new Handler().postDelayed(() -> {
                        if (getContext() == null) return; // the fragment is gone (e.g. rotated) before its turn
                        // The timestamp check runs when the message actually lands, so the
                        // five-minute gap is measured from that moment.
                        addTimeStamp();

                        adapter.addToStart(item, true);

                        MessageUtils.saveMessageList(getContext(), adapter.getMessageList(), viewModel.getUser());
                        textViewTitleUser.setText(viewModel.getUser().getUserIdolNickname());

                    }, tempDelay);
                    delayTime += 1000;
                }

            }
            // A copy is stored, so later changes to the LiveData list do not move the starting
            // index for the next call.
            viewModel.setLastMessageList(new ArrayList<>(list));


        });

        viewModel.getCurrentFoodMessageList().observe(this, new Observer<List<FoodMessage>>() {
            @Override
            public void onChanged(@Nullable List<FoodMessage> list) {
                if (list.isEmpty()) {
                    return;
                }
                int delayTime = 1500;
                // Same incremental scheme as chat messages, except every food message is treated
                // as incoming and delayed 1500, 2500, 3500 ms and so on.
                for (int jj = viewModel.getLastFoodMessageList().size(); jj < list.size(); jj++) {
                    final FoodMessage item = list.get(jj);

                    textViewTitleUser.setText("对方正在输入...");

                    final int tempDelay = delayTime;
                    new Handler().postDelayed(() -> {
                        if (getContext() == null) return; // the fragment is gone (e.g. rotated) before its turn
                        addTimeStamp();

                        adapter.addToStart(item, true);
                        textViewTitleUser.setText(viewModel.getUser().getUserIdolNickname());
                        MessageUtils.saveMessageList(getContext(), adapter.getMessageList(), viewModel.getUser());

                    }, tempDelay);
                    delayTime += 1000;
                }
                viewModel.setLastFoodMessageList(new ArrayList<>(list));


            }
        });


        // Runs once: the flag is cleared at the end of this block, and a null flag counts as not a
        // first run.
        if (viewModel.getIsFirstRun() != null && viewModel.getIsFirstRun()) {

            int delayTime = 1500;

            textViewTitleUser.setText("对方正在输入...");

            // Corpus lines arrive 500 ms apart: 1500, 2000, 2500 ms and so on.
            for (String item : viewModel.getFirstRunCorpusList()) {

                final int tempDelay = delayTime;
                // Unlike in the observers, the timestamp check runs now, before the delayed
                // message is added.
                addTimeStamp();
                new Handler().postDelayed(() -> {
                    if (getContext() == null) return; // the fragment is gone (e.g. rotated) before its turn

                    // A line containing http is shown as a received image and anything else as
                    // received text, both sent by the chat idol.
                    if (item.contains("http")) {
                        adapter.addToStart(new MyMessage(item, IMessage.MessageType.RECEIVE_IMAGE.ordinal(), viewModel.getChatIdol(), IMessage.MessageStatus.RECEIVE_SUCCEED), true);
                    } else {
                        adapter.addToStart(new MyMessage(item, IMessage.MessageType.RECEIVE_TEXT.ordinal(), viewModel.getChatIdol(), IMessage.MessageStatus.RECEIVE_SUCCEED), true);

                    }


                    textViewTitleUser.setText(viewModel.getUser().getUserIdolNickname());
                    MessageUtils.saveMessageList(getContext(), adapter.getMessageList(), viewModel.getUser());

                }, tempDelay);
                delayTime += 500;

            }


            // Also queues a one-time local welcome notification whose extras carry an image, two
            // titles and a link.
            MobPushLocalNotification localNotification = new MobPushLocalNotification();
            HashMap<String, String> map = new HashMap<>();
            map.put("image", "http://images.example/images/newUserShare/guide.png");
            map.put("mainTitle", "新人报道！快快开启你的伴食之旅吧～");
            map.put("subTitle", "让你喜欢的TA陪你健康饮食美丽瘦！");
            map.put("URL", "http://h5.example/h5/guide.html");

            localNotification.setContent("新人报道！快快开启你的伴食之旅吧～");
            localNotification.setExtrasMap(map);

            MobPush.addLocalNotification(localNotification);

            viewModel.setIsFirstRun(false);
        }


        return view;
    }


    /**
     * Forwards the URI to the host activity while it is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other host fails at attach time.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing again restores the nickname, which a typing notice may have replaced; hiding
        // saves the current list.
        if (!hidden) {

            textViewTitleUser.setText(viewModel.getUser().getUserIdolNickname());
        } else {

            List<MyMessage> messages = adapter.getMessageList();
            MessageUtils.saveMessageList(getContext(), messages, viewModel.getUser());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported only while the fragment is visible, matching onPause.
        if (!isHidden())
            TCAgent.onPageStart(Objects.requireNonNull(getActivity()).getApplicationContext(), "对话页");
    }

    @Override
    public void onPause() {
        if (!isHidden()) {
            TCAgent.onPageEnd(Objects.requireNonNull(getActivity()).getApplicationContext(), "对话页");
        }
        super.onPause();
    }

    @Override
    public void onDetach() {

        super.onDetach();
        // The list is saved here and again in onDestroy; each call writes the adapter's whole
        // current list.
        mListener = null;
        List<MyMessage> messages = adapter.getMessageList();
        MessageUtils.saveMessageList(getContext(), messages, viewModel.getUser());
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        List<MyMessage> messages = adapter.getMessageList();
        MessageUtils.saveMessageList(getContext(), messages, viewModel.getUser());
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Adds a time event only when none has been recorded or the last one is at least five minutes
     * old. Minutes are truncated, so 4 minutes 59 seconds adds nothing and 5 minutes 0 seconds
     * adds one. The last stamp lives in the view model, so it carries over when this fragment's
     * view is rebuilt.
     */
    final void addTimeStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);//小写的mm表示的是分钟
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date now = new Date(System.currentTimeMillis());
        String timeStamp = sdf.format(now);

        if (viewModel.getLastTimeStamp() == null) {
            MyMessage messageTimeStamp = new MyMessage(timeStamp, IMessage.MessageType.EVENT.ordinal(), viewModel.getChatIdol(), IMessage.MessageStatus.SEND_SUCCEED);
            adapter.addToStart(messageTimeStamp, true);
            viewModel.setLastTimeStamp(now);


        } else {
            double diff = now.getTime() - viewModel.getLastTimeStamp().getTime();
            final int diffMinutes = (int) (diff / (60 * 1000));
            if (diffMinutes >= 5) {
                MyMessage messageTimeStamp = new MyMessage(timeStamp, IMessage.MessageType.EVENT.ordinal(), viewModel.getChatIdol(), IMessage.MessageStatus.SEND_SUCCEED);
                adapter.addToStart(messageTimeStamp, true);
                viewModel.setLastTimeStamp(now);
            }
        }
    }
}
