package com.quaviro.fangarden.exo.utils;

/**
 * App-wide settings: the push channels in use, the keys of the app's deep links, the share page
 * and the actions of the app's own broadcasts.
 */
public class ConfigUtils {

    /** Push through the push SDK; HomeActivity sets the channels from the server's push type. */
    public static boolean PUSH_GETUI = true;

    /** Push through the XMPP client. */
    public static boolean PUSH_XMPP = false;

    /**
     * Deep-link keys: each names the query parameter of the app's link that carries the item id
     * (or, for a payment, the sale info as encoded JSON), read with UtilsHelper.getSchemeData.
     */
    public static final String SCHEME_MSG_INFO_NEWS = "newsId";
    public static final String SCHEME_MSG_INFO_IMAGE = "imageId";
    public static final String SCHEME_MSG_INFO_TRACE = "traceId";
    public static final String SCHEME_PAY_DATA = "saleInfo";

    /** The web page that a WeChat share links to. */
    public static final String WX_SHARE_PAGE = "http://www.musicapp.example/apps/share";

    /** Broadcast of a push message; the extra EXTRA_PUSH_DATA holds its JSON. */
    public static final String ACTION_PUSH_DATA = "com.quaviro.fangarden.exo.action.PUSH_DATA";
    public static final String EXTRA_PUSH_DATA = "push_data";

    /** Broadcasts sent when the user logs in and when the user is logged out. */
    public static final String ACTION_LOGIN_IN = "com.quaviro.fangarden.exo.action.LOGIN_IN";
    public static final String ACTION_LOGIN_OUT = "com.quaviro.fangarden.exo.action.LOGIN_OUT";

    /**
     * The share page of one item, e.g. getWxShareUrl("12", "newsId") gives
     * WX_SHARE_PAGE + "?newsId=12".
     */
    public static String getWxShareUrl(String id, String idParamName) {
        return WX_SHARE_PAGE + "?" + idParamName + "=" + id;
    }
}
