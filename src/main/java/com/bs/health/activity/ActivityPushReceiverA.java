/*
 * Turns each custom or notify MobPush message into a Notification and appends it to the
 * notification list kept by the activity's view model. Only the two receive callbacks act. The
 * opened, tag and alias callbacks do nothing.
 */
package com.bs.health.activity;

import android.content.Context;

import com.bs.health.model.Notification;
import com.bs.health.viewModel.utils.NotificationUtils;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the activity only to reach its package-private getViewModel.
 */
class ActivityPushReceiverA implements MobPushReceiver {

    final MainActivity activity;

    ActivityPushReceiverA(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onCustomMessageReceive(Context context, MobPushCustomMessage mobPushCustomMessage) {
        Map<String, String> extras = mobPushCustomMessage.getExtrasMap();
        Notification notification = NotificationUtils.extractNotification(extras);
        List<Notification> notificationList = activity.getViewModel().getNotificationList().getValue();
        // A LiveData that was never set returns null, so a new list is started. No duplicate check
        // is made and the list is not saved to preferences here.
        if (notificationList == null) notificationList = new ArrayList<>();
        notificationList.add(notification);
        activity.getViewModel().setNotificationList(notificationList);
    }

    @Override
    public void onNotifyMessageReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
        Map<String, String> extras = mobPushNotifyMessage.getExtrasMap();
        // Same steps as onCustomMessageReceive, with the extras taken from the notify message.
        Notification notification = NotificationUtils.extractNotification(extras);
        List<Notification> notificationList = activity.getViewModel().getNotificationList().getValue();
        if (notificationList == null) notificationList = new ArrayList<>();
        notificationList.add(notification);
        activity.getViewModel().setNotificationList(notificationList);
    }

    @Override
    public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {

    }

    @Override
    public void onTagsCallback(Context context, String[] strings, int i, int i1) {

    }

    @Override
    public void onAliasCallback(Context context, String s, int i, int i1) {

    }
}
