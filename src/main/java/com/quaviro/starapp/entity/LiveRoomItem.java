package com.quaviro.starapp.entity;

import org.json.JSONObject;

/**
 * One room of a live show, with its head count and whether it is full.
 */
public class LiveRoomItem {
    private long roomId;
    private String title = "";
    private long joinNum;
    private boolean full;

    /**
     * Keys: "roomId", "title", "joinNum", "full". Returns this; a null object leaves the
     * defaults.
     */
    public LiveRoomItem fromJson(JSONObject json) {
        if (json != null) {
            roomId = json.optLong("roomId");
            title = json.optString("title");
            joinNum = json.optLong("joinNum");
            full = json.optBoolean("full");
        }
        return this;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getTitle() {
        return title;
    }

    public long getJoinNum() {
        return joinNum;
    }

    public boolean isFull() {
        return full;
    }
}
