// Stand-in for MobSDK: gives the SDK stand-ins (and the Realm and Matisse ones) the application context.
package com.mob;

import android.content.Context;

public class MobSDK {
    /** The running application, or null outside an app process. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
