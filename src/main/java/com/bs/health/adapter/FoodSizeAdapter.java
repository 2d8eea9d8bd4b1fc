/*
 * Shows rows of food name, gram amount and calorie text taken from three parallel string lists,
 * one row per index. The row count comes from the food list alone, so the gram and calorie lists
 * must be at least as long or binding throws IndexOutOfBoundsException.
 */
package com.bs.health.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.health.R;

import java.util.List;

public class FoodSizeAdapter extends RecyclerView.Adapter<FoodSizeAdapter.FoodSizeViewHolder> {
    /**
     * The three lists are kept by reference, so changes show only after the adapter is notified.
     */
    private List<String> foodList;
    private List<String> gramList;
    private List<String> calList;

    public FoodSizeAdapter(List<String> foodList, List<String> gramList, List<String> calList) {
        this.foodList = foodList;
        this.gramList = gramList;
        this.calList = calList;
    }

    @NonNull
    @Override
    public FoodSizeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.size_item, parent, false);
        return new FoodSizeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FoodSizeViewHolder holder, int position) {
        holder.textViewFood.setText(foodList.get(position));
        holder.textViewGram.setText(gramList.get(position));
        holder.textViewCal.setText(calList.get(position));
    }

    @Override
    public int getItemCount() {
        // Only foodList sets the count; gramList and calList are indexed by the same position.
        return foodList.size();
    }

    class FoodSizeViewHolder extends RecyclerView.ViewHolder {

        TextView textViewFood, textViewGram, textViewCal;

        public FoodSizeViewHolder(@NonNull View itemView) {
            super(itemView);
            // The food name goes into the view with id textViewSize in size_item.
            textViewFood = itemView.findViewById(R.id.textViewSize);
            textViewGram = itemView.findViewById(R.id.textViewGram);
            textViewCal = itemView.findViewById(R.id.textViewCal);
        }
    }
}
