// Stand-in for the app's patched microblog SDK client, new flavour (com.weibo.sdk.android.newver), written for this app's callers.
package com.weibo.sdk.android.newver;

/**
 * The app's keys for the microblog service.
 */
public class WeiboNew {
    private static WeiboNew sInstance;

    String mAppKey;

    public static synchronized WeiboNew getInstance(String appKey, String appSecret, String redirectUrl, String scope) {
        if (sInstance == null) {
            sInstance = new WeiboNew();
        }
        sInstance.mAppKey = appKey;
        return sInstance;
    }
}
