// Stand-in for the push SDK's MessageManager (com.igexin.slavesdk), written for this app's callers.
package com.igexin.slavesdk;

import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops the push service. There is no push server here: starting the service only
 * reports a client id to the app's receiver, the way the SDK does once it is registered. Messages
 * come to the same receiver as the SDK sends them: a broadcast of ACTION with the extra "action"
 * 10001 and the message bytes in "payload".
 */
public class MessageManager {
    /** The broadcast action the app's push receiver listens to. */
    public static final String ACTION = "com.igexin.sdk.action.fangarden";

    private static MessageManager sInstance;

    public static synchronized MessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new MessageManager();
        }
        return sInstance;
    }

    public void initialize(Context context) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", "standin" + Math.abs(context.getPackageName().hashCode()));
        context.sendBroadcast(intent);
    }

    public void stopService(Context context) {
    }
}
