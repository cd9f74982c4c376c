// Stand-in for the second microblog SDK's OnAuthListener (com.tencent.weibo.sdk.android.component.sso), written for this app's callers.
package com.tencent.weibo.sdk.android.component.sso;

/**
 * Told how a sign-in through AuthHelper ended.
 */
public interface OnAuthListener {
    void onWeiBoNotInstalled();

    void onWeiboVersionMisMatch();

    void onAuthFail(int result, String err);

    void onAuthPassed(String name, WeiboToken token);
}
