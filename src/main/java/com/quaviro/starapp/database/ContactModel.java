/*
 * A plain serializable holder for one contact row: ten boxed fields, each read and written through
 * its own getter and setter, with no checks or logic of its own.
 */
package com.quaviro.starapp.database;

import java.io.Serializable;

/**
 * A private chat contact with the last message and the unread count, as parsed by
 * ResultParser; kept in memory by BoxController.
 */
public class ContactModel implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it makes instances serialized before
     * the change fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All fields are boxed types, so any of them can be null, which is what the no-argument
     * constructor leaves them as until a setter fills them.
     */
    private Long uid;
    private String nickName;
    private String smallAvatar;
    private String from;
    private String to;
    private String text;
    private String audioUrl;
    private Integer audioDuration;
    private Long createAt;
    private Integer unreadCount;

    public ContactModel() {
    }

    /**
     * Assigns each argument to the field of the same name with no copying or validation, so nulls
     * pass straight through.
     */
    public ContactModel(Long uid, String nickName, String smallAvatar, String from, String to, String text, String audioUrl, Integer audioDuration, Long createAt, Integer unreadCount) {
        this.uid = uid;
        this.nickName = nickName;
        this.smallAvatar = smallAvatar;
        this.from = from;
        this.to = to;
        this.text = text;
        this.audioUrl = audioUrl;
        this.audioDuration = audioDuration;
        this.createAt = createAt;
        this.unreadCount = unreadCount;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSmallAvatar() {
        return smallAvatar;
    }

    public void setSmallAvatar(String smallAvatar) {
        this.smallAvatar = smallAvatar;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public Integer getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(Integer audioDuration) {
        this.audioDuration = audioDuration;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    /**
     * Returns null, not zero, when the count was never set.
     */
    public Integer getUnreadCount() {
        return unreadCount;
    }

    /**
     * Accepts any value, including null or a negative number; nothing here keeps the count in
     * range.
     */
    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

}
