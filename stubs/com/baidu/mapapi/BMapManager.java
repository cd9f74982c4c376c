// Stand-in for the map SDK's BMapManager (com.baidu.mapapi), written for this app's callers.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Holds the application context and the location manager of the map stand-in. Between stop()
 * and start() no position updates are delivered.
 */
public class BMapManager {
    private Context mContext;
    private MKLocationManager mLocationManager;

    public BMapManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mLocationManager = new MKLocationManager(mContext);
    }

    public void start() {
        mLocationManager.resume();
    }

    public void stop() {
        mLocationManager.pause();
    }

    public MKLocationManager getLocationManager() {
        return mLocationManager;
    }

    Context getContext() {
        return mContext;
    }
}
