/*
 * Adds a fixed bottom gap in pixels below the first ten items of a RecyclerView, with no spacing
 * on any other side.
 */
package com.bs.health.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FoodItemDecoration extends RecyclerView.ItemDecoration {
    //store margin
    private int space;

    //constructor
    public FoodItemDecoration(int space){
        // space is used as a pixel value for outRect.bottom.
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = 0;
        outRect.right = 0;
        outRect.top = 0;

        //only the first ten items get a bottom margin
        if (parent.getChildLayoutPosition(view) < 10){
            // With space 16, layout positions 0 through 9 each get 16 px below them.
            outRect.bottom = space;
        } else {
            // Position 10 and later get an explicit 0 and sit flush.
            outRect.bottom = 0;
        }
    }
}
