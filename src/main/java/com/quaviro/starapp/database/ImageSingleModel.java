/*
 * Holds one row of the images table as a mutable bean. Its eighteen fields map one-to-one onto the
 * columns declared in ImageSingleModelDao, in the same order as the full constructor's parameters.
 * Every field is boxed, so a null stands for a NULL column. The DAO stores the three Boolean flags
 * as 0 or 1. The DAO's readEntity calls the full constructor, so the parameter order must follow
 * the column order.
 */
package com.quaviro.starapp.database;

import java.io.Serializable;

/**
 * A single star image or video (greenDAO entity, table "images"). pid is the owning package;
 * isComplete is set once the detail (originalImage or video) has been loaded.
 */
public class ImageSingleModel implements Serializable {

    /**
     * Explicit version for Java serialization, independent of a computed class hash.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primary key. It is null before the first insert, and the DAO then fills it from the rowid.
     */
    private Long id;
    /**
     * Id of the owning package row, held as a plain value: nothing here loads the package from it.
     */
    private Long pid;
    private String type;
    private String thumbnailImage;
    private String middleImage;
    private String originalImage;
    private String videoUrl;
    private Integer videoId;
    private String description;
    private String source;
    private Integer videoDuration;
    private Integer favoriteCount;
    private Integer commentsCount;
    private Integer likeCount;
    /**
     * Three states: null means unknown, which differs from false. The DAO writes null as NULL and
     * reads any non-zero value back as true.
     */
    private Boolean liked;
    private Boolean favorited;
    private String packageName;
    /**
     * Null is kept apart from false, because the DAO stores null as NULL. A caller must check for
     * null before unboxing, or the unboxing throws a NullPointerException.
     */
    private Boolean isComplete;

    public ImageSingleModel() {
    }

    public ImageSingleModel(Long id) {
        this.id = id;
    }

    /**
     * The parameter order mirrors the column order in ImageSingleModelDao. Swapping two parameters
     * of the same type, such as thumbnailImage and middleImage, still compiles but loads values
     * into the wrong fields.
     */
    public ImageSingleModel(Long id, Long pid, String type, String thumbnailImage, String middleImage, String originalImage, String videoUrl, Integer videoId, String description, String source, Integer videoDuration, Integer favoriteCount, Integer commentsCount, Integer likeCount, Boolean liked, Boolean favorited, String packageName, Boolean isComplete) {
        this.id = id;
        this.pid = pid;
        this.type = type;
        this.thumbnailImage = thumbnailImage;
        this.middleImage = middleImage;
        this.originalImage = originalImage;
        this.videoUrl = videoUrl;
        this.videoId = videoId;
        this.description = description;
        this.source = source;
        this.videoDuration = videoDuration;
        this.favoriteCount = favoriteCount;
        this.commentsCount = commentsCount;
        this.likeCount = likeCount;
        this.liked = liked;
        this.favorited = favorited;
        this.packageName = packageName;
        this.isComplete = isComplete;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public String getMiddleImage() {
        return middleImage;
    }

    public void setMiddleImage(String middleImage) {
        this.middleImage = middleImage;
    }

    public String getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(String originalImage) {
        this.originalImage = originalImage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Integer getVideoId() {
        return videoId;
    }

    public void setVideoId(Integer videoId) {
        this.videoId = videoId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Integer getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(Integer videoDuration) {
        this.videoDuration = videoDuration;
    }

    public Integer getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(Integer favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public Integer getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(Integer commentsCount) {
        this.commentsCount = commentsCount;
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

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The getter keeps the is prefix because the field itself is named isComplete.
     */
    public Boolean getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(Boolean isComplete) {
        this.isComplete = isComplete;
    }

}
