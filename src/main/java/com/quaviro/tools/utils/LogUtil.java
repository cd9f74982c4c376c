package com.quaviro.tools.utils;

import android.util.Log;

/**
 * The app's log: every message goes to the Android log under one tag.
 */
public final class LogUtil {

    private static final String TAG = "fangarden";

    private LogUtil() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
