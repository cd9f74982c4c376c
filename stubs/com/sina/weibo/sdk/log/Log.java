// Stand-in for the microblog SDK's log class (com.sina.weibo.sdk.log.Log), written for this app's callers.
package com.sina.weibo.sdk.log;

/**
 * Writes to Android's log.
 */
public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
