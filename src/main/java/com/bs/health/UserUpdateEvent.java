package com.bs.health;

/**
 * EventBus event: the user's name or avatar URL changed.
 */
public class UserUpdateEvent {
    private String name;
    private String URL;

    public String getName() {
        return name;
    }

    public UserUpdateEvent setName(String name) {
        this.name = name;
        return this;
    }

    public String getURL() {
        return URL;
    }

    public UserUpdateEvent setURL(String URL) {
        this.URL = URL;
        return this;
    }
}
