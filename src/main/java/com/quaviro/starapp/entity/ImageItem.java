package com.quaviro.starapp.entity;

/**
 * A picture of the phone's gallery in the multiple-picture picker.
 */
public class ImageItem {
    /** Path of the thumbnail, or null when the gallery has none. */
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
