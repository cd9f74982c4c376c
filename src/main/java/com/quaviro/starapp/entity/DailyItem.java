package com.quaviro.starapp.entity;

import org.json.JSONObject;

/**
 * The daily card (announce/show, announce/list): a text with a picture and a voice clip, or a
 * video. datacode names its day in Utils.Format_DAILY.
 */
public class DailyItem {
    private long id;
    private String datacode = "";
    private int show;
    private String text = "";
    private String picOrg = "";
    private String audio = "";
    private int audioDuration;
    private String video = "";

    /**
     * Takes either the whole announce/show reply, whose card is under "announce", or one element
     * of the announce/list array. Keys: "id", "datacode", "show" (1 = show), "text", "picOrg",
     * "audio", "audioDuration", "video".
     */
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject announce = json.optJSONObject("announce");
        if (announce != null) {
            json = announce;
        }
        id = json.optLong("id");
        datacode = json.optString("datacode");
        show = json.optInt("show");
        text = json.optString("text");
        picOrg = json.optString("picOrg");
        audio = json.optString("audio");
        audioDuration = json.optInt("audioDuration");
        video = json.optString("video");
    }

    public String getDatacode() {
        return datacode;
    }

    public int getShow() {
        return show;
    }

    public String getText() {
        return text;
    }

    public String getPicOrg() {
        return picOrg;
    }

    public String getAudio() {
        return audio;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public String getVideo() {
        return video;
    }
}
