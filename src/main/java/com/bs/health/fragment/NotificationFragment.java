/*
 * Shows a list of notifications, either passed in through the arguments or read from storage for
 * the current user. Tapping an item opens its URL with an ACTION_VIEW intent. When the list is
 * empty, a placeholder text is shown instead. The back arrow is forwarded to the host activity,
 * which must implement OnFragmentInteractionListener or attaching throws.
 */
package com.bs.health.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bs.health.R;
import com.bs.health.adapter.NotificationAdaptor;
import com.bs.health.model.Notification;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bs.health.viewModel.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends Fragment {

    /*
    定义一个接口，供其所在Activity实现。
     */
    private OnFragmentInteractionListener mListener;
    Unbinder unbinder;

    @BindView(R.id.NotificationFragment_NoNotification)
    TextView textViewNoNotification;
    /**
     * Taken from the activity scope, so it is the same instance the host activity and its other
     * fragments use.
     */
    private MainActivityViewModel viewModel;

    public NotificationFragment() {
    }

    private List<Notification> data;

    /**
     * Splits each Notification into four parallel string lists under the keys imageID, mainTitle,
     * subTitle and URL. Index i in every list belongs to the same item. A null list sets no
     * arguments at all, which makes onCreate load the stored list instead. An empty list gives
     * four empty lists.
     */
    public static NotificationFragment newInstance(List<Notification> notificationList) {

        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        ArrayList<String> imageViewIds = new ArrayList<>();
        ArrayList<String> mainTitles = new ArrayList<>();
        ArrayList<String> subTitles = new ArrayList<>();
        ArrayList<String> URLs = new ArrayList<>();
        if (notificationList != null) {
            for (Notification notification : notificationList) {
                imageViewIds.add(notification.getImageViewId());
                mainTitles.add(notification.getMainTitle());
                subTitles.add(notification.getSubTitle());
                URLs.add(notification.getURL());
            }
            args.putStringArrayList("imageID", imageViewIds);
            args.putStringArrayList("mainTitle", mainTitles);
            args.putStringArrayList("subTitle", subTitles);
            args.putStringArrayList("URL", URLs);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(MainActivityViewModel.class);
        if (getArguments() != null) {
            data = new ArrayList<>();
            List<String> imageIds = getArguments().getStringArrayList("imageID");
            List<String> mainTitles = getArguments().getStringArrayList("mainTitle");
            List<String> subTitles = getArguments().getStringArrayList("subTitle");
            List<String> URLs = getArguments().getStringArrayList("URL");
            // The count comes from imageIds alone; the other three lists are assumed to have the
            // same length, as newInstance builds them.
            for (int i = 0; i < imageIds.size(); i++) {
                Notification notification = new Notification();
                notification.setImageViewId(imageIds.get(i));
                notification.setMainTitle(mainTitles.get(i));
                notification.setSubTitle(subTitles.get(i));
                notification.setURL(URLs.get(i));
                data.add(notification);
            }
        } else {
            // Without arguments the list is read for the current user and may be null, which
            // onViewCreated handles.
            data = NotificationUtils.readNotificationList(getContext(),viewModel.getUser());
        }
        if (data != null) {
            Log.i("Notification", data.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.unbinder = ButterKnife.bind(this, view);
        // Set up the list
        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        final ImageView imageViewBack = view.findViewById(R.id.imageViewTopBarBack);
        final TextView textViewTitle = view.findViewById(R.id.textViewTopBarTitle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // A missing stored list is replaced by an empty one and saved for this user, so the next
        // read finds a list.
        if (data == null) {
            data = new ArrayList<>();
            NotificationUtils.saveNotificationList(getContext(),data,viewModel.getUser());
        }
        Log.i("Notification", data.toString());
        // The placeholder is shown only for an empty list. No adapter is set in that case, so the
        // RecyclerView stays empty.
        if (data.size() == 0) {
            textViewNoNotification.setVisibility(View.VISIBLE);
        } else {
            textViewNoNotification.setVisibility(View.GONE);
            NotificationAdaptor adaptor = new NotificationAdaptor(data);
            adaptor.setRecyclerItemClickListener(new NotificationAdaptor.OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(int position, List<Notification> data) {
                    // The click listener receives the adapter's list and position, and the item's
                    // URL is opened by whatever app handles ACTION_VIEW.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.get(position).getURL()));
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(adaptor);
        }
        // Set up top bar
        textViewTitle.setText("通知中心");

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is set in onViewCreated, so this assumes a view was created.
        unbinder.unbind();
    }

    // 调用接口，通知Activity返回
    public void onBackClicked() {
        // Null after onDetach, so a late back tap is ignored.
        if (mListener != null) {
            mListener.onBackClicked();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other context makes attaching fail with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onBackClicked();
    }

}
