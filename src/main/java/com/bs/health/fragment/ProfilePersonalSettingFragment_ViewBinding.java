/*
 * Binds three views of a profile settings layout into ProfilePersonalSettingFragment's fields and
 * clears them on unbind. The constructor looks up each id under the given root view, and unbind
 * nulls the same fields so the fragment no longer holds those views.
 */
package com.bs.health.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bs.health.R;

public class ProfilePersonalSettingFragment_ViewBinding implements Unbinder {
  private ProfilePersonalSettingFragment target;

  public ProfilePersonalSettingFragment_ViewBinding(ProfilePersonalSettingFragment target,
      View source) {
    this.target = target;

    target.imageViewShadow = Utils.findRequiredView(source, R.id.imageViewFeedBackImageShadow, "field 'imageViewShadow'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.imageViewFeedBackImageProgress, "field 'progressBar'", ProgressBar.class);
    target.imageViewAvatar = Utils.findRequiredViewAsType(source, R.id.imageViewAvatar, "field 'imageViewAvatar'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProfilePersonalSettingFragment target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewShadow = null;
    target.progressBar = null;
    target.imageViewAvatar = null;
  }
}
