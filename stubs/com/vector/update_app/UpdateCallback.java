// Stand-in for AppUpdate's UpdateCallback: told by UpdateAppManager.checkNewApp when there is no update.
package com.vector.update_app;

import android.util.Log;

public class UpdateCallback {
    /** No newer version, or the check failed; the message says which. */
    protected void noNewApp(String error) {
        Log.i("UpdateAppManager", "no new app: " + error);
    }
}
