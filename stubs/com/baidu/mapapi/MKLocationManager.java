// Stand-in for the map SDK's MKLocationManager (com.baidu.mapapi), written for this app's callers.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Device positions from Android's LocationManager. A new listener first gets the newest last
 * known position, then every update of the enabled providers, on the main thread. When no
 * provider can be used it gets null once.
 */
public class MKLocationManager {
    private static final long MIN_TIME = 5000;

    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private List<LocationListener> mListeners = new ArrayList<LocationListener>();
    private boolean mPaused;

    private android.location.LocationListener mSystemListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    MKLocationManager(Context context) {
        mContext = context;
    }

    public void requestLocationUpdates(final LocationListener listener) {
        if (listener == null) {
            return;
        }
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        final Location last = lastKnown();
        final boolean running = register();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mListeners.contains(listener)) {
                    return;
                }
                if (last != null) {
                    listener.onLocationChanged(last);
                } else if (!running) {
                    listener.onLocationChanged(null);
                }
            }
        });
    }

    public void removeUpdates(LocationListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            unregister();
        }
    }

    void pause() {
        mPaused = true;
        unregister();
    }

    void resume() {
        mPaused = false;
        if (!mListeners.isEmpty()) {
            register();
        }
    }

    private void deliver(Location location) {
        if (mPaused) {
            return;
        }
        for (LocationListener l : new ArrayList<LocationListener>(mListeners)) {
            l.onLocationChanged(location);
        }
    }

    private LocationManager system() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known position of all enabled providers, or null. */
    private Location lastKnown() {
        LocationManager lm = system();
        if (lm == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    /**
     * Asks each enabled provider for updates (while paused, only looks for them); false when no
     * provider can be used.
     */
    private boolean register() {
        LocationManager lm = system();
        if (lm == null) {
            return false;
        }
        boolean any = false;
        try {
            if (!mPaused) {
                lm.removeUpdates(mSystemListener);
            }
            for (String provider : lm.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                if (!mPaused) {
                    lm.requestLocationUpdates(provider, MIN_TIME, 0, mSystemListener, Looper.getMainLooper());
                }
                any = true;
            }
        } catch (SecurityException e) {
            return false;
        } catch (IllegalArgumentException e) {
            return any;
        }
        return any;
    }

    private void unregister() {
        LocationManager lm = system();
        if (lm != null) {
            try {
                lm.removeUpdates(mSystemListener);
            } catch (SecurityException e) {
            }
        }
    }
}
