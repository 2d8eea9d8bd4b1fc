/*
 * Hosts one MainFragment that is added once, places sub-screens over it on button clicks, and pops
 * them on back. onCreate works in a fixed order: view models, the stored token and user, an
 * optional first-run corpus list, a push message from the launching intent, push registration, two
 * response observers, a history request and an update check. Chat replies arrive on viewModel's
 * response and are split by their "code" into food or text messages, and most successes refetch
 * today's history. History replies arrive on historyViewModel and become food, sport and weight
 * lists on viewModel. Push notifications reach the notification list through the registered
 * receiver, onCreate and onNewIntent.
 */
package com.bs.health.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import cn.jiguang.imui.commons.models.IMessage;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bs.health.AlarmReceiver;
import com.bs.health.FoodMessage;
import com.bs.health.MyMessage;
import com.bs.health.PushIntentService;
import com.bs.health.PushService;
import com.bs.health.R;
import com.bs.health.baoShouApi.RequestURL;
import com.bs.health.fragment.BottomSheetModalFragment;
import com.bs.health.fragment.BottomSheetSearchFoodFragment;
import com.bs.health.fragment.BottomSheetSearchSportFragment;
import com.bs.health.fragment.FeedBackFragment;
import com.bs.health.fragment.MainChatFragment;
import com.bs.health.fragment.MainFragment;
import com.bs.health.fragment.NotificationFragment;
import com.bs.health.fragment.ProfileCharacterSettingFragment;
import com.bs.health.fragment.ProfileFragment;
import com.bs.health.fragment.ProfileMoreSettingFragment;
import com.bs.health.fragment.ProfileNotificationSetting;
import com.bs.health.fragment.ProfilePersonalSettingFragment;
import com.bs.health.fragment.TodayFragment;
import com.bs.health.model.Food;
import com.bs.health.model.Intimacy;
import com.bs.health.model.Notification;
import com.bs.health.model.Repository.UserRepository;
import com.bs.health.model.Sport;
import com.bs.health.model.User;
import com.bs.health.model.UserFoodHistory;
import com.bs.health.model.UserSportHistory;
import com.bs.health.model.UserWeightHistory;
import com.bs.health.viewModel.BaseNetworkViewModel;
import com.bs.health.viewModel.FirstConfigViewModel;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bs.health.viewModel.utils.EventUtils;
import com.bs.health.viewModel.utils.NotificationUtils;
import com.bs.health.viewModel.utils.UpdateAppHttpUtil;
import com.bs.health.viewModel.utils.UserUtils;
import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;
import com.tendcloud.tenddata.TCAgent;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Implements its fragments' listener interfaces, so navigation, feedback, update checks and item
 * clicks from both search sheets call back into this activity.
 */
