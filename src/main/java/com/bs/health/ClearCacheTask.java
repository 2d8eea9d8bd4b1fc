/*
 * Clears Glide's disk cache off the main thread; the first argument to execute must be a Context.
 */
package com.bs.health;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;

public class ClearCacheTask extends AsyncTask<Object, Void, Void> {
    @Override
    protected Void doInBackground(Object... context) {
        Glide.get((Context) context[0]).clearDiskCache();
        return null;
    }
}
