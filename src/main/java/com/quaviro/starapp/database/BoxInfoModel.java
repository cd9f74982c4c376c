package com.quaviro.starapp.database;

import java.io.Serializable;

/**
 * A notice of the inbox (comment, like, mention...), as parsed by ResultParser.parseBox; kept in
 * memory by BoxController. data_sid is the related item, data_cid the related comment.
 */
public class BoxInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String source;
    private String sourceName;
    private String content;
    private Long data_sid;
    private Long data_cid;
    private String msg;
    private Long createAt;
    private Long userId;
    private String userName;
    private String userAvatar;

    public BoxInfoModel() {
    }

    public BoxInfoModel(Long id, String source, String sourceName, String content, Long data_sid, Long data_cid, String msg, Long createAt, Long userId, String userName, String userAvatar) {
        this.id = id;
        this.source = source;
        this.sourceName = sourceName;
        this.content = content;
        this.data_sid = data_sid;
        this.data_cid = data_cid;
        this.msg = msg;
        this.createAt = createAt;
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getData_sid() {
        return data_sid;
    }

    public void setData_sid(Long data_sid) {
        this.data_sid = data_sid;
    }

    public Long getData_cid() {
        return data_cid;
    }

    public void setData_cid(Long data_cid) {
        this.data_cid = data_cid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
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

}
