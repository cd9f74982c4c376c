/*
 * Keeps the XMPP host, port and xmppCon flag in static fields shared across the process, plus the
 * common log tag; each setter logs the new value. Until set, the host is null, the port 0 and the
 * flag false.
 */
package com.quaviro.tools.androidpn.client;

import android.util.Log;

public class XmppUtil {

    private static final String TAG = "Androidpn";
    private static boolean xmppCon = false;

    private static String xmppHost;
    private static int xmppPort;

    /**
     * Ignores cls and always returns Androidpn, so every caller shares one tag.
     */
    public static String makeLogTag(Class cls) {
        return TAG;
    }

    public static String getXmppHost() {
        return xmppHost;
    }

    public static void setXmppHost(String xmppHost) {
        Log.d(TAG, "XmppUtil setXmppHost:" + xmppHost);
        XmppUtil.xmppHost = xmppHost;
    }

    public static int getXmppPort() {
        return xmppPort;
    }

    public static void setXmppPort(int xmppPort) {
        Log.d(TAG, "XmppUtil setXmppPort:" + xmppPort);
        XmppUtil.xmppPort = xmppPort;
    }

    public static boolean isXmppCon() {
        return xmppCon;
    }

    public static void setXmppCon(boolean xmppCon) {
        Log.d(TAG, "XmppUtil setXmppCon:" + xmppCon);
        XmppUtil.xmppCon = xmppCon;
    }
}
