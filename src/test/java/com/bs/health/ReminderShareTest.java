/*
 * Robolectric tests for the reminder switch, the time and repeat-day pickers and the alarm they
 * schedule, for MobPush messages and the notification center, and for the share dialog. Alarms are
 * read from the shadow AlarmManager in alarms and delivered with fire, which calls AlarmReceiver
 * directly. assertAt checks their times in GMT+8 against today's index from today. The repeat
 * setting is a seven-character mask of 1 and 0, Monday first, stored under "userCallFrequency" and
 * also carried in each alarm's intent. Pushes arrive in a launch intent, by new intent and by
 * delivery, and each must be saved per user and listed in arrival order.
 */
package com.bs.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.bs.health.activity.MainActivity;
import com.bs.health.fragment.NotificationFragment;
import com.bs.health.model.Notification;
import com.bs.health.model.User;
import com.bs.health.viewModel.utils.NotificationUtils;
import com.bs.health.viewModel.utils.UserUtils;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/** Reminder settings and the alarm they set, push messages and the notification center, the share sheet. */
public class ReminderShareTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow keeps the scheduled alarms in a queue that the tests peek at or take from.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void reminderSettingsSetTheAlarmThatNotifiesAndRepeats() throws Exception {
        signIn();
        MainActivity main = startMain();
        SharedPreferences prefs = app.getSharedPreferences("user", Context.MODE_PRIVATE);
        main.findViewById(R.id.imageViewSetNotification).performClick();
        settle(300);
        View setting = main.getSupportFragmentManager().findFragmentByTag("sub").getView();
        Switch on = setting.findViewById(R.id.switchNotification);

        on.performClick();
        // After two clicks the stored setting must be "开" with an alarm pending; the third click
        // must store "关" and cancel it, and the fourth turns it back on.
        on.performClick();
        assertEquals("开", prefs.getString("userCall", ""));
        assertNotNull(alarms.peekNextScheduledAlarm());
        on.performClick();
        assertEquals("关", prefs.getString("userCall", ""));
        assertNull(alarms.peekNextScheduledAlarm());
        on.performClick();

