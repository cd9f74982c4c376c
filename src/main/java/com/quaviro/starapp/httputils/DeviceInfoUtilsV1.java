package com.quaviro.starapp.httputils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.quaviro.starapp.StarAppMain;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.tools.utils.Utils;

/**
 * Network and operator information: the network type sent as the "as" parameter, the SIM
 * operator, and the order page address.
 */
public class DeviceInfoUtilsV1 {

    public static final String NETWORK_TYPE_WIFI = "wifi";
    public static final String NETWORK_TYPE_NONE = "none";
    private static final String NETWORK_TYPE_MOBILE = "mobile";

    /**
     * Names of the operators, as RechargeActivity compares them; "" without a SIM.
     */
    private static final String PLATFORM_MOBILE = "chinamobile";
    private static final String PLATFORM_UNICOM = "chinaunicome";
    private static final String PLATFORM_TELECOM = "chinatelecom";

    /**
     * The active network: NETWORK_TYPE_WIFI, NETWORK_TYPE_NONE, or for a mobile network its
     * subtype name in lower case (for example "lte"), NETWORK_TYPE_MOBILE when that is empty.
     */
    public static String getAs() {
        NetworkInfo info = getActiveNetwork();
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_TYPE_WIFI;
        }
        String sub = info.getSubtypeName();
        return Utils.isEmpty(sub) ? NETWORK_TYPE_MOBILE : sub.toLowerCase();
    }

    public static boolean checkWifi() {
        return NETWORK_TYPE_WIFI.equals(getAs());
    }

    /**
     * True only when the SIM belongs to China Unicom (operator 46001, 46006 or 46009).
     */
    public static boolean isUnicomNetNum() {
        String op = getSimOperator();
        return "46001".equals(op) || "46006".equals(op) || "46009".equals(op);
    }

    /**
     * The operator of the SIM as one of the PLATFORM_ names, or "" without a known SIM.
     */
    public static String getMobilePlatform() {
        String op = getSimOperator();
        if ("46000".equals(op) || "46002".equals(op) || "46007".equals(op)) {
            return PLATFORM_MOBILE;
        } else if (isUnicomNetNum()) {
            return PLATFORM_UNICOM;
        } else if ("46003".equals(op) || "46005".equals(op) || "46011".equals(op)) {
            return PLATFORM_TELECOM;
        }
        return "";
    }

    /**
     * The subscriber id of the SIM, sent to product/getUnikey; "" when it cannot be read.
     */
    public static String getUnikey() {
        TelephonyManager tm = getTelephony();
        String id = null;
        try {
            id = tm == null ? null : tm.getSubscriberId();
        } catch (Exception e) {
            // no permission or no SIM
        }
        return id == null ? "" : id;
    }

    /**
     * The phone uid stored for the order pages, the device id when none is stored.
     */
    public static String getUid() {
        String uid = FileController.getInstance().getUid();
        return Utils.isEmpty(uid) ? DeviceInfoUtils.getDeviceId() : uid;
    }

    /**
     * Address of the subscription page for the given access token, on the current API host.
     */
    public static String getWebViewUrl(String accessToken) {
        String host;
        if (HttpUtils_2.IS_ORDER) {
            host = HttpUtils_2.URL_ORDER_HOST;
        } else {
            host = StarAppMain.IS_TEST ? HttpUtils_2.URL_HOST_TEST : HttpUtils_2.URL_HOST;
        }
        return host + HttpUtils_2.URL_ORDER_WEBVIEW + "?access_token="
                + (accessToken == null ? "" : accessToken);
    }

    private static NetworkInfo getActiveNetwork() {
        if (StarAppMain.mContext == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) StarAppMain.mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static TelephonyManager getTelephony() {
        if (StarAppMain.mContext == null) {
            return null;
        }
        return (TelephonyManager) StarAppMain.mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String getSimOperator() {
        TelephonyManager tm = getTelephony();
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return "";
        }
        String op = tm.getSimOperator();
        return op == null ? "" : op;
    }
}
