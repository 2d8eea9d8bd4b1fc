/*
 * Binds TodayWeightFragment's six view fields from a given root and clears them again on unbind.
 * Each lookup is required and type-checked, so the root must contain every listed id with a
 * matching view class.
 */
package com.bs.health.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bs.health.R;

import lecho.lib.hellocharts.view.LineChartView;

public class TodayWeightFragment_ViewBinding implements Unbinder {
    private TodayWeightFragment target;

    public TodayWeightFragment_ViewBinding(TodayWeightFragment target, View source) {
        this.target = target;

        // The back icon here uses the id imageViewTopBarBack, unlike the record screen's binding,
        // which looks for imageViewTopBarBackIcon.
        target.imageViewTopBarBack = Utils.findRequiredViewAsType(source, R.id.imageViewTopBarBack, "field 'imageViewTopBarBack'", ImageView.class);
        target.textViewTopBarTitle = Utils.findRequiredViewAsType(source, R.id.textViewTopBarTitle, "field 'textViewTopBarTitle'", TextView.class);
        target.textViewInit = Utils.findRequiredViewAsType(source, R.id.textViewWeightInit, "field 'textViewInit'", TextView.class);
        target.textViewWeight = Utils.findRequiredViewAsType(source, R.id.textViewWeight, "field 'textViewWeight'", TextView.class);
        target.textViewWeightChange = Utils.findRequiredViewAsType(source, R.id.textViewWeightChange, "field 'textViewWeightChange'", TextView.class);
        target.lineChartView = Utils.findRequiredViewAsType(source, R.id.lineChartView, "field 'lineChartView'", LineChartView.class);
    }

    @Override
    public void unbind() {
        // Copying the target and clearing the field first means a second unbind finds null and
        // throws, while this call can still null the fragment's fields.
        TodayWeightFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageViewTopBarBack = null;
        target.textViewTopBarTitle = null;
        target.textViewInit = null;
        target.textViewWeight = null;
        target.textViewWeightChange = null;
        target.lineChartView = null;
    }
}
