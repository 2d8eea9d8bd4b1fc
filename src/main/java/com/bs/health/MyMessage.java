package com.bs.health;

import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.commons.models.IUser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

/**
 * A chat message holding a text (or, for an image message, the image's URL) and its sender.
 * Serializable, as the chat is saved to a file.
 */
public class MyMessage implements IMessage, Serializable {
    private long id;
    private String text;
    private int type;
    private IUser user;
    private MessageStatus messageStatus;

    /**
     * @param type an IMessage.MessageType ordinal
     */
    public MyMessage(String text, int type, IUser user, MessageStatus messageStatus) {
        this.text = text;
        this.type = type;
        this.user = user;
        this.messageStatus = messageStatus;
        this.id = UUID.randomUUID().getLeastSignificantBits();
    }

    @Override
    public String getMsgId() {
        return String.valueOf(id);
    }

    @Override
    public IUser getFromUser() {
        return user;
    }

    public void setUserInfo(IUser user) {
        this.user = user;
    }

    @Override
    public MessageStatus getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(MessageStatus messageStatus) {
        this.messageStatus = messageStatus;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public String getTimeString() {
        return null;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getText() {
        return text;
    }

    /**
     * An image message carries its URL as the text.
     */
    @Override
    public String getMediaFilePath() {
        return type == MessageType.RECEIVE_IMAGE.ordinal() ? text : null;
    }

    @Override
    public HashMap<String, String> getExtras() {
        return null;
    }

    @Override
    public String getProgress() {
        return null;
    }
}
