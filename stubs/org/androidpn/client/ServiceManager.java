// Stand-in for the XMPP push client's ServiceManager (org.androidpn.client), written for this app's callers.
package org.androidpn.client;

import android.content.Context;

/**
 * Starts and stops the XMPP push service. This stand-in opens no connection: it only keeps
 * whether the service runs.
 */
public class ServiceManager {
    private static boolean sRunning;

    private Context mContext;

    public ServiceManager(Context context) {
        mContext = context;
    }

    public void startService() {
        sRunning = true;
    }

    public void stopService() {
        sRunning = false;
    }

    public static boolean isRunning() {
        return sRunning;
    }
}
