// Stand-in for the second microblog SDK's ModelResult (com.tencent.weibo.sdk.android.model), written for this app's callers.
package com.tencent.weibo.sdk.android.model;

/**
 * How a WeiboAPI request ended: success with its answer, an expired token, or another error.
 */
public class ModelResult {
    private boolean mSuccess;
    private boolean mExpires;
    private String mErrorMessage;
    private Object mObj;

    public ModelResult(boolean success, boolean expires, String errorMessage, Object obj) {
        mSuccess = success;
        mExpires = expires;
        mErrorMessage = errorMessage;
        mObj = obj;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public boolean isExpires() {
        return mExpires;
    }

    public String getError_message() {
        return mErrorMessage;
    }

    public Object getObj() {
        return mObj;
    }
}
