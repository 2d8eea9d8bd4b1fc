/*
 * Binds Notification items to rows that show a main title, a subtitle and an image loaded through
 * Glide. Row clicks go to an optional OnRecyclerItemClickListener with the adapter position and
 * the whole list. The list is held by reference, so callers must notify the adapter after changing
 * it.
 */
package com.bs.health.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.health.R;
import com.bs.health.model.Notification;
import com.bumptech.glide.Glide;

import java.util.List;

public class NotificationAdaptor extends RecyclerView.Adapter<NotificationAdaptor.NotificationViewHolder> {

    List<Notification> data;
    /**
     * Null until set; clicks are ignored until then.
     */
    OnRecyclerItemClickListener monItemClickListener;

    public NotificationAdaptor(List<Notification> data) {
        this.data = data;
    }

    public void setRecyclerItemClickListener(OnRecyclerItemClickListener mListener) {
        this.monItemClickListener = mListener;
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_notification_item, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        holder.textViewMain.setText(data.get(position).getMainTitle());
        holder.textViewSub.setText(data.get(position).getSubTitle());
        // fitCenter scales the image to fit inside the view and keeps its aspect ratio.
        Glide.with(holder.imageView).load(data.get(position).getImageViewId()).fitCenter().into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
// notification viewholder, initialized by a view
    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView textViewMain, textViewSub;
        private ImageView imageView;

        NotificationViewHolder(View itemView){
            super(itemView);
            textViewMain = itemView.findViewById(R.id.textViewMainTitle);
            textViewSub = itemView.findViewById(R.id.textViewSubTitle);
            imageView = itemView.findViewById(R.id.imageView);
            // The click handler is attached once per holder and reads the listener field when
            // clicked, so a listener set later still takes effect.
            itemView.setOnClickListener(v -> {
                if(monItemClickListener!= null) {
                    // The position is read at click time, so it reflects moves since binding but
                    // can be -1 during removal.
                    monItemClickListener.onItemClick(getAdapterPosition(),data);
                }
            });
        }
    }

    public interface OnRecyclerItemClickListener {
        /**
         * Receives the clicked index and the adapter's own list rather than a copy.
         */
        public void onItemClick(int position, List<Notification> data);
    }
}
