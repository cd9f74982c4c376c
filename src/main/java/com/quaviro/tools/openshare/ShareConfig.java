/*
 * Holds the share target ids and Handler message codes, and keeps a SINA access token both in a
 * static field and in a private SharedPreferences file. initSharedSp loads a stored token into
 * memory, and setSina_token writes memory and storage together. clearData wipes that token, clears
 * TencentUtil's persisted data and logs the RennClient out. All state is static, so it is shared
 * by every caller in the process.
 */
package com.quaviro.tools.openshare;

import android.content.Context;
import android.content.SharedPreferences;

import com.renn.rennsdk.RennClient;
import com.tencent.weibo.sdk.android.api.util.TencentUtil;
import com.weibo.sdk.android.MyAccessToken;
import com.quaviro.starapp.StarAppMain;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

public class ShareConfig {

    public static final String CONFIG_SHARE_SP = "SHARE_SP";
    public static final String CONFIG_SINA_ACCESS_TOKEN = "SINA_ACCESS_TOKEN";
    public static final String CONFIG_SINA_EXPIRES_IN = "SINA_EXPIRES_IN";
    public static final String CONFIG_SINA_UID = "SINA_UID";

    public static final String CONFIG_TECENT_ACCESS_TOKEN = "TECENT_ACCESS_TOKEN";
    public static final String CONFIG_TECENT_OPEN_ID = "TECENT_OPEN_ID";

    public static final String CONFIG_RENREN_ACCESS_TOKEN = "RENREN_ACCESS_TOKEN";
    /**
     * Target ids passed to OpenShareHelper.share, isOauth and authorize; OpenShareFragment
     * compares against them to choose a share path.
     */
    public static final int NULL = 0;
    public static final int SINA = 1;
    public static final int TECENT = 2;
    public static final int RENREN = 3;

    // 微信
    public static final int WX_FRIEND = 4;
    public static final int WX_GROUP = 5;
    public static final int MSG_WALL = 6;

    /**
     * msg.what values that the fragment's Handler switches on to dismiss loading and pick a toast.
     */
    public static final int HANDLER_OAUTH_SUCCESS = 1101;
    public static final int HANDLER_OAUTH_FAILED = 1102;
    public static final int HANDLER_SHARE_SUCCESS = 1103;
    public static final int HANDLER_SHARE_FAILED = 1104;
    public static final int HANDLER_SHARE_TOKEN_ERROR = 1105;
    public static final int HANDLER_SHARE_WX_GROUP_DISDIALOG = 1106;

    /**
     * Created lazily, either by initSharedSp or on the first setSina_token using
     * StarAppMain.mContext.
     */
    private static SharedPreferences mSharedSp = null;

    /**
     * Stays null until initSharedSp finds a non-empty stored token or setSina_token is called.
     */
    private static MyAccessToken mSina_token;

    /**
     * A token object is rebuilt only when the stored token is non-empty. A missing expiry or uid
     * is read as an empty string.
     */
    public static void initSharedSp(Context context) {
        mSharedSp = context.getSharedPreferences(CONFIG_SHARE_SP, Context.MODE_PRIVATE);
        String sina_token = mSharedSp.getString(CONFIG_SINA_ACCESS_TOKEN, "");
        if (!Utils.isEmpty(sina_token)) {
            String sina_expires_in = mSharedSp.getString(CONFIG_SINA_EXPIRES_IN, "");
            String sina_uid = mSharedSp.getString(CONFIG_SINA_UID, "");
            mSina_token = new MyAccessToken(sina_token, sina_expires_in, sina_uid);
        }

    }

    /**
     * setSina_token(null) stores empty strings, which initSharedSp later reads as no token. The
     * RennClient is initialised with the Config app credentials before logout.
     */
    public static void clearData(Context context) {
        LogUtil.e("-----------clearData----------------");
        setSina_token(null);
        mSina_token = null;
        TencentUtil.clearSharePersistent(context);
        RennClient renrenClient = RennClient.getInstance(context.getApplicationContext());
        renrenClient.init(Config.RENREN_APP_ID, Config.RENREN_APP_KEY, Config.RENREN_APP_SECRET);
        renrenClient.logout();
    }

    public static MyAccessToken getSina_token() {
        return mSina_token;
    }

    /**
     * A null token writes three empty strings; otherwise the expiry is stored as getExpiresTime()
     * converted to a string. commit writes synchronously before returning.
     */
    public static void setSina_token(MyAccessToken sina_token) {
        ShareConfig.mSina_token = sina_token;
        if (mSharedSp == null) {
            mSharedSp = StarAppMain.mContext.getSharedPreferences(CONFIG_SHARE_SP, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor edit = mSharedSp.edit();
        if (sina_token == null) {
            edit.putString(CONFIG_SINA_ACCESS_TOKEN, "");
            edit.putString(CONFIG_SINA_EXPIRES_IN, "");
            edit.putString(CONFIG_SINA_UID, "");
        } else {
            edit.putString(CONFIG_SINA_ACCESS_TOKEN, mSina_token.getToken());
            edit.putString(CONFIG_SINA_EXPIRES_IN, mSina_token.getExpiresTime() + "");
            edit.putString(CONFIG_SINA_UID, mSina_token.getUid());
        }
        edit.commit();
    }

}
