// Stand-in for Matisse's SelectionCreator: options of one pick; forResult opens the system image picker.
package com.lxj.matisse;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lxj.matisse.engine.ImageEngine;

import java.util.Set;

public class SelectionCreator {
    private final Fragment fragment;
    private final Set<MimeType> types;
    private int maxSelectable = 1;

    SelectionCreator(Fragment fragment, Set<MimeType> types) {
        this.fragment = fragment;
        this.types = types;
    }

    /** The system picker may offer its own camera source; no separate capture is added. */
    public SelectionCreator capture(boolean enable) {
        return this;
    }

    /** No crop step: Matisse.obtainCropResult hands back the picked file itself. */
    public SelectionCreator isCrop(boolean crop) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        return this;
    }

    /** Starts the picker from the fragment, whose onActivityResult(requestCode, ...) gets the pick. */
    public void forResult(int requestCode) {
        String[] mimeTypes = new String[types.size()];
        int i = 0;
        for (MimeType t : types) mimeTypes[i++] = t.type;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        fragment.startActivityForResult(intent, requestCode);
    }
}
