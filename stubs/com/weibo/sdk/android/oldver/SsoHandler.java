// Stand-in for the app's patched microblog SDK sign-in handler, old flavour (com.weibo.sdk.android.oldver), written for this app's callers.
package com.weibo.sdk.android.oldver;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.WeiboAccount;
import com.weibo.sdk.android.WeiboAuthListener;

/**
 * Signs in the local user (see WeiboAccount) and reports it to the listener on the main thread,
 * after the caller's current work.
 */
public class SsoHandler {
    private Activity mActivity;
    private WeiboOld mWeibo;

    public SsoHandler(Activity activity, WeiboOld weibo) {
        mActivity = activity;
        mWeibo = weibo;
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(WeiboAccount.signIn(mWeibo != null ? mWeibo.mAppKey : ""));
            }
        });
    }

    /** No sign-in page is opened, so no activity result belongs to this handler. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
