/*
 * Holds one row of the messages table as a mutable bean, plus two lazily loaded lists: reposts as
 * MsgNode rows and pictures as MsgImages rows. Both lists are queried by msgId through the
 * DaoSession attached with __setDaoSession. A list is filled on the first getter call, or for
 * pictures ahead of time through setImageMsgs, and is then cached, so later database changes are
 * not seen through the same instance. The session field is transient, so a deserialized copy has
 * no session, and an unloaded list then throws on access.
 */
package com.quaviro.starapp.database;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.List;

/**
 * A wall message (greenDAO entity, table "messages"). The rtMsgs and imagsMsgs relations are
 * resolved through the DaoSession when the entity was loaded from the database.
 */
public class MsgModel implements Serializable {

    /**
     * Explicit version for Java serialization. daoSession is transient and is not part of the
     * serialized form.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The primary key, and the value both relation queries filter on. Changing it after a list was
     * cached leaves that list belonging to the old message.
     */
    private Long msgId;
    private String strId;
    private Long createTime;
    private String content;
    private String source;
    private String extData;
    private String extSource;
    private Integer commentNum;
    private Integer likeNum;
    /**
     * Boxed, so null means unknown. Unboxing a null into a boolean throws a NullPointerException.
     */
    private Boolean liked;
    private String from;
    private Long userId;
    private String userName;
    private String userAvatar;
    private Boolean isArtist;
    private Boolean verified;
    private Integer verifiedType;
    /**
     * Coordinates are kept as strings, so no numeric conversion or range check happens here.
     */
    private String geo_lat;
    private String geo_lng;
    private String geo_location;
    private String audioUrl;
    private Integer audioLength;
    private String thumbPic;
    private String middlePic;
    private String originalPic;
    private Boolean isTop;
    private String mentions;
    private Integer totalCount;

    /**
     * Null means not yet loaded. The getter replaces null with the query result, which may be an
     * empty list.
     */
    private List<MsgNode> rtMsgs;
    /**
     * The setter for this field is named setImageMsgs, and both names refer to this one field.
     */
    private List<MsgImages> imagsMsgs;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public MsgModel() {
    }

    public MsgModel(Long msgId) {
        this.msgId = msgId;
    }

    /**
     * Takes every column field but neither relation list, so both lists start as null and load
     * lazily.
     */
    public MsgModel(Long msgId, String strId, Long createTime, String content, String source, String extData, String extSource, Integer commentNum, Integer likeNum, Boolean liked, String from, Long userId, String userName, String userAvatar, Boolean isArtist, Boolean verified, Integer verifiedType, String geo_lat, String geo_lng, String geo_location, String audioUrl, Integer audioLength, String thumbPic, String middlePic, String originalPic, Boolean isTop, String mentions, Integer totalCount) {
        this.msgId = msgId;
        this.strId = strId;
        this.createTime = createTime;
        this.content = content;
        this.source = source;
        this.extData = extData;
        this.extSource = extSource;
        this.commentNum = commentNum;
        this.likeNum = likeNum;
        this.liked = liked;
        this.from = from;
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.isArtist = isArtist;
        this.verified = verified;
        this.verifiedType = verifiedType;
        this.geo_lat = geo_lat;
        this.geo_lng = geo_lng;
        this.geo_location = geo_location;
        this.audioUrl = audioUrl;
        this.audioLength = audioLength;
        this.thumbPic = thumbPic;
        this.middlePic = middlePic;
        this.originalPic = originalPic;
        this.isTop = isTop;
        this.mentions = mentions;
        this.totalCount = totalCount;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Must be called before getRtMsgs or getImagsMsgs can query. Without a session, those
        // getters throw DaoException unless the list is already set.
        this.daoSession = daoSession;
    }

    /** To-many relationship (reposts of this message), resolved on first access. */
    public List<MsgNode> getRtMsgs() {
        // The query runs outside the lock, so two threads may both query. Only the first result
        // stored is kept, and both callers then return that same list.
        if (rtMsgs == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Example: a message with msgId 42 gets the MsgNode rows that the DAO's relation query
            // ties to 42.
            List<MsgNode> rtMsgsNew = daoSession.getMsgNodeDao()._queryMsgModel_RtMsgs(msgId);
            // Locking on this makes the check-and-set atomic, so a list another thread has already
            // set is not overwritten.
            synchronized (this) {
                if(rtMsgs == null) {
                    rtMsgs = rtMsgsNew;
                }
            }
        }
        // Returns the cached list itself, so a caller's edits to it change what later calls see.
        return rtMsgs;
    }

    /**
     * To-many relationship (pictures of this message), resolved on first access unless the parser
     * has already set them through setImageMsgs.
     */
    public List<MsgImages> getImagsMsgs() {
        // A list given through setImageMsgs, even an empty one, skips the query. Only null
        // triggers it.
        if (imagsMsgs == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Same pattern as getRtMsgs, run against the pictures DAO and keyed by msgId.
            List<MsgImages> imagsMsgsNew = daoSession.getMsgImagesDao()._queryMsgModel_ImagsMsgs(msgId);
            synchronized (this) {
                if(imagsMsgs == null) {
                    imagsMsgs = imagsMsgsNew;
                }
            }
        }
        return imagsMsgs;
    }

    /** Sets the pictures parsed with the message, so getImagsMsgs needs no query. */
    public void setImageMsgs(List<MsgImages> imageMsgs) {
        // Passing null clears the cache. The next getImagsMsgs call then queries the session
        // again, and throws if no session is attached.
        this.imagsMsgs = imageMsgs;
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getExtSource() {
        return extSource;
    }

    public void setExtSource(String extSource) {
        this.extSource = extSource;
    }

    public Integer getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(Integer commentNum) {
        this.commentNum = commentNum;
    }

    public Integer getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(Integer likeNum) {
        this.likeNum = likeNum;
    }

    public Boolean getLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public Boolean getIsArtist() {
        return isArtist;
    }

    public void setIsArtist(Boolean isArtist) {
        this.isArtist = isArtist;
    }

    public Boolean getVerified() {
        return verified;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public Integer getVerifiedType() {
        return verifiedType;
    }

    public void setVerifiedType(Integer verifiedType) {
        this.verifiedType = verifiedType;
    }

    public String getGeo_lat() {
        return geo_lat;
    }

    public void setGeo_lat(String geo_lat) {
        this.geo_lat = geo_lat;
    }

    public String getGeo_lng() {
        return geo_lng;
    }

    public void setGeo_lng(String geo_lng) {
        this.geo_lng = geo_lng;
    }

    public String getGeo_location() {
        return geo_location;
    }

    public void setGeo_location(String geo_location) {
        this.geo_location = geo_location;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public Integer getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(Integer audioLength) {
        this.audioLength = audioLength;
    }

    public String getThumbPic() {
        return thumbPic;
    }

    public void setThumbPic(String thumbPic) {
        this.thumbPic = thumbPic;
    }

    public String getMiddlePic() {
        return middlePic;
    }

    public void setMiddlePic(String middlePic) {
        this.middlePic = middlePic;
    }

    public String getOriginalPic() {
        return originalPic;
    }

    public void setOriginalPic(String originalPic) {
        this.originalPic = originalPic;
    }

    public Boolean getIsTop() {
        return isTop;
    }

    public void setIsTop(Boolean isTop) {
        this.isTop = isTop;
    }

    public String getMentions() {
        return mentions;
    }

    public void setMentions(String mentions) {
        this.mentions = mentions;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

}
