// Stand-in for the microblog SDK's RequestListener (com.weibo.sdk.android.net), written for this app's callers.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Told how a request ended: the response body, a file or network failure, or the service's error.
 */
public interface RequestListener {
    void onComplete(String response);

    void onComplete4binary(ByteArrayOutputStream responseOS);

    void onIOException(IOException e);

    void onError(WeiboException e);
}
