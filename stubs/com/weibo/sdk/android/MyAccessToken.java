// Stand-in for the app's patched microblog token class (com.weibo.sdk.android.MyAccessToken), written for this app's callers.
package com.weibo.sdk.android;

/**
 * The microblog token the app keeps: the token, its expiry, the refresh token and the uid of
 * the signed-in microblog user. getmExpiresIn() gives back the expiry string it was made from.
 */
public class MyAccessToken {
    private Oauth2AccessToken mToken = new Oauth2AccessToken();
    private String mExpiresIn = "";
    private String mUid = "";

    public MyAccessToken() {
    }

    public MyAccessToken(String token, String expiresIn, String uid) {
        mToken = new Oauth2AccessToken(token, expiresIn);
        mExpiresIn = expiresIn;
        mUid = uid;
    }

    public String getToken() {
        return mToken.getToken();
    }

    public void setToken(String token) {
        mToken.setToken(token);
    }

    public String getUid() {
        return mUid;
    }

    public long getExpiresTime() {
        return mToken.getExpiresTime();
    }

    public void setExpiresTime(long expiresTime) {
        mToken.setExpiresTime(expiresTime);
        mExpiresIn = String.valueOf(expiresTime);
    }

    public String getmExpiresIn() {
        return mExpiresIn;
    }

    public String getRefreshToken() {
        return mToken.getRefreshToken();
    }

    public void setRefreshToken(String refreshToken) {
        mToken.setRefreshToken(refreshToken);
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    /** The token in the form StatusesAPI takes. */
    public Oauth2AccessToken getSinaToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "MyAccessToken uid:" + mUid + ", expires:" + mToken.getExpiresTime();
    }
}
