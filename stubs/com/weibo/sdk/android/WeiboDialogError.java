// Stand-in for the microblog SDK's WeiboDialogError (com.weibo.sdk.android), written for this app's callers.
package com.weibo.sdk.android;

/**
 * A sign-in that failed in its page.
 */
public class WeiboDialogError extends Exception {
    private static final long serialVersionUID = 1L;
}