        setting.findViewById(R.id.viewSetTime).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelPicker) picker.findViewById(R.id.wheelPickerHour)).setSelectedItemPosition(7);
        ((WheelPicker) picker.findViewById(R.id.wheelPickerMinute)).setSelectedItemPosition(30);
        picker.findViewById(R.id.textViewConfirm).performClick();
        assertEquals("07:30", prefs.getString("userCallCorpus", ""));

        // Tomorrow's index wraps with % 7: if today is Sunday (6), tomorrow is Monday (0).
        int tomorrow = (today() + 1) % 7;
        setting.findViewById(R.id.viewSetRepeat).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        ((CheckBox) days.findViewById(dayBoxes()[tomorrow])).setChecked(false);
        days.findViewById(R.id.textViewConfirm).performClick();
        // For example, with tomorrow at index 3 the mask is "1110111".
        String mask = new StringBuilder("1111111").replace(tomorrow, tomorrow + 1, "0").toString();
        assertEquals(mask, prefs.getString("userCallFrequency", ""));

        // getNextScheduledAlarm removes the alarm it returns, so the peek that follows proves only
        // one alarm was pending.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNull(alarms.peekNextScheduledAlarm());
        // The alarm is set for the next 07:30 within a day, whatever the mask says; the mask
        // travels in the intent, and the next test shows the receiver skipping days that are off.
        assertAt(alarm, 7, 30, -1);
        assertEquals(mask, shadowOf(alarm.operation).getSavedIntent().getStringExtra("userCallFrequency"));

        fire(alarm);
        // Firing must post exactly one notification, and its text must be a line from the
        // notification_corpus array.
        List<android.app.Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        String text = posted.get(0).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString();
        List<String> lines = new ArrayList<>();
        // Each corpus line is compared with its /idol/ and /user/ placeholders filled in with the
        // names the app is expected to use.
        for (String line : app.getResources().getStringArray(R.array.notification_corpus)) lines.add(line.replace("/idol/", "晓晓").replace("/user/", "小明"));
        assertTrue(text, lines.contains(text));

        // After firing, the receiver must schedule the same time one day later, carrying the same
        // mask.
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertAt(next, 7, 30, 1);
        assertEquals(mask, shadowOf(next.operation).getSavedIntent().getStringExtra("userCallFrequency"));
    }

    @Test
    public void reminderFiresOnChosenDaysOnlyAndComesBackAfterASkippedDay() throws Exception {
        signIn();
        MainActivity main = startMain();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // For example, with today at index 2 onlyToday is "0010000" and allButToday is "1101111".
        String onlyToday = new StringBuilder("0000000").replace(today(), today() + 1, "1").toString();
        String allButToday = new StringBuilder("1111111").replace(today(), today() + 1, "0").toString();

        NotificationUtils.setAlarmNotification(main, "开", allButToday, "08:00");
        fire(alarms.getNextScheduledAlarm());
        // With today off, firing posts nothing but must still schedule tomorrow's 08:00.
        assertEquals(0, shadowOf(manager).size());
        assertAt(alarms.getNextScheduledAlarm(), 8, 0, 1);

        NotificationUtils.setAlarmNotification(main, "开", onlyToday, "08:00");
        fire(alarms.getNextScheduledAlarm());
        // Rescheduling with today on and firing again posts one notification.
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void pushesAreListedSavedAndOpenTheirPage() throws Exception {
        User user = signIn();
        // The launch intent carries both the token and a push message, as when the app is opened
        // from a notification.
        Intent launch = new Intent(app, MainActivity.class).putExtra("token", user.getUserToken()).putExtra("msg", notify("a"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup()
                .pause().resume().recreate(); // back from another app, then rotated
        MainActivity main = controller.get();
        settle(1000);
        // The pause, resume and recreate must leave exactly one receiver registered for the
        // "ALARM" action.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("ALARM")).size());
        Fragment center = main.getSupportFragmentManager().findFragmentByTag("sub");
        assertTrue(center instanceof NotificationFragment);
        // A launch message opens the notification center, tagged "sub", which must list message a.
        assertTrue(texts(center.getView()).contains("标题a"));

        controller.newIntent(new Intent(app, MainActivity.class).putExtra("msg", notify("b")));
        settle(200);
        MobPush.deliver(app, notify("c"));
        // Message d arrives as a custom message built from the same extras as a notify message; it
        // must be saved like the others.
        MobPush.deliver(app, new MobPushCustomMessage("d", notify("d").getExtrasMap()));
        settle(200);
        List<String> saved = new ArrayList<>();
        for (Object n : NotificationUtils.readNotificationList(app, user)) saved.add(((Notification) n).getMainTitle());
        // All four messages must be saved for the user in arrival order, whichever way each came
        // in.
        assertEquals("[标题a, 标题b, 标题c, 标题d]", saved.toString());

        center.getView().findViewById(R.id.imageViewTopBarBack).performClick();
        settle(300);
        main.findViewById(R.id.imageViewNotification).performClick();
        // Going back and reopening the center from the bell icon rebuilds the list from storage.
        settle(300);
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("sub").getView().findViewById(R.id.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());
        list.measure(0, 0);
        // The list is measured and laid out by hand so its rows get view holders that can be
        // clicked.
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.org/c", opened.getDataString());
    }

    @Test
    public void shareSheetSharesOpensAndCopiesTheLink() throws Exception {
        signIn();
        MainActivity main = startMain();
        main.findViewById(R.id.imageViewShare).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        ShadowLog.clear();
        // Each of the four share targets logs under the "OnekeyShare" tag; the text before the
        // first colon names the target.
        for (int id : new int[]{R.id.share_wechat, R.id.share_moment, R.id.share_qq, R.id.share_qzone}) sheet.findViewById(id).performClick();
        StringBuilder shared = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnekeyShare")) shared.append(item.msg.split(":")[0]).append(';');
        assertEquals("share to Wechat;share to WechatMoments;share to QQ;share to QZone;", shared.toString());
        // Sharing must set the hasShared flag in the "intimacy" preferences.
        assertTrue(UserUtils.readIntimacy(app.getSharedPreferences("intimacy", Context.MODE_PRIVATE)).hasShared);

        String link = "http://share-host.example/h5/appshare.html";
        sheet.findViewById(R.id.share_browser).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());

        sheet.findViewById(R.id.share_copylink).performClick();
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(link, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        sheet.findViewById(R.id.textViewCancel).performClick();
        // Cancel must dismiss the dialog.
        assertFalse(sheet.isShowing());
    }

    /**
     * Delivers an alarm's broadcast as the system does: only to the receiver it names, the one in the manifest
     * (Robolectric would also hand it to the AlarmReceiver that MainActivity registers for the action).
     */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        // The alarm's intent must name AlarmReceiver explicitly, so only the receiver in the
        // manifest gets it.
        assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
        new AlarmReceiver().onReceive(app, broadcast);
    }

    /** Today's index in the repeat-day mask (Monday 0 ... Sunday 6), in the app's time zone GMT+8. */
    private static int today() {
        // DAY_OF_WEEK counts Sunday 1 to Saturday 7: Monday 2 gives (2+5)%7 = 0, and Sunday 1
        // gives 6.
        return (Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private static int[] dayBoxes() {
        // Mask index i maps to checkbox i+1, so index 0 is checkbox1, Monday.
        return new int[]{R.id.checkbox1, R.id.checkbox2, R.id.checkbox3, R.id.checkbox4, R.id.checkbox5, R.id.checkbox6, R.id.checkbox7};
    }

    /** The alarm is due at hour:minute GMT+8, days after today (GMT+8), or within a day when days is -1. */
    private static void assertAt(ShadowAlarmManager.ScheduledAlarm alarm, int hour, int minute, int days) {
        Calendar at = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")), now = (Calendar) at.clone();
        at.setTimeInMillis(alarm.triggerAtTime);
        // Hour and minute are compared unpadded, e.g. "7:30", and both sides are built the same
        // way.
        assertEquals(hour + ":" + minute, at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        long ahead = alarm.triggerAtTime - now.getTimeInMillis();
        now.add(Calendar.DATE, days);
        // With days >= 0, the alarm's day of the year must equal today plus days; with -1 it need
        // only be due within 86400000 ms, one day, from now.
        assertTrue("due in " + ahead + " ms", days < 0 ? ahead > 0 && ahead <= 86400000L : at.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR));
    }

    private static MobPushNotifyMessage notify(String name) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("image", "http://example.org/" + name + ".png");
        extras.put("mainTitle", "标题" + name);
        extras.put("subTitle", "内容" + name);
        extras.put("URL", "http://example.org/" + name);
        // The extras keys image, mainTitle, subTitle and URL are what the center shows and opens;
        // message c's URL is checked in the push test.
        return new MobPushNotifyMessage(name, extras);
    }
}
