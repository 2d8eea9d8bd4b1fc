// Stand-in for Getui's PushManager: logs the push service classes it is given (no push server is reached).
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        Log.i("PushManager", "initialize " + serviceClass.getName());
    }

    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
        Log.i("PushManager", "registerPushIntentService " + intentServiceClass.getName());
    }
}
