/*
 * Shows one tab of a meal bottom sheet as a five-column grid of food or sport entries, chosen by
 * the "position" argument and read from the view model shared across the activity. The activity
 * and the tab index must be ready in onAttach before onViewCreated builds the grid and adapter. A
 * tap packs the entry's fields into a Bundle and either navigates through the parent fragment's
 * nav host to a record screen or opens a search bottom sheet. The parent fragment must be hosted
 * by navigation, and its own parent must already have a view.
 */
package com.bs.health.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jiguang.imui.chatinput.utils.ViewUtil;

import com.bs.health.R;
import com.bs.health.adapter.FoodAdapter;
import com.bs.health.adapter.FoodItemDecoration;
import com.bs.health.viewModel.MainActivityViewModel;

public class BottomSheetMealFragment extends Fragment {

    private FoodAdapter mAdapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private TextView parentTextViewCal;
    NavController navController;

    /**
     * Tab index taken from the arguments: 0 to 3 are breakfast, lunch, dinner and snack, and 4 is
     * sport. Any other value shows breakfast.
     */
    private int TYPE;
    private MainActivityViewModel viewModel;

    /**
     * Stores the tab index under "position", which onAttach reads back.
     */
    public static BottomSheetMealFragment newInstance(int position) {
        BottomSheetMealFragment fragment = new BottomSheetMealFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Scoped to the activity, so this tab reads the same lists and current page as the other
        // fragments of that activity.
        viewModel = ViewModelProviders.of(getActivity()).get(MainActivityViewModel.class);

        if (getArguments() != null) {
            // If there are no arguments, TYPE stays 0 and the breakfast list is shown.
            TYPE = getArguments().getInt("position");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_sheet_breakfast, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {


        recyclerView = view.findViewById(R.id.RecyclerView);

        // 父Fragment是导航宿主
        Fragment currentBottomSheetParent = getParentFragment();
        // The nav controller comes from the parent fragment, so both record screens are reached
        // through the parent's navigation graph. The calorie view is then looked up in the
        // grandparent's view, which must already exist at this point.
        navController = NavHostFragment.findNavController(currentBottomSheetParent);
        // 再从父Fragment的父Fragment的视图中找卡路里文本
        parentTextViewCal = currentBottomSheetParent.getParentFragment().getView().findViewById(R.id.textViewBottomCal);

        layoutManager = new GridLayoutManager(getContext(), 5);

        // Item spacing is 20 dp, converted to pixels for the decoration.
        recyclerView.addItemDecoration(new FoodItemDecoration(ViewUtil.dpToPx(20)));
        recyclerView.setLayoutManager(layoutManager);

        switch (TYPE) {
            case 0:
                mAdapter = new FoodAdapter(getContext(), viewModel.getBreakfastData());
                break;
            case 1:
                mAdapter = new FoodAdapter(getContext(), viewModel.getLunchData());
                break;
            case 2:
                mAdapter = new FoodAdapter(getContext(), viewModel.getDinnerData());
                break;
            case 3:
                mAdapter = new FoodAdapter(getContext(), viewModel.getSnackData());
                break;
            case 4:
                mAdapter = new FoodAdapter(getContext(), viewModel.getSportData());
                break;
            default:
                mAdapter = new FoodAdapter(getContext(), viewModel.getBreakfastData());
                break;
        }


        // The adapter passes the tapped index together with its current list, so the lookups read
        // the list that is on screen.
        mAdapter.setRecyclerItemClickListener((position, foods) -> {

            Bundle clickBundle = new Bundle();

            clickBundle.putString("id", foods.get(position).getFoodId());
            clickBundle.putString("name", foods.get(position).getFoodName());
            clickBundle.putString("image", foods.get(position).getFoodImage());
            // The calorie value is stored as a string. Double.parseDouble throws if it is not
            // numeric.
            clickBundle.putDouble("cal", Double.parseDouble(foods.get(position).getFoodCalory()));
            clickBundle.putSerializable("food", foods.get(position));

            // A current page of 0 to 3 is a meal page. For example, on page 2 an ordinary food
            // opens the record-meal screen, while the "更多食物" entry falls through to the search
            // branch.
            if (viewModel.getCurrentMealPage().getValue() != null && viewModel.getCurrentMealPage().getValue() <= 3 && !foods.get(position).getFoodName().equals("更多食物")) {
                navController.navigate(R.id.action_bottomSheetMainFragment_to_bottomSheetRecordMealFragment, clickBundle);
            } else if (foods.get(position).getFoodName().equals("更多食物")
                    || foods.get(position).getFoodName().equals("更多运动")) {
                // Only the "more" entries reach this branch. Meal pages open the food search, and
                // later pages open the sport search.
                if (viewModel.getCurrentMealPage().getValue() <= 3) {
                    BottomSheetSearchFoodFragment.newInstance("食物",30).show(getActivity().getSupportFragmentManager(), "search");
                } else {
                    BottomSheetSearchSportFragment.newInstance("运动",30).show(getActivity().getSupportFragmentManager(), "search_sport");
                }
            } else {
                // Reached for ordinary entries when the page is above 3 or has no value yet. Both
                // cases open the record-sport screen with the same Bundle.
                navController.navigate(R.id.action_bottomSheetMainFragment_to_bottomSheetRecordSportFragment, clickBundle);
            }
        });

        recyclerView.setAdapter(mAdapter);

        layoutManager = new GridLayoutManager(getContext(), 5);
        recyclerView.setLayoutManager(layoutManager);

    }


    @Override
    public void onResume() {
        super.onResume();
    }


}
