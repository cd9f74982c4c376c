package com.quaviro.starapp.entity;

/**
 * One recorded alarm-clock voice (audio/record/list): its name, picture and audio URL.
 */
public class AlarmClockItem {
    private String name;
    private String picUrl;
    private String audioUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
