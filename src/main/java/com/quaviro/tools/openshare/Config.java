package com.quaviro.tools.openshare;

import com.quaviro.starapp.entity.WeiboParam;
import com.quaviro.tools.utils.Utils;

/**
 * Keys of the share platforms, the share pictures the server names, and the weibo length count.
 */
public class Config {

    public static final String RENREN_APP_ID = "YOUR_RENREN_APP_ID";
    public static final String RENREN_APP_KEY = "YOUR_RENREN_APP_KEY";
    public static final String RENREN_APP_SECRET = "YOUR_RENREN_APP_SECRET";

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    /** The microblog app: key, secret, redirect url and scope. */
    public static WeiboParam mWeiboParam = new WeiboParam("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET",
            "http://www.musicapp.example/oauth/callback", "all");

    /** The thumbnail picture of WeChat shares; the server sends it as "default". */
    public static String WX_SHARE_URL = "";

    /** The picture of weibo posts that have none; the server sends it as "weibo_share". */
    public static String AD_PIC_URL = "";

    public static void setAD_PIC_URL(String url) {
        AD_PIC_URL = url;
    }

    /**
     * The length of a weibo text: a character in the ASCII range counts half, any other counts
     * one. For example "ab中" counts 2. Null counts 0.
     */
    public static float getStringLength(String text) {
        return Utils.getTextNum(text);
    }
}
