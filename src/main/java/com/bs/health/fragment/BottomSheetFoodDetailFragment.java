/*
 * Shows one food's details in a full-height bottom sheet. newInstance packs the food's summary
 * fields into arguments, onAttach copies them into static fields, and onCreateDialog inflates the
 * layout and runs onViewCreated, which fills the views from those fields and requests the full
 * record. When the response Bundle arrives, onDetailResponse either reports an error or parses it
 * into a Food and rebuilds the title, image, macro pie chart, serving-size list and nutrient
 * table. onStart pins the sheet in the expanded state, and onResume and onPause bracket a TCAgent
 * page visit.
 */
package com.bs.health.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.health.R;
import com.bs.health.adapter.FoodSizeAdapter;
import com.bs.health.adapter.NutrientAdaptor;
import com.bs.health.model.Food;
import com.bs.health.model.Repository.FoodRepository;
import com.bs.health.viewModel.BaseNetworkViewModel;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bs.health.viewModel.utils.FoodUtils;
import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

public class BottomSheetFoodDetailFragment extends BottomSheetDialogFragment {

    private BottomSheetBehavior mBehavior;
    private MainActivityViewModel mViewModel;
    /**
     * These five values are static, so every instance shares them; onViewCreated reads whatever
     * the most recently attached instance stored, which need not be its own arguments.
     */
    private static String id;
    private static String name;
    private static String cal;
    private static String notice;
    private static String tips;
    private BaseNetworkViewModel baseNetworkViewModel;

