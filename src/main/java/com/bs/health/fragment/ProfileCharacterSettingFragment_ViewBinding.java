/*
 * Fills the fragment's three bound view fields by id when constructed, failing on a missing view
 * or wrong type, and clears them again on unbind.
 */
package com.bs.health.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bs.health.R;

public class ProfileCharacterSettingFragment_ViewBinding implements Unbinder {
    private ProfileCharacterSettingFragment target;

    public ProfileCharacterSettingFragment_ViewBinding(ProfileCharacterSettingFragment target, View source) {
        this.target = target;
        target.imageViewShadow = Utils.findRequiredView(source, R.id.imageViewFeedBackImageShadow, "field 'imageViewShadow'");
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.imageViewFeedBackImageProgress, "field 'progressBar'", ProgressBar.class);
        target.imageViewAvatar = Utils.findRequiredViewAsType(source, R.id.imageViewAvatar, "field 'imageViewAvatar'", ImageView.class);
    }

    @Override
    public void unbind() {
        ProfileCharacterSettingFragment target = this.target;
        // A second unbind throws, because the first call cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.imageViewShadow = null;
            target.progressBar = null;
            target.imageViewAvatar = null;
        }
    }
}
