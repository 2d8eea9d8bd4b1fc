/*
 * A full-screen bottom sheet for searching foods, picking some and recording them as a meal. It
 * starts with the activity view model's popular foods, replaces them with paged server results
 * when a query is submitted, and fetches further pages when the adapter binds its footer row. Each
 * tapped item goes to the host's Listener, and a copy of its image flies along a curve to the
 * top-bar done button whenever the shared last-food list changes. The done button uploads the
 * selection, adds its calories to the daily total, posts a chat message and clears the shared
 * selection, which onDismiss also clears.
 */
package com.bs.health.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jiguang.imui.commons.models.IMessage;

import com.bs.health.MyMessage;
import com.bs.health.R;
import com.bs.health.model.Food;
import com.bs.health.model.Repository.FoodRepository;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bs.health.viewModel.SearchViewModel;
import com.bs.health.viewModel.utils.EventUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

/**
 * This fragment shows a list of items as a modal {@link BottomSheetDialogFragment}.
 * <p/>
 * You can show this {@link BottomSheetSearchFoodFragment} using the
 * {@link BottomSheetSearchFoodFragment#newInstance(String, int)} method.
 *
 */
public class BottomSheetSearchFoodFragment extends BottomSheetDialogFragment {

    /**
     * Argument key for the text that is typed into the search box when mPosition is -1.
     */
    private static final String ARG_TYPE = "type";
    private static final String ARG_POSITION = "param2";
    /**
     * Page size for each search request; the footer only asks for another page while the last
     * response reported exactly this size.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;
    private String mType;
    private int mPosition;
    private Listener monItemClickListener;
    private BottomSheetBehavior mBehavior;
    private SearchViewModel searchViewModel;
    private ItemAdapter itemAdapter;
    private MainActivityViewModel viewModel;
    private Drawable animDrawable;
    private List<Food> searchFoodList;
    /**
     * Window coordinates of the most recently tapped item image, written by the ViewHolder click
     * handlers and read as the start point of the flying animation.
     */
    private int[] startPosition;
    private int lastPosition;
    /**
     * Last submitted query, kept so the footer's next-page request repeats the same food name.
     */
    private String inputContent;
    @SuppressWarnings("unused")
    public static BottomSheetSearchFoodFragment newInstance(String type, int position) {
        final BottomSheetSearchFoodFragment fragment = new BottomSheetSearchFoodFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public BottomSheetSearchFoodFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mType = getArguments().getString(ARG_TYPE);
            mPosition = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Listener, because every item tap is forwarded to it;
        // any other host fails here with a RuntimeException.
        if (context instanceof BottomSheetSearchFoodFragment.Listener) {
            monItemClickListener = (BottomSheetSearchFoodFragment.Listener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        monItemClickListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dim amount 0 leaves the screen behind the sheet undimmed.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
        Dialog dialog = getDialog();
        if (dialog != null) {
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            // MATCH_PARENT on the design_bottom_sheet container makes the sheet fill the whole
            // screen height.
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // mBehavior is set at the end of onCreateDialog, which runs before onStart, so it is
        // non-null here.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        mBehavior.setHideable(false);

        // Every state change and every slide step forces the sheet back to expanded, and hideable
        // is false, so dragging cannot collapse or hide it; the top-bar back icon is the way to
        // dismiss it.
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int i) {
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void onSlide(View view, float v) {
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.fragment_bottom_sheet_search, null);//获取弹框视图
        //获取视图模型
        viewModel = ViewModelProviders.of(getActivity()).get(MainActivityViewModel.class);
        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        //获取view
        ImageView imageViewBack = view.findViewById(R.id.imageViewTopBarBack);
        TextView textViewTopBarTitle = view.findViewById(R.id.textViewTopBarTitle);
        TextView textViewTopBarRight = view.findViewById(R.id.textViewTopBarRight);
        ImageView imageViewCancel = view.findViewById(R.id.imageViewCancel);
        EditText editText = view.findViewById(R.id.editText);
        TextView textView = view.findViewById(R.id.textView8);
        final RecyclerView recyclerView = view.findViewById(R.id.list);
        //设置文本
        textViewTopBarTitle.setText("添加食物记录");
        textView.setText("热门食物");
        //设置recyclerView
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // A copy of the popular list, so clear() on a new search leaves the view model's data
        // intact; the adapter holds this same list instance, so any change plus
        // notifyDataSetChanged updates the rows.
        searchFoodList = new ArrayList<>(viewModel.getPopularFoodData());
        itemAdapter = new ItemAdapter(searchFoodList);
        final DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        defaultItemAnimator.setAddDuration(500);
        defaultItemAnimator.setChangeDuration(200);
        recyclerView.setItemAnimator(defaultItemAnimator);
        recyclerView.setAdapter(itemAdapter);
        startPosition = new int[2];
        // Pre-filled search: the same request as the Enter key, except the page size is set to 10,
        // so until the first response overwrites it the footer sees a size other than
        // DEFAULT_PAGE_SIZE and shows the end text instead of requesting page 1.
        if (mPosition == -1) {
            editText.setText(mType);
            inputContent = editText.getText().toString();
            // Removing spaces first means a blank or spaces-only text never sends a request.
            if (inputContent.replace(" ", "").length() != 0) {
                Bundle mBundle = new Bundle();
                mBundle.putInt("page", 0);
                mBundle.putInt("pageSize", DEFAULT_PAGE_SIZE);
                mBundle.putString("food_name", inputContent);
                mBundle.putString("token", viewModel.getUser().getUserToken());
                mBundle.putString("uid", String.valueOf(viewModel.getUser().getUid()));
                searchViewModel.setInput(true);
                searchFoodList.clear();
                searchViewModel.setInput(false);
                searchViewModel.setPageSize(10);
                itemAdapter.notifyDataSetChanged();
                // Init false makes getItemCount add the footer row under the results.
                searchViewModel.setInit(false);
                FoodRepository.foodSearch(searchViewModel, mBundle);
            }
        }
        //关闭BottomSheet弹框事件
        imageViewBack.setOnClickListener(v -> BottomSheetSearchFoodFragment.super.dismiss());
        // Clearing the text fires onTextChanged with length 0, which restores the popular list.
        imageViewCancel.setOnClickListener(v -> editText.setText(""));
        //搜索框内容变化时的回调
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text: init true removes the footer row, and the list goes back to the
                // popular foods while the cancel icon is hidden.
                if (s.length() == 0) {
                    searchViewModel.setInput(false);
                    searchViewModel.setInit(true);
                    searchFoodList.clear();
                    imageViewCancel.setVisibility(View.GONE);
                    searchFoodList.addAll(viewModel.getPopularFoodData());
                    itemAdapter.notifyDataSetChanged();
                } else {
                    imageViewCancel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //设置点击键盘事件
        editText.setOnKeyListener((v, keyCode, event) -> {
            // Acts only on the key-up of Enter, so a single press sends one search rather than one
            // for down and one for up.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                inputContent = editText.getText().toString();
                // A query such as "   " becomes empty after spaces are removed, so it is ignored
                // and the current list stays.
                if (inputContent.replace(" ", "").length() != 0) {
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("page", 0);
                    mBundle.putInt("pageSize", DEFAULT_PAGE_SIZE);
                    mBundle.putString("food_name", inputContent);
                    mBundle.putString("token", viewModel.getUser().getUserToken());
                    mBundle.putString("uid", String.valueOf(viewModel.getUser().getUid()));
                    searchViewModel.setInput(true);
                    // The old rows are cleared before the request, so the response observer can
                    // simply append page 0 to an empty list.
                    searchFoodList.clear();
                    searchViewModel.setInput(false);
                    searchViewModel.setPageSize(DEFAULT_PAGE_SIZE);
                    // Page 0 is reset so a 205 reply for this fresh query is treated as no results
                    // at all and shows the toast.
                    searchViewModel.setPage(0);
                    itemAdapter.notifyDataSetChanged();
                    searchViewModel.setInit(false);
                    FoodRepository.foodSearch(searchViewModel, mBundle);
                }
            }
            // Returning false leaves the key event to the EditText's own handling as well.
            return false;
        });
        //获取数据回调
        searchViewModel.getResponse().observe(this, bundle -> {
            String resultCode = bundle.getString("code");
            // Code 200: the reply's page and pageSize are stored, so the footer's next request
            // uses page + 1, and it stops once the returned pageSize differs from
            // DEFAULT_PAGE_SIZE.
            if (resultCode.equals("200")) {
                TCAgent.onEvent(Objects.requireNonNull(getActivity()).getApplicationContext(), EventUtils.EVENT_ID_SEARCH, EventUtils.EVENT_LABEL_FOOD);
                String jsonString = bundle.getString("data");
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    //解析数据
                    int page = jsonObject.getInt("page");
                    int pageSize = jsonObject.getInt("pageSize");
                    Type listType = new TypeToken<List<Food>>() {
                    }.getType();
                    List<Food> foodList = gson.fromJson(jsonObject.getString("foodList"), listType);
                    searchFoodList.addAll(foodList);
                    searchViewModel.setPage(page);
                    searchViewModel.setPageSize(pageSize);
                    itemAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode.equals("205")) {
                Log.i("search", "No Food. Page:" + searchViewModel.getPage());
                searchViewModel.setPageSize(0);
                if (searchViewModel.getPage() == 0) {
                    TCAgent.onEvent(getActivity().getApplicationContext(), EventUtils.EVENT_ID_SEARCH, EventUtils.EVENT_LABEL_FOOD_FAILED);
                    Toast.makeText(getContext(), "抱歉，没有找到相关的食物", Toast.LENGTH_SHORT).show();
                }
                itemAdapter.notifyDataSetChanged();
            } else if (Objects.equals(bundle.getString("code"), "401")) {
                Toast.makeText(getContext(), "登录态已失效，请重新登录", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else if (Objects.equals(bundle.getString("code"), "600")) {
                Toast.makeText(getContext(), "啊哦，网络开小差了", Toast.LENGTH_SHORT).show();
            }
        });
        //监听记录食物的动画
        viewModel.getLastFoodArray().observe(this, lastFoodArray -> {
            if (lastFoodArray.isEmpty()) return;
            final ConstraintLayout constraintLayout = view.findViewById(R.id.constraintLayoutSearch);
            final int[] imgLocation = new int[2];
            final int[] rootLocation = new int[2];
            //目标位置
            textViewTopBarRight.getLocationInWindow(imgLocation);
            //完成
            textViewTopBarRight.setText(String.format(Locale.CHINA, "完成(%d)", lastFoodArray.size()));
            //创建临时imageView
            final ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(animDrawable);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);
            //添加
            constraintLayout.addView(imageView);
            //动画开始位置
            constraintLayout.getLocationInWindow(rootLocation);
            // All points are window coordinates minus the layout's own window position, making
            // them relative to constraintLayout; width and height halves use integer division
            // before the float addition.
            float startX = (float) startPosition[0] - rootLocation[0] + imageView.getWidth() / 2;
            float startY = (float) startPosition[1] - rootLocation[1] + imageView.getHeight() / 2;
            // Worked case: tap image at window (300, 900), layout at (0, 100), done text at (600,
            // 150) with width 100 gives start (300, 800) and end (620, 50).
            float destX = (float) imgLocation[0] - rootLocation[0] + textViewTopBarRight.getWidth() / 5;
            float destY = (float) imgLocation[1] - rootLocation[1];
            Path mPath = new Path();
            mPath.moveTo(startX, startY);
            //使用二次曲线
            mPath.quadTo((startX + destX) / 2.0f, startY, destX, destY);

            final PathMeasure mPathMeasure = new PathMeasure(mPath, false);
            float[] point = new float[2];
            // The animator runs over path distance rather than time fraction, and getPosTan turns
            // each distance into an x/y point on the curve.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
            valueAnimator.setDuration(200);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    //当前位置
                    float value = (Float) animation.getAnimatedValue();
                    //获取当前位置的坐标
                    mPathMeasure.getPosTan(value, point, null);
                    // Translation moves the view from its laid-out place, so the path coordinates
                    // line up with the layout only while the temporary view sits at the layout's
                    // origin.
                    imageView.setTranslationX(point[0]);
                    imageView.setTranslationY(point[1]);
                }
            });
            //动画监听器
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {//动画开始时的回调
                }

                @Override
                public void onAnimationEnd(Animator animation) {//动画结束时的回调
                    constraintLayout.removeView(imageView);
                }

                @Override
                public void onAnimationCancel(Animator animation) {//动画取消时的回调

                }

                @Override
                public void onAnimationRepeat(Animator animation) {//动画重复时的回调

                }
            });
            valueAnimator.start();
        });
        //完成按钮的点击事件
        textViewTopBarRight.setOnClickListener(view1 -> {
            // Reports a record event through TCAgent with the page tagged as search before the
            // request is built.
            HashMap<String, String> map = new HashMap<>();
            map.put("page", "search");
            TCAgent.onEvent(getActivity().getApplicationContext(), EventUtils.EVENT_ID_RECORD, EventUtils.EVENT_LABEL_FOOD, map);
            ArrayList<Integer> foodArray = viewModel.getLastFoodArray().getValue();
            ArrayList<String> foodNumber = viewModel.getLastFoodNumber();
            ArrayList<Double> foodCalory = viewModel.getLastFoodCalory();
            final String[] mealsName = {"早餐", "午餐", "晚餐", "加餐", "运动", "体重"};
            JSONObject requestJsonObject = new JSONObject();
            // A failed put is only printed; the request is still sent with whatever fields were
            // added before the failure.
            try {
                requestJsonObject.put("uid", viewModel.getUser().getUid());
                requestJsonObject.put("record_button", viewModel.getLastFoodMeal());
                requestJsonObject.put("foodArray", foodArray);
                requestJsonObject.put("foodNumber", foodNumber);
                requestJsonObject.put("foodCalory", foodCalory);
                requestJsonObject.put("food_calory_budget", String.valueOf(viewModel.getUser().getUserSportFrequencyCb()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Uploads the selection as a JSON string together with the token and uid taken from
            // the activity view model.
            FoodRepository.userFoodHistory(viewModel, requestJsonObject.toString(), viewModel.getToken(), viewModel.getUser().getUid());
            int totalCal = 0;
            for (Double last_cal : foodCalory) {
                // Each calorie value is rounded to a whole number through "%.0f" before parsing,
                // e.g. 120.6 and 80.4 give 121 + 80 = 201.
                totalCal += Integer.parseInt(String.format(Locale.CHINA, "%.0f", last_cal));
            }
            viewModel.setTotalCalFood(viewModel.getTotalCalFood().getValue() + totalCal);
            // The lists taken from viewModel are cleared here and handed back to its setters
            // below, so the next selection starts empty and the observer sees an empty list.
            foodArray.clear();
            foodNumber.clear();
            foodCalory.clear();
            List<MyMessage> mMessageList;
            mMessageList = viewModel.getCurrentMessageList().getValue();
            StringBuilder msg = new StringBuilder();
            // Builds one message from the text of each chosen food, using indexOf to decide
            // whether a newline follows the entry.
            for (MyMessage myMessage : viewModel.getLastFood()) {
                msg.append(myMessage.getText());
                if (viewModel.getLastFood().indexOf(myMessage) != viewModel.getLastFood().size() - 1) {
                    msg.append("\n");
                }
            }
            MyMessage myMessage = new MyMessage(msg.toString(), IMessage.MessageType.SEND_TEXT.ordinal(), viewModel.getChatUser(), IMessage.MessageStatus.SEND_SUCCEED);
            // The combined text is appended as a sent message to the current chat list and
            // published back through setCurrentMessageList.
            Objects.requireNonNull(mMessageList).add(myMessage);
            viewModel.setCurrentMessageList(mMessageList);
            viewModel.setLastFoodArray(foodArray);
            viewModel.setLastFoodNumber(foodNumber);
            viewModel.setLastFoodCalory(foodCalory);
            viewModel.setLastFoodMeal("");
            dismiss();
        });
        dialog.setContentView(view);
        StatusBarCompat.setLightStatusBar(dialog.getWindow(), true);
        StatusBarCompat.setStatusBarColor(getActivity(), Color.WHITE);
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        viewModel.setLastFoodMeal("");
        if (viewModel.getLastFood() != null) {
            viewModel.getLastFood().clear();
        }
        if (viewModel.getLastFoodArray().getValue() != null) {
            viewModel.getLastFoodArray().getValue().clear();
        }
        if (viewModel.getLastFoodCalory() != null) {
            viewModel.getLastFoodCalory().clear();
        }
        if (viewModel.getLastFoodNumber() != null) {
            viewModel.getLastFoodNumber().clear();
        }
        // Points the field at the view model's popular list; the adapter keeps the list it was
        // built with.
        searchFoodList = viewModel.getPopularFoodData();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplicationContext(), "食物搜索页");
    }

    @Override
    public void onPause() {
        // The page-end event is sent only while the fragment is not hidden, pairing with the
        // page-start event in onResume.
        if (!isHidden()) {
            TCAgent.onPageEnd(getActivity().getApplicationContext(), "食物搜索页");
        }
        super.onPause();
    }

    public interface Listener {
        /**
         * Called with the tapped adapter position and the adapter's current list, which holds
         * popular foods or search results depending on the search box.
         */
        void onSportItemClicked(int position, List<Food> foodInfoList);
    }

    /**
     * Shows one row per food, plus a trailing footer row whenever the search view model is not in
     * its init state; binding that footer is what requests the next page.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

        private final int TYPE_ITEM = 1;
        private final int TYPE_FOOTER = 2;
        /**
         * Load-state values that the binding code shown here does not read.
         */
        private int loadState = 2;
        private List<Food> foodList;

        ItemAdapter(List<Food> foodList) {
            this.foodList = foodList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Food rows and the footer use different layouts, and ViewHolder looks up different
            // child views for each.
            if (viewType == TYPE_ITEM) {
                return new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_item_list_dialog_item_small, parent, false), viewType);
            } else {
                return new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_item_list_dialog_item_loading, parent, false), viewType);
            }
        }

        public final int LOADING = 1; // 正在加载
        public final int LOADING_COMPLETE = 2; // 加载完成
        public final int LOADING_END = 3; // 加载到底

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The footer's position equals foodList.size(), e.g. position 20 after one full page
            // of 20 foods.
            if (position == foodList.size()) {
                // Any page size other than DEFAULT_PAGE_SIZE, including 0 after a 205 reply, ends
                // paging and shows the end text.
                if (searchViewModel.getPageSize() != DEFAULT_PAGE_SIZE) {
                    holder.text.setText("已经到底啦");
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    holder.text.setText("正在加载");
                    holder.progressBar.setVisibility(View.VISIBLE);

                    Bundle mBundle = new Bundle();
                    // Asks for the page after the last stored one with the stored size, repeating
                    // the last submitted query.
                    mBundle.putInt("page", searchViewModel.getPage() + 1);
                    mBundle.putInt("pageSize", searchViewModel.getPageSize());
                    mBundle.putString("food_name", inputContent);
                    mBundle.putString("token", viewModel.getUser().getUserToken());
                    mBundle.putString("uid", String.valueOf(viewModel.getUser().getUid()));
                    // Right after a new search clears the list the footer sits at position 0; this
                    // check keeps it from sending a request alongside the initial search.
                    if (foodList.size() != 0) {
                        FoodRepository.foodSearch(searchViewModel, mBundle);
                    }
                }
            } else {
                holder.text.setText(foodList.get(position).getFoodName());
                // Glide shows the placeholder until the image loads, then fits it centered in the
                // row's image view.
                Glide.with(getContext())
                        .load(foodList.get(position).getFoodImage())
                        .placeholder(R.drawable.ic_placeholder_food)
                        .fitCenter()
                        .into(holder.imageView);
            }
        }

        @Override
        public int getItemCount() {
            // In init mode, meaning the popular list, there is no footer; e.g. 8 popular foods
            // give 8 rows, while 20 search results give 21.
            if (searchViewModel.getInit()) {
                return foodList.size();
            }
            return foodList.size() + 1;    //底部做统一的加载更多条目
        }

        @Override
        public int getItemViewType(int position) {
            // Any position at or past the end of the list is the footer.
            if (position >= foodList.size()) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final int TYPE_ITEM = 1;
            private final int TYPE_FOOTER = 2;
            TextView text;
            ImageView imageView;
            ProgressBar progressBar;

            ViewHolder(View view, int viewType) {
                super(view);
                if (viewType == TYPE_ITEM) {
                    text = view.findViewById(R.id.text);
                    imageView = view.findViewById(R.id.imageViewStar);
                    // Row, text and image each get the same handler, so a tap anywhere on the row
                    // selects the food.
                    view.setOnClickListener(view1 -> {
                        if (monItemClickListener != null) {
                            // The host is told first; the image's window position and drawable are
                            // saved after that for the flying animation started by the last-food
                            // observer.
                            monItemClickListener.onSportItemClicked(getAdapterPosition(), foodList);
                            lastPosition = getAdapterPosition();
                            imageView.getLocationInWindow(startPosition);
                            animDrawable = imageView.getDrawable();
                        }
                    });
                    text.setOnClickListener(v -> {
                        if (monItemClickListener != null) {
                            monItemClickListener.onSportItemClicked(getAdapterPosition(), foodList);
                            lastPosition = getAdapterPosition();
                            imageView.getLocationInWindow(startPosition);
                            animDrawable = imageView.getDrawable();
                        }
                    });
                    imageView.setOnClickListener(v -> {
                        if (monItemClickListener != null) {
                            monItemClickListener.onSportItemClicked(getAdapterPosition(), foodList);
                            lastPosition = getAdapterPosition();
                            imageView.getLocationInWindow(startPosition);
                            animDrawable = imageView.getDrawable();
                        }
                    });

                } else if (viewType == TYPE_FOOTER) {
                    // Footer holders have no image or click handlers; only the status text and
                    // progress bar are used.
                    text = view.findViewById(R.id.text);
                    progressBar = view.findViewById(R.id.progressBar);
                }
            }
        }
    }
}
