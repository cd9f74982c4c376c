package com.quaviro.starapp.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One song of the radio playlist (radio/playlist "songs"). Serializable so that the playlist can
 * be kept in a file.
 */
public class RadioItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name = "";
    private String singer = "";
    private String url = "";
    private String picUrl = "";
    private int duration;

    /**
     * Keys: "id", "name", "singer", "url", "picUrl", "duration" (seconds). Returns this.
     */
    public RadioItem fromJson(JSONObject json) {
        if (json != null) {
            id = json.optLong("id");
            name = json.optString("name");
            singer = json.optString("singer");
            url = json.optString("url");
            picUrl = json.optString("picUrl");
            duration = json.optInt("duration");
        }
        return this;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public String getUrl() {
        return url;
    }
}
