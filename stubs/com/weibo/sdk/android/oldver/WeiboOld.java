// Stand-in for the app's patched microblog SDK client, old flavour (com.weibo.sdk.android.oldver), written for this app's callers.
package com.weibo.sdk.android.oldver;

/**
 * The app's key for the microblog service.
 */
public class WeiboOld {
    private static WeiboOld sInstance;

    String mAppKey;

    public static synchronized WeiboOld getInstance(String appKey, String redirectUrl) {
        if (sInstance == null) {
            sInstance = new WeiboOld();
        }
        sInstance.mAppKey = appKey;
        return sInstance;
    }
}
