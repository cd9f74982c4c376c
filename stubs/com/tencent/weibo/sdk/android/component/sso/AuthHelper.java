// Stand-in for the second microblog SDK's AuthHelper (com.tencent.weibo.sdk.android.component.sso), written for this app's callers.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Signs in the local user: no page and no network. auth() hands the registered listener a
 * fresh token for that user, valid for a week, on the main thread.
 */
public class AuthHelper {
    private static final long EXPIRES_IN = 604800;

    private static String sUserName = "tencent_user";
    private static long sAppId;
    private static OnAuthListener sListener;

    public static void register(Context context, long appId, String appSecret, OnAuthListener listener) {
        sAppId = appId;
        sListener = listener;
    }

    public static boolean auth(Context context, String extra) {
        final OnAuthListener listener = sListener;
        if (listener == null) {
            return false;
        }
        final String user = sUserName;
        final WeiboToken token = signIn(user, sAppId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthPassed(user, token);
            }
        });
        return true;
    }

    /** A fresh token for the user; the open id stays the same for the same user name. */
    private static WeiboToken signIn(String user, long appId) {
        WeiboToken token = new WeiboToken();
        token.openID = Long.toHexString(user.hashCode() & 0xffffffffL);
        token.accessToken = "tencent." + token.openID + "." + Long.toHexString(appId) + "."
                + Long.toHexString(System.currentTimeMillis());
        token.expiresIn = EXPIRES_IN;
        return token;
    }
}
