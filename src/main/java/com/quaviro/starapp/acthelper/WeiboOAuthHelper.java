/*
 * Signs a user into Weibo through single sign-on and, on the first sign-in for a user id, posts a
 * share with text plus either a link or a file. The constructor picks the new or old SDK from the
 * package name. startOAuthSSO builds that SDK's SsoHandler, starts authorisation and records what
 * to share; authorizeCallBack must receive the Activity's result so the handler can finish.
 * AuthDialogListener saves a valid token, reports url 7 to the listener and uses the
 * prefs_oauth_user preferences, keyed by uid, to post the share once per uid. WeiboTask separately
 * reports whether a saved token exists, as url 8.
 */
package com.quaviro.starapp.acthelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.weibo.sdk.android.MyAccessToken;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.newver.SsoHandler;
import com.weibo.sdk.android.newver.WeiboNew;
import com.weibo.sdk.android.oldver.WeiboOld;
import com.quaviro.starapp.StarAppMain;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.WeiboParam;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.openshare.OpenShareHelper;
import com.quaviro.tools.openshare.ShareConfig;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WeiboOAuthHelper {
    private ITaskListener mActListener;
    private String mPackageName;
    private Activity mContext;
    private MyAccessToken mWeibToken;

    // Old version
    private WeiboOld mWeiboOld;
    private com.weibo.sdk.android.oldver.SsoHandler mSsoOld;

    private boolean mIsNew = false;
    // New version
    private WeiboNew mWeiboNew;
    private SsoHandler mSsoNew;

    private String shareContent;
    private String shareFile;
    private String shareUrl;

    private SharedPreferences mOauthSP;
    /**
     * Preferences file mapping each uid to the token stored after its share was started.
     */
    private static final String PREFS_OAUTH_USER = "prefs_oauth_user";
    /**
     * Bundle keys read by AuthDialogListener.onComplete.
     */
    public static final String KEY_TOKEN = "access_token";
    public static final String KEY_EXPIRES = "expires_in";
    public static final String KEY_REFRESHTOKEN = "refresh_token";
    public static final String KEY_UID = "uid";

    public WeiboOAuthHelper(Activity act, ITaskListener listener) {
        mActListener = listener;
        mContext = act;
        mPackageName = mContext.getPackageName();
        mIsNew = OpenShareHelper.useNewWeibSdk(mPackageName);
    }

    public void startOAuthSSO(WeiboParam param, String shareContent, String shareString, boolean isUrl) {
        LogUtil.i("startOAuthSSO:" + mIsNew);
        if (mIsNew) {
            mWeiboNew = WeiboNew.getInstance(param.getApp_key(), param.getApp_secret(), param.getApp_url(), param
                    .getApp_scope());
            mSsoNew = new SsoHandler(mContext, mWeiboNew);
            mSsoNew.authorize(new AuthDialogListener(), mPackageName);
        } else {
            mWeiboOld = WeiboOld.getInstance(param.getApp_key(), param.getApp_url());
            mSsoOld = new com.weibo.sdk.android.oldver.SsoHandler(mContext, mWeiboOld);
            mSsoOld.authorize(new AuthDialogListener());
        }
        this.shareContent = shareContent;
        // Exactly one of shareUrl and shareFile is non-empty; the other is set to "" so onComplete
        // picks the matching upload.
        if (isUrl) {
            this.shareUrl = shareString;
            this.shareFile = "";
        } else {
            this.shareFile = shareString;
            this.shareUrl = "";
        }
    }

    public void setOauthUser(String uid, String token) {
        if (mOauthSP == null) {
            // Opened lazily from the application-wide context, not the Activity.
            mOauthSP = StarAppMain.mContext.getSharedPreferences(PREFS_OAUTH_USER, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor et = mOauthSP.edit();
        et.putString(uid, token);
        et.commit();
    }

    public String getOauthUser(String uid) {
        if (mOauthSP == null) {
            mOauthSP = StarAppMain.mContext.getSharedPreferences(PREFS_OAUTH_USER, Context.MODE_PRIVATE);
        }
        return mOauthSP.getString(uid, "");
    }

    /**
     * True when no token is recorded for uid, since getOauthUser defaults to ""; the token
     * argument is not compared.
     */
    public boolean isNeedShare(String uid, String token) {
        String value = getOauthUser(uid);
        return "".equals(value);
    }

    /**
     * Only the handler for the SDK chosen in the constructor is ever created, so at most one of
     * these runs.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (mSsoNew != null) {
            mSsoNew.authorizeCallBack(requestCode, resultCode, data);
        }
        if (mSsoOld != null) {
            mSsoOld.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Reports url 7 with status 0 on success, 1 on an invalid session or an error, and 2 on
     * cancel.
     */
    class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            LogUtil.i("onComplete");
            String token = values.getString(KEY_TOKEN);
            String expires_in = values.getString(KEY_EXPIRES);
            String uid = values.getString(KEY_UID);
            mWeibToken = new MyAccessToken(token, expires_in, uid);
            ShareConfig.setSina_token(mWeibToken);

            // StatusesAPI is constructed with this token type, built from the same token and
            // expiry.
            Oauth2AccessToken mAccessToken = new Oauth2AccessToken(token, expires_in);

            // Only a valid token is saved to UserDataController and FileController; the listener
            // hears of success before the share is posted.
            if (mWeibToken.isSessionValid()) {
                UserDataController.getInstance().setWeiboToken(mWeibToken, uid);
                FileController.getInstance().saveAccessToken(mWeibToken, uid);
                LogUtil.i("mActListener:" + mActListener);
                mActListener.onTaskFinish(0, 7, null);
                // The uid is recorded after the post starts, even when neither a link nor a file
                // was set, so a later sign-in by the same uid posts nothing.
                if (isNeedShare(uid, token)) {
                    if (!Utils.isEmpty(shareUrl)) {
                        StatusesAPI weiboAPI = new StatusesAPI(mAccessToken);
                        weiboAPI.uploadUrlText(shareContent, shareUrl, "", "", mRequestListener);
                    } else if (!Utils.isEmpty(shareFile)) {
                        StatusesAPI weiboAPI = new StatusesAPI(mAccessToken);
                        weiboAPI.upload(shareContent, shareFile, "", "", mRequestListener);
                    }
                    setOauthUser(uid, token);
                }

            } else {
                mActListener.onTaskFinish(1, 7, "session invalid");
            }
        }

        @Override
        public void onError(WeiboDialogError e) {
            LogUtil.i("onError:" + e.getMessage());
            mActListener.onTaskFinish(1, 7, e.getMessage());
        }

        @Override
        public void onCancel() {
            LogUtil.i("onCancel");
            mActListener.onTaskFinish(2, 7, null);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LogUtil.i("onWeiboException:" + e.getMessage());
            mActListener.onTaskFinish(1, 7, e.getMessage());
        }
    }

    /**
     * Share post results are only logged; the listener is not told whether the post succeeded.
     */
    private RequestListener mRequestListener = new RequestListener() {

        @Override
        public void onIOException(IOException arg0) {
            LogUtil.i("onIOException:" + arg0.getMessage());
        }

        @Override
        public void onError(WeiboException arg0) {
            LogUtil.i("onError:" + arg0.getMessage());
        }

        @Override
        public void onComplete(String arg0) {
            LogUtil.i("onComplete:" + arg0);
        }

        @Override
        public void onComplete4binary(ByteArrayOutputStream arg0) {
            LogUtil.i("onComplete4binary");
        }
    };

    /**
     * doInBackground runs on a worker thread, so the listener is called off the main thread.
     * Status 1 means a saved token was found, and 0 means none was.
     */
    class WeiboTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            mWeibToken = FileController.getInstance().readAccessToken();
            if (mWeibToken != null) {
                mActListener.onTaskFinish(1, 8, null);
            } else {
                mActListener.onTaskFinish(0, 8, null);
            }
            return null;
        }
    }

}
