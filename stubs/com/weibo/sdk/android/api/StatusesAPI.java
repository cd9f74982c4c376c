// Stand-in for the microblog SDK's StatusesAPI (com.weibo.sdk.android.api), written for this app's callers.
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Posts to the microblog. Nothing leaves the device: each post is recorded in POSTS and the
 * listener is told on the main thread, with the new status as JSON. A token that is empty or
 * expired gets the service's expired-token error (21327); a local picture that does not exist
 * gets onIOException.
 */
public class StatusesAPI {
    /** Every post made, oldest first. */
    public static final List<Status> POSTS = Collections.synchronizedList(new ArrayList<Status>());

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private Oauth2AccessToken mToken;

    /** One recorded post. pic is a local path or an image URL, or null. */
    public static class Status {
        public final long id;
        public final String text;
        public final String pic;

        Status(long id, String text, String pic) {
            this.id = id;
            this.text = text;
            this.pic = pic;
        }
    }

    public StatusesAPI(Oauth2AccessToken token) {
        mToken = token;
    }

    /** Posts text only. */
    public void update(String content, String lat, String lon, RequestListener listener) {
        post(content, null, listener);
    }

    /** Posts text with a local picture file. */
    public void upload(String content, String file, String lat, String lon, RequestListener listener) {
        if (file == null || !new File(file).isFile()) {
            final FileNotFoundException e = new FileNotFoundException("no picture file: " + file);
            deliver(listener, null, null, e);
            return;
        }
        post(content, file, listener);
    }

    /** Posts text with a picture given by its URL. */
    public void uploadUrlText(String status, String imageUrl, String lat, String lon, RequestListener listener) {
        post(status, imageUrl, listener);
    }

    private void post(String text, String pic, RequestListener listener) {
        if (mToken == null || !mToken.isSessionValid()) {
            deliver(listener, null, new WeiboException(
                    "{\"error\":\"expired_token\",\"error_code\":21327,\"request\":\"/statuses/update.json\"}"), null);
            return;
        }
        Status s;
        synchronized (POSTS) {
            s = new Status(POSTS.size() + 1, text, pic);
            POSTS.add(s);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", s.id);
            json.put("text", text);
            if (pic != null) {
                json.put("pic", pic);
            }
            json.put("created_at", System.currentTimeMillis());
        } catch (JSONException e) {
        }
        deliver(listener, json.toString(), null, null);
    }

    private static void deliver(final RequestListener listener, final String response, final WeiboException error,
            final java.io.IOException ioError) {
        if (listener == null) {
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else if (ioError != null) {
                    listener.onIOException(ioError);
                } else {
                    listener.onComplete(response);
                }
            }
        });
    }
}
