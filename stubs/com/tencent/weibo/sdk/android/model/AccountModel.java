// Stand-in for the second microblog SDK's AccountModel (com.tencent.weibo.sdk.android.model), written for this app's callers.
package com.tencent.weibo.sdk.android.model;

/**
 * The access token WeiboAPI posts with.
 */
public class AccountModel {
    private String mAccessToken;

    public AccountModel(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
