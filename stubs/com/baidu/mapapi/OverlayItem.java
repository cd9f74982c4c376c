// Stand-in for the map SDK's OverlayItem (com.baidu.mapapi), written for this app's callers.
package com.baidu.mapapi;

/**
 * One marked point of an ItemizedOverlay, drawn with the overlay's marker.
 */
public class OverlayItem {
    protected final GeoPoint mPoint;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }
}
