package com.quaviro.starapp.entity;

import org.json.JSONObject;

/**
 * What a room shows while live (mobile/live-info): the stream to play, the chat to poll and the
 * current stage.
 */
public class LivingInfo {
    private long liveId;
    private long roomId;
    private String title = "";
    private String videoUrl = "";
    /** Chat poll URL; the last event id and "&timeCode=" are appended to it. */
    private String chatUrl = "";
    private int liveStage;

    /**
     * Keys: "liveId", "roomId", "title", "videoUrl", "chatUrl", "liveStage". Returns this.
     */
    public LivingInfo fromJson(JSONObject json) {
        if (json != null) {
            liveId = json.optLong("liveId");
            roomId = json.optLong("roomId");
            title = json.optString("title");
            videoUrl = json.optString("videoUrl");
            chatUrl = json.optString("chatUrl");
            liveStage = json.optInt("liveStage");
        }
        return this;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getChatUrl() {
        return chatUrl;
    }

    public int getLiveStage() {
        return liveStage;
    }
}
