/*
 * ButterKnife binding for the feedback screen: the constructor looks up the image, its shadow
 * overlay and the progress bar in the given view and assigns them to the fragment, and unbind
 * clears them.
 */
package com.bs.health.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bs.health.R;

public class FeedBackFragment_ViewBinding implements Unbinder {
  private FeedBackFragment target;

  public FeedBackFragment_ViewBinding(FeedBackFragment target, View source) {
    this.target = target;

    target.imageViewFeedBackImage = Utils.findRequiredViewAsType(source, R.id.imageViewFeedBackImage, "field 'imageViewFeedBackImage'", ImageView.class);
    target.imageViewShadow = Utils.findRequiredView(source, R.id.imageViewFeedBackImageShadow, "field 'imageViewShadow'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.imageViewFeedBackImageProgress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FeedBackFragment target = this.target;
    // A second unbind call fails because the target reference is dropped on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewFeedBackImage = null;
    target.imageViewShadow = null;
    target.progressBar = null;
  }
}
