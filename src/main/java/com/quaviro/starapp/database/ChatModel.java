package com.quaviro.starapp.database;

import java.io.Serializable;

/**
 * A private chat message (greenDAO entity, table "chats"). from and to hold the uids of the two
 * users as text.
 */
public class ChatModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String from;
    private String to;
    private String text;
    private String audioUrl;
    private Integer audioDuration;
    private Long createAt;

    public ChatModel() {
    }

    public ChatModel(Long id) {
        this.id = id;
    }

    public ChatModel(Long id, String from, String to, String text, String audioUrl, Integer audioDuration, Long createAt) {
        this.id = id;
        this.from = from;
        this.to = to;
        this.text = text;
        this.audioUrl = audioUrl;
        this.audioDuration = audioDuration;
        this.createAt = createAt;
    }

    /** Two chat messages are the same message when their ids match. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof ChatModel) {
            ChatModel other = (ChatModel) o;
            return id != null && id.equals(other.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

}
