/*
 * Drives a RecyclerView table of nutrients: a fixed header row, one row per shown Nutrient, and a
 * footer row that switches between the first two entries and the whole list. currentList and
 * isExpanded are the shared state. getItemCount, getItemViewType and onBindViewHolder all use
 * currentList.size() to place the footer, and the footer's click handler swaps currentList and
 * calls notifyDataSetChanged so every row is bound again. Rows are offset by one, so item position
 * p shows currentList entry p-1.
 */
package com.bs.health.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bs.health.R;

import java.util.List;

public class NutrientDetailAdaptor extends RecyclerView.Adapter<NutrientDetailAdaptor.NutrientDetailViewHolder> {
    private static final int TYPE_HEADER = 0; // 表头
    private static final int TYPE_ITEM = 1; // 普通表格
    private static final int TYPE_FOOTER = 2; // footer

    private List<Nutrient> data;
    private List<Nutrient> currentList; // 当前显示的列表
    private boolean isExpanded; // 是否展开

    public NutrientDetailAdaptor(List<Nutrient> nutrients) {
        data = nutrients;
        // subList(0, 2) throws IndexOutOfBoundsException when the list has fewer than two entries,
        // so callers must pass at least two. The result is a view of data, not a separate list.
        currentList = data.subList(0, 2); // 默认只显示前 2 行
        isExpanded = false; // 默认不展开
    }

    @Override
    public NutrientDetailAdaptor.NutrientDetailViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Only the footer has its own layout. Header and item rows share the item layout and
        // differ only in what onBindViewHolder writes into them.
        if (type == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nutrient_detail_footer, parent, false);
            return new NutrientDetailViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nutrient_detail_item, parent, false);
        return new NutrientDetailViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NutrientDetailViewHolder holder, int position) {
        if (position == 0) {
            holder.textViewName.setText(" ");
            holder.textViewCurrent.setText("摄入总量");
            holder.textViewRecommend.setText("推荐摄入");
            holder.textViewTip.setText("提示");
        } else if (position == currentList.size() + 1) { // footer
            if (isExpanded) {
                holder.textViewName.setText("收起");
            } else {
                holder.textViewName.setText("更多营养元素");
            }
            // The listener is set again on every bind. It reads isExpanded when clicked, not when
            // bound.
            holder.textViewName.setOnClickListener(l -> {
                if (isExpanded) {
                    currentList = data.subList(0, 2);
                    isExpanded = false;
                    notifyDataSetChanged();
                } else {
                    currentList = data;
                    isExpanded = true;
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.textViewName.setText(currentList.get(position-1).name);
            holder.textViewCurrent.setText(currentList.get(position-1).current);
            holder.textViewRecommend.setText(currentList.get(position-1).recommend);
            String tip = currentList.get(position-1).tip;
            holder.textViewTip.setText(tip);
            // tip must not be null, because a switch on a null String throws NullPointerException.
            // Values outside the three cases leave the text color unchanged.
            switch (tip) {
                case "不足":
                    holder.textViewTip.setTextColor(Color.parseColor("#e6b38d")); break;
                case "适量":
                    holder.textViewTip.setTextColor(Color.parseColor("#ffb696")); break;
                case "过量":
                    holder.textViewTip.setTextColor(Color.parseColor("#ff7b88")); break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows hold the header and footer, so five nutrients give 4 rows collapsed and 7
        // rows expanded.
        return currentList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 表示第一行
        if (position == 0) {
            return TYPE_HEADER;
        }
        // 表示最后一行
        else if (position == currentList.size() + 1) {
            return TYPE_FOOTER;
        }
        // 表示中间
        else {
            return TYPE_ITEM;
        }
    }

    static class NutrientDetailViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName, textViewCurrent, textViewRecommend, textViewTip;

        NutrientDetailViewHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewCurrent = itemView.findViewById(R.id.textViewCurrent);
            textViewRecommend = itemView.findViewById(R.id.textViewRecommend);
            textViewTip = itemView.findViewById(R.id.textViewTips);
        }
    }

    // 显示每一种营养元素信息
    public static class Nutrient {
        public String name;
        public String current;
        public String recommend;
        public String tip;
    }
}
