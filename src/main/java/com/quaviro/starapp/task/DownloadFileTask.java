/*
 * Downloads a URL asynchronously through HttpRequestHelper, stores the bytes in a DownloadCache
 * and reports to an ITaskListener with 55 as the second argument. A URL starting with "save_" has
 * that prefix stripped for the request, but the cache key stays the original string while the
 * listener gets the stripped one. FileHandler's callbacks share the outer fields, and the first
 * report clears mCache and mListener, so the listener hears at most once.
 */
package com.quaviro.starapp.task;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.quaviro.starapp.httputils.DownloadCache;
import com.quaviro.starapp.httputils.HttpRequestHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

public class DownloadFileTask {
    public static String SAVE_PREFIX = "save_";
    private DownloadCache mCache;
    private ITaskListener mListener;
    private String mUrl;
    private String mRealUrl;

    public DownloadFileTask(String url, DownloadCache cache) {
        mUrl = url;
        mCache = cache;
    }

    /**
     * The type argument is ignored; this behaves like the two-argument constructor.
     */
    public DownloadFileTask(String url, DownloadCache cache, int type) {
        mUrl = url;
        mCache = cache;
    }

    public void excute(ITaskListener listener) {
        // If Utils.isEmpty rejects the URL, no request is sent and the listener is never called.
        if (!(Utils.isEmpty(mUrl))) {
            mListener = listener;
            mRealUrl = mUrl;
            // For example, "save_abc" is requested as "abc" but cached under "save_abc".
            if (mUrl.startsWith(SAVE_PREFIX)) {
                mRealUrl = mUrl.substring(SAVE_PREFIX.length());
            }
            LogUtil.i("mRealUrl:" + mRealUrl);
            HttpRequestHelper.getInstance().addGetRequest(null, mRealUrl, null, null, new FileHandler());
        }
    }

    class FileHandler extends BinaryHttpResponseHandler {
        /**
         * Set by onSuccess so that the later onFinish does not also report a failure.
         */
        private boolean success = false;

        @Override
        public void onSuccess(byte[] fileIndexData) {
            LogUtil.i("onSuccess");
            success = true;
            if (mCache != null && mListener != null) {
                mCache.addFileToCache(mUrl, fileIndexData);
                mListener.onTaskFinish(0, 55, mRealUrl);
                mCache = null;
                mListener = null;
            }
        }

        @Override
        public void onFinish() {
            if (!success) {
                if ( mListener != null) {
                    LogUtil.i("onFinish failed");
                    mListener.onTaskFinish(1, 55, mRealUrl);
                    mCache = null;
                    mListener = null;

                }
            }
        }
    }
}
