// Stand-in for the IMUI chat library's MessageList: a RecyclerView that shows a MsgListAdapter
// newest-at-the-bottom (reverse layout, position 0 = newest).
package cn.jiguang.imui.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jiguang.imui.commons.models.IMessage;

public class MessageList extends RecyclerView {
    private final MessageListStyle style;

    public MessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attrs are not read here, so the style keeps fixed sizes; the library's MessageList
        // parses its XML attributes into the MessageListStyle.
        style = new MessageListStyle(context);
    }

    public <MESSAGE extends IMessage> void setAdapter(MsgListAdapter<MESSAGE> adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true);
        setLayoutManager(layoutManager);
        adapter.attach(getContext(), layoutManager, style);
        super.setAdapter(adapter);
    }
}
