package com.bs.health.fragment;

import android.view.View;

import com.bs.health.model.Food;

import java.text.NumberFormat;

/**
 * Detail click handler. It builds a new Food from the arguments rather than passing the shown one.
 */
class BottomSheetRecordMealFragment$6 implements View.OnClickListener {
    final BottomSheetRecordMealFragment fragment;
    final double calPerGram;

    BottomSheetRecordMealFragment$6(BottomSheetRecordMealFragment fragment, double calPerGram) {
        this.fragment = fragment;
        this.calPerGram = calPerGram;
    }

    @Override
    public void onClick(View v) {
        Food foodNew = new Food();
        foodNew.setFoodId(this.fragment.getArguments().getString("id"));
        foodNew.setFoodName(this.fragment.getArguments().getString("name"));
        foodNew.setFoodImage(this.fragment.getArguments().getString("image"));
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setGroupingUsed(false);
        // Grouping is off so the figure has no separators, e.g. 3.2 × 500 gives "1600".
        foodNew.setFoodCalory(numberFormat.format(this.calPerGram * 500.0D));
        BottomSheetFoodDetailFragment.newInstance(foodNew).show(this.fragment.getActivity().getSupportFragmentManager(), "detail");
    }
}
