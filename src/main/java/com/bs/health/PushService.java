package com.bs.health;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * The service handed to the push SDK at start-up (PushManager.initialize).
 */
public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("PushService", "started: " + intent);
        return START_STICKY;
    }
}
