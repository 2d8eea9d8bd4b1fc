/*
 * Shows a full-screen bottom sheet for choosing an idol, starting from the popular list held by
 * FirstConfigViewModel and switching to paged name searches through UserRepository.idolSearch.
 * Pressing Enter sends page 0 of a query. Replies arrive as Bundles on SearchViewModel's response
 * LiveData, and the observer either replaces or appends rows in idolList, the same list the
 * adapter displays. While a search is active the adapter adds a footer row, and binding that row
 * asks for the next page. The init, input and pageLoading flags tie these paths together: init
 * hides the footer and drops replies, input makes the next reply start a fresh list, and
 * pageLoading allows one page request at a time. Tapping a row hands its position and the list to
 * the Listener and dismisses the sheet.
 */
package com.bs.health.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.health.R;
import com.bs.health.model.Idol;
import com.bs.health.model.Repository.UserRepository;
import com.bs.health.viewModel.FirstConfigViewModel;
import com.bs.health.viewModel.SearchViewModel;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FirstConfigSelectStarFragment extends BottomSheetDialogFragment {

    /**
     * Last query sent with Enter; footer requests reuse it, so later pages follow that query even
     * after the box is edited without pressing Enter.
     */
    String inputContent;
    // True from a footer's page request until a reply arrives.
    boolean pageLoading;

    private static final String ARG_ITEM_COUNT = "item_count";
    /**
     * Activity-scoped, supplying the token, the uid and the popular list; the search view model is
     * scoped to this fragment, so its paging state lives only as long as this dialog.
     */
    private FirstConfigViewModel firstConfigViewModel;
    private SearchViewModel searchViewModel;

    /**
     * The listener is taken from the given fragment only if it implements Listener; otherwise
     * onAttach casts the host activity, which then must implement Listener or the cast throws
     * ClassCastException.
     */
    public static FirstConfigSelectStarFragment newInstance(Fragment fragment) {

        FirstConfigSelectStarFragment selectStarFragment = new FirstConfigSelectStarFragment();
        Bundle args = new Bundle();
        selectStarFragment.setArguments(args);
        if (fragment instanceof Listener) {
            selectStarFragment.setmListener(fragment);
        }
        return selectStarFragment;

    }

    @Override
    public void onStart(){
        super.onStart();
        // A dimAmount of 0 keeps the screen behind the sheet undimmed.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // design_bottom_sheet is the Material sheet container; giving it full height and the
            // expanded state makes the sheet open over the whole screen instead of at its peek
            // height.
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT ;
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The window sits at the bottom, spans the full width and is as tall as the display, with
        // a transparent background so only the layout's own background shows.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dm.heightPixels );
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list_dialog, container, false);
        firstConfigViewModel = ViewModelProviders.of(getActivity()).get(FirstConfigViewModel.class);
        searchViewModel= ViewModelProviders.of(FirstConfigSelectStarFragment.this).get(SearchViewModel.class);
        TextView textViewDismiss = view.findViewById(R.id.textViewDismiss);
        ImageView imageViewCancel = view.findViewById(R.id.imageViewCancel);
        EditText editText = view.findViewById(R.id.editText);
        textViewDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the sheet without choosing an item, so no Listener call happens.
                FirstConfigSelectStarFragment.super.dismiss();
            }
        });
        imageViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with length 0, which restores the popular
                // list below.
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box returns to the popular list: init set to true removes the footer
                // and makes the observer ignore replies still in flight, and the cancel icon stays
                // hidden until text is typed again.
                if (s.length()==0) {
                    searchViewModel.setInput(false);
                    searchViewModel.setInit(true);
                    idolList.clear();
                    List<Idol> idols=firstConfigViewModel.getPopularIdol();
                    idolList.addAll(idols);
                    adapter.notifyDataSetChanged();
                    imageViewCancel.setVisibility(View.GONE);
                }
                else{
                    imageViewCancel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_UP sends one search per Enter press instead of one for the down
                // event and one for the up event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    inputContent = editText.getText().toString();
                    // Queries made only of spaces, such as "   ", send nothing.
                    if(inputContent.replace(" ","").length()!=0){
                        Bundle bundle=new Bundle();
                        // The first page is 0 with 20 rows; the footer later treats a page size of
                        // 20 as meaning more rows may follow.
                        bundle.putInt("page", 0);
                        bundle.putInt("pageSize", 20);
                        bundle.putString("idol_name", inputContent);
                        bundle.putString("token",firstConfigViewModel.getToken());
                        bundle.putInt("uid",firstConfigViewModel.getUid());

                        // Setting input to true makes the first reply replace the rows instead of
                        // appending to them; setting init to false shows the footer and lets
                        // replies through.
                        searchViewModel.setInput(true);
                        searchViewModel.setInit(false);
                        UserRepository.idolSearch(searchViewModel,bundle);
                    }
                }
                // Returning false leaves the key event to the EditText's own handling.
                return false;
            }
        });
        return view;
    }

    FirstConfigSelectStarFragment.Listener mListener;
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        final RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        idolList = new ArrayList<>();
        List<Idol> idols=firstConfigViewModel.getPopularIdol();
        idolList.addAll(idols);
        adapter = new FirstConfigSelectStarFragment.ItemAdapter(idolList);
        recyclerView.setAdapter(adapter);
        // Observed with this fragment as owner, so replies stop reaching the observer once the
        // fragment is destroyed.
        searchViewModel.getResponse().observe(this, new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle b) {
                // Cleared on every reply, error codes included, so a later footer bind can send
                // the page request again.
                pageLoading = false;
                String code = b.getString("code");
                // Replies that arrive after the box was emptied belong to no search any more.
                if(code.equals("200") && !searchViewModel.getInit()) {
                    String data=b.getString("data");
                    Gson gson=new Gson();
                    try {
                        JSONObject jo=new JSONObject(data);
                        // The reply's page and pageSize become the base for the footer: after page
                        // 0 with pageSize 20 the footer asks for page 1, while any other pageSize
                        // makes it show the end text.
                        int page_tmp=jo.getInt("page");
                        int pageSize_tmp=jo.getInt("pageSize");
                        Type listType=new TypeToken<List<Idol>>(){}.getType();
                        // Rows are read from the reply's foodList field as a JSON array of Idol.
                        List<Idol> idolTmpList=gson.fromJson(jo.getString("foodList"),listType);
                        // Only the first reply after Enter replaces the list; footer pages append
                        // to it.
                        if(searchViewModel.getInput()){
                            idolList.clear();
                            searchViewModel.setInput(false);
                        }
                        idolList.addAll(idolTmpList);
                        searchViewModel.setPage(page_tmp);
                        searchViewModel.setPageSize(pageSize_tmp);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // A reply that fails to parse is only printed; no toast is shown and
                        // pageLoading stays cleared.
                        e.printStackTrace();
                    }
                }
                else if (b.getString("code").equals("401")) {
                    // A 401 shows a login-expired toast and finishes the host activity, which
                    // closes this sheet with it.
                    Toast.makeText(getContext(), "登录态已失效，请重新登录", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
                else if (code.equals("205") && !searchViewModel.getInit()) {
                    // A 205 sets pageSize to 0, so the footer shows its end-of-list text. For a
                    // new search it also clears the rows of the previous list.
                    if(searchViewModel.getInput()){
                        idolList.clear();
                        searchViewModel.setInput(false);
                    }
                    searchViewModel.setPageSize(0);
                    adapter.notifyDataSetChanged();
                    if(searchViewModel.getPageSize()==0)
                        Toast.makeText(getContext(), "没有找到呢，试着用更短的关键字？", Toast.LENGTH_SHORT).show();
                }
                else if (b.getString("code").equals("600")) {
                    // A 600 only shows a network toast; the rows stay, and the footer can try
                    // again on its next bind.
                    Toast.makeText(getContext(), "啊哦，网络开小差了", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Falls back to the host activity only when newInstance has not already set a fragment
        // listener.
        if (mListener == null)
            mListener = (FirstConfigSelectStarFragment.Listener) context;
    }


    private void setmListener(Fragment fragment) {
        mListener = (FirstConfigSelectStarFragment.Listener) fragment;
    }

    @Override
    public void onDetach() {
        // With the listener cleared, row taps after detach neither report a choice nor dismiss the
        // sheet.
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        idolList=firstConfigViewModel.getPopularIdol();
    }

    public interface Listener {
        /**
         * Receives the tapped position together with the adapter's list, so the receiver reads the
         * chosen Idol from that list.
         */
        void onItemClicked(int position,List<Idol> idolList);
    }

    private ItemAdapter adapter;
    private List<Idol> idolList;
    /**
     * Displays the list it was given by reference, which is idolList, so the observer's clear and
     * addAll followed by notifyDataSetChanged update the rows without a new adapter.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder>{

        private final int TYPE_ITEM = 1;
        private final int TYPE_FOOTER = 2;

        List<Idol> data;

        ItemAdapter(List<Idol> data){
            this.data=data;
        }

        @Override
        public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            // Footer rows use the loading layout, which holds the text and the progress bar.
            if (viewType == TYPE_ITEM)
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item_list_dialog_item_small, parent, false),viewType);
            else
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item_list_dialog_item_loading, parent, false),viewType);
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The extra row at data.size() exists only while init is false (see getItemCount).
            // Binding it is what sends the next page request; a bind while that page is pending
            // sends none.
            if (position == data.size()) {
                // footer: load the next page while the last one was full
                if(searchViewModel.getPageSize()!=20){
                    // A 205 stores pageSize 0, and any other reported size than 20 also lands
                    // here, showing the end text with the progress bar hidden and sending no
                    // request.
                    holder.text.setText("已经到底啦");
                    holder.progressBar.setVisibility(View.GONE);
                }
                else{
                    holder.text.setText("正在加载");
                    if(pageLoading)
                        return;
                    pageLoading = true;
                    Bundle bundle=new Bundle();
                    // The next page follows the last reply: for example, page 2 leads to a request
                    // for page 3 with the same size of 20.
                    bundle.putInt("page", searchViewModel.getPage()+1);
                    bundle.putInt("pageSize", searchViewModel.getPageSize());
                    bundle.putString("idol_name", inputContent);
                    bundle.putString("token",firstConfigViewModel.getToken());
                    bundle.putInt("uid",firstConfigViewModel.getUid());
                    UserRepository.idolSearch(searchViewModel,bundle);
                }
                return;
            }
            // Glide shows idol_default until the image loads.
            holder.text.setText(data.get(position).getIdolName());
            Glide.with(getContext()).load(data.get(position).getIdolImage())
                    .placeholder(R.drawable.idol_default)
                    .fitCenter()
                    .into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            // With init true there is no footer, so 10 popular idols give 10 rows; after a search
            // reply of 20 there are 21 rows, and position 20 is the footer.
            if (searchViewModel.getInit())
                return data.size();
            else
                return data.size() + 1;

        }


        @Override
        public int getItemViewType(int position) {
            // Any position at or past the list's size is the footer, which exists only when
            // getItemCount has added it.
            if (position < data.size()) {
                return TYPE_ITEM;
            } else {
                return TYPE_FOOTER;
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ProgressBar progressBar;
            TextView text;

            /**
             * Item rows report a tap on the row, its text or its image the same way, reading
             * getAdapterPosition at tap time so the index matches the current list; footers keep
             * only their progress bar and text.
             */
            ViewHolder(final View itemView, int viewType) {
                super(itemView);
                text = itemView.findViewById(R.id.text);
                if(viewType == TYPE_ITEM){
                    imageView = itemView.findViewById(R.id.imageViewStar);
                    itemView.setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.onItemClicked(getAdapterPosition(), data);
                            dismiss();
                        }
                    });
                    text.setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.onItemClicked(getAdapterPosition(), data);
                            dismiss();
                        }
                    });
                    imageView.setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.onItemClicked(getAdapterPosition(), data);
                            dismiss();
                        }
                    });
                }
                else if (viewType == TYPE_FOOTER) {
                    progressBar = itemView.findViewById(R.id.progressBar);
                    text = itemView.findViewById(R.id.text);
                }
            }
        }
    }
}
