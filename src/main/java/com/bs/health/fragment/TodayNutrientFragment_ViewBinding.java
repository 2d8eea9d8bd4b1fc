/*
 * Fills TodayNutrientFragment's seventeen @BindView fields from a root view and nulls them again
 * on unbind. The constructor resolves each id under source and checks the view's class, and unbind
 * clears the same seventeen fields.
 */
package com.bs.health.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bs.health.R;
import com.wang.avi.AVLoadingIndicatorView;

import lecho.lib.hellocharts.view.PieChartView;

public class TodayNutrientFragment_ViewBinding implements Unbinder {
  private TodayNutrientFragment target;

  /**
   * findRequiredViewAsType throws if an id is missing from the layout or the view is not of the
   * given class, and the quoted field name goes into that error message. Every one of these ids
   * must therefore exist in the fragment's layout.
   */
  public TodayNutrientFragment_ViewBinding(TodayNutrientFragment target, View source) {
    this.target = target;

    target.imageViewTopBarBack = Utils.findRequiredViewAsType(source, R.id.imageViewTopBarBackIcon, "field 'imageViewTopBarBack'", ImageView.class);
    target.imageViewPreDay = Utils.findRequiredViewAsType(source, R.id.imageViewPreDay, "field 'imageViewPreDay'", ImageView.class);
    target.imageViewNextDay = Utils.findRequiredViewAsType(source, R.id.imageViewNextDay, "field 'imageViewNextDay'", ImageView.class);
    target.textViewDay = Utils.findRequiredViewAsType(source, R.id.textViewDay, "field 'textViewDay'", TextView.class);
    // The pieChartView field is bound from id pieChartView3, since field names and ids are paired
    // here and need not match.
    target.pieChartView = Utils.findRequiredViewAsType(source, R.id.pieChartView3, "field 'pieChartView'", PieChartView.class);
    target.textViewSugar = Utils.findRequiredViewAsType(source, R.id.textViewSugar, "field 'textViewSugar'", TextView.class);
    target.textViewProtein = Utils.findRequiredViewAsType(source, R.id.textViewProtein, "field 'textViewProtein'", TextView.class);
    target.textViewFat = Utils.findRequiredViewAsType(source, R.id.textViewFat, "field 'textViewFat'", TextView.class);
    target.textViewSugarRecommend = Utils.findRequiredViewAsType(source, R.id.textViewSugarRecommend, "field 'textViewSugarRecommend'", TextView.class);
    target.textViewProteinRecommend = Utils.findRequiredViewAsType(source, R.id.textViewProteinRecommend, "field 'textViewProteinRecommend'", TextView.class);
    target.textViewFatRecommend = Utils.findRequiredViewAsType(source, R.id.textViewFatRecommend, "field 'textViewFatRecommend'", TextView.class);
    target.textViewSugarTip = Utils.findRequiredViewAsType(source, R.id.textViewSugarTip, "field 'textViewSugarTip'", TextView.class);
    target.textViewProteinTip = Utils.findRequiredViewAsType(source, R.id.textViewProteinTip, "field 'textViewProteinTip'", TextView.class);
    target.textViewFatTip = Utils.findRequiredViewAsType(source, R.id.textViewFatTip, "field 'textViewFatTip'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // constraintLayout is the per-food list section that loadData shows or hides.
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.viewList, "field 'constraintLayout'", ConstraintLayout.class);
    // This indicator comes from the fragment layout; the loading dialog uses a separate one found
    // in its own layout.
    target.loadingIndicator = Utils.findRequiredViewAsType(source, R.id.loadingIndicator, "field 'loadingIndicator'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    // Copies target into a local before nulling the field, so the views can still be cleared after
    // the binding drops its reference; a second unbind throws.
    TodayNutrientFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment release its views, and any use of them after unbind
    // dereferences null.
    target.imageViewTopBarBack = null;
    target.imageViewPreDay = null;
    target.imageViewNextDay = null;
    target.textViewDay = null;
    target.pieChartView = null;
    target.textViewSugar = null;
    target.textViewProtein = null;
    target.textViewFat = null;
    target.textViewSugarRecommend = null;
    target.textViewProteinRecommend = null;
    target.textViewFatRecommend = null;
    target.textViewSugarTip = null;
    target.textViewProteinTip = null;
    target.textViewFatTip = null;
    target.recyclerView = null;
    target.constraintLayout = null;
    target.loadingIndicator = null;
  }
}
