// Stand-in for the IMUI chat library's message model: what a row of the chat list shows.
package cn.jiguang.imui.commons.models;

import java.util.HashMap;

public interface IMessage {

    /** Stored by ordinal in saved chats: keep this order. */
    enum MessageType {
        EVENT, SEND_TEXT, RECEIVE_TEXT, RECEIVE_IMAGE, RECEIVE_VOICE
    }

    /** Serialized by name in saved chats: keep the names. */
    enum MessageStatus {
        SEND_GOING, SEND_SUCCEED, SEND_FAILED, RECEIVE_SUCCEED
    }

    String getMsgId();

    IUser getFromUser();

    MessageStatus getMessageStatus();

    long getDuration();

    String getTimeString();

    /** The ordinal of a {@link MessageType}. */
    int getType();

    String getText();

    String getMediaFilePath();

    HashMap<String, String> getExtras();

    String getProgress();
}
