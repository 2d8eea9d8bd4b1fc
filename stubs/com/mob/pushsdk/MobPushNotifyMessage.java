// Stand-in for MobPush's MobPushNotifyMessage: a shown notification's text and extras (travels as extra "msg").
package com.mob.pushsdk;

import java.io.Serializable;
import java.util.HashMap;

public class MobPushNotifyMessage implements Serializable {
    private final String content;
    private final HashMap<String, String> extrasMap;

    public MobPushNotifyMessage(String content, HashMap<String, String> extrasMap) {
        this.content = content;
        this.extrasMap = extrasMap != null ? extrasMap : new HashMap<>();
    }

    public HashMap<String, String> getExtrasMap() {
        return extrasMap;
    }
}
