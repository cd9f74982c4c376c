/*
 * Entity for one message node, holding its message id, a string id, a second message id and a type
 * value, plus two lazily loaded MsgModel links keyed by msgId and org_msgId. Each link getter
 * loads through the session's MsgModelDao only when its cached key differs from the current id,
 * and each setter keeps the object, the id and the cached key in step. delete, update and refresh
 * pass the call to MsgNodeDao and need __setDaoSession to have run first. After deserialization
 * the transient session and DAO are null, so these calls and any reload throw until a session is
 * attached again.
 */
package com.quaviro.starapp.database;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

public class MsgNode implements Serializable{

    private Long msgId;
    private String strId;
    private Long org_msgId;
    private Long in_type;

    private MsgModel msg;
    /**
     * Holds the id that msg was last loaded or set for; once it differs from msgId, the next
     * getMsg reloads.
     */
    private Long msg__resolvedKey;

    private MsgModel org_msg;
    private Long org_msg__resolvedKey;

    /** Used for active entity operations. */
    private transient MsgNodeDao myDao;

    private transient DaoSession daoSession;

    public MsgNode() {
    }

    public MsgNode(Long msgId) {
        this.msgId = msgId;
    }

    public MsgNode(Long msgId, String strId, Long org_msgId, Long in_type) {
        this.msgId = msgId;
        this.strId = strId;
        this.org_msgId = org_msgId;
        this.in_type = in_type;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, and then delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getMsgNodeDao() : null;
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

    public Long getOrg_msgId() {
        return org_msgId;
    }

    public void setOrg_msgId(Long org_msgId) {
        this.org_msgId = org_msgId;
    }

    public Long getIn_type() {
        return in_type;
    }

    public void setIn_type(Long in_type) {
        this.in_type = in_type;
    }

    /** To-one relationship, resolved on first access. */
    public MsgModel getMsg() {
        // After setMsgId(7) with msg cached for id 5, the keys differ and id 7 is loaded; while
        // msgId is null the cached key stays null, so every call goes back to the DAO.
        if (msg__resolvedKey == null || !msg__resolvedKey.equals(msgId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MsgModelDao targetDao = daoSession.getMsgModelDao();
            msg = targetDao.load(msgId);
            msg__resolvedKey = msgId;
        }
        return msg;
    }

    public void setMsg(MsgModel msg) {
        this.msg = msg;
        // Setting null clears msgId as well, and because the cached key is updated too, getMsg
        // returns the given object without loading.
        msgId = msg == null ? null : msg.getMsgId();
        msg__resolvedKey = msgId;
    }

    /** To-one relationship, resolved on first access. */
    public MsgModel getOrg_msg() {
        // Same caching rule as getMsg, keyed by org_msgId.
        if (org_msg__resolvedKey == null || !org_msg__resolvedKey.equals(org_msgId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MsgModelDao targetDao = daoSession.getMsgModelDao();
            org_msg = targetDao.load(org_msgId);
            org_msg__resolvedKey = org_msgId;
        }
        return org_msg;
    }

    public void setOrg_msg(MsgModel org_msg) {
        this.org_msg = org_msg;
        org_msgId = org_msg == null ? null : org_msg.getMsgId();
        org_msg__resolvedKey = org_msgId;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}
