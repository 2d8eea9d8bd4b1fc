package com.bs.health;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * The service the push SDK hands its events to (PushManager.registerPushIntentService). Nothing in
 * the app consumes them, so they are only logged.
 */
public class PushIntentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("PushIntentService", "push event: " + (intent == null ? null : intent.getExtras()));
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
