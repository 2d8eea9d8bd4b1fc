/*
 * Binds the ViewPager2 with id iv_icon, found under the window's decor view by default, to
 * MainActivity's mainNavHost field, and clears that field on unbind. findRequiredViewAsType fails
 * if the view is absent or not a ViewPager2, and a second unbind throws IllegalStateException.
 */
package com.bs.health.activity;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bs.health.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mainNavHost = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mainNavHost'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainNavHost = null;
  }
}
