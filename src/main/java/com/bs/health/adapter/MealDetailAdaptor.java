/*
 * Lists either food records or sport records in one shared row layout, with the mode fixed by the
 * type given at construction. In food mode each item is cast to UserFoodHistory, and in sport mode
 * to UserSportHistory, so the list must hold only that class. Each row binds an image, a name, an
 * amount line and a calorie line. A click hands the type, the whole list and the position to an
 * optional OnItemClickedListener.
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
import com.bs.health.model.UserFoodHistory;
import com.bs.health.model.UserSportHistory;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

public class MealDetailAdaptor extends RecyclerView.Adapter<MealDetailAdaptor.MealDetailViewHolder> {
    /**
     * Pass one of these as type; any value other than TYPE_FOOD is treated as sport.
     */
    public static int TYPE_FOOD = 0;
    public static int TYPE_SPORT = 1;
    private int type;
    /**
     * Raw list whose element class depends on type; the casts happen in onBindViewHolder.
     */
    private List data;

    public MealDetailAdaptor(int type, List data){
        this.type = type;
        this.data = data;
    }

    @NonNull
    @Override
    public MealDetailAdaptor.MealDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.today_record_item, parent, false);
        return new MealDetailAdaptor.MealDetailViewHolder(view);
    }

    /**
     * Optional; rows ignore clicks while it is null.
     */
    private OnItemClickedListener mListener;

    public interface OnItemClickedListener{
        void onItemClicked(int type, List data, int position);
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener){
        this.mListener = onItemClickedListener;
    }

    @Override
    public void onBindViewHolder(@NonNull MealDetailAdaptor.MealDetailViewHolder holder, int position) {
        if(type == TYPE_FOOD){
            UserFoodHistory history = (UserFoodHistory) data.get(position);
            Glide.with(holder.imageView).load(history.getFoodImage()).into(holder.imageView);
            holder.textViewName.setText(history.getFoodName());
            // Grams are derived from the record's calories and the food's calories per 100 g,
            // which is parsed from a string. For example, 150 kcal of a food listing "300" per 100
            // g gives 50克. A zero base gives Infinity, and an unparsable string throws
            // NumberFormatException.
            double g = history.getFoodCalory()/ Double.parseDouble(history.getFood().getFoodCalory()) * 100;
            // %.0f rounds to whole grams.
            holder.textViewGram.setText(String.format(Locale.CHINA, "%.0f克", g));
            holder.textViewCal.setText(String.format(Locale.CHINA, "%.0f  千卡", history.getFoodCalory()));
            // position is captured at bind time, so the listener receives the index from the most
            // recent bind.
            holder.view.setOnClickListener(view -> {
                if(mListener != null){
                    mListener.onItemClicked(type, data, position);
                }
            });
        }else{
            UserSportHistory history = (UserSportHistory) data.get(position);
            Glide.with(holder.imageView).load(history.getSportImage()).into(holder.imageView);
            holder.textViewName.setText(history.getSportName());
            // Sport rows reuse the gram field to show minutes.
            holder.textViewGram.setText(String.format(Locale.CHINA, "%.0f分钟", history.getMinutes()));
            holder.textViewCal.setText(String.format(Locale.CHINA, "%.0f  千卡", history.getSportTotalCalory()));
            holder.view.setOnClickListener(view -> {
                if(mListener != null){
                    mListener.onItemClicked(type, data, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MealDetailViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        TextView textViewName, textViewGram, textViewCal;
        View view;
        MealDetailViewHolder(View itemView){
            super(itemView);
            // view is the clickable area inside the row, looked up by id rather than the whole
            // item view.
            view = itemView.findViewById(R.id.view);
            imageView = itemView.findViewById(R.id.imageView);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewGram = itemView.findViewById(R.id.textViewGram);
            textViewCal = itemView.findViewById(R.id.textViewCal);
        }

    }
}
