/*
 * Renders a food message in the chat list as a card with image, name, evaluation and tips, plus
 * two tap targets. onBind fills the views from the message's food and opens bottom sheets through
 * the hosting activity's fragment manager, while applyStyle sizes the card and avatar from the
 * list style, using the incoming-bubble paddings.
 */
package com.bs.health;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.messages.BaseMessageViewHolder;
import cn.jiguang.imui.messages.MessageListStyle;
import cn.jiguang.imui.messages.MsgListAdapter;
import cn.jiguang.imui.view.RoundImageView;

import com.bs.health.activity.MainActivity;
import com.bs.health.fragment.BottomSheetFoodDetailFragment;
import com.bs.health.fragment.BottomSheetSearchFoodFragment;

public class FoodMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> implements MsgListAdapter.DefaultMessageViewHolder{
    private ImageView imageViewIcon;
    private TextView textViewName;
    private TextView textViewEvaluation;
    private TextView textViewTips;
    private View viewFoodDetail;
    private View viewMore;
    private View mMsgTv;
    private RoundImageView mAvatarIv;

    /**
     * View ids are looked up once per holder; the food image goes into the view whose id is
     * imageViewTopBarBackIcon.
     */
    public FoodMessageViewHolder(View itemView) {
        super(itemView);
        imageViewIcon = itemView.findViewById(R.id.imageViewTopBarBackIcon);
        textViewName = itemView.findViewById(R.id.textViewName);
        textViewEvaluation = itemView.findViewById(R.id.textViewEvaluation);
        textViewTips = itemView.findViewById(R.id.textViewTips);
        viewFoodDetail = itemView.findViewById(R.id.viewFoodDetail);
        viewMore = itemView.findViewById(R.id.viewMoreResult);
        mMsgTv = itemView.findViewById(R.id.mainView);
        mAvatarIv = itemView.findViewById(R.id.aurora_iv_msgitem_avatar);
    }

    /**
     * Each message is cast to FoodMessage and mContext to MainActivity, so the adapter may hand
     * this holder only FoodMessage items, and only inside that activity.
     */
    @Override
    public void onBind(final MESSAGE foodMessage) {
        mImageLoader.loadAvatarImage(mAvatarIv, ((FoodMessage)foodMessage).getFromUser().getAvatarFilePath());
        mImageLoader.loadImage(imageViewIcon, ((FoodMessage)foodMessage).getFood().getFoodImage());
        textViewName.setText(foodMessage.getText());
        textViewEvaluation.setText(((FoodMessage)foodMessage).getFood().getFoodEvaluate());
        textViewTips.setText(((FoodMessage)foodMessage).getFood().getFoodTips());
        viewFoodDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners are replaced on every bind, so a recycled holder always opens the
                // sheet for the message bound last.
                BottomSheetFoodDetailFragment.newInstance(((FoodMessage)foodMessage).getFood()).show(((MainActivity) mContext).getSupportFragmentManager(), "foodDetail");
            }
        });
        viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the search sheet for the message's stored information text, with a second
                // argument of -1.
                BottomSheetSearchFoodFragment.newInstance(((FoodMessage)foodMessage).getInformation(), -1).show(((MainActivity) mContext).getSupportFragmentManager(), "foodSearch");
            }
        });
    }

    @Override
    public void applyStyle(MessageListStyle style) {
        ((ConstraintLayout)mMsgTv).setMaxWidth((int) (style.getWindowWidth() * style.getBubbleMaxWidth()));
        mMsgTv.setBackgroundResource(R.drawable.bubble_card);
        mMsgTv.setPadding(style.getReceiveBubblePaddingLeft(),
                style.getReceiveBubblePaddingTop(), style.getReceiveBubblePaddingRight(),
                style.getReceiveBubblePaddingBottom());
        // The avatar's existing layout params are resized and then set back so the new size takes
        // effect.
        ViewGroup.LayoutParams params = mAvatarIv.getLayoutParams();
        params.width = style.getAvatarWidth();
        params.height = style.getAvatarHeight();
        mAvatarIv.setLayoutParams(params);
        mAvatarIv.setBorderRadius(style.getAvatarRadius());
    }
}
