/*
 * Binds MainFragment's two required views, the add image and the ViewPager2, by id and clears them
 * on unbind. Utils.findRequiredViewAsType fails when a view is missing or has the wrong type.
 * Calling unbind a second time throws because the target has already been set to null.
 */
package com.bs.health.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bs.health.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    // The quoted names are the field descriptions the lookup uses in its error message.
    target.imageViewAdd = Utils.findRequiredViewAsType(source, R.id.imageViewAdd, "field 'imageViewAdd'", ImageView.class);
    target.mainNavHost = Utils.findRequiredViewAsType(source, R.id.nav_host_fragment, "field 'mainNavHost'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // Clearing target first makes any later unbind call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewAdd = null;
    target.mainNavHost = null;
  }
}
