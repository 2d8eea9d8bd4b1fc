// Stand-in for MobPush's MobPushLocalNotification: the text and extras of a notification MobPush posts.
package com.mob.pushsdk;

import java.util.HashMap;

public class MobPushLocalNotification {
    String content;
    HashMap<String, String> extrasMap;

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtrasMap(HashMap<String, String> extrasMap) {
        this.extrasMap = extrasMap;
    }
}
