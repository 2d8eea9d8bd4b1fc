/*
 * Binds BottomSheetMainFragment's animImage field to the ImageView with id imageViewHint in the
 * given root view, and unbind sets it back to null; a second unbind throws IllegalStateException.
 */
package com.bs.health.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bs.health.R;

public class BottomSheetMainFragment_ViewBinding implements Unbinder {
  private BottomSheetMainFragment target;

  public BottomSheetMainFragment_ViewBinding(BottomSheetMainFragment target, View source) {
    this.target = target;

    target.animImage = Utils.findRequiredViewAsType(source, R.id.imageViewHint, "field 'animImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    BottomSheetMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.animImage = null;
  }
}
