/*
 * Chat message that carries a food record and the search text it came from, for the message list
 * library. The displayed text is the food's name, copied once at construction, and the status is
 * fixed as received, so the list always treats it as an incoming message.
 */
package com.bs.health;

import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.commons.models.IUser;

import com.bs.health.model.Food;

import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

public class FoodMessage implements IMessage, Serializable {
    private String information;
    private Food food;
    private long id;
    private int type;
    private long duration;
    private String text;
    private IUser user;
    private String contentFile;
    private String timeString;

    public FoodMessage(String information, Food food, int type, IUser user) {
        this.information = information;
        this.food = food;
        // The food must be non-null here, since its name is read at once.
        this.text = food.getFoodName();
        this.type = type;
        this.user = user;
        // A random long taken from the UUID's low 64 bits; getMsgId returns it as a decimal
        // string.
        this.id = UUID.randomUUID().getLeastSignificantBits();
    }

    public String getInformation() {
        return information;
    }

    public Food getFood() {
        return food;
    }

    @Override
    public String getMsgId() {
        return String.valueOf(id);
    }

    @Override
    public IUser getFromUser() {
        // When no user is set, a fallback user with id "0" is created on each call.
        return user != null ? user : new DefaultUser("0", "user1", null);
    }

    @Override
    public MessageStatus getMessageStatus() {
        return MessageStatus.RECEIVE_SUCCEED;
    }

    public void setUserInfo(IUser userInfo) {
        this.user = userInfo;
    }

    public void setMediaFilePath(String path) {
        this.contentFile = path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    @Override
    public String getTimeString() {
        return timeString;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getMediaFilePath() {
        return contentFile;
    }

    @Override
    public HashMap<String, String> getExtras() {
        // No extras or progress are kept, so both getters return null.
        return null;
    }

    @Override
    public String getProgress() {
        return null;
    }

}
