/*
 * Shows a full-height bottom sheet for searching sports by name, listing popular sports until the
 * user submits a query. Pressing Enter sends page 0 through SportRepository.sportSearch together
 * with the SearchViewModel. Replies come back on that view model's response LiveData, which the
 * observer in onCreateDialog applies to searchFoodList, the list the inner adapter displays.
 * Binding the adapter's footer row requests the next page while the last page held
 * DEFAULT_PAGE_SIZE entries. Item taps go to the hosting context through Listener. onCreateDialog
 * must run before onStart, because it is what assigns mBehavior.
 */
package com.bs.health.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.health.R;
import com.bs.health.model.Repository.SportRepository;
import com.bs.health.model.Sport;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bs.health.viewModel.SearchViewModel;
import com.bs.health.viewModel.utils.EventUtils;
import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class BottomSheetSearchSportFragment extends BottomSheetDialogFragment {

    private static final String ARG_TYPE = "type";
    private static final String ARG_POSITION = "param2";
    /**
     * Also the paging threshold: a page of exactly 20 results means more may follow, and any other
     * size ends loading.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;
    private String mType;
    /**
     * Null until the end of onCreateDialog; onStart depends on it being set.
     */
    private BottomSheetBehavior mBehavior;
    /**
     * Last submitted query; footer requests reuse it, so paging continues the submitted text
     * rather than whatever is currently typed.
     */
    String inputContent;
    Listener monItemClickListener;
    /**
     * The same list object the adapter holds, so it is mutated in place and followed by
     * notifyDataSetChanged.
     */
    List<Sport> searchFoodList;
    /**
     * Activity-scoped and shared with the host; supplies the popular sports and the user's token
     * and uid for requests.
     */
    MainActivityViewModel viewModel;
    /**
     * Fragment-scoped; holds paging state (page, pageSize), the input and init flags, and the
     * response LiveData.
     */
    SearchViewModel searchViewModel;
    ItemAdapter itemAdapter;

    public BottomSheetSearchSportFragment() {
        // Required empty public constructor
    }


    /**
     * The type string becomes part of the toolbar title and the "popular" heading; position is
     * stored in the arguments, but onCreate reads only the type.
     */
    public static BottomSheetSearchSportFragment newInstance(String type, int position) {
        BottomSheetSearchSportFragment fragment = new BottomSheetSearchSportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mType stays null, and the titles are then formatted with the text
        // "null".
        if (getArguments() != null) {
            mType = getArguments().getString(ARG_TYPE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement Listener, otherwise attaching fails with a RuntimeException.
        if (context instanceof Listener) {
            monItemClickListener = (Listener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that clicks after detach do nothing; every click handler checks for null.
        monItemClickListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A dim amount of 0 removes the darkening behind the sheet.
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);

        StatusBarCompat.setLightStatusBar(window, true);
        StatusBarCompat.setStatusBarColor(Objects.requireNonNull(getActivity()), Color.WHITE);

        Dialog dialog = getDialog();
        if (dialog != null) {
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            // design_bottom_sheet is the Material sheet container; its height is set to fill the
            // screen.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }


        // 底部弹窗始终保持展开
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Not hideable, so a downward swipe cannot dismiss the sheet; the back button is the way
        // out.
        mBehavior.setHideable(false);

        // Every state change or slide forces the sheet back to expanded, so it cannot be dragged
        // to collapse.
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


    @SuppressLint("SetTextI18n")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_search, null);

        // Activity scope gives the same instance the host uses; requireNonNull throws if the
        // fragment is not attached.
        viewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(MainActivityViewModel.class);
        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);

        ImageView backButton = contentView.findViewById(R.id.imageViewTopBarBack);
        ImageView imageViewCancel = contentView.findViewById(R.id.imageViewCancel);
        TextView toolBarTitle = contentView.findViewById(R.id.textViewTopBarTitle);
        EditText editTextSearch = contentView.findViewById(R.id.editText);
        TextView textView = contentView.findViewById(R.id.textView8);
        RecyclerView recyclerView = contentView.findViewById(R.id.list);

        toolBarTitle.setText(String.format("添加%s记录", mType));
        textView.setText(String.format("热门%s", mType));


        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A copy, so clearing it for a search leaves the view model's popular list untouched.
        searchFoodList = new ArrayList<>(viewModel.getPopularSportData());
        itemAdapter = new ItemAdapter(searchFoodList);

        recyclerView.setAdapter(itemAdapter);


        // Closes the dialog, after which onDismiss runs.
        backButton.setOnClickListener(view -> super.dismiss());

        // Emptying the field fires onTextChanged with length 0, which restores the popular list.
        imageViewCancel.setOnClickListener(v -> editTextSearch.setText(""));

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty field returns to the initial state: init true hides the footer in
                // getItemCount, the popular list is reloaded and the clear icon is hidden.
                if (s.length() == 0) {
                    searchViewModel.setInput(false);
                    searchViewModel.setInit(true);
                    searchFoodList.clear();
                    searchFoodList.addAll(viewModel.getPopularSportData());
                    itemAdapter.notifyDataSetChanged();
                    imageViewCancel.setVisibility(View.GONE);
                } else {
                    imageViewCancel.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editTextSearch.setOnKeyListener((view, keyCode, keyEvent) -> {
            // Only the key-up of Enter counts, so one press starts one search.
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {


                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                inputContent = editTextSearch.getText().toString();
                // Spaces are stripped only for this check: "  " becomes "" and sends nothing,
                // while " run" is sent unchanged.
                if (inputContent.replace(" ", "").length() != 0) {
                    Bundle params = new Bundle();
                    params.putInt("page", 0);
                    // 每页搜索结果的条数
                    params.putInt("pageSize", DEFAULT_PAGE_SIZE);
                    params.putString("sport_name", inputContent);
                    params.putString("token", viewModel.getUser().getUserToken());
                    params.putString("uid", String.valueOf(viewModel.getUser().getUid()));

                    searchViewModel.setInput(true);
                    // init false makes getItemCount add the footer row; the list is cleared before
                    // the request so page 0 fills an empty list.
                    searchViewModel.setInit(false);
                    searchFoodList.clear();
                    searchViewModel.setInput(false);
                    // With pageSize at 20 and an empty list, the footer bound while waiting shows
                    // the loading text, but its size check keeps it from sending a second request.
                    searchViewModel.setPageSize(DEFAULT_PAGE_SIZE);
                    searchViewModel.setPage(0);
                    itemAdapter.notifyDataSetChanged();
                    // Asynchronous; the result arrives through the getResponse observer below.
                    SportRepository.sportSearch(searchViewModel, params);


                }

            }
            // Returning false leaves the key event unconsumed, so default handling still runs.
            return false;
        });

        // Tied to the fragment's lifecycle. Branches on the code string: 200 results, 205 nothing
        // found, 401 session expired, 600 network failure; any other code changes nothing.
        searchViewModel.getResponse().observe(this, json -> {

            String code = json.getString("code");
            // Records a search-hit event, then reads page, pageSize and the list under the
            // "foodList" key of the data string.
            if (code.equals("200")) {

                TCAgent.onEvent(Objects.requireNonNull(getActivity()).getApplicationContext(), EventUtils.EVENT_ID_SEARCH, EventUtils.EVENT_LABEL_SPORT);  // 搜索 type 事件 (命中事件)

                String data = json.getString("data");
                Gson gson = new Gson();
                //使用 gson 的方法解析数据
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);

                        int page = jsonObject.getInt("page");
                        int pageSize = jsonObject.getInt("pageSize");
                        Type listType = new TypeToken<List<Sport>>() {
                        }.getType();
                        List<Sport> tempList = gson.fromJson(jsonObject.getString("foodList"), listType);
                        // A true input flag means old results are still shown and must be
                        // replaced; clearing it makes later pages append.
                        if (searchViewModel.getInput()) {
                            searchFoodList.clear();
                            searchViewModel.setInput(false);
                        }
                        searchFoodList.addAll(tempList);

                        // These drive the footer. For example, a reply with page 2 and pageSize 20
                        // makes the next footer bind request page 3, while pageSize 7 makes it
                        // show the end text.
                        searchViewModel.setPage(page);
                        searchViewModel.setPageSize(pageSize);
                        itemAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (code.equals("205")) {
                if (searchViewModel.getInput()) {
                    searchFoodList.clear();
                    searchViewModel.setInput(false);
                }

                // Page 0 means the first request found nothing, so a miss event and a toast
                // follow; on later pages 205 just marks the end of the results.
                if (searchViewModel.getPage() == 0) {
                    Log.i("search", "No Sport. Page:" + searchViewModel.getPage());
                    TCAgent.onEvent(Objects.requireNonNull(getActivity()).getApplicationContext(), EventUtils.EVENT_ID_SEARCH, EventUtils.EVENT_LABEL_SPORT_FAILED);  // 搜索 type 事件 (未命中事件)

                    Toast.makeText(getContext(), "抱歉，没有找到相关的运动", Toast.LENGTH_SHORT).show();
                }
                // 0 differs from DEFAULT_PAGE_SIZE, so the footer shows the end text and stops
                // requesting.
                searchViewModel.setPageSize(0);
                itemAdapter.notifyDataSetChanged();
            } else if (Objects.equals(json.getString("code"), "401")) {
                Toast.makeText(getContext(), "登录态已失效，请重新登录", Toast.LENGTH_SHORT).show();
                // An expired session closes the host activity as well.
                getActivity().finish();
            } else if (Objects.equals(json.getString("code"), "600")) {
                Toast.makeText(getContext(), "啊哦，网络开小差了", Toast.LENGTH_SHORT).show();
            }
        });

        dialog.setContentView(contentView);
        // After setContentView, the content's parent is the sheet container, so the behavior can
        // only be fetched here; onStart uses it.
        mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Only reassigns the field; the adapter still holds the list object it was built with.
        searchFoodList = viewModel.getPopularSportData();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(Objects.requireNonNull(getActivity()).getApplicationContext(),"运动搜索页");  // 开始统计页面
    }

    @Override
    public void onPause() {
        // Pairs with onPageStart in onResume using the same page name; skipped while the fragment
        // is hidden.
        if (!isHidden()) {
            TCAgent.onPageEnd(Objects.requireNonNull(getActivity()).getApplicationContext(), "运动搜索页");  // 结束统计页面（与onPageStart中的参数一致）
        }
        super.onPause();
    }

    /**
     * Rows 0..size-1 are sports; when init is false, an extra footer row at index foodList.size()
     * shows the loading or end state.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
        private final int TYPE_ITEM = 1;
        private final int TYPE_FOOTER = 2;
        List<Sport> foodList;
        private int loadState = 2;//判断footers的状态

        public final int LOADING = 1;  //滚动的状态

        public final int LOADING_COMPLETE = 2;  //继续加载的状态

        public final int LOADING_END = 3;  //全部加载完成

        ItemAdapter(List<Sport> foodList) {
            // Stores the reference, not a copy, so in-place changes to searchFoodList show up
            // after notify calls.
            this.foodList = foodList;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView text;
            ProgressBar progressBar;
            ImageView imageView;


            /**
             * The view type decides which views are looked up: item rows get click handlers, and
             * footer rows get the progress bar and text.
             */
            ViewHolder(View view, int type) {
                super(view);
                if (type == TYPE_ITEM) {
                    text = view.findViewById(R.id.text);
                    imageView = view.findViewById(R.id.imageViewStar);

                    // The text, star image and row all report the same position and whole list to
                    // the host; getAdapterPosition is read at click time, so it reflects the
                    // current position.
                    view.setOnClickListener(v -> {
                        if (monItemClickListener != null)
                            monItemClickListener.onItemClicked(getAdapterPosition(), foodList);
                    });
                    text.setOnClickListener(v -> {
                        if (monItemClickListener != null)
                            monItemClickListener.onItemClicked(getAdapterPosition(), foodList);
                    });
                    imageView.setOnClickListener(v -> {
                        if (monItemClickListener != null)
                            monItemClickListener.onItemClicked(getAdapterPosition(), foodList);
                    });
                } else if (type == TYPE_FOOTER) {
                    progressBar = view.findViewById(R.id.progressBar);
                    text = view.findViewById(R.id.text);
                }

            }
        }
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_ITEM) {
                return new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_item_list_dialog_item, parent, false), viewType);
            }
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item_list_dialog_item_loading, parent, false), viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Binding the footer doubles as the load-more trigger, firing whenever the footer
            // scrolls into view.
            if (position == foodList.size()) {
                // Any last page size other than 20 (a short page, or 0 after a 205) means no
                // further pages.
                if (searchViewModel.getPageSize() != DEFAULT_PAGE_SIZE) {
                    holder.text.setText("已经到底啦");
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    holder.text.setText("正在加载");
                    holder.progressBar.setVisibility(View.VISIBLE);
                    Bundle params = new Bundle();

                    params.putInt("page", searchViewModel.getPage() + 1);
                    params.putInt("pageSize", searchViewModel.getPageSize());
                    params.putString("sport_name", inputContent);
                    params.putString("token", viewModel.getUser().getUserToken());
                    params.putString("uid", String.valueOf(viewModel.getUser().getUid()));


                    // An empty list sends no request, so the footer shown right after a new search
                    // cannot ask for page 1 before page 0 arrives.
                    if (foodList.size() != 0) {
                        SportRepository.sportSearch(searchViewModel, params);
                    }
                }
            } else {
                holder.text.setText(foodList.get(position).getSportName());
                // Glide shows the placeholder until the sport image loads, then fits it into the
                // star view.
                Glide.with(Objects.requireNonNull(getContext()))
                        .load(foodList.get(position).getSportImage()).placeholder(R.drawable.ic_placeholder_sport)
                        .fitCenter()
                        .into(holder.imageView);
            }
        }

        @Override
        public int getItemCount() {
            //初始状态下不显示底部 footerView
            if(searchViewModel.getInit()){
                // In the initial popular-list state there is no footer, so nothing triggers
                // paging.
                return foodList.size();
            }else{
                //这里 +1 是为了展示一个底部的 footerView
                return foodList.size() + 1;
            }
        }
        @Override
        public int getItemViewType(int position) {
            // 超出列表范围的位置即为底部 footerView
            if (position >= foodList.size()) {
                // Only foodList.size() can reach this branch, since getItemCount never exceeds
                // size + 1.
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        }
    }

    /**
     * Implemented by the host activity; receives the tapped position and the list it indexes into.
     */
    public interface Listener {

        void onItemClicked(int position, List<Sport> foodList);
    }


}
