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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Posts to the second microblog. Nothing leaves the device: each post is recorded in POSTS and
 * the callback gets a ModelResult on the main thread. Without a token the result says the token
 * has expired.
 */
public class WeiboAPI {
    /** Every post made, oldest first. */
    public static final List<Post> POSTS = Collections.synchronizedList(new ArrayList<Post>());

    private AccountModel mAccount;

    /** One recorded post. picUrl and videoUrl are null when not given; pic is an in-memory picture. */
    public static class Post {
        public final long id;
        public final String token;
        public final String content;
        public final String picUrl;
        public final Bitmap pic;
        public final String videoUrl;

        Post(long id, String token, String content, String picUrl, Bitmap pic, String videoUrl) {
            this.id = id;
            this.token = token;
            this.content = content;
            this.picUrl = picUrl;
            this.pic = pic;
            this.videoUrl = videoUrl;
        }
    }

    public WeiboAPI(AccountModel account) {
        mAccount = account;
    }

    /** Posts content with the media URLs given (empty ones are left out). */
    public void reAddWeibo(Context context, String content, String picUrl, String videoUrl, String musicUrl,
            String musicTitle, String musicAuthor, HttpCallback callback, Class<?> cls, int resultType) {
        post(content, empty(picUrl) ? null : picUrl, null, empty(videoUrl) ? null : videoUrl, callback);
    }

    /** Posts content with a picture. */
    public void addPic(Context context, String content, String format, double longitude, double latitude, Bitmap pic,
            int syncflag, int compatibleflag, HttpCallback callback, Class<?> cls, int resultType) {
        post(content, null, pic, null, callback);
    }

    /** Posts content with a picture given by its URL. */
    public void addPicUrl(Context context, String content, String format, double longitude, double latitude,
            String picUrl, int syncflag, int compatibleflag, HttpCallback callback, Class<?> cls, int resultType) {
        post(content, empty(picUrl) ? null : picUrl, null, null, callback);
    }

    private void post(String content, String picUrl, Bitmap pic, String videoUrl, final HttpCallback callback) {
        final ModelResult result;
        String token = mAccount != null ? mAccount.getAccessToken() : null;
        if (empty(token)) {
            result = new ModelResult(false, true, "access token is missing or expired", null);
        } else {
            Post p;
            synchronized (POSTS) {
                p = new Post(POSTS.size() + 1, token, content, picUrl, pic, videoUrl);
                POSTS.add(p);
            }
            JSONObject data = new JSONObject();
            try {
                data.put("id", String.valueOf(p.id));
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
