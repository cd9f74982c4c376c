// Stand-in for the map SDK's Overlay (com.baidu.mapapi), written for this app's callers.
package com.baidu.mapapi;

import android.graphics.Canvas;

/**
 * Something drawn over a MapView, in the order of MapView.getOverlays().
 */
public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }
}
