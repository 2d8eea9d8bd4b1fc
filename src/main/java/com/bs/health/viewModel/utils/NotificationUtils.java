/*
 * Builds notifications from a key-value map, serializes each user's notification list to a private
 * file and reads it back. It checks whether a notification is already in a list by comparing all
 * four fields. It also schedules or cancels a one-shot reminder broadcast for the next occurrence
 * of a given hour and minute. A single fixed PendingIntent is used, so each call replaces the
 * previous alarm.
 */
package com.bs.health.viewModel.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.lifecycle.ViewModelProviders;

import com.bs.health.activity.MainActivity;
import com.bs.health.model.Notification;
import com.bs.health.model.User;
import com.bs.health.viewModel.MainActivityViewModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class NotificationUtils {
    private static String MESSAGE_FILE = "notificationRecord"; //消息记录文件

    /**
     * A null map yields an empty Notification; keys that are absent leave their fields null.
     */
    public static Notification extractNotification(Map<String, String> params) {
        Notification notification = new Notification();
        if (params != null) {
            notification.setImageViewId(params.get("image"));
            notification.setMainTitle(params.get("mainTitle"));
            notification.setSubTitle(params.get("subTitle"));
            notification.setURL(params.get("URL"));
        }
        return notification;
    }

    /**
     * Overwrites the stored list with no length check, unlike the message store.
     */
    public static void saveNotificationList(Context context, List notifications, User user) {
        Log.e("notificationUtils", "WriteNotificationList");
        File file = new File(context.getFilesDir(), String.format("%s_%s", MESSAGE_FILE, user.getUid()));
        try {
            FileOutputStream fos =new FileOutputStream(file);
            ObjectOutputStream os =new ObjectOutputStream(fos);
            os.writeObject(notifications);//将List集合写入到输出流中
            fos.close();
            os.close();
            Log.e("notificationUtils", notifications.toString());
            Log.e("notificationUtils", "WriteNotificationList Success");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each listed exception is printed and swallowed, so a missing, corrupt or incompatible file
     * yields null.
     */
    public static List readNotificationList(Context context, User user){
        File file = new File(context.getFilesDir(), String.format("%s_%s", MESSAGE_FILE, user.getUid()));
        try (FileInputStream fis = new FileInputStream(file);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            List<Notification> notifications = (List<Notification>) is.readObject();
            return notifications;
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A match needs URL, image id, main title and sub-title all equal. The stored items' fields
     * must be non-null, because equals is called on them. An empty list returns false.
     */
    public static boolean inNotificationList(Notification notification, List<Notification> notificationList) {
        for (Notification item:
             notificationList) {
            if (
                    item.getURL().equals(notification.getURL())
                     && item.getImageViewId().equals(notification.getImageViewId())
                     && item.getMainTitle().equals(notification.getMainTitle())
                     && item.getSubTitle().equals(notification.getSubTitle())
            ) return true;
        }
        return false;
    }

    public static void setAlarmNotification(Context context, String isOpen, String frequency, String timePoint) {
        // context must be a MainActivity, because it is cast to reach the view model that holds
        // the current user.
        MainActivityViewModel viewModel = ViewModelProviders.of((MainActivity) context).get(MainActivityViewModel.class);

        Intent i = new Intent();
        i.setAction("ALARM");
        i.setComponent(new ComponentName("com.bs.health", "com.bs.health.AlarmReceiver"));
        i.putExtra("idolUserName", viewModel.getUser().getIdolUserNickname());
        i.putExtra("userIdolName", viewModel.getUser().getUserIdolNickname());
        i.putExtra("userCallFrequency", frequency); //呼唤频率
        i.putExtra("userCallCorpus", timePoint);
        // A fixed request code with FLAG_UPDATE_CURRENT returns the same PendingIntent on every
        // call and refreshes its extras. This is what lets cancel remove an alarm set by an
        // earlier call.
        PendingIntent p = PendingIntent.getBroadcast(context, 0x101, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); //获得alarmManager

        // Turning the reminder off only cancels it. Any other value cancels first and then
        // reschedules, so at most one such alarm is pending.
        if (isOpen.equals("关")) {
            alarmManager.cancel(p);
        } else {
            alarmManager.cancel(p);

            //按 "时:分" 设置提醒时刻
            int hourOfDay = Integer.parseInt(timePoint.split(":")[0]);
            int min = Integer.parseInt(timePoint.split(":")[1]);
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")); // fields of today in GMT+8
            // For "8:30" the fields become 8 and 30; seconds and milliseconds keep their current
            // values.
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, min);
            // before compares instants, so at 21:00 GMT+8 a time of "8:30" has already passed and
            // moves to 8:30 the next day.
            if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1); // passed today: tomorrow

            // On API 23 and above both branches run, and the second call replaces the first alarm
            // with one allowed to fire while idle. Below API 19 no alarm is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), p);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), p);
            }
        }
    }

}
