// Stand-in for the IMUI chat library's message model: what a row of the chat list shows.
package cn.jiguang.imui.commons.models;

import java.util.HashMap;

public interface IMessage {

    /** Stored by ordinal in saved chats: keep this order. */
    enum MessageType {
        EVENT, SEND_TEXT, RECEIVE_TEXT, SEND_IMAGE, RECEIVE_IMAGE, SEND_VOICE, RECEIVE_VOICE,
        SEND_VIDEO, RECEIVE_VIDEO, SEND_LOCATION, RECEIVE_LOCATION, SEND_FILE, RECEIVE_FILE,
        SEND_CUSTOM, RECEIVE_CUSTOM
    }

    /** Serialized by name in saved chats: keep the names. */
    enum MessageStatus {
        CREATED, SEND_GOING, SEND_SUCCEED, SEND_FAILED, SEND_DRAFT, RECEIVE_GOING, RECEIVE_SUCCEED, RECEIVE_FAILED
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
