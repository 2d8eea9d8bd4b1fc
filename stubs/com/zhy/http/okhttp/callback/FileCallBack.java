// Stand-in for OkHttpUtils' FileCallBack: streams the response body into destFileDir/destFileName, reporting progress.
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        File file = new File(dir, destFileName);
        final long total = response.body().contentLength();
        byte[] buffer = new byte[8192];
        long done = 0;
        int lastPercent = -1;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                final float progress = total > 0 ? done * 1f / total : 0f;
                int percent = (int) (progress * 100);
                // In this stub inProgress is posted only when the whole percent changes, unlike
                // the library, which posts it after every buffer read.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    OkHttpUtils.runOnUiThread(() -> inProgress(progress, total, id));
                }
            }
        }
        return file;
    }
}
