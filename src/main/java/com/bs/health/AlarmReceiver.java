/*
 * Handles a daily reminder broadcast: it first re-arms the same intent for the stored hour and
 * minute tomorrow, then posts one local push notification unless today's weekday is switched off.
 * The time, the weekday mask and the names all ride as extras on that intent, so they carry over
 * from day to day, and a skipped day still keeps the chain going.
 */
package com.bs.health;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushLocalNotification;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Schedules the next alarm for the following day, then shows one random notification line if
 * today is a chosen day.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Alarm","AlarmReceived");
        String frequency = intent.getStringExtra("userCallFrequency");
        Calendar calendar = Calendar.getInstance();
        // Today's weekday and tomorrow's date are worked out in the GMT+8 zone, not the device
        // zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // The time extra is read as "HH:MM"; for example "21:30" gives hour 21 and minute 30,
        // while seconds and milliseconds stay as they were at receipt.
        String[] time = intent.getStringExtra("userCallCorpus").split(":");
        Calendar next = (Calendar) calendar.clone();
        // A lenient Calendar rolls an overflowing day forward, so adding one on the 31st gives the
        // 1st of the next month.
        next.set(Calendar.DATE, next.get(Calendar.DATE) + 1);
        next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        next.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        // The same broadcast as NotificationUtils sets, so it carries the extras and is cancelled there.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0x101, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setExact(AlarmManager.RTC, next.getTimeInMillis(), pendingIntent);
        }
        // The frequency extra is a per-day mask indexed Monday 0 to Sunday 6; a '0' at today's
        // index ends here without notifying, and a null mask notifies every day.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                if (frequency != null && frequency.charAt(0) == '0')
                    return;
                break;
            case Calendar.TUESDAY:
                if (frequency != null && frequency.charAt(1) == '0')
                    return;
                break;
            case Calendar.WEDNESDAY:
                if (frequency != null && frequency.charAt(2) == '0')
                    return;
                break;
            case Calendar.THURSDAY:
                if (frequency != null && frequency.charAt(3) == '0')
                    return;
                break;
            case Calendar.FRIDAY:
                if (frequency != null && frequency.charAt(4) == '0')
                    return;
                break;
            case Calendar.SATURDAY:
                if (frequency != null && frequency.charAt(5) == '0')
                    return;
                break;
            case Calendar.SUNDAY:
                if (frequency != null && frequency.charAt(6) == '0')
                    return;
                break;
        }
        String[] corpusArray = context.getResources().getStringArray(R.array.notification_corpus);
        // Picks an index from 0 to 14: for example, random 0.99 gives 14.85, cut to 14, so the
        // array needs at least 15 entries.
        int index = (int) (Math.random() * 15.0);
        String corpus = corpusArray[index];
        // The /idol/ and /user/ placeholders are filled from the userIdolName and idolUserName
        // extras.
        if (corpus.contains("/idol/"))
            corpus = corpus.replace("/idol/", intent.getStringExtra("userIdolName"));
        if (corpus.contains("/user/"))
            corpus = corpus.replace("/user/", intent.getStringExtra("idolUserName"));
        MobPushLocalNotification localNotification = new MobPushLocalNotification();
        localNotification.setContent(corpus);
        MobPush.addLocalNotification(localNotification);
    }
}
