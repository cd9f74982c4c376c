// Stand-in for the second microblog SDK's TencentUtil (com.tencent.weibo.sdk.android.api.util), written for this app's callers.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved values, in the app's SharedPreferences: the token of the signed-in user
 * (getSharePersistent/saveSharePersistent) and, per app user, the tokens putTencentAccessToken
 * stores. The app key and secret are this stand-in's own.
 */
public class TencentUtil {
    private static final String PREFS = "tencent_weibo_sdk";
    private static final String PREFS_USERS = "tencent_weibo_sdk_users";

    private static final String APP_KEY = "801100001";
    private static final String APP_SECRET = "standin-tencent-secret";

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getAppSecret() {
        return APP_SECRET;
    }

    /** The saved value, or "" when there is none. */
    public static String getSharePersistent(Context context, String key) {
        return prefs(context, PREFS).getString(key, "");
    }

    public static void saveSharePersistent(Context context, String key, String value) {
        prefs(context, PREFS).edit().putString(key, value).commit();
    }

    public static void clearSharePersistent(Context context) {
        prefs(context, PREFS).edit().clear().commit();
    }

    /** Keeps one signed-in token for the app user appUid; empty values clear it. */
    public static void putTencentAccessToken(Context context, String accessToken, String expiresIn, String openId,
            String refreshToken, String clientId, String authTime, long appUid) {
        prefs(context, PREFS_USERS).edit()
                .putString("ACCESS_TOKEN" + appUid, accessToken)
                .putString("EXPIRES_IN" + appUid, expiresIn)
                .putString("OPEN_ID" + appUid, openId)
                .putString("REFRESH_TOKEN" + appUid, refreshToken)
                .putString("CLIENT_ID" + appUid, clientId)
                .putString("AUTHORIZETIME" + appUid, authTime)
                .commit();
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
