// Stand-in for AppUpdate's UpdateAppManager: asks the HttpManager for the update JSON and, when the
// server says there is a newer version, offers a dialog that downloads and installs the APK.
//
// The update URL answers a GET (query parameter "version" = the app's versionName) with:
//   {"update":"Yes","new_version":"1.1","apk_file_url":"http://host/app.apk",
//    "update_log":"what changed","target_size":"5M","constraint":false}
// "update" is "Yes" (newer than the version sent) or "No". "constraint": true makes the dialog
// impossible to dismiss without updating. "update_log" and "target_size" are optional.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {
    private static final String TAG = "UpdateAppManager";
    private final Activity activity;
    private final String updateUrl;
    private final HttpManager httpManager;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        updateUrl = builder.updateUrl;
        httpManager = builder.httpManager;
    }

    public static class Builder {
        private Activity activity;
        private String updateUrl;
        private HttpManager httpManager;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }

    /** Checks quietly; shows the dialog only when there is a new version. */
    public void update() {
        checkNewApp(null);
    }

    /** Checks, shows the dialog for a new version, or else calls callback.noNewApp. */
    public void checkNewApp(final UpdateCallback callback) {
        final String current = versionName();
        Map<String, String> params = new HashMap<>();
        params.put("version", current);
        httpManager.asyncGet(updateUrl, params, new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String newVersion = json.optString("new_version");
                    // The library hands the reply to the callback's parseJson and hasNewApp. This
                    // stub reads the fields itself and shows its dialog straight away. noNewApp is
                    // the only callback method it ever calls.
                    if ("Yes".equalsIgnoreCase(json.optString("update"))) {
                        activity.runOnUiThread(() -> showDialog(json, newVersion));
                    } else {
                        noNewApp(callback, "no newer version than " + current);
                    }
                } catch (Exception e) {
                    noNewApp(callback, "bad update reply: " + e);
                }
            }

            @Override
            public void onError(String error) {
                noNewApp(callback, String.valueOf(error));
            }
        });
    }

    private void noNewApp(UpdateCallback callback, String message) {
        Log.i(TAG, message);
        if (callback != null) activity.runOnUiThread(() -> callback.noNewApp(message));
    }

    private String versionName() {
        try {
            String name = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            return name == null ? "0" : name;
        } catch (Exception e) {
            return "0";
        }
    }

    private void showDialog(JSONObject json, String newVersion) {
        if (activity.isFinishing()) return;
        String size = json.optString("target_size");
        String message = (size.isEmpty() ? "" : "新版本大小：" + size + "\n\n") + json.optString("update_log");
        boolean constraint = json.optBoolean("constraint");
        // A plain AlertDialog takes the place of the library's own update dialog. When
        // "constraint" is true, leaving out the negative button and disabling cancel leaves only
        // the upgrade button.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("是否升级到" + newVersion + "版本？")
                .setMessage(message)
                .setCancelable(!constraint)
                .setPositiveButton("立即升级", (d, which) -> download(json.optString("apk_file_url"), newVersion));
        if (!constraint) dialog.setNegativeButton("以后再说", null);
        dialog.show();
    }

    private void download(String url, String newVersion) {
        // The library downloads through its own service. Here the file goes straight through
        // HttpManager.download, and a text-only percentage dialog shows progress, with progress
        // taken as 0 to 1 (0.42 shows "42%").
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        final AlertDialog progressDialog = new AlertDialog.Builder(activity)
                .setTitle("正在下载" + newVersion).setMessage("0%").setCancelable(false).create();
        httpManager.download(url, dir.getPath(), "update_" + newVersion + ".apk", new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                if (!activity.isFinishing()) progressDialog.show();
            }

            @Override
            public void onProgress(float progress, long total) {
                progressDialog.setMessage(Math.round(progress * 100) + "%");
            }

            @Override
            public void onResponse(File file) {
                progressDialog.dismiss();
                install(file);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Log.e(TAG, "download failed: " + error);
                Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Opens the package installer; on API 24+ the app's manifest must declare a FileProvider
     *  with the authority "<package>.fileprovider" covering the (external) cache dir. */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk)
                    : Uri.fromFile(apk);
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "cannot start the installer for " + apk, e);
            Toast.makeText(activity, "安装包已下载：" + apk.getPath(), Toast.LENGTH_LONG).show();
        }
    }
}
