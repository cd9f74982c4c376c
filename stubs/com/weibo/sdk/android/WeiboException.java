// Stand-in for the microblog SDK's WeiboException (com.weibo.sdk.android), written for this app's callers.
package com.weibo.sdk.android;

/**
 * A request the service refused. The message is the service's JSON error body, which
 * util.Utility.errorSAX reads.
 */
public class WeiboException extends Exception {
    private static final long serialVersionUID = 1L;

    public WeiboException(String message) {
        super(message);
    }
}
