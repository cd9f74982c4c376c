// Part of the stand-in for the microblog SDK (com.weibo.sdk.android): the local sign-in both SsoHandlers use.
package com.weibo.sdk.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Signs in the local user: no page and no network. The answer holds a fresh token for that
 * user, valid for a week, and a uid that stays the same for the same user name.
 */
public class WeiboAccount {
    /** Seconds a token lasts. */
    private static final String EXPIRES_IN = "604800";

    private static final String USER_NAME = "weibo_user";

    /** The uid of a user name: a stable positive number. */
    private static String uidOf(String userName) {
        return String.valueOf(Math.abs((long) userName.hashCode()) + 1000000000L);
    }

    /** What a finished sign-in reports: access_token, expires_in and uid. */
    public static Bundle signIn(String appKey) {
        String user = USER_NAME;
        Bundle values = new Bundle();
        values.putString("access_token", "sina." + uidOf(user) + "."
                + Long.toHexString((appKey + user).hashCode() & 0xffffffffL) + "." + Long.toHexString(System.currentTimeMillis()));
        values.putString("expires_in", EXPIRES_IN);
        values.putString("uid", uidOf(user));
        return values;
    }

    /** Reports the sign-in to the listener on the main thread, after the caller's current work. */
    public static void reportSignIn(final WeiboAuthListener listener, final String appKey) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(signIn(appKey));
            }
        });
    }
}
