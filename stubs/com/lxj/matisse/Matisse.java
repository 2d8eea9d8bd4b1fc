// Stand-in for Matisse's entry point: picks images with the system picker and reads the pick from
// the result Intent as Uris or file paths (content:// picks are copied into the cache dir).
package com.lxj.matisse;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import com.mob.MobSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Matisse {
    private final Fragment fragment;

    private Matisse(Fragment fragment) {
        this.fragment = fragment;
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(fragment, mimeTypes);
    }

    public static List<Uri> obtainSelectUriResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) return uris;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++)
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** The picked files' paths; a pick that is no file:// Uri is copied into the cache dir first. */
    public static List<String> obtainSelectPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainSelectUriResult(data)) {
            String path = toPath(uri);
            if (path != null) paths.add(path);
        }
        return paths;
    }

    /** No crop step is offered, so this is the first picked file's path (null when nothing was picked). */
    public static String obtainCropResult(Intent data) {
        List<String> paths = obtainSelectPathResult(data);
        return paths.isEmpty() ? null : paths.get(0);
    }

    /** The picker offers no "original" option. */
    public static boolean obtainOriginalState(Intent data) {
        return false;
    }

    private static String toPath(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try {
            Context context = MobSDK.getContext();
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            File copy = new File(context.getCacheDir(), "picked_" + Integer.toHexString(uri.toString().hashCode())
                    + "." + (extension == null ? "jpg" : extension));
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (Exception e) {
            Log.e("Matisse", "cannot read " + uri, e);
            return null;
        }
    }
}
