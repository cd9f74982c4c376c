// Stand-in for the second microblog SDK's WeiboAPI (com.tencent.weibo.sdk.android.api), written for this app's callers.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Posts to the second microblog. Nothing leaves the device: each post gets the next id and the
 * callback gets a ModelResult on the main thread. Without a token the result says the token has
 * expired.
 */
public class WeiboAPI {
    /** The posts made so far. */
    private static final AtomicLong sPosts = new AtomicLong();

    private AccountModel mAccount;

    public WeiboAPI(AccountModel account) {
        mAccount = account;
    }

    /** Posts content with the media URLs given. */
    public void reAddWeibo(Context context, String content, String picUrl, String videoUrl, String musicUrl,
            String musicTitle, String musicAuthor, HttpCallback callback, Class<?> cls, int resultType) {
        post(callback);
    }

    /** Posts content with a picture. */
    public void addPic(Context context, String content, String format, double longitude, double latitude, Bitmap pic,
            int syncflag, int compatibleflag, HttpCallback callback, Class<?> cls, int resultType) {
        post(callback);
    }

    /** Posts content with a picture given by its URL. */
    public void addPicUrl(Context context, String content, String format, double longitude, double latitude,
            String picUrl, int syncflag, int compatibleflag, HttpCallback callback, Class<?> cls, int resultType) {
        post(callback);
    }

    private void post(final HttpCallback callback) {
        final ModelResult result;
        String token = mAccount != null ? mAccount.getAccessToken() : null;
        if (empty(token)) {
            result = new ModelResult(false, true, "access token is missing or expired", null);
        } else {
            JSONObject data = new JSONObject();
            try {
                data.put("id", String.valueOf(sPosts.incrementAndGet()));
                data.put("time", System.currentTimeMillis() / 1000);
            } catch (JSONException e) {
            }
            result = new ModelResult(true, false, "ok", data);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }
}
