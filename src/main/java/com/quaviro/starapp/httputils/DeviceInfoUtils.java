package com.quaviro.starapp.httputils;

import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import com.quaviro.starapp.StarAppMain;
import com.quaviro.tools.utils.Utils;

/**
 * Identity of the app and the device, sent as request headers (App-Id, Device-Id, Device-V, tt,
 * pp), and the server clock learned from common/time.
 */
public class DeviceInfoUtils {

    /**
     * The app id, the same literal that SplashActivity stores.
     */
    public static final String APP_ID = "10221013";

    private static String mDeviceId;

    /**
     * Server time in ms at the moment of setTime, and the elapsed-realtime clock at that moment;
     * 0 until the server time is known.
     */
    private static long mServerTime = 0;
    private static long mSetAt = 0;

    public static String getAppId() {
        return APP_ID;
    }

    /**
     * The Android id of the device, or a constant fallback when it is unknown.
     */
    public static String getDeviceId() {
        if (mDeviceId == null) {
            String id = null;
            if (StarAppMain.mContext != null) {
                id = Settings.Secure.getString(StarAppMain.mContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            mDeviceId = Utils.isEmpty(id) ? "000000000000000" : id;
        }
        return mDeviceId;
    }

    /**
     * Device model and system version, e.g. "Pixel 5;15".
     */
    public static String getDeviceV() {
        return Build.MODEL + ";" + Build.VERSION.RELEASE;
    }

    /**
     * The platform name.
     */
    public static String getPp() {
        return "android";
    }

    /**
     * Current server time in ms, extrapolated from the last setTime; the device clock before
     * that.
     */
    public static long getTime() {
        if (mServerTime == 0) {
            return System.currentTimeMillis();
        }
        return mServerTime + (SystemClock.elapsedRealtime() - mSetAt);
    }

    public static void setTime(long serverMillis) {
        mServerTime = serverMillis;
        mSetAt = SystemClock.elapsedRealtime();
    }

    /**
     * The device token of the own push channel: app id and device id.
     */
    public static String getXmppDeviceToken() {
        return getAppId() + "_" + getDeviceId();
    }

    public static String logString() {
        return "App-Id:" + getAppId() + ",Device-Id:" + getDeviceId() + ",Device-V:" + getDeviceV()
                + ",tt:" + getTime() + ",pp:" + getPp();
    }
}
