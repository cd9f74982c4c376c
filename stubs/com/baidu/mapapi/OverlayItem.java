// Stand-in for the map SDK's OverlayItem (com.baidu.mapapi), written for this app's callers.
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

/**
 * One marked point of an ItemizedOverlay. Without a marker of its own it is drawn with the
 * overlay's default marker.
 */
public class OverlayItem {
    protected final GeoPoint mPoint;
    protected final String mTitle;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public String getTitle() {
        return mTitle;
    }

    /** The item's own marker; none here, so the overlay's default marker is drawn. */
    public Drawable getMarker(int stateBitset) {
        return null;
    }
}
