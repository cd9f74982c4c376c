package com.quaviro.starapp.entity;

import org.json.JSONObject;

/**
 * The unread counters (star/remind/unread_count) plus the online and total user counts shown
 * on the wall. The counters stay text, as PushController takes them.
 */
public class UnreadCount {
    private int onlineUser;
    private int totalUser;
    private String msgNum = "";
    private String notify = "";
    private String comment = "";
    private String like = "";
    private String mention = "";
    private String follow = "";

    /**
     * Keys: "onlineUser", "totalUser", "msgNum" (private messages), "notify", "comment", "like",
     * "mention", "follow".
     */
    public void fromJson(JSONObject json) {
        if (json != null) {
            onlineUser = json.optInt("onlineUser");
            totalUser = json.optInt("totalUser");
            msgNum = json.optString("msgNum");
            notify = json.optString("notify");
            comment = json.optString("comment");
            like = json.optString("like");
            mention = json.optString("mention");
            follow = json.optString("follow");
        }
    }

    public int getOnlineUser() {
        return onlineUser;
    }

    public int getTotalUser() {
        return totalUser;
    }

    public String getMsgNum() {
        return msgNum;
    }

    public String getNotify() {
        return notify;
    }

    public String getComment() {
        return comment;
    }

    public String getLike() {
        return like;
    }

    public String getMention() {
        return mention;
    }

    public String getFollow() {
        return follow;
    }
}
