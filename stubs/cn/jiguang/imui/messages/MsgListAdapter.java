// Stand-in for the IMUI chat library's MsgListAdapter: holds the chat's messages, position 0 the
// newest (shown at the bottom by MessageList), and builds the rows: text, image and event rows for
// sent and received messages built in code, and the received-voice row from the HoldersConfig.
package cn.jiguang.imui.messages;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.commons.models.IUser;
import cn.jiguang.imui.utils.DisplayUtil;
import cn.jiguang.imui.view.RoundImageView;

@SuppressWarnings({"rawtypes", "unchecked"})
public class MsgListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<BaseMessageViewHolder> {
    private final List<MESSAGE> items = new ArrayList<>();
    private final HoldersConfig holders;
    private final ImageLoader imageLoader;
    private Context context;
    private RecyclerView.LayoutManager layoutManager;
    private MessageListStyle style;

    /** senderId: the local user's id; which side a row is on comes from its SEND_ / RECEIVE_ type. */
    public MsgListAdapter(String senderId, HoldersConfig holders, ImageLoader imageLoader) {
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    void attach(Context context, RecyclerView.LayoutManager layoutManager, MessageListStyle style) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        this.context = context;
        this.layoutManager = layoutManager;
        this.style = style;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /** Adds the newest message (position 0, the bottom row). */
    public void addToStart(MESSAGE message, boolean scrollToBottom) {
        items.add(0, message);
        notifyItemInserted(0);
        if (scrollToBottom && layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    /** Adds older messages after the ones held (given newest first). */
    public void addToEnd(List<MESSAGE> messages) {
        int start = items.size();
        items.addAll(messages);
        notifyItemRangeInserted(start, messages.size());
    }

    /** A copy of the messages, newest first. */
    public List<MESSAGE> getMessageList() {
        return new ArrayList<>(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public BaseMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IMessage.MessageType type = IMessage.MessageType.values()[viewType];
        boolean isSender = type.name().startsWith("SEND_");
        BaseMessageViewHolder holder;
        if (type == IMessage.MessageType.RECEIVE_VOICE && holders != null && holders.receiveVoiceHolder != null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(holders.receiveVoiceLayout, parent, false);
            try {
                Constructor<?> ctor = holders.receiveVoiceHolder.getDeclaredConstructor(View.class, boolean.class);
                ctor.setAccessible(true);
                holder = (BaseMessageViewHolder) ctor.newInstance(view, isSender);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + holders.receiveVoiceHolder, e);
            }
        } else {
            int kind = type == IMessage.MessageType.EVENT ? DefaultHolder.EVENT
                    : type.name().endsWith("_IMAGE") ? DefaultHolder.IMAGE : DefaultHolder.TEXT;
            // Only the received-voice type takes its holder and layout from HoldersConfig in this
            // stub, and every other type gets a row built in code; the library's HoldersConfig
            // lets each message type set its own holder class and layout.
            holder = new DefaultHolder(new LinearLayout(parent.getContext()), kind, isSender);
        }
        if (holder instanceof DefaultMessageViewHolder) {
            ((DefaultMessageViewHolder) holder).applyStyle(style);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMessageViewHolder holder, int position) {
        holder.mContext = context != null ? context : holder.itemView.getContext();
        holder.mImageLoader = imageLoader;
        holder.onBind(items.get(position));
    }

    /** Which holder class and layout show each configurable message type. */
    public static class HoldersConfig {
        Class<? extends BaseMessageViewHolder<? extends IMessage>> receiveVoiceHolder;
        int receiveVoiceLayout;

        /** holder needs a (View itemView, boolean isSender) constructor; it may be non-public. */
        public void setReceiverVoiceMsg(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, @LayoutRes int layout) {
            receiveVoiceHolder = holder;
            receiveVoiceLayout = layout;
        }
    }

    /** A holder that takes the list's style once, when it is created. */
    public interface DefaultMessageViewHolder {
        void applyStyle(MessageListStyle style);
    }

    /** The built-in rows: avatar + text bubble, avatar + picture, or a centred event line. */
    static class DefaultHolder extends BaseMessageViewHolder<IMessage> implements DefaultMessageViewHolder {
        static final int TEXT = 0, IMAGE = 1, EVENT = 2;
        private final int kind;
        private final boolean isSender;
        private RoundImageView avatar;
        private TextView text;
        private ImageView photo;
        private TextView status;

        DefaultHolder(LinearLayout row, int kind, boolean isSender) {
            super(row);
            this.kind = kind;
            this.isSender = isSender;
            Context c = row.getContext();
            row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            row.setPadding(DisplayUtil.dp2px(c, 12), DisplayUtil.dp2px(c, 6), DisplayUtil.dp2px(c, 12), DisplayUtil.dp2px(c, 6));
            if (kind == EVENT) {
                row.setGravity(Gravity.CENTER);
                text = new TextView(c);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                text.setTextColor(0xFF555555);
                text.setPadding(DisplayUtil.dp2px(c, 8), DisplayUtil.dp2px(c, 2), DisplayUtil.dp2px(c, 8), DisplayUtil.dp2px(c, 2));
                text.setBackground(rounded(0xFFE4E4E4, DisplayUtil.dp2px(c, 8)));
                row.addView(text);
                return;
            }
            row.setGravity(isSender ? Gravity.END : Gravity.START);
            avatar = new RoundImageView(c);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avatar.setBackgroundColor(0xFFCCCCCC);
            View content;
            if (kind == IMAGE) {
                photo = new ImageView(c);
                photo.setAdjustViewBounds(true);
                photo.setMinimumWidth(DisplayUtil.dp2px(c, 48));
                photo.setMinimumHeight(DisplayUtil.dp2px(c, 48));
                photo.setBackground(rounded(0xFFE4E4E4, DisplayUtil.dp2px(c, 8)));
                content = photo;
            } else {
                text = new TextView(c);
                text.setTextColor(0xFF222222);
                content = text;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(DisplayUtil.dp2px(c, 8), 0, DisplayUtil.dp2px(c, 8), 0);
            if (isSender) {
                status = new TextView(c);
                status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                status.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(DisplayUtil.dp2px(c, 20), DisplayUtil.dp2px(c, 20));
                sp.gravity = Gravity.CENTER_VERTICAL;
                row.addView(status, sp);
                row.addView(content, lp);
                row.addView(avatar, new LinearLayout.LayoutParams(DisplayUtil.dp2px(c, 40), DisplayUtil.dp2px(c, 40)));
            } else {
                row.addView(avatar, new LinearLayout.LayoutParams(DisplayUtil.dp2px(c, 40), DisplayUtil.dp2px(c, 40)));
                row.addView(content, lp);
            }
        }

        private static GradientDrawable rounded(int color, float radius) {
            GradientDrawable d = new GradientDrawable();
            d.setColor(color);
            d.setCornerRadius(radius);
            return d;
        }

        @Override
        public void applyStyle(MessageListStyle style) {
            if (kind == EVENT) {
                return;
            }
            ViewGroup.LayoutParams p = avatar.getLayoutParams();
            p.width = style.getAvatarWidth();
            p.height = style.getAvatarHeight();
            avatar.setLayoutParams(p);
            avatar.setBorderRadius(style.getAvatarRadius());
            int maxWidth = (int) (style.getWindowWidth() * style.getBubbleMaxWidth());
            if (photo != null) {
                photo.setMaxWidth(maxWidth);
                return;
            }
            text.setMaxWidth(maxWidth);
            // Sent bubbles get the receive padding too in this stub; the library's style has
            // separate send-bubble padding values.
            text.setPadding(style.getReceiveBubblePaddingLeft(), style.getReceiveBubblePaddingTop(),
                    style.getReceiveBubblePaddingRight(), style.getReceiveBubblePaddingBottom());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setBackground(rounded(isSender ? 0xFFFFB696 : 0xFFFFFFFF, 12 * text.getResources().getDisplayMetrics().density));
        }

        @Override
        public void onBind(IMessage message) {
            if (kind != IMAGE) {
                text.setText(message.getText());
            }
            if (kind == EVENT) {
                return;
            }
            IUser user = message.getFromUser();
            mImageLoader.loadAvatarImage(avatar, user != null ? user.getAvatarFilePath() : null);
            if (photo != null) {
                String path = message.getMediaFilePath();
                mImageLoader.loadImage(photo, path != null ? path : message.getText());
            }
            if (status != null) {
                IMessage.MessageStatus s = message.getMessageStatus();
                // A text glyph ("…" while sending, a red "!" on failure) stands in for the
                // library's sending progress bar and resend button.
                status.setVisibility(s == IMessage.MessageStatus.SEND_GOING || s == IMessage.MessageStatus.SEND_FAILED
                        ? View.VISIBLE : View.INVISIBLE);
                status.setText(s == IMessage.MessageStatus.SEND_FAILED ? "!" : "…");
                status.setTextColor(s == IMessage.MessageStatus.SEND_FAILED ? Color.RED : Color.GRAY);
            }
        }
    }
}
