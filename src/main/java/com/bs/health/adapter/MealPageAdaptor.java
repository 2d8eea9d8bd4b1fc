/*
 * Supplies six pages for a ViewPager2. Positions 0 to 4 each get a BottomSheetMealFragment built
 * with that position, and position 5 gets BottomSheetWeightFragment.
 */
package com.bs.health.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.bs.health.fragment.BottomSheetMealFragment;
import com.bs.health.fragment.BottomSheetWeightFragment;

public class MealPageAdaptor extends FragmentStateAdapter {
    public MealPageAdaptor(FragmentManager fragmentManager, Lifecycle lifecycle){
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The weight page is tied to index 5. If getItemCount changes, this check must change too,
        // or the weight page is dropped or moves.
        if (position == 5) {
            return BottomSheetWeightFragment.newInstance();
        }
        // The position is passed through so each of the five fragments knows which page it is.
        return BottomSheetMealFragment.newInstance(position);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return 6;
    }
}
