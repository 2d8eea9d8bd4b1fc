/*
 * Shows a full-screen bottom sheet with the user's weight trend: the first and latest weight,
 * their difference, and a line chart with one point per distinct date. onCreateDialog inflates the
 * layout, pins the sheet's behavior to expanded and binds the view fields by calling onViewCreated
 * itself. onStart then stretches the sheet and expands it, using the behavior kept in mBehavior.
 * onActivityCreated takes a one-time snapshot of the weight history held by the activity-scoped
 * MainActivityViewModel, so the text and chart show the value present at that moment.
 */
package com.bs.health.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bs.health.R;
import com.bs.health.model.UserWeightHistory;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bs.health.viewModel.TodayWeightViewModel;
import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class TodayWeightFragment extends BottomSheetDialogFragment {
    /**
     * Set in onCreateDialog and used in onStart, so onStart depends on the dialog having been
     * created first.
     */
    private BottomSheetBehavior mBehavior;
    private TodayWeightViewModel mViewModel;
    /**
     * Scoped to the hosting activity, so it shares the weight history with the activity and with
     * other fragments using the same scope.
     */
    private MainActivityViewModel viewModel;

    @BindView(R.id.lineChartView)
    LineChartView lineChartView;
    @BindView(R.id.imageViewTopBarBack)
    ImageView imageViewTopBarBack;
    @BindView(R.id.textViewTopBarTitle)
    TextView textViewTopBarTitle;
    @BindView(R.id.textViewWeightInit)
    TextView textViewInit;
    @BindView(R.id.textViewWeight)
    TextView textViewWeight;
    @BindView(R.id.textViewWeightChange)
    TextView textViewWeightChange;

    public static TodayWeightFragment newInstance() {
        return new TodayWeightFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        StatusBarCompat.setLightStatusBar(window, true);
        StatusBarCompat.setStatusBarColor(Objects.requireNonNull(getActivity()), Color.WHITE);

        WindowManager.LayoutParams params = window.getAttributes();
        // A dim amount of zero leaves the screen behind the sheet undimmed.
        params.dimAmount = 0;
        window.setAttributes(params);

        Dialog dialog = getDialog();
        if (dialog != null) {
            // The sheet's container is stretched to full height so that the expanded state fills
            // the screen instead of stopping at content height.
            dialog.findViewById(R.id.design_bottom_sheet).getLayoutParams().height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.today_weight_fragment, null);
        bottomSheetDialog.setContentView(contentView);

        // After setContentView, the inflated view's parent is the sheet container that carries the
        // BottomSheetBehavior, which is why from() is given the parent.
        mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        mBehavior.setHideable(false);
        // setHideable(false) plus forcing STATE_EXPANDED on every state change and every slide
        // keeps the sheet pinned open when it is dragged.
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        // No view is returned from onCreateView, so onViewCreated is called here by hand to run
        // ButterKnife.bind. The bound fields must be set before onActivityCreated reads them.
        onViewCreated(contentView, savedInstanceState);
        return bottomSheetDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(TodayWeightViewModel.class);
        viewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(MainActivityViewModel.class);

        textViewTopBarTitle.setText("体重趋势");
        imageViewTopBarBack.setOnClickListener(view -> dismiss());

        // getValue() reads the LiveData once instead of observing it. When it is null nothing
        // below runs and the views keep their layout defaults. A non-null list must hold at least
        // one entry, since get(size() - 1) on an empty list throws. Entries are read newest first:
        // index 0 is shown as the current weight and the last index as the initial one.
        List<UserWeightHistory> userWeightHistories = viewModel.getUserWeightHistory().getValue();
        if (userWeightHistories != null) {
            textViewInit.setText(String.format(Locale.CHINA, "%.1fkg", userWeightHistories.get(userWeightHistories.size() - 1).getCurrentWeight().floatValue()));
            textViewWeight.setText(String.format(Locale.CHINA, "%.1fkg", userWeightHistories.get(0).getCurrentWeight().floatValue()));
            // The change is latest minus first. For example, 60.5 and 61.2 give -0.7kg, so a loss
            // shows as a negative number.
            textViewWeightChange.setText(String.format(Locale.CHINA, "%.1fkg", userWeightHistories.get(0).getCurrentWeight().doubleValue() - userWeightHistories.get(userWeightHistories.size() - 1).getCurrentWeight().doubleValue()));

            LineChartData lineChartData = new LineChartData();
            List<PointValue> pointValueList = new ArrayList<>();
            List<String> stringList = new ArrayList<>();
            Set<String> dateSet = new HashSet<>();
            // Walking from the last index down to 0 lays out points oldest first. Each new date
            // gets an x equal to the number of dates seen so far, which is also its position in
            // stringList. This keeps x values, stringList and axis labels aligned.
            for (int i = userWeightHistories.size() - 1; i >= 0; i--) {
                UserWeightHistory userWeightHistory = userWeightHistories.get(i);
                if (!dateSet.contains(userWeightHistory.getCurrentWeightTime())) {
                    pointValueList.add(new PointValue(dateSet.size(), userWeightHistory.getCurrentWeight().floatValue()).setLabel(String.format(Locale.CHINA, "%.1f", userWeightHistory.getCurrentWeight())));
                    dateSet.add(userWeightHistory.getCurrentWeightTime());
                    stringList.add(userWeightHistory.getCurrentWeightTime());
                } else {
                    // A repeated date overwrites its existing point: set(x, y) keeps x at the
                    // point's stored index and replaces y and the label. Lower indices are visited
                    // later, so the entry with the smallest index wins. For [A(d2, 60.5), B(d1,
                    // 61.0), C(d1, 61.2)], C makes point 0 = 61.2, B overwrites it with 61.0, and
                    // A adds point 1 = 60.5.
                    pointValueList.get(stringList.indexOf(userWeightHistory.getCurrentWeightTime())).set(stringList.indexOf(userWeightHistory.getCurrentWeightTime()), userWeightHistory.getCurrentWeight().floatValue()).setLabel(String.format(Locale.CHINA, "%.1f", userWeightHistory.getCurrentWeight()));
                }
            }

            Line line = new Line();
            line.setColor(Color.parseColor("#ffb696"));
            line.setStrokeWidth(2);
            line.setHasLabels(true);
            line.setValues(pointValueList);

            Axis xAxis = new Axis();
            Axis yAxis = new Axis();
            List<AxisValue> axisValueList = new ArrayList<>();
            // Adds one axis label per distinct date, at the same x as its point. substring(5)
            // drops the first five characters, so each date string needs at least five.
            // setMaxLabelChars(5) below sizes the axis for labels of that length.
            for (int i = 0; i < dateSet.size(); i++)
                axisValueList.add(new AxisValue(i).setLabel(stringList.get(i).substring(5)));
            xAxis.setValues(axisValueList);
            xAxis.setTextSize(8);
            xAxis.setTextColor(Color.parseColor("#9b9b9b"));
            xAxis.setMaxLabelChars(5);

            // Y labels are generated from the data range rather than listed.
            yAxis.setAutoGenerated(true);
            yAxis.setHasSeparationLine(true);
            yAxis.setHasLines(true);
            yAxis.setTextSize(10);
            yAxis.setTextColor(Color.parseColor("#9b9b9b"));
            yAxis.setMaxLabelChars(4);

            List<Line> lineList = new ArrayList<>();
            lineList.add(line);

            lineChartData.setLines(lineList);
            lineChartData.setAxisXBottom(xAxis);
            lineChartData.setAxisYLeft(yAxis);
            lineChartView.setLineChartData(lineChartData);

            // 开始未拉伸时的缩放状态
            lineChartView.setInteractive(true);
            lineChartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
            // The viewport copies the maximum viewport so its top and bottom keep the full weight
            // range, then narrows x to 0..5. This shows the first six dates, and the rest are
            // reached by horizontal scrolling.
            Viewport viewport = new Viewport(lineChartView.getMaximumViewport());
            viewport.left = 0;
            viewport.right = 5;
            lineChartView.setCurrentViewport(viewport);
        }
    }
}
