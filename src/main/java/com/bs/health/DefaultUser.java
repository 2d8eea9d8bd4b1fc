package com.bs.health;

import cn.jiguang.imui.commons.models.IUser;

import java.io.Serializable;

/**
 * A chat participant: id "0" is the local user and "1" the idol. Serializable, as it is saved
 * inside the chat messages.
 */
public class DefaultUser implements IUser, Serializable {
    private String id;
    private String displayName;
    private String avatar;

    public DefaultUser(String id, String displayName, String avatar) {
        this.id = id;
        this.displayName = displayName;
        this.avatar = avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getAvatarFilePath() {
        return avatar;
    }
}
