// Stand-in for the map SDK's MKMapViewListener (com.baidu.mapapi), written for this app's callers.
package com.baidu.mapapi;

/**
 * Told by MapView when the user has finished dragging the map.
 */
public interface MKMapViewListener {
    void onMapMoveFinish();
}
