// Stand-in for the push SDK's MessageManager (com.igexin.slavesdk), written for this app's callers.
package com.igexin.slavesdk;

import android.content.Context;

/**
 * Starts and stops the push service. There is no push server here: the service connects nowhere
 * and delivers no client id or message.
 */
public class MessageManager {
    private static MessageManager sInstance;

    public static synchronized MessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new MessageManager();
        }
        return sInstance;
    }

    public void initialize(Context context) {
    }

    public void stopService(Context context) {
    }
}
