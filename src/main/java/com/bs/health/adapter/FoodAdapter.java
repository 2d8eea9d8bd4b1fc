/*
 * Binds a list of Food items to a RecyclerView, showing each food's name and an image loaded
 * through Glide. The list is held by reference. Clicks on a row are forwarded to an optional
 * OnRecyclerItemClickListener along with the row position and the whole list.
 */
package com.bs.health.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.health.R;
import com.bs.health.model.Food;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class FoodAdapter extends RecyclerView.Adapter<FoodAdapter.FoodViewHolder> {
    List<Food> data;
    private Context context;
    /**
     * Optional; while it is null, row clicks do nothing.
     */
    OnRecyclerItemClickListener monItemClickListener;


    public FoodAdapter(Context context, List<Food> data) {
        this.context = context;
        this.data = data;
    }

    public void setRecyclerItemClickListener(OnRecyclerItemClickListener mListener) {
        this.monItemClickListener = mListener;
    }

    @NonNull
    @Override
    public FoodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.food_item, parent, false);
        return new FoodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FoodViewHolder holder, int position) {
        holder.textView.setText(data.get(position).getFoodName());

        // The last row loads without a placeholder and caches on disk with DiskCacheStrategy.ALL.
        // Every other row shows ic_placeholder_food while its image loads.
        if(position == data.size() - 1) {
            Glide.with(holder.imageView).load(data.get(position).getFoodImage())
                    .fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
        }else{
            try {
                Glide.with(holder.imageView).load(data.get(position).getFoodImage())
                        .fitCenter().placeholder(R.drawable.ic_placeholder_food).into(holder.imageView);
            }catch (Exception e){
                // A load that throws is only logged with its position under the "debug" tag; the
                // name text stays bound.
                Log.println(Log.WARN, "debug", Integer.toString(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class FoodViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView imageView;

        FoodViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.FoodName);
            imageView = itemView.findViewById(R.id.FoodImage);
            // The listener field is read at click time, so it can be set after rows are created.
            itemView.setOnClickListener(v -> {
                if(monItemClickListener!= null) {
                    // getAdapterPosition gives the current position, which can be NO_POSITION (-1)
                    // while the row is being removed.
                    monItemClickListener.onItemClick(getAdapterPosition(),data);
                }
            });
        }
    }

    public interface OnRecyclerItemClickListener {
        public void onItemClick(int position, List<Food> data);
    }
}
