// Stand-in for the app's patched microblog SDK sign-in handler, old flavour (com.weibo.sdk.android.oldver), written for this app's callers.
package com.weibo.sdk.android.oldver;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.WeiboAccount;
import com.weibo.sdk.android.WeiboAuthListener;

/** Signs in the local user (see WeiboAccount.reportSignIn). */
public class SsoHandler {
    private WeiboOld mWeibo;

    public SsoHandler(Activity activity, WeiboOld weibo) {
        mWeibo = weibo;
    }

    public void authorize(WeiboAuthListener listener) {
        WeiboAccount.reportSignIn(listener, mWeibo != null ? mWeibo.mAppKey : "");
    }

    /** No sign-in page is opened, so no activity result belongs to this handler. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
