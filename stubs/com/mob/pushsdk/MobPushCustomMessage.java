// Stand-in for MobPush's MobPushCustomMessage: a silent push with a content text and extras.
package com.mob.pushsdk;

import java.util.HashMap;

public class MobPushCustomMessage {
    private final String content;
    private final HashMap<String, String> extrasMap;

    public MobPushCustomMessage(String content, HashMap<String, String> extrasMap) {
        this.content = content;
        this.extrasMap = extrasMap != null ? extrasMap : new HashMap<>();
    }

    public HashMap<String, String> getExtrasMap() {
        return extrasMap;
    }
}
