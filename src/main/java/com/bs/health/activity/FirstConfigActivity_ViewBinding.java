/*
 * Binds the six views that FirstConfigActivity marks with @BindView. Each id is looked up under
 * the source view, which is the decor view by default, and cast to ImageView;
 * findRequiredViewAsType fails when a view is missing or of another type. unbind clears the same
 * fields and can run only once, since a second call throws IllegalStateException.
 */
package com.bs.health.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bs.health.R;

public class FirstConfigActivity_ViewBinding implements Unbinder {
  private FirstConfigActivity target;

  public FirstConfigActivity_ViewBinding(FirstConfigActivity target) {
    // Searches the whole window, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public FirstConfigActivity_ViewBinding(FirstConfigActivity target, View source) {
    this.target = target;

    target.page_indicator_0 = Utils.findRequiredViewAsType(source, R.id.FirstConfig_ImageView_Indicator_0, "field 'page_indicator_0'", ImageView.class);
    target.page_indicator_1 = Utils.findRequiredViewAsType(source, R.id.FirstConfig_ImageView_Indicator_1, "field 'page_indicator_1'", ImageView.class);
    target.page_indicator_2 = Utils.findRequiredViewAsType(source, R.id.FirstConfig_ImageView_Indicator_2, "field 'page_indicator_2'", ImageView.class);
    target.page_indicator_3 = Utils.findRequiredViewAsType(source, R.id.FirstConfig_ImageView_Indicator_3, "field 'page_indicator_3'", ImageView.class);
    target.btn_back = Utils.findRequiredViewAsType(source, R.id.FirstConfig_ImageButton_Back, "field 'btn_back'", ImageView.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.FirstConfig_ImageButton_Next, "field 'btn_next'", ImageView.class);
  }

  @Override
  public void unbind() {
    FirstConfigActivity target = this.target;
    // target was nulled by the first unbind, which is how a repeat call is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.page_indicator_0 = null;
    target.page_indicator_1 = null;
    target.page_indicator_2 = null;
    target.page_indicator_3 = null;
    target.btn_back = null;
    target.btn_next = null;
  }
}
