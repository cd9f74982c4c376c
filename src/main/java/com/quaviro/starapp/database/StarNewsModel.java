/*
 * Holds one news record as plain fields with getters and setters and no behaviour of its own;
 * StarNewsModelDao fills it from the news table and reads it back when writing. Every field is a
 * boxed type, so each can be null. A null is stored as SQL NULL and read back as null rather than
 * as zero or false.
 */
package com.quaviro.starapp.database;

import java.io.Serializable;

/**
 * A news item about the star (greenDAO entity, table "news").
 */
public class StarNewsModel implements Serializable {

    /**
     * Keeping this fixed lets a serialized instance be read by a changed class while the fields
     * stay compatible. Changing it makes earlier serialized forms fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primary key. It stays null on a new instance until an insert, after which
     * StarNewsModelDao.updateKeyAfterInsert sets it to the assigned row id.
     */
    private Long id;
    private String title;
    private String content;
    private String image;
    private String subContent;
    private String source;
    private Long newsTime;
    private Integer commentsCount;
    private Integer relatedImgCount;
    private Integer relatedVideoCount;
    private Integer favoriteCount;
    private Integer likeCount;
    /**
     * Stored as 0 or 1, so with null each flag has three states.
     */
    private Boolean liked;
    private Boolean favorited;
    private Integer relatedImgPackageId;
    private Integer relatedVideoPackageId;

    /**
     * Leaves every field null; inserting such an instance lets the database choose the id.
     */
    public StarNewsModel() {
    }

    public StarNewsModel(Long id) {
        this.id = id;
    }

    /**
     * StarNewsModelDao.readEntity calls this with its arguments in table column order. Reordering
     * parameters of the same type, such as two of the Integer counts, would still compile but
     * would put the data into the wrong fields.
     */
    public StarNewsModel(Long id, String title, String content, String image, String subContent, String source, Long newsTime, Integer commentsCount, Integer relatedImgCount, Integer relatedVideoCount, Integer favoriteCount, Integer likeCount, Boolean liked, Boolean favorited, Integer relatedImgPackageId, Integer relatedVideoPackageId) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.image = image;
        this.subContent = subContent;
        this.source = source;
        this.newsTime = newsTime;
        this.commentsCount = commentsCount;
        this.relatedImgCount = relatedImgCount;
        this.relatedVideoCount = relatedVideoCount;
        this.favoriteCount = favoriteCount;
        this.likeCount = likeCount;
        this.liked = liked;
        this.favorited = favorited;
        this.relatedImgPackageId = relatedImgPackageId;
        this.relatedVideoPackageId = relatedVideoPackageId;
    }

    public Long getId() {
        return id;
    }

    /**
     * getKey in the DAO reads this value, so changing it on a stored instance makes later updates
     * or deletes address the row with the new id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSubContent() {
        return subContent;
    }

    public void setSubContent(String subContent) {
        this.subContent = subContent;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Long getNewsTime() {
        return newsTime;
    }

    public void setNewsTime(Long newsTime) {
        this.newsTime = newsTime;
    }

    public Integer getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(Integer commentsCount) {
        this.commentsCount = commentsCount;
    }

    public Integer getRelatedImgCount() {
        return relatedImgCount;
    }

    public void setRelatedImgCount(Integer relatedImgCount) {
        this.relatedImgCount = relatedImgCount;
    }

    public Integer getRelatedVideoCount() {
        return relatedVideoCount;
    }

    public void setRelatedVideoCount(Integer relatedVideoCount) {
        this.relatedVideoCount = relatedVideoCount;
    }

    public Integer getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(Integer favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Boolean getLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public Boolean getFavorited() {
        return favorited;
    }

    public void setFavorited(Boolean favorited) {
        this.favorited = favorited;
    }

    public Integer getRelatedImgPackageId() {
        return relatedImgPackageId;
    }

    public void setRelatedImgPackageId(Integer relatedImgPackageId) {
        this.relatedImgPackageId = relatedImgPackageId;
    }

    public Integer getRelatedVideoPackageId() {
        return relatedVideoPackageId;
    }

    /**
     * Nothing here checks the value; a null is saved as SQL NULL in RELATED_VIDEO_PACKAGE_ID.
     */
    public void setRelatedVideoPackageId(Integer relatedVideoPackageId) {
        this.relatedVideoPackageId = relatedVideoPackageId;
    }

}
