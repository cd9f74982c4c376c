// Stand-in for the map SDK's Projection (com.baidu.mapapi), written for this app's callers.
package com.baidu.mapapi;

import android.graphics.Point;

/**
 * Converts between map points and pixels of a MapView.
 */
public interface Projection {
    Point toPixels(GeoPoint in, Point out);

    GeoPoint fromPixels(int x, int y);
}