public class MainActivity extends AppCompatActivity implements MainChatFragment.OnFragmentInteractionListener,
        TodayFragment.OnFragmentInteractionListener,
        ProfileFragment.OnFragmentInteractionListener,
        NotificationFragment.OnFragmentInteractionListener,
        ProfilePersonalSettingFragment.OnFragmentInteractionListener,
        ProfileCharacterSettingFragment.OnFragmentInteractionListener,
        ProfileMoreSettingFragment.OnFragmentInteractionListener,
        ProfileNotificationSetting.OnFragmentInteractionListener,
        BottomSheetSearchFoodFragment.Listener,
        BottomSheetSearchSportFragment.Listener {

    /**
     * Support fragment manager, set at the start of onCreate and used by every navigation method.
     */
    private FragmentManager fragmentManager;
    /**
     * Root screen. Each sub-screen case hides it, and the default button case shows it again.
     */
    private MainFragment mainFragment;
    /**
     * Activity-scoped model holding the user, token, message lists, lastInput and notification
     * list. The push receivers reach it through getViewModel.
     */
    private MainActivityViewModel viewModel;
    /**
     * Link opened in a browser, copied to the clipboard, and used as title link and page link for
     * the Wechat and WechatMoments shares.
     */
    private static String SHARE_URL = "http://share-host.example/h5/appshare.html";
    /**
     * Replaced on each onResume and unregistered in onPause, so it always holds the receiver that
     * is currently registered.
     */
    private AlarmReceiver mReceiver;
    /**
     * Set by registerPush and passed to removePushReceiver in onDestroy. It must stay the same
     * instance that was added.
     */
    private MobPushReceiver pushReceiver;
    androidx.viewpager2.widget.ViewPager2 mainNavHost;

    /**
     * The user must be on viewModel before registerPush and the history bundle run, because both
     * read viewModel.getUser() for the alias, uid and token.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarCompat.setLightStatusBar(getWindow(), true);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        fragmentManager = getSupportFragmentManager();
        // After a recreation the fragment manager restores the tagged MainFragment. Reusing it
        // avoids adding a second copy over the first.
        if (fragmentManager.findFragmentByTag("mainFragment") != null) {
            mainFragment = (MainFragment) fragmentManager.findFragmentByTag("mainFragment");
        } else {
            mainFragment = MainFragment.newInstance();
            fragmentManager.beginTransaction().add(R.id.application_host, mainFragment, "mainFragment").commit();
        }

        // These view models are scoped to this activity and survive configuration changes.
        // viewModel carries chat replies; historyViewModel carries the history lists parsed
        // further down.
        viewModel = ViewModelProviders.of(this).get(MainActivityViewModel.class);
        FirstConfigViewModel firstConfigViewModel = ViewModelProviders.of(this).get(FirstConfigViewModel.class);
        BaseNetworkViewModel historyViewModel = ViewModelProviders.of(this).get(BaseNetworkViewModel.class);
        // Both viewModel and firstConfigViewModel receive this same token from the "user"
        // preferences. If it is absent, the default is passed on unchanged.
        String token = getApplicationContext().getSharedPreferences("user", MODE_PRIVATE).getString("userToken", "");
        viewModel.setToken(token);

        // The "corpusList" extra alone marks a first run, once: a recreation keeps the intent but
        // not the run. The list is copied, so later edits to the intent's list do not reach the
        // view model.
        if (getIntent().hasExtra("corpusList") && savedInstanceState == null) {
            viewModel.setIsFirstRun(true);
            Intent intent = getIntent();
            if (intent != null) {
                ArrayList<String> corpusList = getIntent().getStringArrayListExtra("corpusList");
                if (corpusList != null) {
                    ArrayList<String> newList = new ArrayList<>(corpusList);
                    viewModel.setFirstRunCorpusList(newList);
                }
            }
        }

        // The user is read from the same "user" preferences. Its uid and token feed the push alias
        // and every history request built below.
        User user = UserUtils.readUserFromSharedPreference(getApplicationContext().getSharedPreferences("user", MODE_PRIVATE));
        UserUtils.updateUserCb(user);
        viewModel.setUser(user);
        firstConfigViewModel.setToken(token);
        firstConfigViewModel.setUid(user.getUid());


        // A launch from a push notification carries a MobPushNotifyMessage under "msg". It is
        // appended to the notification list and saved, then the notification screen is opened.
        // Unlike onNewIntent, there is no duplicate check here. A recreation (e.g. rotation) has
        // already done this and restored the screen, so it is skipped then.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && savedInstanceState == null) {
            Set<String> keys = bundle.keySet();
            if (keys == null || keys.isEmpty()) {
                //不是推送
            } else {
                // Only the "msg" key is acted on, and all other extras are ignored.
                for(String key:keys){
                    if(key.equals("msg")){
                        // The cast requires the value under "msg" to be a MobPushNotifyMessage.
                        // Any other Serializable throws ClassCastException here, outside any try.
                        MobPushNotifyMessage message = (MobPushNotifyMessage)bundle.getSerializable(key);
                        if(message==null)continue;
                        HashMap<String,String> map = message.getExtrasMap();
                        if(map==null)continue;
                        Notification notification = NotificationUtils.extractNotification(map);
                        List<Notification> list = viewModel.getNotificationList().getValue();
                        if(list==null) list = new ArrayList<>();
                        list.add(notification);
                        viewModel.setNotificationList(list);
                        //存储在SharedPreference中
                        NotificationUtils.saveNotificationList(this, list, viewModel.getUser());
                        // A bare View carrying the notification button's id steers onButtonClicked
                        // into its NotificationFragment case. This reuses that transaction instead
                        // of duplicating it.
                        View notificationButton = new View(this);
                        notificationButton.setId(R.id.imageViewNotification);
                        onButtonClicked(notificationButton);
                    }
                }
            }
        }

        // Two push services are set up: PushManager with its service classes here, then MobPush
        // inside registerPush.
        PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);
        registerPush();
        // Handles chat replies. Codes 200 to 204 add reply messages, while 401, 600 and 601 handle
        // failures. Any exception is only printed, so changes made before the failing step remain.
        viewModel.getResponse().observe(this, jsonObject -> {
            try {
                String code = jsonObject.getString("code");
                Gson gson = new Gson();
                if (Objects.equals(code, "200")) {
                    TCAgent.onEvent(this.getApplicationContext(), EventUtils.EVENT_ID_CHAT, EventUtils.EVENT_LABEL_FOOD);

                    //饮食返回
                    Food food = gson.fromJson(jsonObject.getString("data"), new TypeToken<Food>() {
                    }.getType());
                    // The id is normalised through float: "12.0" parses to 12.0f, intValue gives
                    // 12, and the id is stored as "12". Whole ids stay exact up to 16777216, the
                    // float precision limit. A non-numeric id throws NumberFormatException, which
                    // the catch below handles.
                    food.setFoodId(String.valueOf(Float.valueOf(food.getFoodId()).intValue()));

                    List<FoodMessage> foodMessageList = viewModel.getCurrentFoodMessageList().getValue();
                    // lastInput acts as a queue of pending inputs. Its oldest entry is paired with
                    // this food reply and then removed. On an empty queue get(0) throws, and the
                    // catch drops the reply.
                    List<String> lastInput = viewModel.getLastInput();
                    FoodMessage foodMessage = new FoodMessage(lastInput.get(0),
                            food, IMessage.MessageType.RECEIVE_VOICE.ordinal(), viewModel.getChatIdol());
                    foodMessageList.add(foodMessage);
                    lastInput.remove(0);
                    viewModel.setLastInput(lastInput);
                    viewModel.setCurrentFoodMessageList(foodMessageList);
                } else if (Objects.equals(code, "201")) {

                    // Code 201 carries a JSON array of strings directly in "data".
                    TCAgent.onEvent(this.getApplicationContext(), EventUtils.EVENT_ID_CHAT, EventUtils.EVENT_LABEL_CORPUS);

                    //文字返回
                    List<String> lastInput = viewModel.getLastInput();
                    // The queue head is removed before "data" is parsed, so a malformed array
                    // still consumes one pending input.
                    lastInput.remove(0);
                    viewModel.setLastInput(lastInput);
                    List<String> text = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<String>>() {
                    }.getType());
                    List<MyMessage> list = viewModel.getCurrentMessageList().getValue();
                    if (text != null) {
                        for (String str : text) {
                            // A string holding "http" at any position, even mid-sentence, becomes
                            // an image message. Every other string becomes a text message.
                            if (str.contains("http")) {
                                // When the current list is null nothing is added, but that null
                                // list is still set back below.
                                if (list != null) {
                                    list.add(new MyMessage(str, IMessage.MessageType.RECEIVE_IMAGE.ordinal(), viewModel.getChatIdol(), IMessage.MessageStatus.RECEIVE_SUCCEED));
                                }
                            } else {
                                if (list != null) {
                                    list.add(new MyMessage(str, IMessage.MessageType.RECEIVE_TEXT.ordinal(), viewModel.getChatIdol(), IMessage.MessageStatus.RECEIVE_SUCCEED));
                                }
                            }
                        }
                    }
                    viewModel.setCurrentMessageList(list);
                    // The date is taken in UTC+8 whatever the device's zone. At 20:00 UTC the
                    // request therefore already asks for the next day.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                    Date date = new Date(System.currentTimeMillis());
                    // The bundle holds uid, token and today's date, the same fields
                    // updateUserFoodSportWeightHistory builds.
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("uid", viewModel.getUser().getUid());
                    bundle1.putString("token", viewModel.getUser().getUserToken());
                    bundle1.putString("date", simpleDateFormat.format(date));
                    // This refetch goes through viewModel, while the startup request uses
                    // historyViewModel.
                    UserRepository.check_User_Food_Weight_Sport_History(viewModel, bundle1);
                } else if (Objects.equals(code, "202")) {
                    // Code 202 wraps a JSON object string in "data", and its "corpusList" array
                    // supplies the messages. Without that key the list stays empty and nothing is
                    // added, yet the message list is still set and history is refetched.
                    String data = jsonObject.getString("data");
                    JSONObject jsonObject1 = null;
                    if (data != null) {
                        jsonObject1 = new JSONObject(data);
                    }
                    List<String> list = new ArrayList<>();
                    if (jsonObject1 != null && jsonObject1.has("corpusList")) {
                        list = gson.fromJson(jsonObject1.getString("corpusList"), new TypeToken<List<String>>() {
                        }.getType());
                    }
                    List<MyMessage> myMessageList = viewModel.getCurrentMessageList().getValue();
                    for (String str : list) {
                        if (str.contains("http")) {
                            if (myMessageList != null) {
                                myMessageList.add(new MyMessage(str, IMessage.MessageType.RECEIVE_IMAGE.ordinal(), viewModel.getChatIdol(), IMessage.MessageStatus.RECEIVE_SUCCEED));
                            }
                        } else {
                            if (myMessageList != null) {
                                myMessageList.add(new MyMessage(str, IMessage.MessageType.RECEIVE_TEXT.ordinal(), viewModel.getChatIdol(), IMessage.MessageStatus.RECEIVE_SUCCEED));
                            }
                        }
                    }
                    viewModel.setCurrentMessageList(myMessageList);

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                    Date date = new Date(System.currentTimeMillis());
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("uid", viewModel.getUser().getUid());
                    bundle1.putString("token", viewModel.getUser().getUserToken());
                    bundle1.putString("date", simpleDateFormat.format(date));
                    UserRepository.check_User_Food_Weight_Sport_History(viewModel, bundle1);
                } else if (Objects.equals(code, "203")) {
                    String data = jsonObject.getString("data");
                    JSONObject jsonObject1 = null;
                    if (data != null) {
                        jsonObject1 = new JSONObject(data);
                    }
                    List<String> list = new ArrayList<>();
                    if (jsonObject1 != null && jsonObject1.has("userSportCorpus")) {
                        list = gson.fromJson(jsonObject1.getString("userSportCorpus"), new TypeToken<List<String>>() {
                        }.getType());
                    }
                    List<MyMessage> myMessageList = viewModel.getCurrentMessageList().getValue();
                    for (String str : list) {
                        if (str.contains("http")) {
                            if (myMessageList != null) {
                                myMessageList.add(new MyMessage(str, IMessage.MessageType.RECEIVE_IMAGE.ordinal(), viewModel.getChatIdol(), IMessage.MessageStatus.RECEIVE_SUCCEED));
                            }
                        } else {
                            if (myMessageList != null) {
                                myMessageList.add(new MyMessage(str, IMessage.MessageType.RECEIVE_TEXT.ordinal(), viewModel.getChatIdol(), IMessage.MessageStatus.RECEIVE_SUCCEED));
                            }
                        }
                        // This runs once per string inside the loop. An empty list leaves the
                        // message LiveData untouched in this branch, while history is still
                        // refetched below.
                        viewModel.setCurrentMessageList(myMessageList);
                    }
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                    Date date = new Date(System.currentTimeMillis());
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("uid", viewModel.getUser().getUid());
                    bundle1.putString("token", viewModel.getUser().getUserToken());
                    bundle1.putString("date", simpleDateFormat.format(date));
                    UserRepository.check_User_Food_Weight_Sport_History(viewModel, bundle1);
                } else if (Objects.equals(code, "204")) {
                    // Code 204 reads the string array directly from "data", as 201 does, but
                    // leaves lastInput untouched.
                    List<String> list = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<String>>() {
                    }.getType());
                    List<MyMessage> myMessageList = viewModel.getCurrentMessageList().getValue();
                    if (list != null) {
                        for (String str : list) {
                            if (str.contains("http")) {
                                if (myMessageList != null) {
                                    myMessageList.add(new MyMessage(str, IMessage.MessageType.RECEIVE_IMAGE.ordinal(), viewModel.getChatIdol(), IMessage.MessageStatus.RECEIVE_SUCCEED));
                                }
                            } else {
                                if (myMessageList != null) {
                                    myMessageList.add(new MyMessage(str, IMessage.MessageType.RECEIVE_TEXT.ordinal(), viewModel.getChatIdol(), IMessage.MessageStatus.RECEIVE_SUCCEED));
                                }
                            }
                            viewModel.setCurrentMessageList(myMessageList);
                        }
                    }
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                    Date date = new Date(System.currentTimeMillis());
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("uid", viewModel.getUser().getUid());
                    bundle1.putString("token", viewModel.getUser().getUserToken());
                    bundle1.putString("date", simpleDateFormat.format(date));
                    UserRepository.check_User_Food_Weight_Sport_History(viewModel, bundle1);
                } else if (Objects.equals(jsonObject.getString("code"), "401")) {
                    Toast.makeText(this, "登录态已失效，请重新登录", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (Objects.equals(jsonObject.getString("code"), "600")) {
                    // Code 600 only shows a toast. Unlike 601, it does not consume a pending
                    // input.
                    Toast.makeText(this.getApplicationContext(), "啊哦，网络开小差了", Toast.LENGTH_SHORT).show();
                } else if (Objects.equals(jsonObject.getString("code"), "601")) {
                    Toast.makeText(this.getApplicationContext(), "啊哦，网络开小差了", Toast.LENGTH_SHORT).show();
                    // Code 601 drops the oldest pending input, which keeps the queue in step with
                    // the replies still expected.
                    List<String> lastInput = viewModel.getLastInput();
                    lastInput.remove(0);
                    viewModel.setLastInput(lastInput);
                } else {
                    // Any other code reads "message". A missing key throws JSONException, which
                    // lands in the catch.
                    String message = jsonObject.getString("message");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        historyViewModel.getResponse().observe(this, jsonObject -> {
            // The cast requires "data" to be a String. Any other type throws ClassCastException
            // here, before the try.
            String dataString = (String) jsonObject.get("data");
            JSONObject response = null;
            try {
                if (dataString != null) {
                    response = new JSONObject(dataString);
                }
                Gson gson = new Gson();
                // Food history and food details come as parallel arrays: entry i of foodList
                // belongs to entry i of userFoodHistory, so three histories take foods 0, 1 and 2.
                // A shorter foodList throws, and the catch then also skips the sport and weight
                // lists below.
                if (response != null && response.has("userFoodHistory")) {
                    String userFoodHistory = response.getString("userFoodHistory");
                    // "foodList" must be present whenever "userFoodHistory" is, because getString
                    // throws otherwise.
                    String foodList = response.getString("foodList");
                    List<UserFoodHistory> userFoodHistories = gson.fromJson(userFoodHistory, new ResponseFoodHistoryListTypeToken().getType());
                    List<Food> food = gson.fromJson(foodList, new ResponseFoodListTypeToken().getType());
                    for (int i = 0; i < userFoodHistories.size(); i++) {
                        UserFoodHistory foodHistory = userFoodHistories.get(i);
                        foodHistory.setFood(food.get(i));
                    }
                    viewModel.setUserFoodHistoryList(userFoodHistories);
                }
                // Each of the three keys is checked on its own, so one reply can update any subset
                // of the lists.
                if (response != null && response.has("userSportHistory")) {
                    String userSportHistory = response.getString("userSportHistory");
                    List<UserSportHistory> userSportHistories = gson.fromJson(userSportHistory, new ResponseSportHistoryListTypeToken().getType());
                    viewModel.setUserSportHistoryList(userSportHistories);
                }
                if (response != null && response.has("userWeightHistory")) {
                    String userWeightHistory = response.getString("userWeightHistory");
                    List<UserWeightHistory> userWeightHistories = gson.fromJson(userWeightHistory, new ResponseWeightHistoryListTypeToken().getType());
                    viewModel.setUserWeightHistory(userWeightHistories);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The startup history request uses historyViewModel, the model whose observer above
        // splits the food, sport and weight lists.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date date = new Date(System.currentTimeMillis());
        Bundle bundle1 = new Bundle();
        bundle1.putInt("uid", viewModel.getUser().getUid());
        bundle1.putString("token", viewModel.getUser().getUserToken());
        bundle1.putString("date", simpleDateFormat.format(date));
        UserRepository.check_User_Food_Weight_Sport_History(historyViewModel, bundle1);
        // This silent update check runs on every onCreate, recreations included. onUpdateClicked
        // runs the same check and adds a toast when there is no update.
        new UpdateAppManager
                .Builder()
                .setActivity(this)
                .setUpdateUrl(RequestURL.requestURL + "/api/checkNewVersion")
                .setHttpManager(new UpdateAppHttpUtil())
                .build()
                .update();
    }


    /**
     * Removing the receiver here pairs with addPushReceiver in registerPush, so this activity's
     * receiver gets no more push callbacks once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobPush.removePushReceiver(pushReceiver);
    }

    /**
     * Listens for the "ALARM" broadcast action with a fresh AlarmReceiver on each resume, until
     * the next pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mReceiver = new AlarmReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ALARM");
        registerReceiver(mReceiver, filter);
    }

    /**
     * Unregisters the receiver added by the matching onResume. The lifecycle runs onResume before
     * onPause, so mReceiver is set by this point.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Pops the top back-stack entry, undoing the latest sub-screen or feedback transaction with
     * its pop animations.
     */
    @Override
    public void onBackClicked() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onFeedbackClicked() {
        // Feedback opens over the current "sub" screen. That fragment is hidden and the feedback
        // fragment is added on its own back-stack entry, so back returns to the sub-screen.
        // Without a "sub" fragment, requireNonNull throws NullPointerException.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The four animations are enter, exit, pop enter and pop exit. The last two play when this
        // entry is popped.
        transaction.setCustomAnimations(
                R.anim.fragment_left_enter,
                R.anim.fragment_right_leave,
                R.anim.fragment_right_enter,
                R.anim.fragment_left_leave);
        transaction.hide(Objects.requireNonNull(fragmentManager.findFragmentByTag("sub")));
        transaction.add(R.id.activityMain, FeedBackFragment.newInstance(), "feedBack");
        transaction.addToBackStack("feedBack");
        transaction.commit();
    }

    /**
     * Manual update check. Only noNewApp is overridden here: it logs the error text and shows a
     * toast.
     */
    @Override
    public void onUpdateClicked() {
        new UpdateAppManager
                .Builder()
                .setActivity(this)
                .setUpdateUrl(RequestURL.requestURL + "/api/checkNewVersion")
                .setHttpManager(new UpdateAppHttpUtil())
                .build()
                //检测是否有新版本
                .checkNewApp(new UpdateCallback() {
                    /**
                     * 没有新版本
                     */
                    @Override
                    protected void noNewApp(String error) {
                        super.noNewApp(error);
                        Log.i("update", error);
                        Toast.makeText(MainActivity.this, "没有新版本", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Maps a button id to a screen. Each screen case adds a new fragment under tag "sub", records
     * it on the back stack and hides mainFragment in one transaction, so back restores the main
     * screen. Opening another sub-screen adds a further fragment with the same tag. The share case
     * shows a dialog and never commits the transaction.
     */
    @Override
    public void onButtonClicked(View view) {
        int id = view.getId();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(
                R.anim.fragment_left_enter,
                R.anim.fragment_right_leave,
                R.anim.fragment_right_enter,
                R.anim.fragment_left_leave);
        Fragment fragment;
        switch (id) {
            case R.id.imageViewCharacter:
                fragment = ProfileCharacterSettingFragment.newInstance();
                transaction.add(R.id.activityMain, fragment, "sub");
                transaction.addToBackStack("sub");
                transaction.hide(mainFragment);
                transaction.commit();
                break;
            case R.id.imageViewNotification:
                fragment = NotificationFragment.newInstance(null);
                transaction.add(R.id.activityMain, fragment, "sub");
                transaction.addToBackStack("sub");
                transaction.hide(mainFragment);
                transaction.commit();
                break;
            case R.id.imageViewOthers:
                fragment = ProfileMoreSettingFragment.newInstance();
                transaction.add(R.id.activityMain, fragment, "sub");
                transaction.addToBackStack("sub");
                transaction.hide(mainFragment);
                transaction.commit();
                break;
            case R.id.imageViewProfile:
                fragment = ProfilePersonalSettingFragment.newInstance();
                transaction.add(R.id.activityMain, fragment, "sub");
                transaction.addToBackStack("sub");
                transaction.hide(mainFragment);
                transaction.commit();
                break;
            case R.id.imageViewSetNotification:
                fragment = ProfileNotificationSetting.newInstance();
                transaction.add(R.id.activityMain, fragment, "sub");
                transaction.addToBackStack("sub");
                transaction.hide(mainFragment);
                transaction.commit();
                break;
            case R.id.imageViewShare:
                // The share sheet wires one action per view: four platforms go through showShare,
                // one opens SHARE_URL in a browser, one copies it, and cancel dismisses the
                // dialog.
                View shareSheetView = View.inflate(this, R.layout.bottom_sheet_share, null);
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
                bottomSheetDialog.setContentView(shareSheetView);
                shareSheetView.findViewById(R.id.share_wechat).setOnClickListener(v -> showShare(Wechat.NAME));
                shareSheetView.findViewById(R.id.share_moment).setOnClickListener(v -> showShare(WechatMoments.NAME));
                shareSheetView.findViewById(R.id.share_qq).setOnClickListener(v -> showShare(QQ.NAME));
                shareSheetView.findViewById(R.id.share_qzone).setOnClickListener(v -> showShare(QZone.NAME));
                shareSheetView.findViewById(R.id.share_browser).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SHARE_URL))));
                shareSheetView.findViewById(R.id.share_copylink).setOnClickListener(v -> {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The link is stored as plain text. A null clipboard service skips the copy,
                    // but the success toast still shows.
                    ClipData clipData = ClipData.newPlainText("OcrText", SHARE_URL);
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(clipData);
                    }
                    Toast.makeText(this, "复制成功!", Toast.LENGTH_SHORT).show();
                });
                shareSheetView.findViewById(R.id.textViewCancel).setOnClickListener(new DismissClickListener(MainActivity.this, bottomSheetDialog));
                bottomSheetDialog.show();
                break;
            default:
                // Any other id shows mainFragment without adding a back-stack entry.
                transaction.show(mainFragment);
                transaction.commit();
                break;
        }
    }

    /**
     * Handles a push tap when the activity already exists. setIntent makes later getIntent calls
     * return this intent. Unlike onCreate, it skips notifications already in the list and does not
     * open the notification screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            if (keys == null || keys.isEmpty()) {
                //不是推送
            } else {
                for(String key:keys){
                    if(key.equals("msg")){
                        MobPushNotifyMessage message = (MobPushNotifyMessage)bundle.getSerializable(key);
                        if (message == null) continue;
                        HashMap<String, String> map = message.getExtrasMap();
                        Notification notification = NotificationUtils.extractNotification(map);
                        List<Notification> list = viewModel.getNotificationList().getValue();
                        if (list == null) list = new ArrayList<>();
                        // A duplicate, as judged by NotificationUtils.inNotificationList, is
                        // skipped before both the in-memory update and the save.
                        if (NotificationUtils.inNotificationList(notification, list)) continue;
                        list.add(notification);
                        viewModel.setNotificationList(list);
                        //存储在SharedPreference中
                        NotificationUtils.saveNotificationList(this, list, viewModel.getUser());
                    }
                }
            }
        }
    }

    /**
     * Builds record-sheet arguments from the Food at pos. "cal" parses foodCalory, so a
     * non-numeric value throws NumberFormatException. The sheet is shown with both flags true.
     */
    @Override
    public void onSportItemClicked(int pos, List<Food> foodList) {
        Bundle bundle = new Bundle();
        Food food = foodList.get(pos);
        bundle.putString("id", food.getFoodId());
        bundle.putString("name", food.getFoodName());
        bundle.putString("image", food.getFoodImage());
        bundle.putDouble("cal", Double.parseDouble(food.getFoodCalory()));
        bundle.putSerializable("food", food);
        BottomSheetModalFragment.newInstance(true, true, bundle).show(getSupportFragmentManager(), "search_record");
    }

    /**
     * A Sport is repackaged as a Food so the same record sheet can show it, and its met value
     * fills both "cal" and foodCalory. The second flag is false, which is the only difference from
     * onSportItemClicked's newInstance call.
     */
    @Override
    public void onItemClicked(int pos, List<Sport> sportList) {
        Bundle bundle = new Bundle();
        Sport sport = sportList.get(pos);
        bundle.putString("id", sport.getSportId());
        bundle.putString("name", sport.getSportName());
        bundle.putString("image", sport.getSportImage());
        bundle.putDouble("cal", Double.parseDouble(sport.getSportMet()));
        Food food = new Food();
        food.setFoodId(sport.getSportId());
        food.setFoodName(sport.getSportName());
        food.setFoodImage(sport.getSportImage());
        food.setFoodCalory(sport.getSportMet());
        bundle.putSerializable("food", food);
        BottomSheetModalFragment.newInstance(true, false, bundle).show(getSupportFragmentManager(), "search_record");
    }

    /**
     * Fills the share content by platform name, and an unmatched name gets only the platform set.
     * The Wechat pair attach the launcher bitmap and a page URL. The QQ pair use an image URL and
     * a separate title link instead.
     */
    private void showShare(String platform) {
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(platform);
        if (platform.equals(Wechat.NAME)) {
            oks.setTitle("找到坚持瘦身的秘诀了，是朋友所以不瞒着你！ ");
            oks.setTitleUrl(SHARE_URL);  // 标题的超链接
            oks.setText("认识了一个超甜的减肥伙伴，再也不想偷懒了");
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_app);
            oks.setImageData(bitmap);
            oks.setUrl(SHARE_URL);
        } else if (platform.equals(QQ.NAME)) {
            oks.setTitle("找到坚持瘦身的秘诀了，是朋友所以不瞒着你！ ");
            oks.setTitleUrl("http://share-host.example/h5/qq_appshare.html");
            oks.setText("认识了一个超甜的减肥伙伴，再也不想偷懒了");
            oks.setImageUrl("http://api-host.example/images/newUserShare/ic_launcher_app.png");
        } else if (platform.equals(WechatMoments.NAME)) {
            oks.setTitle("戒糖戒奶茶后，我还是每天被甜齁了");
            oks.setTitleUrl(SHARE_URL);  // 标题的超链接
            oks.setText("认识了一个超甜的减肥伙伴，再也不想偷懒了");
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_app);
            oks.setImageData(bitmap);
            oks.setUrl(SHARE_URL);
        } else if (platform.equals(QZone.NAME)) {
            oks.setTitle("戒糖戒奶茶后，我还是每天被甜齁了");
            oks.setTitleUrl("http://share-host.example/h5/qq_appshare.html");
            oks.setText("认识了一个超甜的减肥伙伴，再也不想偷懒了");
            oks.setImageUrl("http://api-host.example/images/newUserShare/ic_launcher_app.png");
        }
        try {
            // Only a completed share changes state: it reads the "intimacy" preferences, sets
            // hasShared and writes them back. The error and cancel callbacks do nothing.
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    SharedPreferences preferences = getApplicationContext().getSharedPreferences("intimacy", MODE_PRIVATE);
                    Intimacy intimacy = UserUtils.readIntimacy(preferences);
                    intimacy.hasShared = true;
                    UserUtils.writeIntimacy(preferences, intimacy);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
            // The share is shown with MobSDK's context. Any exception from setting the callback or
            // from show is printed, and the share is dropped.
            oks.show(MobSDK.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //注册推送
    private void registerPush() {
        // The user token becomes the push alias, so viewModel's user must already be set. A fixed
        // tag array is added as well.
        String alias = viewModel.getUser().getUserToken();
        String[] tags = {"testTag"};
        Log.e("MobPush", "setAlias");
        MobPush.setAlias(alias);
        MobPush.addTags(tags);
        // Keeps only messages whose extras contain an "image" key. Each kept message is appended
        // to the view model's notification list, which is then saved for the current user.
        pushReceiver = new MobPushReceiver() {

            /**
             * 接收到自定义消息
             * @param context
             * @param mobPushCustomMessage
             */
            @Override
            public void onCustomMessageReceive(Context context, MobPushCustomMessage mobPushCustomMessage) {
                Map<String, String> extras = mobPushCustomMessage.getExtrasMap();
                // Custom messages without an "image" key are dropped here.
                if (extras.containsKey("image")) {
                    Notification notification = NotificationUtils.extractNotification(extras);
                    List<Notification> notificationList = viewModel.getNotificationList().getValue();
                    if (notificationList == null) notificationList = new ArrayList<>();
                    // Returns early on a duplicate, so neither the list nor its saved copy
                    // changes.
                    if (NotificationUtils.inNotificationList(notification, notificationList)) return;
                    notificationList.add(notification);
                    viewModel.setNotificationList(notificationList);
                    NotificationUtils.saveNotificationList(MainActivity.this, notificationList, viewModel.getUser());
                }
            }

            /**
             * 接收到通知消息
             * @param context
             * @param mobPushNotifyMessage
             */
            @Override
            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
                Map<String, String> extras = mobPushNotifyMessage.getExtrasMap();
                // Notify messages are appended without a duplicate check.
                if (extras.containsKey("image")) {
                    Notification notification = NotificationUtils.extractNotification(extras);
                    List<Notification> notificationList = viewModel.getNotificationList().getValue();
                    if (notificationList == null) notificationList = new ArrayList<>();
                    notificationList.add(notification);
                    viewModel.setNotificationList(notificationList);
                    NotificationUtils.saveNotificationList(MainActivity.this, notificationList, viewModel.getUser());
                }
            }

            /**
             * 用户点开通知消息回调
             * @param context
             * @param mobPushNotifyMessage
             */
            @Override
            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {

            }

            @Override
            public void onTagsCallback(Context context, String[] strings, int i, int i1) {

            }

            @Override
            public void onAliasCallback(Context context, String s, int i, int i1) {

            }
        };
        // Removed in onDestroy, so a recreated activity leaves one receiver.
        MobPush.addPushReceiver(pushReceiver);
    }

    /**
     * Requests today's food, sport and weight history through viewModel, using the same uid, token
     * and UTC+8 date bundle that the chat branches build inline.
     */
    private void updateUserFoodSportWeightHistory() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date date = new Date(System.currentTimeMillis());
        Bundle bundle1 = new Bundle();
        bundle1.putInt("uid", viewModel.getUser().getUid());
        bundle1.putString("token", viewModel.getUser().getUserToken());
        bundle1.putString("date", simpleDateFormat.format(date));
        UserRepository.check_User_Food_Weight_Sport_History(viewModel, bundle1);
    }

    // Lets the push receivers in this package reach the view model.
    MainActivityViewModel getViewModel() {
        return viewModel;
    }
}
