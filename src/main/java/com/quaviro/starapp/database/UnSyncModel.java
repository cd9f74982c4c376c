/*
 * Plain serializable bean with four nullable fields, set through the full constructor or the
 * setters, with no key and no persistence logic of its own.
 */
package com.quaviro.starapp.database;

import java.io.Serializable;
import java.util.Date;

/**
 * A message written while offline and not yet sent to the server.
 */
public class UnSyncModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The Date is kept by reference, so mutating the object passed in, or the one returned by
     * getCreateTime, changes this model too.
     */
    private Date createTime;
    private String content;
    private String picUrl;
    private String audioUrl;

    public UnSyncModel() {
    }

    public UnSyncModel(Date createTime, String content, String picUrl, String audioUrl) {
        this.createTime = createTime;
        this.content = content;
        this.picUrl = picUrl;
        this.audioUrl = audioUrl;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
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
