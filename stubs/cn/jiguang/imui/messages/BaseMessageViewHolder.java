// Stand-in for the IMUI chat library's BaseMessageViewHolder: a chat row; the adapter sets the
// context (the activity) and the image loader before each onBind.
package cn.jiguang.imui.messages;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;

public abstract class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {
    protected Context mContext;
    protected ImageLoader mImageLoader;

    public BaseMessageViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(MESSAGE message);
}
