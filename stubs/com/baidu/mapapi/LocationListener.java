// Stand-in for the map SDK's LocationListener (com.baidu.mapapi), written for this app's callers.
package com.baidu.mapapi;

import android.location.Location;

/**
 * Receives device positions from MKLocationManager. A null location means none could be had.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
