package com.quaviro.starapp.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One live show of the live list (mobile/koudai-live-list). It travels to the room screen as an
 * intent extra. statues is "2" while live, "1" before the start and "0" when finished.
 */
public class LiveItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long liveId;
    private String title = "";
    private String picUrl = "";
    private String liveTime = "";
    private String statues = "";
    private long joinNum;

    /**
     * Keys: "liveId", "title", "picUrl", "liveTime" (shown as it comes), "status", "joinNum".
     * Returns this; a null object leaves the defaults.
     */
    public LiveItem fromJson(JSONObject json) {
        if (json != null) {
            liveId = json.optLong("liveId");
            title = json.optString("title");
            picUrl = json.optString("picUrl");
            liveTime = json.optString("liveTime");
            statues = json.optString("status");
            joinNum = json.optLong("joinNum");
        }
        return this;
    }

    public long getLiveId() {
        return liveId;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public String getStatues() {
        return statues;
    }

    public long getJoinNum() {
        return joinNum;
    }
}
