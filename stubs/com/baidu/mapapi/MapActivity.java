// Stand-in for the map SDK's MapActivity (com.baidu.mapapi), written for this app's callers.
package com.baidu.mapapi;

import android.app.Activity;

/**
 * Base of the screens that show a MapView.
 */
public abstract class MapActivity extends Activity {
    protected boolean initMapActivity(BMapManager manager) {
        return manager != null;
    }

    protected abstract boolean isRouteDisplayed();
}
