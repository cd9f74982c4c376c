package com.quaviro.starapp.database;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/**
 * One picture of a wall message (greenDAO entity, table "msgImageslist", no key). msgId is the
 * owning message, which is also the to-one relation image_msg.
 */
public class MsgImages implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long msgId;
    private String thumbPic;
    private String middlePic;
    private String originalPic;

    private MsgModel image_msg;
    private Long image_msg__resolvedKey;

    /** Used for active entity operations. */
    private transient DaoSession daoSession;

    public MsgImages() {
    }

    public MsgImages(Long msgId, String thumbPic, String middlePic, String originalPic) {
        this.msgId = msgId;
        this.thumbPic = thumbPic;
        this.middlePic = middlePic;
        this.originalPic = originalPic;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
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

    /** To-one relationship, resolved on first access. */
    public MsgModel getImage_msg() {
        if (image_msg__resolvedKey == null || !image_msg__resolvedKey.equals(msgId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            image_msg = daoSession.getMsgModelDao().load(msgId);
            image_msg__resolvedKey = msgId;
        }
        return image_msg;
    }

    /**
     * A null message (no matching row in a deep load) leaves msgId as it is, so the picture keeps
     * its owner.
     */
    public void setImage_msg(MsgModel image_msg) {
        this.image_msg = image_msg;
        if (image_msg != null) {
            msgId = image_msg.getMsgId();
        }
        image_msg__resolvedKey = msgId;
    }

}
