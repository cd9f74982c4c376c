// Stand-in for the second microblog SDK's HttpCallback (com.tencent.weibo.sdk.android.network), written for this app's callers.
package com.tencent.weibo.sdk.android.network;

/**
 * Told how a request ended; WeiboAPI hands it a ModelResult.
 */
public interface HttpCallback {
    void onResult(Object object);
}
