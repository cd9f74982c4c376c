/*
 * Plain serializable holder for one trace item's text, dates and counters, with null-capable
 * getters and setters for each field.
 */
package com.quaviro.starapp.database;

import java.io.Serializable;

public class TraceModel implements Serializable {

	/**
	 * All fields use boxed types, so an unset value stays null. Callers that unbox a count or flag
	 * must check for null first.
	 */
	private Long id;
	private String title;
	private String content;
	private String backImg;
	private String place;
	/**
	 * Dates are kept as strings and are never parsed here, so their format is whatever the
	 * producer supplied.
	 */
	private String performDate;
	private String startDate;

	private Integer type;
	private Boolean isLike;//点赞：true 取消赞：false
	private Boolean isJoin;//关注：true 取消关注：false
	private Integer likeCount;//点赞数
	private Integer joinCount;//关注数
	private Integer favoriteCount;//收藏数
	private Integer commentCount;//评论数
	private Integer relatedImgCount;//相关照片数量
	private Integer relatedVideoCount;//相关视频数量
	private Integer relatedImgPackageId;//相关照片打包ID
	private Integer relatedVideoPackageId;//相关视频打包ID
	private Boolean favorited;//是否已收藏
	public TraceModel() {
	}

	public TraceModel(Long id) {
		this.id = id;
	}

	/**
	 * Arguments are positional and follow the field declaration order. Swapping two parameters of
	 * the same type, such as likeCount and joinCount, still compiles.
	 */
	public TraceModel(Long id, String title, String content, String backImg, String place, String performDate, String startDate, Integer type, Boolean isLike, Boolean isJoin, Integer likeCount, Integer joinCount, Integer favoriteCount, Integer commentCount, Integer relatedImgCount, Integer relatedVideoCount, Integer relatedImgPackageId, Integer relatedVideoPackageId, Boolean favorited) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.backImg = backImg;
		this.place = place;
		this.performDate = performDate;
		this.startDate = startDate;
		this.type = type;
		this.isLike = isLike;
		this.isJoin = isJoin;
		this.likeCount = likeCount;
		this.joinCount = joinCount;
		this.favoriteCount = favoriteCount;
		this.commentCount = commentCount;
		this.relatedImgCount = relatedImgCount;
		this.relatedVideoCount = relatedVideoCount;
		this.relatedImgPackageId = relatedImgPackageId;
		this.relatedVideoPackageId = relatedVideoPackageId;
		this.favorited = favorited;
	}

	public Long getId() {
		return id;
	}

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

	public String getBackImg() {
		return backImg;
	}

	public void setBackImg(String backImg) {
		this.backImg = backImg;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getPerformDate() {
		return performDate;
	}

	public void setPerformDate(String performDate) {
		this.performDate = performDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * May return null, and using it directly in an if statement unboxes it and throws
	 * NullPointerException on null. The same applies to getIsJoin and getFavorited.
	 */
	public Boolean getIsLike() {
		return isLike;
	}

	public void setIsLike(Boolean isLike) {
		this.isLike = isLike;
	}

	public Boolean getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(Boolean isJoin) {
		this.isJoin = isJoin;
	}

	public Integer getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(Integer likeCount) {
		this.likeCount = likeCount;
	}

	public Integer getJoinCount() {
		return joinCount;
	}

	public void setJoinCount(Integer joinCount) {
		this.joinCount = joinCount;
	}

	public Integer getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(Integer favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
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

	public Integer getRelatedImgPackageId() {
		return relatedImgPackageId;
	}

	public void setRelatedImgPackageId(Integer relatedImgPackageId) {
		this.relatedImgPackageId = relatedImgPackageId;
	}

	public Integer getRelatedVideoPackageId() {
		return relatedVideoPackageId;
	}

	public void setRelatedVideoPackageId(Integer relatedVideoPackageId) {
		this.relatedVideoPackageId = relatedVideoPackageId;
	}

	public Boolean getFavorited() {
		return favorited;
	}

	public void setFavorited(Boolean favorited) {
		this.favorited = favorited;
	}
}
