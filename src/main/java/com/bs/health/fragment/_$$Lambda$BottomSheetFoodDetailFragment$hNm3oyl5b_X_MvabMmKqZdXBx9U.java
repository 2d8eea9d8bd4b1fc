package com.bs.health.fragment;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import lecho.lib.hellocharts.view.PieChartView;

/**
 * Observer that forwards each emitted value, together with thirteen views captured when it was
 * built, to the fragment's handler method.
 */
public final /* synthetic */ class _$$Lambda$BottomSheetFoodDetailFragment$hNm3oyl5b_X_MvabMmKqZdXBx9U implements Observer {
    private final /* synthetic */ BottomSheetFoodDetailFragment f$0;
    private final /* synthetic */ ImageView f$1;
    private final /* synthetic */ TextView f$10;
    private final /* synthetic */ RecyclerView f$11;
    private final /* synthetic */ RecyclerView f$12;
    private final /* synthetic */ NestedScrollView f$13;
    private final /* synthetic */ TextView f$2;
    private final /* synthetic */ TextView f$3;
    private final /* synthetic */ TextView f$4;
    private final /* synthetic */ TextView f$5;
    private final /* synthetic */ TextView f$6;
    private final /* synthetic */ PieChartView f$7;
    private final /* synthetic */ TextView f$8;
    private final /* synthetic */ TextView f$9;

    /**
     * Parameters are stored in order as f$1 to f$13, and onChanged passes them back in that order.
     * The argument order must therefore match the handler's parameter list.
     */
    public /* synthetic */ _$$Lambda$BottomSheetFoodDetailFragment$hNm3oyl5b_X_MvabMmKqZdXBx9U(BottomSheetFoodDetailFragment bottomSheetFoodDetailFragment, ImageView imageView, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, PieChartView pieChartView, TextView textView6, TextView textView7, TextView textView8, RecyclerView recyclerView, RecyclerView recyclerView2, NestedScrollView nestedScrollView) {
        this.f$0 = bottomSheetFoodDetailFragment;
        this.f$1 = imageView;
        this.f$2 = textView;
        this.f$3 = textView2;
        this.f$4 = textView3;
        this.f$5 = textView4;
        this.f$6 = textView5;
        this.f$7 = pieChartView;
        this.f$8 = textView6;
        this.f$9 = textView7;
        this.f$10 = textView8;
        this.f$11 = recyclerView;
        this.f$12 = recyclerView2;
        this.f$13 = nestedScrollView;
    }

    @Override
    public final void onChanged(Object obj) {
        // Each emitted value is cast to Bundle. A value of another type throws ClassCastException,
        // while null is passed through.
        this.f$0.onDetailResponse(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, (Bundle) obj);
    }
}
