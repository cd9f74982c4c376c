/*
 * Result holder for one collected entry, filled by CollectionItem.parseCollectionModel. The type
 * string decides which payload is set: "Video" fills videoItem, "News" newsItem, "Trace"
 * traceItem, and "Image" imagePackageItem plus imagePackageList. The other payload fields stay
 * null, so readers should branch on type before reading them.
 */
package com.quaviro.starapp.entity;

import com.quaviro.starapp.database.ImagePackageModel;
import com.quaviro.starapp.database.ImageSingleModel;
import com.quaviro.starapp.database.StarNewsModel;
import com.quaviro.starapp.database.TraceModel;

import java.util.ArrayList;

public class CollectionInfo {
    /**
     * Boxed so it stays null until set; the parser takes it from the nested data object's id.
     */
    private Long id;
    private String type;
    /**
     * Null when the JSON lacks createdAt, since the parser sets it only when that key exists.
     */
    private Long createAt;
    private ImageSingleModel videoItem;
    private StarNewsModel newsItem;
    private TraceModel traceItem;
    private ImagePackageModel imagePackageItem;
    /**
     * Entries of an Image entry's subList; null when subList is missing or is not an array.
     */
    private ArrayList<ImageSingleModel> imagePackageList;
    
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public Long getCreateAt() {
        return createAt;
    }
    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }
    public ImageSingleModel getVideoItem() {
        return videoItem;
    }
    public void setVideoItem(ImageSingleModel videoItem) {
        this.videoItem = videoItem;
    }
    public StarNewsModel getNewsItem() {
        return newsItem;
    }
    public void setNewsItem(StarNewsModel newsItem) {
        this.newsItem = newsItem;
    }
    public TraceModel getTraceItem() {
        return traceItem;
    }
    public void setTraceItem(TraceModel traceItem) {
        this.traceItem = traceItem;
    }
    public ImagePackageModel getImagePackageItem() {
        return imagePackageItem;
    }
    public void setImagePackageItem(ImagePackageModel imagePackageItem) {
        this.imagePackageItem = imagePackageItem;
    }
    public ArrayList<ImageSingleModel> getImagePackageList() {
        return imagePackageList;
    }
    public void setImagePackageList(ArrayList<ImageSingleModel> imagePackageList) {
        this.imagePackageList = imagePackageList;
    }
    
    
}
