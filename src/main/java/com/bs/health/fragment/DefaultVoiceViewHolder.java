/*
 * Food message view holder that hands the item view to its base; the sender flag is not used.
 */
package com.bs.health.fragment;

import android.view.View;

import com.bs.health.FoodMessage;
import com.bs.health.FoodMessageViewHolder;

class DefaultVoiceViewHolder extends FoodMessageViewHolder<FoodMessage> {
    public DefaultVoiceViewHolder(View itemView, boolean isSender) {
        super(itemView);
    }
}
