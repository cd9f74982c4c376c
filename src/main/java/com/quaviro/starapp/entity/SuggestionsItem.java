package com.quaviro.starapp.entity;

/**
 * One entry of the suggestions bar on the wall (star/suggestions/wall): a picture with a title
 * that leads to a url.
 */
public class SuggestionsItem {
    private int id;
    private String type;
    private String description;
    private String thumbnailPic;
    private String title;
    private String url;

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailPic() {
        return thumbnailPic;
    }

    public void setThumbnailPic(String thumbnailPic) {
        this.thumbnailPic = thumbnailPic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
