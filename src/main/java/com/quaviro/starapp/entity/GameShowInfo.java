/*
 * Holds the game overview as plain values set one at a time through setters. Nothing here parses
 * JSON or checks a value, so every string stays null and every number stays 0 until a caller sets
 * it.
 */
package com.quaviro.starapp.entity;

/**
 * The candy game's overview (game/show). imgUrls holds the screenshot URLs joined by commas.
 */
public class GameShowInfo {
    private long id;
    private String name;
    private String picUrl;
    private String intro;
    private String downUrl;
    private String versionName;
    private String imgUrls;
    private int userNum;

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getImgUrls() {
        return imgUrls;
    }

    /**
     * The joined string is kept exactly as given and is never split here, so each reader must
     * separate the URLs itself.
     */
    public void setImgUrls(String imgUrls) {
        this.imgUrls = imgUrls;
    }

    public int getUserNum() {
        return userNum;
    }

    /**
     * Any int is accepted, including negative values; no range is checked.
     */
    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }
}
