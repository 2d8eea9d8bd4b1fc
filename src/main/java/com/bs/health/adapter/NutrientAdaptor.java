/*
 * Shows a nutrient table with a header row, a collapsible body of name/value pairs and a footer
 * toggle. The body starts as the first five pairs, switches to the full list when the footer is
 * tapped, and switches back on the next tap. currentList and isExpanded are the shared state that
 * onBindViewHolder, getItemCount and getItemViewType all read. Positions are offset by one for the
 * header, and the footer sits at currentList.size() + 1.
 */
package com.bs.health.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.health.R;

import java.util.List;

public class NutrientAdaptor extends RecyclerView.Adapter<NutrientAdaptor.NutrientViewHolder> {

    private List<Pair<String, String>> data;
    /**
     * Either a five-element subList view of data or data itself; the view reflects changes made to
     * data.
     */
    private List<Pair<String, String>> currentList;
    private boolean isExpanded;

    // 构造方法，传入营养素数据列表
    public NutrientAdaptor(List<Pair<String, String>> data) {
        this.data = data;
        // subList(0, 5) needs at least five pairs; with fewer it throws IndexOutOfBoundsException,
        // here and again when collapsing.
        currentList = data.subList(0, 5);
        isExpanded = false;
    }

    // 创建ViewHolder实例
    @NonNull
    @Override
    public NutrientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if(viewType == TYPE_HEADER){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nutrient_header, parent, false);
        }else if(viewType == TYPE_ITEM){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nutrient_item, parent, false);
        }else if (viewType == TYPE_FOOTER){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nutrient_footer, parent, false);
            return new NutrientViewHolder(view);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nutrient_item, parent, false);
        }
        return new NutrientViewHolder(view);
    }

    // 绑定数据到ViewHolder
    @Override
    public void onBindViewHolder(@NonNull NutrientViewHolder holder, int position) {
        // The header shows fixed column titles.
        if(position == 0){
            holder.textViewFirst.setText("营养元素");
            holder.textViewSecond.setText("每100g");
        }else if(position == currentList.size() + 1){
            // 设置文本
            if(isExpanded){
                holder.textViewFirst.setText("收起");
            }else {
                holder.textViewFirst.setText("更多营养元素");
            }
            // A tap flips the state and rebinds every row. For example, with 12 pairs the count
            // goes from 7 to 14, and the footer moves from position 6 to 13.
            holder.textViewFirst.setOnClickListener(view -> {
                if(isExpanded){
                    currentList = data.subList(0, 5);
                    isExpanded = false;
                    notifyDataSetChanged();
                }else{
                    currentList = data;
                    isExpanded = true;
                    notifyDataSetChanged();
                }
            });
        }else{
            // Row 1 maps to element 0 because of the header offset.
            holder.textViewFirst.setText(currentList.get(position-1).first);
            holder.textViewSecond.setText(currentList.get(position-1).second);
        }
    }

    // 返回数据项数量
    @Override
    public int getItemCount() {
        // Body rows plus the header and footer, so the collapsed count is 7.
        return currentList.size() + 2;
    }

    // 返回数据项类型
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    @Override
    public int getItemViewType(int position){
        if(position == 0){
            return TYPE_HEADER;
        }else if(position == currentList.size() + 1){
            return TYPE_FOOTER;
        }else{
            return TYPE_ITEM;
        }
    }

    static class NutrientViewHolder extends RecyclerView.ViewHolder {
        TextView textViewFirst, textViewSecond;

        NutrientViewHolder(View itemView) {
            super(itemView);
            // In all three layouts, the name text is looked up as textViewSize and the value as
            // textViewGram.
            textViewFirst = itemView.findViewById(R.id.textViewSize);
            textViewSecond = itemView.findViewById(R.id.textViewGram);
        }
    }

}
