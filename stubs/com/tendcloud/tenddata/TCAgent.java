// Stand-in for TalkingData's TCAgent analytics: logs the pages, events and logins it is told about.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Each call here only writes to Logcat and ignores the context; the TalkingData SDK records and
 * uploads these instead.
 */
public class TCAgent {
    private static final String TAG = "TCAgent";

    public static void onPageStart(Context context, String pageName) {
        Log.d(TAG, "page start: " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.d(TAG, "page end: " + pageName);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event: " + eventId + " / " + label);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> params) {
        Log.d(TAG, "event: " + eventId + " / " + label + " " + params);
    }

    public static void onLogin(String accountId, TDAccount.AccountType type, String name) {
        Log.d(TAG, "login: " + accountId + " (" + type + ") " + name);
    }
}
