// Stand-in for the map SDK's MapController (com.baidu.mapapi), written for this app's callers.
package com.baidu.mapapi;

/**
 * Moves and zooms its MapView. Moves are immediate; no animation is drawn.
 */
public class MapController {
    private MapView mMapView;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public int setZoom(int zoomLevel) {
        return mMapView.setZoom(zoomLevel);
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void setCenter(GeoPoint point) {
        if (point != null) {
            mMapView.setCenter(point);
        }
    }
}
