// Stand-in for the second microblog SDK's WeiboToken (com.tencent.weibo.sdk.android.component.sso), written for this app's callers.
package com.tencent.weibo.sdk.android.component.sso;

/**
 * What a sign-in hands back: the token, its lifetime in seconds and the user's open id.
 */
public class WeiboToken {
    public String accessToken;
    public long expiresIn;
    public String openID;
}
