package com.bs.health;

import android.content.Context;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * The guide's dots: the dot of the shown page gets the selected image, the others the idle one.
 */
public class GuidePageIndicator implements ViewPager.OnPageChangeListener {
    private List<ImageView> indicators;

    public GuidePageIndicator(Context context, List<ImageView> indicators) {
        this.indicators = indicators;
        onPageSelected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setImageResource(i == position ? R.drawable.ic_rectangle_copy_4 : R.drawable.ic_rectangle_copy_5);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