    /**
     * Stores the food's id, name, calories, evaluation, tips and three macro percentages as String
     * arguments; onAttach reads back only the first five keys.
     */
    public static BottomSheetFoodDetailFragment newInstance(Food food) {
        Bundle args = new Bundle();
        BottomSheetFoodDetailFragment fragment = new BottomSheetFoodDetailFragment();
        args.putString("id",food.getFoodId());
        args.putString("name", food.getFoodName());
        args.putString("cal", food.getFoodCalory());
        args.putString("notice", food.getFoodEvaluate());
        args.putString("tips", food.getFoodTips());
        args.putString("proteinPercentage", food.getFoodProteinPercent());
        args.putString("sugarPercentage", food.getFoodCarbonPercent());
        args.putString("fatPercentage", food.getFoodFatPercent());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Arguments are absent only when the fragment was built without newInstance, and the
        // static fields then keep their previous values.
        if (getArguments() != null) {
            id = getArguments().getString("id");
            name = getArguments().getString("name");
            cal = getArguments().getString("cal");
            notice = getArguments().getString("notice");
            tips = getArguments().getString("tips");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The layout is inflated here and set as the dialog's content instead of being returned
        // from onCreateView, so the fragment's usual view callback never receives it.
        View view = View.inflate(getContext(), R.layout.bottom_sheet_food_detail_fragment, null);
        bottomSheetDialog.setContentView(view);
        // The content view's parent is the sheet container that owns the BottomSheetBehavior;
        // onStart uses mBehavior and relies on this method having run first.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        // Called by hand so the view setup and the detail request run against the dialog's content
        // view.
        onViewCreated(view,savedInstanceState);
        return bottomSheetDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if there is no dialog; the window itself may still be null, hence
        // the check below.
        Window window = Objects.requireNonNull(getDialog()).getWindow();

        StatusBarCompat.setLightStatusBar(window, true);
        StatusBarCompat.setStatusBarColor(Objects.requireNonNull(getActivity()), Color.WHITE);

        if (window != null) {
            final WindowManager.LayoutParams lp = window.getAttributes();
            // A dim amount of 0.0 leaves the screen behind the sheet undimmed.
            lp.dimAmount = 0.0f;
            window.setAttributes(lp);
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            View bottomSheetInternal =
                    dialog.findViewById(R.id.design_bottom_sheet);
            // design_bottom_sheet is the Material sheet container; setting it to MATCH_PARENT lets
            // the expanded state fill the whole height instead of wrapping the content.
            bottomSheetInternal.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Starts expanded and not hideable, so a downward swipe cannot hide the sheet.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        mBehavior.setHideable(false);
        // Every state change and every slide event resets the state to expanded, so dragging never
        // leaves the sheet collapsed or half open; closing it goes through dismiss instead.
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity-scoped model supplies the user id and token for the request below, so it is
        // fetched here because onActivityCreated runs later.
        mViewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(MainActivityViewModel.class);
        // Scoped to this fragment, so the request and its response belong to this sheet alone.
        baseNetworkViewModel = ViewModelProviders.of(this).get(BaseNetworkViewModel.class);
        NestedScrollView nestedScrollView = view.findViewById(R.id.nestedScrollView);
        ImageView backBtn = view.findViewById(R.id.imageViewTopBarBack);
        TextView topBarTitle = view.findViewById(R.id.textViewTopBarTitle);
        ImageView icon = view.findViewById(R.id.imageViewIcon);
        TextView name = view.findViewById(R.id.FoodName);
        TextView calorie = view.findViewById(R.id.textViewCal);
        TextView notice = view.findViewById(R.id.keepFitNotice);
        TextView tips = view.findViewById(R.id.description);
        PieChartView pieChartView = view.findViewById(R.id.pieChartView2);
        TextView protein = view.findViewById(R.id.textViewProtein);
        TextView sugar = view.findViewById(R.id.textViewSugar);
        TextView fat = view.findViewById(R.id.textViewFat);
        RecyclerView recyclerViewQuantity = view.findViewById(R.id.recyclerViewQuantity);
        RecyclerView recyclerViewElement = view.findViewById(R.id.recyclerViewElement);



        // request the food detail from the server
        Bundle data = new Bundle();
        // getUser() must return a user at this point, or getUid() throws.
        data.putInt("uid",mViewModel.getUser().getUid());
        data.putString("token",mViewModel.getToken());
        data.putString("foodId",BottomSheetFoodDetailFragment.id);

        // Sends uid, token and foodId; the result does not come back as a return value but through
        // baseNetworkViewModel's response.
        FoodRepository.checkFoodDetail(baseNetworkViewModel,data);

        // The observer is tied to this fragment's lifecycle and passes the looked-up views to
        // onDetailResponse for each response delivered while the fragment is active.
        baseNetworkViewModel.getResponse().observe(this, response -> onDetailResponse(icon, topBarTitle, name, notice, tips, calorie, pieChartView, protein, sugar, fat, recyclerViewQuantity, recyclerViewElement, nestedScrollView, response));




        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetFoodDetailFragment.super.dismiss();
            }
        });
        // Values from the arguments appear at once and are overwritten when the detail response
        // succeeds; the calorie text set here has no "kcal" suffix yet.
        topBarTitle.setText(BottomSheetFoodDetailFragment.name);
        icon.setImageResource(R.drawable.ic_food_doughnut);
        name.setText(BottomSheetFoodDetailFragment.name);
        calorie.setText(BottomSheetFoodDetailFragment.cal);
        notice.setText(BottomSheetFoodDetailFragment.notice);
        tips.setText(BottomSheetFoodDetailFragment.tips);
    }

    /**
     * Body of the response observer registered in onViewCreated, also called by
     * DetailResponseObserver.
     */
    final void onDetailResponse(ImageView icon, TextView topBarTitle, TextView name, TextView notice, TextView tips, TextView calorie, PieChartView pieChartView, TextView protein, TextView sugar, TextView fat, RecyclerView recyclerViewQuantity, RecyclerView recyclerViewElement, NestedScrollView nestedScrollView, Bundle response) {
        // A non-null "message" marks a failed request: a toast is shown and the views keep the
        // values from the arguments.
        if (response.getString("message")!=null){
            Toast.makeText(getContext(),"啊哦，网络开小差了",Toast.LENGTH_SHORT).show();
        }
        else{
            // Code "401" means the login is no longer valid: after the toast the hosting activity
            // is finished and nothing is parsed.
            if (Objects.equals(response.getString("code"), "401")){
                Toast.makeText(getContext(),"登录态已失效，请重新登录",Toast.LENGTH_SHORT).show();
                Objects.requireNonNull(getActivity()).finish();
                return;
            }

            // Everything below needs the Bundle to hold a complete food record, which
            // FoodUtils.bundleToFood turns into a Food.
            Food thisFood = FoodUtils.bundleToFood(response);
            // Glide replaces the placeholder drawable with the food's image, scaled with
            // fitCenter.
            Glide.with(Objects.requireNonNull(getContext())).load(thisFood.getFoodImage()).fitCenter().into(icon);
            topBarTitle.setText(thisFood.getFoodName());
            name.setText(thisFood.getFoodName());
            notice.setText(thisFood.getFoodEvaluate());
            tips.setText(thisFood.getFoodTips());
            // Example: a calory string "52" is shown as "52kcal".
            calorie.setText(String.format("%skcal",thisFood.getFoodCalory()));

            // Each percentage string must parse as a float or parseFloat throws; the slices are
            // sized by those fractions and colored with ARGB hex strings.
            SliceValue proteinValue = new SliceValue(Float.parseFloat(thisFood.getFoodProteinPercent()), Color.parseColor("#cc7fc0fc"));//设置环形图颜色
            SliceValue fatValue = new SliceValue(Float.parseFloat(thisFood.getFoodFatPercent()), Color.parseColor("#806543e9"));
            SliceValue sugarValue = new SliceValue(Float.parseFloat(thisFood.getFoodCarbonPercent()), Color.parseColor("#ccff7b88"));
            List<SliceValue> values = new ArrayList<>();
            PieChartData pieChartData;
            pieChartData = new PieChartData();
            // The slices are added as protein, carbohydrate, fat, and that order, not the order of
            // creation above, sets their order in the chart.
            values.add(proteinValue);
            values.add(sugarValue);
            values.add(fatValue);
            pieChartData.setValues(values);
            pieChartView.setPieChartData(pieChartData); //设置饼图数据源

            // The stored percentages are fractions, so they are multiplied by 100 and printed with
            // one decimal: "0.253" becomes "25.3%". Locale.CHINA keeps '.' as the decimal
            // separator.
            protein.setText(String.format(Locale.CHINA,"蛋白质(%.1f%%)", Float.parseFloat(thisFood.getFoodProteinPercent())*100));
            sugar.setText(String.format(Locale.CHINA,"碳水化合物(%.1f%%)", Float.parseFloat(thisFood.getFoodCarbonPercent())*100));
            fat.setText(String.format(Locale.CHINA,"脂肪(%.1f%%)", Float.parseFloat(thisFood.getFoodFatPercent())*100));

            // Each of the three unit strings is either "---" for no unit or a weight followed by a
            // parenthesised size, so each list ends up with zero to three entries, one per real
            // unit.
            String size1 = thisFood.getFoodUnit1();
            String size2 = thisFood.getFoodUnit2();
            String size3 = thisFood.getFoodUnit3();
            List<String> weight = new ArrayList<>();
            List<String> size = new ArrayList<>();
            List<String> qua = new ArrayList<>();
            List<Pair<String,String>> element = new ArrayList<>();
            if (!size1.equals("---")){
                // Splitting on '(' and ')' turns "150g(1 cup)" into ["150g", "1 cup"], and the
                // trailing empty piece is dropped; any unit other than "---" must carry a
                // parenthesised part for sp[1] to exist.
                String[] sp = size1.split("[()]");
                weight.add(sp[0]);
                size.add(sp[1]);
                // qua gets an empty string for each unit, so the three parallel lists stay the
                // same length and index i names the same unit in each.
                qua.add("");
            }
            if (!size2.equals("---")){
                String[] sp = size2.split("[()]");
                weight.add(sp[0]);
                size.add(sp[1]);
                qua.add("");
            }
            if (!size3.equals("---")){
                String[] sp = size3.split("[()]");
                weight.add(sp[0]);
                size.add(sp[1]);
                qua.add("");
            }
            // Twenty label/value pairs in a fixed order; the nutrient table shows its rows in this
            // order, and each value is the Food's string as it stands.
            element.add(new Pair<>("热量（大卡）",thisFood.getFoodCalory()));
            element.add(new Pair<>("脂肪(克)",thisFood.getFoodFat()));
            element.add(new Pair<>("碳水化合物(克)",thisFood.getFoodCarbon()));
            element.add(new Pair<>("蛋白质(克)",thisFood.getFoodProtein()));
            element.add(new Pair<>("胆固醇(毫克)",thisFood.getFoodCholesterol()));
            element.add(new Pair<>("纤维素(毫克)",thisFood.getFoodFiber()));
            element.add(new Pair<>("维生素A(微克)",thisFood.getFoodVa()));
            element.add(new Pair<>("维生素C(毫克)",thisFood.getFoodVc()));
            element.add(new Pair<>("维生素E(毫克)",thisFood.getFoodVe()));
            element.add(new Pair<>("胡萝卜素(微克)",thisFood.getFoodCarotene()));
            element.add(new Pair<>("镁(毫克)",thisFood.getFoodMg()));
            element.add(new Pair<>("钙(毫克)",thisFood.getFoodCa()));
            element.add(new Pair<>("铁(毫克)",thisFood.getFoodFe()));
            element.add(new Pair<>("锌(毫克)",thisFood.getFoodZn()));
            element.add(new Pair<>("铜(毫克)",thisFood.getFoodCu()));
            element.add(new Pair<>("锰(毫克)",thisFood.getFoodMn()));
            element.add(new Pair<>("钾(毫克)",thisFood.getFoodK()));
            element.add(new Pair<>("磷(毫克)",thisFood.getFoodP()));
            element.add(new Pair<>("钠(毫克)",thisFood.getFoodNa()));
            element.add(new Pair<>("硒(毫克)",thisFood.getFoodSe()));

            // FoodSizeAdapter gets the parallel lists built above, and each successful response
            // replaces the previous adapters with new ones.
            FoodSizeAdapter mAdapter = new FoodSizeAdapter(weight,size,qua);
            NutrientAdaptor nutrientAdaptor = new NutrientAdaptor(element);
            recyclerViewQuantity.setAdapter(mAdapter);
            recyclerViewElement.setAdapter(nutrientAdaptor);
            // Only recyclerViewElement gets a layout manager here; recyclerViewQuantity shows
            // nothing unless its layout supplies one.
            recyclerViewElement.setLayoutManager(new LinearLayoutManager(getContext()));
            // Returns the scroll view to the top once the content has been replaced.
            nestedScrollView.scrollTo(0,0);

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Looks up the same two ViewModels again; ViewModelProviders returns the instances already
        // held for the activity and for this fragment, so the references set in onViewCreated stay
        // the same.
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(MainActivityViewModel.class);
        baseNetworkViewModel = ViewModelProviders.of(this).get(BaseNetworkViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the TCAgent page visit, which onPause ends under the same page name.
        TCAgent.onPageStart(Objects.requireNonNull(getActivity()).getApplicationContext(),"食物详情页");
    }

    @Override
    public void onPause() {
        // The end event is skipped while the fragment is hidden.
        if (!isHidden()){
            TCAgent.onPageEnd(Objects.requireNonNull(getActivity()).getApplicationContext(),"食物详情页");
        }
        super.onPause();
    }

    /**
     * A named alternative to the lambda in onViewCreated: it keeps the fragment and its thirteen
     * views and forwards each change to onDetailResponse. It implements the raw Observer type, so
     * the value arrives as an Object.
     */
    static final class DetailResponseObserver implements Observer {
        private final BottomSheetFoodDetailFragment fragment;
        private final ImageView icon;
        private final TextView fat;
        private final RecyclerView recyclerViewQuantity;
        private final RecyclerView recyclerViewElement;
        private final NestedScrollView nestedScrollView;
        private final TextView topBarTitle;
        private final TextView name;
        private final TextView notice;
        private final TextView tips;
        private final TextView calorie;
        private final PieChartView pieChartView;
        private final TextView protein;
        private final TextView sugar;

        /**
         * Parameters are stored as given, and onChanged passes them back in that order. The
         * argument order must therefore match the handler's parameter list.
         */
        DetailResponseObserver(BottomSheetFoodDetailFragment fragment, ImageView icon, TextView topBarTitle, TextView name, TextView notice, TextView tips, TextView calorie, PieChartView pieChartView, TextView protein, TextView sugar, TextView fat, RecyclerView recyclerViewQuantity, RecyclerView recyclerViewElement, NestedScrollView nestedScrollView) {
            this.fragment = fragment;
            this.icon = icon;
            this.topBarTitle = topBarTitle;
            this.name = name;
            this.notice = notice;
            this.tips = tips;
            this.calorie = calorie;
            this.pieChartView = pieChartView;
            this.protein = protein;
            this.sugar = sugar;
            this.fat = fat;
            this.recyclerViewQuantity = recyclerViewQuantity;
            this.recyclerViewElement = recyclerViewElement;
            this.nestedScrollView = nestedScrollView;
        }

        @Override
        public final void onChanged(Object obj) {
            // The cast assumes each emitted value is a Bundle; any other type throws
            // ClassCastException.
            this.fragment.onDetailResponse(this.icon, this.topBarTitle, this.name, this.notice, this.tips, this.calorie, this.pieChartView, this.protein, this.sugar, this.fat, this.recyclerViewQuantity, this.recyclerViewElement, this.nestedScrollView, (Bundle) obj);
        }
    }
}
