/*
 * Pages a fixed list of ImageViews in a ViewPager, each page being the ImageView itself. The
 * constructor copies the references into a private list, so later changes to the caller's list are
 * not seen.
 */
package com.bs.health.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuidePageAdapter extends PagerAdapter {
    private List<ImageView> viewList = new ArrayList();

    public GuidePageAdapter(Context context, List<ImageView> list){
        viewList.addAll(list);
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are the views themselves, so an identity comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    //相当于getView
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(viewList.get(position));
        // The view itself is returned as the page key that isViewFromObject compares.
        return viewList.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added; the view stays in the list and can be
        // added again.
        container.removeView(viewList.get(position));
    }
}
