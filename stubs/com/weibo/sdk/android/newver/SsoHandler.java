// Stand-in for the app's patched microblog SDK sign-in handler, new flavour (com.weibo.sdk.android.newver), written for this app's callers.
package com.weibo.sdk.android.newver;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.WeiboAccount;
import com.weibo.sdk.android.WeiboAuthListener;

/** Signs in the local user (see WeiboAccount.reportSignIn). */
public class SsoHandler {
    private WeiboNew mWeibo;

    public SsoHandler(Activity activity, WeiboNew weibo) {
        mWeibo = weibo;
    }

    public void authorize(WeiboAuthListener listener, String packageName) {
        WeiboAccount.reportSignIn(listener, mWeibo != null ? mWeibo.mAppKey : "");
    }

    /** No sign-in page is opened, so no activity result belongs to this handler. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
