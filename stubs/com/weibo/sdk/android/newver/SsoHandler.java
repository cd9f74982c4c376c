// Stand-in for the app's patched microblog SDK sign-in handler, new flavour (com.weibo.sdk.android.newver), written for this app's callers.
package com.weibo.sdk.android.newver;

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
    private WeiboNew mWeibo;

    public SsoHandler(Activity activity, WeiboNew weibo) {
        mActivity = activity;
        mWeibo = weibo;
    }

    public void authorize(final WeiboAuthListener listener, String packageName) {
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
