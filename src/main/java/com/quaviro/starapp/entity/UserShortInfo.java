package com.quaviro.starapp.entity;

import java.io.Serializable;

/**
 * The sender and text of a group or custom message, passed to the screen that shows it.
 */
public class UserShortInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String nick;
    private String avatar;
    private String content;

    public UserShortInfo(String nick, String avatar, String content) {
        this.nick = nick;
        this.avatar = avatar;
        this.content = content;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }
}
