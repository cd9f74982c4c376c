package com.quaviro.starapp.entity;

import org.json.JSONObject;

/**
 * One comment of a status, news item, image/video or trace, or one line of a live chat.
 * Comments are equal when their ids are.
 */
public class CommentItem {
    private long id;
    /** The id of what the comment belongs to (status, news, image or trace). */
    private long sid;
    private long userId;
    private String userName = "";
    private String avatarUrl = "";
    private long creatAt;
    private String text = "";
    /** The uid of the user this comment answers, 0 when it is no reply. */
    private long replyId;
    private String replyName = "";
    private boolean top;
    private AudioInfo audioInfo;
    private MentionsList mentionsList;

    public CommentItem() {
    }

    public CommentItem(long id) {
        this.id = id;
    }

    /**
     * Reads a comment of a list: {"id", "sid" (or "newsId", "imageId", "traceId"), "text",
     * "createdAt" (ms), "top", "user":{"uid","nickName","smallAvatar"}, "replyComment":{"id",
     * "user":{"uid","nickName"}}, "audioUrl", "audioDuration", "mentions":[{"uid","nickName"}]}.
     * A null object leaves the defaults.
     */
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        // The last target key present wins, as in the box notices.
        String[] targetKeys = {"sid", "newsId", "imageId", "traceId"};
        for (String key : targetKeys) {
            if (json.has(key)) {
                sid = json.optLong(key);
            }
        }
        text = json.optString("text");
        creatAt = json.optLong("createdAt");
        top = json.optBoolean("top");
        JSONObject user = json.optJSONObject("user");
        if (user != null) {
            userId = user.optLong("uid");
            userName = user.optString("nickName");
            avatarUrl = user.optString("smallAvatar");
        }
        JSONObject reply = json.optJSONObject("replyComment");
        if (reply != null) {
            JSONObject replyUser = reply.optJSONObject("user");
            if (replyUser != null) {
                replyId = replyUser.optLong("uid");
                replyName = replyUser.optString("nickName");
            }
        }
        audioInfo = new AudioInfo();
        audioInfo.setRelatedId(id);
        audioInfo.setAudioUrl(json.optString("audioUrl"));
        audioInfo.setAudioLength(json.optInt("audioDuration"));
        if (json.optJSONArray("mentions") != null) {
            mentionsList = new MentionsList(json.optJSONArray("mentions"));
        }
    }

    /**
     * Reads a live-chat line, the "text" object of a chat event: {"commentId", "userId",
     * "userName", "avatar", "content", "time" (ms)}. Live lines have no audio.
     */
    public void fromLiveJson(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("commentId");
        userId = json.optLong("userId");
        userName = json.optString("userName");
        avatarUrl = json.optString("avatar");
        text = json.optString("content");
        creatAt = json.optLong("time");
    }

    public long getId() {
        return id;
    }

    public long getSid() {
        return sid;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getCreatAt() {
        return creatAt;
    }

    public String getText() {
        return text;
    }

    public long getReplyId() {
        return replyId;
    }

    public String getReplyName() {
        return replyName;
    }

    public boolean isTop() {
        return top;
    }

    /**
     * Never null: a comment without voice has an AudioInfo with an empty URL.
     */
    public AudioInfo getAudioInfo() {
        if (audioInfo == null) {
            audioInfo = new AudioInfo();
            audioInfo.setRelatedId(id);
            audioInfo.setAudioUrl("");
        }
        return audioInfo;
    }

    /**
     * Null when the comment mentions nobody.
     */
    public MentionsList getMentionsList() {
        return mentionsList;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CommentItem && ((CommentItem) o).getId() == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
