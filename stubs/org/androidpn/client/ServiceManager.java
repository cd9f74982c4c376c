// Stand-in for the XMPP push client's ServiceManager (org.androidpn.client), written for this app's callers.
package org.androidpn.client;

import android.content.Context;

/**
 * Starts and stops the XMPP push service. This stand-in opens no connection.
 */
public class ServiceManager {

    public ServiceManager(Context context) {
    }

    public void startService() {
    }

    public void stopService() {
    }
}
