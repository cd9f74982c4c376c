package com.quaviro.fangarden.multimedia;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The pictures picked for one upload, shared by the photo fragment, its helper, the grid picker
 * and the upload screen: the paths in order (at most 9), their thumbnails and their crop
 * rectangles.
 */
public class CapturePhotoControl {
    private static CapturePhotoControl sInstance;

    private final List<String> mDrr = new ArrayList<String>();
    private final Map<String, Bitmap> mBitmapMap = new HashMap<String, Bitmap>();
    /** Crop rectangle per path, with the keys "left", "top", "width" and "height". */
    private final Map<String, Map<String, Integer>> mMap = new HashMap<String, Map<String, Integer>>();
    /** The same rectangles in the order they were first recorded. */
    private final List<Map<String, Integer>> mList = new ArrayList<Map<String, Integer>>();

    public static synchronized CapturePhotoControl getInstance() {
        if (sInstance == null) {
            sInstance = new CapturePhotoControl();
        }
        return sInstance;
    }

    public List<String> getDrr() {
        return mDrr;
    }

    public Map<String, Bitmap> getBitmapMap() {
        return mBitmapMap;
    }

    public Map<String, Map<String, Integer>> getMap() {
        return mMap;
    }

    /**
     * The crop rectangles in recording order, one per picture, as the multi-picture upload reads
     * them. Rectangles whose path was removed from getMap() are dropped first.
     */
    public List<Map<String, Integer>> getList() {
        Iterator<Map<String, Integer>> it = mList.iterator();
        while (it.hasNext()) {
            Map<String, Integer> point = it.next();
            boolean found = false;
            for (Map<String, Integer> value : mMap.values()) {
                if (value == point) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                it.remove();
            }
        }
        return mList;
    }

    /**
     * Records the crop rectangle of a picture. A path seen before keeps its place in getList() and
     * only gets the new values.
     */
    public void setPointSize(String path, int left, int top, int width, int height) {
        Map<String, Integer> point = mMap.get(path);
        if (point == null) {
            point = new HashMap<String, Integer>();
            mMap.put(path, point);
            mList.add(point);
        }
        point.put("left", left);
        point.put("top", top);
        point.put("width", width);
        point.put("height", height);
    }
}
