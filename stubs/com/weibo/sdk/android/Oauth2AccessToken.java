// Stand-in for the microblog SDK's Oauth2AccessToken (com.weibo.sdk.android), written for this app's callers.
package com.weibo.sdk.android;

/**
 * An access token with its expiry time. The expiry is given in seconds from now, or as an
 * absolute time in milliseconds (the form getExpiresTime() returns, which the app stores).
 */
public class Oauth2AccessToken {
    /** Values above this are absolute times in milliseconds, not seconds from now. */
    private static final long ABSOLUTE_FROM = 1000000000000L;

    private String mToken = "";
    private String mRefreshToken = "";
    private long mExpiresTime;

    public Oauth2AccessToken() {
    }

    public Oauth2AccessToken(String token, String expiresIn) {
        mToken = token;
        setExpiresIn(expiresIn);
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }

    private void setExpiresIn(String expiresIn) {
        mExpiresTime = 0;
        if (expiresIn == null || expiresIn.length() == 0) {
            return;
        }
        try {
            long value = Long.parseLong(expiresIn.trim());
            mExpiresTime = value >= ABSOLUTE_FROM ? value : System.currentTimeMillis() + value * 1000;
        } catch (NumberFormatException e) {
            mExpiresTime = 0;
        }
    }

    /** A token that is not empty and not expired. */
    public boolean isSessionValid() {
        return mToken != null && mToken.length() > 0 && mExpiresTime > System.currentTimeMillis();
    }
}
