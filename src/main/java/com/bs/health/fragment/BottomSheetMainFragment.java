package com.bs.health.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bs.health.R;
import com.bs.health.adapter.MealPageAdaptor;
import com.bs.health.viewModel.MainActivityViewModel;

/**
 * Start destination of the modal sheet's navigation graph: a pager over 早餐/午餐/晚餐/加餐/运动/体重,
 * kept in step with MainActivityViewModel.currentMealPage.
 */
public class BottomSheetMainFragment extends Fragment {

    @BindView(R.id.imageViewHint)
    ImageView animImage;

    private MainActivityViewModel viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_sheet_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        viewModel = ViewModelProviders.of(requireActivity()).get(MainActivityViewModel.class);

        ViewPager2 viewPager = view.findViewById(R.id.viewPagerMeal);
        // The pages go into the NavHost's manager (this fragment's own manager), so a page's parent
        // is the NavHostFragment and its grandparent the modal sheet, as the meal and weight pages
        // expect.
        viewPager.setAdapter(new MealPageAdaptor(getParentFragmentManager(), getViewLifecycleOwner().getLifecycle()));
        // Its pages outlive this view in that manager; restoring them into the next view's adapter
        // would commit to the manager while it runs the navigation back here.
        viewPager.setSaveEnabled(false);
        Integer current = viewModel.getCurrentMealPage().getValue();
        if (current != null) {
            viewPager.setCurrentItem(current, false);
        }

        viewModel.getCurrentMealPage().observe(getViewLifecycleOwner(), page -> {
            if (page != null && viewPager.getCurrentItem() != page) {
                viewPager.setCurrentItem(page);
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                Integer page = viewModel.getCurrentMealPage().getValue();
                if (page == null || page != position) {
                    viewModel.setCurrentMealPage(position);
                    // The swipe hint fades once the user has changed the page.
                    animImage.animate().alpha(0f).setDuration(300);
                }
            }
        });
    }
}
