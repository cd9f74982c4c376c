package com.quaviro.starapp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.tools.utils.Utils;

/**
 * Base Application of the starapp library code: holds the application context for the static
 * helpers and reads the server setting at start.
 */
public class StarAppMain extends Application {

    /**
     * Java system property naming the base URL of the server to use, e.g. http://127.0.0.1:5678/.
     */
    public static final String SERVER_PROPERTY = "starapp.server";

    public static Context mContext;

    /**
     * True when the app talks to the server named by SERVER_PROPERTY instead of its own hosts.
     */
    public static boolean IS_TEST = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        applyServerSetting(System.getProperty(SERVER_PROPERTY));
    }

    /**
     * Points every host the app uses at the given base URL. An empty setting keeps the app's own
     * hosts.
     */
    public static void applyServerSetting(String base) {
        if (Utils.isEmpty(base)) {
            return;
        }
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        IS_TEST = true;
        HttpUtils_2.URL_HOST_TEST = base;
        HttpUtils_2.URL_ORDER_HOST = base;
        HttpUtils_2.URL_HOST_UPLOAD_ORDER = base;
        HttpUtils_2.URL_HOST_UPLOAD = base;
        HttpUtils_2.URL_HOST_ALIPAY = base;
        HttpUtils_2.URL_LIVE_HOST = base;
        HttpUtils_2.URL_HOST_RECHARGE = base + "mobile/";
        HttpUtils_2.URL_RECHARGE_ORDER = base + "mobile/";
        HttpUtils_2.URL_CANDY_GAME_HOST = base;
        HttpUtils_2.URL_MV_STATISTICS = base + "newvv";
        HttpUtils_2.URL_CUBE_ORDER = base;
        HttpUtils_2.CABINET_PAY_WAP_URL = base + "servlet/WapTrade";
    }

    /**
     * Shows a short toast; callable from any thread.
     */
    public static void showToast(final String text) {
        if (mContext == null || Utils.isEmpty(text)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
