// Stand-in for MobPush: logs alias and tags, posts local notifications through NotificationManager,
// and hands pushes given to deliver(...) to the registered receivers (no push server is reached).
package com.mob.pushsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.mob.MobSDK;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobPush {
    private static final String TAG = "MobPush";
    private static final String CHANNEL = "mobpush_local";
    private static final List<MobPushReceiver> receivers = new CopyOnWriteArrayList<>();

    public static void setAlias(String alias) {
        Log.i(TAG, "setAlias " + alias);
    }

    public static void addTags(String[] tags) {
        Log.i(TAG, "addTags " + String.join(",", tags));
    }

    public static void addPushReceiver(MobPushReceiver receiver) {
        receivers.add(receiver);
    }

    public static void removePushReceiver(MobPushReceiver receiver) {
        receivers.remove(receiver);
    }

    /** A custom (silent) push arriving: every registered receiver's onCustomMessageReceive gets it. */
    public static void deliver(Context context, MobPushCustomMessage message) {
        for (MobPushReceiver r : receivers) r.onCustomMessageReceive(context, message);
    }

    /** A notify push arriving: every registered receiver's onNotifyMessageReceive gets it. */
    public static void deliver(Context context, MobPushNotifyMessage message) {
        for (MobPushReceiver r : receivers) r.onNotifyMessageReceive(context, message);
    }

    /** Shows the notification now; tapping it opens the app's launcher activity with extra "msg"
     *  holding a MobPushNotifyMessage of the same content and extras. */
    public static boolean addLocalNotification(MobPushLocalNotification local) {
        Context context = MobSDK.getContext();
        if (context == null) return false;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "通知", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        int id = (int) (System.currentTimeMillis() & 0x7fffffff);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.putExtra("msg", new MobPushNotifyMessage(local.content, local.extrasMap)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)));
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(local.content)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
        Log.i(TAG, "local notification " + id + ": " + local.content);
        return true;
    }
}
