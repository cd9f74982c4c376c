/*
 * Holds one row of the packages table as a plain mutable bean. ImagePackageModelDao builds it
 * through the six-argument constructor when reading, and reads its getters when binding
 * statements.
 */
package com.quaviro.starapp.database;

import java.io.Serializable;

/**
 * A package (album) of star images or videos (greenDAO entity, table "packages"). type is the
 * server package type, not the list type it was loaded for.
 */
public class ImagePackageModel implements Serializable {

    /**
     * Explicit version for Java serialization, so the serialized form does not depend on a
     * computed class hash.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field is a boxed type, so a null is written as an SQL NULL. A null id lets the
     * database pick the key on insert.
     */
    private Long id;
    private String title;
    private String coverImage;
    private Integer imageCount;
    private Long date;
    private Integer type;

    public ImagePackageModel() {
    }

    public ImagePackageModel(Long id) {
        this.id = id;
    }

    public ImagePackageModel(Long id, String title, String coverImage, Integer imageCount, Long date, Integer type) {
        this.id = id;
        this.title = title;
        this.coverImage = coverImage;
        this.imageCount = imageCount;
        this.date = date;
        this.type = type;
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

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public Integer getImageCount() {
        return imageCount;
    }

    public void setImageCount(Integer imageCount) {
        this.imageCount = imageCount;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
