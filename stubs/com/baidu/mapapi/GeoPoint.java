// Stand-in for the map SDK's GeoPoint (com.baidu.mapapi), written for this app's callers.
package com.baidu.mapapi;

/**
 * A point on the map in whole microdegrees (degrees times 1,000,000).
 */
public class GeoPoint {
    private int mLatitudeE6;
    private int mLongitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        mLatitudeE6 = latitudeE6;
        mLongitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return mLatitudeE6;
    }

    public int getLongitudeE6() {
        return mLongitudeE6;
    }
}
