/*
 * Hosts a three-page ViewPager2 kept in step with a bottom navigation bar, and on first display
 * runs a two-step guide over the add button and the today area. Swiping a page selects the
 * matching nav item through the page-change callback. Tapping a nav item moves the pager and
 * toggles the middle item's icon and the add button's visibility. Reselecting the middle item
 * opens a bottom sheet. The view passed to onViewCreated is kept so the private findViewById
 * helper can look up views that are not bound by ButterKnife.
 */
package com.bs.health.fragment;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.bs.health.MainPagerTransition;
import com.bs.health.R;
import com.bs.health.adapter.MainPageAdaptor;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * 容纳了一个ViewPager2装载三个页面的Fragment，我的页面为第三个
 */
public class MainFragment extends Fragment {

    /**
     * Uses an empty Bundle, so this fragment reads nothing from its arguments.
     */
    public static MainFragment newInstance() {

        Bundle args = new Bundle();

        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.nav_host_fragment)
    ViewPager2 mainNavHost;
    @BindView(R.id.imageViewAdd)
    ImageView imageViewAdd;
    FragmentStateAdapter pagerAdapter;
    private MainChatFragment mainChatFragment;
    private ProfileFragment profileFragment;
    private TodayFragment todayFragment;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be stored before any findViewById call below, because the helper reads this field.
        this.view = view;
        ButterKnife.bind(this, view);


        final BottomNavigationView bottomNav = (BottomNavigationView) findViewById(R.id.bottom_nav);
        // The middle item (index 1) starts selected with its icon and title cleared; the item
        // listener puts them back when another item is chosen.
        bottomNav.setSelectedItemId(bottomNav.getMenu().getItem(1).getItemId());
        bottomNav.getMenu().getItem(1).setIcon(null);
        bottomNav.getMenu().getItem(1).setTitle(null);
        // Draws a dashed ring (stroke 7, 20 on and 20 off) inside the highlight rectangle; for a
        // rect 100 wide the radius is 100 / 2 - 8 = 42.
        final HighlightOptions options = new HighlightOptions.Builder()
                .setOnHighlightDrewListener((canvas, rectF) -> {
                    Paint paint = new Paint();
                    paint.setColor(Color.parseColor("#ffb696"));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(7);
                    paint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
                    canvas.drawCircle(rectF.centerX(), rectF.centerY(), rectF.width() / 2 - 8, paint);
                })
                .build();
        // The guide has two pages: the add button with the dashed ring, then the today
        // placeholder. Neither page closes on a tap anywhere, and the label "guide1" identifies
        // this guide to the library.
        NewbieGuide.with(this)
                .setLabel("guide1")
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(imageViewAdd, HighLight.Shape.CIRCLE, options)
                        .setEverywhereCancelable(false).setLayoutRes(R.layout.fragment_first_run_guide_1, R.id.imageView9))
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(findViewById(R.id.viewTodayPlace), HighLight.Shape.CIRCLE)
                        .setEverywhereCancelable(false).setLayoutRes(R.layout.fragment_first_run_guide_2, R.id.imageView9))
                .show();

        pagerAdapter = new MainPageAdaptor(getFragmentManager(), getLifecycle());

        // Registered before setAdapter and setCurrentItem so the first page selection also reaches
        // the nav bar. Positions 0, 1 and 2 map to today, chat and profile; any other position is
        // ignored.
        mainNavHost.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        bottomNav.setSelectedItemId((R.id.todayFragment));
                        break;
                    case 1:
                        bottomNav.setSelectedItemId(R.id.mainChatFragment);
                        break;
                    case 2:
                        bottomNav.setSelectedItemId(R.id.profileFragment);
                        break;
                }
            }
        });
        mainNavHost.setAdapter(pagerAdapter);
        mainNavHost.setPageTransformer(new MainPagerTransition());
        // A limit of 3 covers every neighbour of all three pages, so none of them is dropped when
        // the user swipes away.
        mainNavHost.setOffscreenPageLimit(3);
        // Opens on the middle page. The item listener is not set yet, so the icon change made at
        // that point comes only from the setup lines above.
        mainNavHost.setCurrentItem(1);

        // Also fires when onPageSelected calls setSelectedItemId. In that case setCurrentItem gets
        // the page that is already showing, so the two listeners do not loop.
        bottomNav.setOnNavigationItemSelectedListener(item -> {

            if (item.getItemId() == R.id.mainChatFragment) {
                item.setIcon(null);
                item.setTitle(null);
                imageViewAdd.setVisibility(View.VISIBLE);
            } else {
                // Leaving the middle item restores its icon and title and hides the add button.
                // Choosing it again blanks them and shows the button.
                bottomNav.getMenu().getItem(1).setIcon(R.drawable.ic_group_6_copy);
                bottomNav.getMenu().getItem(1).setTitle("\u62b1\u7626");
                imageViewAdd.setVisibility(View.GONE);
            }
            switch (item.getItemId()) {
                case R.id.todayFragment:
                    mainNavHost.setCurrentItem(0);
                    break;
                case R.id.mainChatFragment:
                    mainNavHost.setCurrentItem(1);
                    break;
                case R.id.profileFragment:
                    mainNavHost.setCurrentItem(2);
                    break;
            }

            // Returning true lets the nav bar show the item as selected.
            return true;
        });

        // Only a repeat tap on the middle item does anything: it shows the bottom sheet under the
        // tag "dialog".
        bottomNav.setOnNavigationItemReselectedListener(item -> {
            if (item.getItemId() == R.id.mainChatFragment) {
                BottomSheetModalFragment.newInstance(false,false,null).show(getFragmentManager(),"dialog");
            }
        });
    }

    /**
     * Valid only after onViewCreated has set view; before that the field is null.
     */
    private View findViewById(int id) {
        return view.findViewById(id);
    }


}
