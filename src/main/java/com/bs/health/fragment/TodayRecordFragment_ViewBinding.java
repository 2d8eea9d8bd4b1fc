/*
 * Connects a TodayRecordFragment's view fields to the views under a given root, and later
 * disconnects them. The constructor looks up each view by its layout id, checks its type and
 * stores it directly in the fragment's package-visible fields. unbind then nulls the same fields.
 * Each instance serves one root: construct it once the view exists, and unbind it once when the
 * view goes away, because a second unbind throws.
 */
package com.bs.health.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bs.health.R;
import com.wang.avi.AVLoadingIndicatorView;

import lecho.lib.hellocharts.view.PieChartView;

public class TodayRecordFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment only between construction and unbind; a null value marks the
     * bindings as already cleared.
     */
    private TodayRecordFragment target;

    /**
     * Every lookup is required. findRequiredViewAsType raises an error naming the quoted field
     * when the id is missing from source or the view is not of the given class. The layout must
     * therefore contain all thirty-one ids, each with a matching view type.
     */
    public TodayRecordFragment_ViewBinding(TodayRecordFragment target, View source) {
        this.target = target;

        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
        // The field and id names differ here: the back icon is found under
        // imageViewTopBarBackIcon, so renaming that id in the layout breaks this lookup.
        target.imageViewTopBarBack = Utils.findRequiredViewAsType(source, R.id.imageViewTopBarBackIcon, "field 'imageViewTopBarBack'", ImageView.class);
        target.imageViewPreDay = Utils.findRequiredViewAsType(source, R.id.imageViewPreDay, "field 'imageViewPreDay'", ImageView.class);
        target.imageViewNextDay = Utils.findRequiredViewAsType(source, R.id.imageViewNextDay, "field 'imageViewNextDay'", ImageView.class);
        target.textViewDay = Utils.findRequiredViewAsType(source, R.id.textViewDay, "field 'textViewDay'", TextView.class);
        target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loadingIndicatorView, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
        target.textViewNoRecord = Utils.findRequiredViewAsType(source, R.id.textViewNoRecord, "field 'textViewNoRecord'", TextView.class);
        // The pie chart is looked up under the id imageView5, so that view in the layout must be a
        // PieChartView for the type check to pass.
        target.pieChartView = Utils.findRequiredViewAsType(source, R.id.imageView5, "field 'pieChartView'", PieChartView.class);
        target.textViewEaten = Utils.findRequiredViewAsType(source, R.id.textViewEaten, "field 'textViewEaten'", TextView.class);
        target.textViewLeft = Utils.findRequiredViewAsType(source, R.id.textViewLeft, "field 'textViewLeft'", TextView.class);
        target.textViewTotal = Utils.findRequiredViewAsType(source, R.id.textViewTotal, "field 'textViewTotal'", TextView.class);
        target.textViewSport = Utils.findRequiredViewAsType(source, R.id.textViewSport, "field 'textViewSport'", TextView.class);
        // Each meal section (breakfast, lunch, dinner, snack) binds four views in the same order:
        // its container, its recommended text, its eaten text and its item list. The sport section
        // below has no recommended text.
        target.constraintLayoutBreakfast = Utils.findRequiredViewAsType(source, R.id.constraintLayoutBreakfast, "field 'constraintLayoutBreakfast'", ConstraintLayout.class);
        target.textViewBreakfastRecommend = Utils.findRequiredViewAsType(source, R.id.breakfastRecommend, "field 'textViewBreakfastRecommend'", TextView.class);
        target.textViewBreakfastEaten = Utils.findRequiredViewAsType(source, R.id.breakfastEaten, "field 'textViewBreakfastEaten'", TextView.class);
        target.recyclerViewBreakfast = Utils.findRequiredViewAsType(source, R.id.recyclerViewBreakfast, "field 'recyclerViewBreakfast'", RecyclerView.class);
        target.constraintLayoutLunch = Utils.findRequiredViewAsType(source, R.id.constraintLayoutLunch, "field 'constraintLayoutLunch'", ConstraintLayout.class);
        target.textViewLunchRecommend = Utils.findRequiredViewAsType(source, R.id.lunchRecommend, "field 'textViewLunchRecommend'", TextView.class);
        target.textViewLunchEaten = Utils.findRequiredViewAsType(source, R.id.lunchEaten, "field 'textViewLunchEaten'", TextView.class);
        target.recyclerViewLunch = Utils.findRequiredViewAsType(source, R.id.recyclerViewLunch, "field 'recyclerViewLunch'", RecyclerView.class);
        target.constraintLayoutDinner = Utils.findRequiredViewAsType(source, R.id.constraintLayoutDinner, "field 'constraintLayoutDinner'", ConstraintLayout.class);
        target.textViewDinnerRecommend = Utils.findRequiredViewAsType(source, R.id.dinnerRecommend, "field 'textViewDinnerRecommend'", TextView.class);
        target.textViewDinnerEaten = Utils.findRequiredViewAsType(source, R.id.dinnerEaten, "field 'textViewDinnerEaten'", TextView.class);
        target.recyclerViewDinner = Utils.findRequiredViewAsType(source, R.id.recyclerViewDinner, "field 'recyclerViewDinner'", RecyclerView.class);
        target.constraintLayoutSnack = Utils.findRequiredViewAsType(source, R.id.constraintLayoutSnack, "field 'constraintLayoutSnack'", ConstraintLayout.class);
        target.textViewSnackRecommend = Utils.findRequiredViewAsType(source, R.id.snackRecommend, "field 'textViewSnackRecommend'", TextView.class);
        target.textViewSnackEaten = Utils.findRequiredViewAsType(source, R.id.snackEaten, "field 'textViewSnackEaten'", TextView.class);
        target.recyclerViewSnack = Utils.findRequiredViewAsType(source, R.id.recyclerViewSnack, "field 'recyclerViewSnack'", RecyclerView.class);
        target.constraintLayoutSport = Utils.findRequiredViewAsType(source, R.id.constraintLayoutSport, "field 'constraintLayoutSport'", ConstraintLayout.class);
        // The sport total is found under the id sportTaken, although the field is called
        // textViewSportEaten.
        target.textViewSportEaten = Utils.findRequiredViewAsType(source, R.id.sportTaken, "field 'textViewSportEaten'", TextView.class);
        target.recyclerViewSport = Utils.findRequiredViewAsType(source, R.id.recyclerViewSport, "field 'recyclerViewSport'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // The target is copied into a local before the field is cleared. The nulling below can
        // still reach the fragment, while any later unbind sees null and throws.
        TodayRecordFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every view field drops the fragment's references to the old view tree, so a
        // fragment that outlives its views does not keep them reachable. This list must match the
        // constructor's lookups one for one.
        target.nestedScrollView = null;
        target.imageViewTopBarBack = null;
        target.imageViewPreDay = null;
        target.imageViewNextDay = null;
        target.textViewDay = null;
        target.loadingIndicatorView = null;
        target.textViewNoRecord = null;
        target.pieChartView = null;
        target.textViewEaten = null;
        target.textViewLeft = null;
        target.textViewTotal = null;
        target.textViewSport = null;
        target.constraintLayoutBreakfast = null;
        target.textViewBreakfastRecommend = null;
        target.textViewBreakfastEaten = null;
        target.recyclerViewBreakfast = null;
        target.constraintLayoutLunch = null;
        target.textViewLunchRecommend = null;
        target.textViewLunchEaten = null;
        target.recyclerViewLunch = null;
        target.constraintLayoutDinner = null;
        target.textViewDinnerRecommend = null;
        target.textViewDinnerEaten = null;
        target.recyclerViewDinner = null;
        target.constraintLayoutSnack = null;
        target.textViewSnackRecommend = null;
        target.textViewSnackEaten = null;
        target.recyclerViewSnack = null;
        target.constraintLayoutSport = null;
        target.textViewSportEaten = null;
        target.recyclerViewSport = null;
    }
}
