/*
 * Runs one HTTP request described by an HttpUtils_2 off the calling thread and reports the outcome
 * to listeners. doInBackground checks connectivity and sends the request synchronously through
 * HttpRequestHelper. parseResult then turns the reply text into a sentinel, an ErrorInfo, a
 * JSONObject or a JSONArray. The processData overloads, which subclasses override, set mResult and
 * decide success. setListnerResult calls onTaskFinish with code 0 for success or 1 for failure,
 * along with mUrlType and mResult.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.ErrorInfo;
import com.quaviro.starapp.httputils.HttpRequestHelper;
import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.imagecache.AsyncTask;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpTask extends AsyncTask<ITaskListener, Integer, Integer> {

    protected HttpUtils_2 mUtils;
    /**
     * Listeners receive this value: parsed data, an ErrorInfo, a sentinel string, or null if
     * nothing set it.
     */
    protected Object mResult = null;
    /**
     * Set at the start of doInBackground; until then setListnerResult notifies no one.
     */
    private ITaskListener[] mListeners;

    public BaseHttpTask(Context context, HttpUtils_2 utils) {
        mUtils = utils;
    }

    /**
     * 是否优先显示本地数据
     */
    protected boolean processLocal() {
        // With the default of true, an offline task skips the NET_NONE branch and reaches
        // processNetFailed at the second check, so listeners get code 1 with mResult still null.
        return true;
    }
    
    protected void processNetFailed() {
        // Reports failure with whatever mResult already holds, for example NET_FAILED,
        // NET_EMPTY_DATA or an ErrorInfo.
        setListnerResult(false);
    }

    /**
     * Null entries are skipped, and each listener is called from doInBackground, on the thread
     * that runs it.
     */
    protected void setListnerResult(boolean isSuccess) {
        if (mListeners != null) {
            for (int i = 0; i < mListeners.length; i++) {
                if (mListeners[i] != null) {
                    if (isSuccess) {
                        mListeners[i].onTaskFinish(0, mUtils.mUrlType, mResult);
                    } else {
                        mListeners[i].onTaskFinish(1, mUtils.mUrlType, mResult);
                    }
                }
            }
        }
    }

    /**
     * JSONObject解析
     * 
     * @param object
     */
    protected boolean processData(JSONObject object) {
        mResult = object;
        return true;
    }

    /**
     * JSONArray解析
     * 
     * @param object
     */
    protected boolean processData(JSONArray object) {
        mResult = object;
        return true;
    }

    /**
     * 未知解析类型，null,html等
     * 
     * @param object
     */
    protected boolean processData(String object) {
        mResult = object;
        return true;
    }

    /**
     * 处理，结果为空返回
     */
    protected boolean processEmptyData() {
        // An empty reply counts as a failure, and listeners receive NET_EMPTY_DATA.
        mResult = HttpRequestHelper.NET_EMPTY_DATA;
        return false;
    }

    @Override
    protected Integer doInBackground(ITaskListener... params) {
        // The task needs a non-null first listener; without one it returns before any request is
        // made.
        if (params.length == 0 || params[0] == null) {
            return 0;
        } else {
            LogUtil.i("请求参数：" + mUtils.toString());
            mListeners = params;
            // Tasks returning false here fail straight away when offline, with mResult set to
            // NET_NONE.
            if (!processLocal()) {
                // 直接获取网络数据
                if (!UtilsHelper.isNetValid()) {
                    mResult = HttpRequestHelper.NET_NONE;
                    setListnerResult(false);
                    return 0;
                }
            }
            // This is checked again so that tasks with processLocal true also avoid a request
            // while offline.
            if (UtilsHelper.isNetValid()) {
                String httpResult = null;
                // URL type 52 goes through the multipart upload with mEntity. A caught exception
                // sets httpResult to NET_FAILED, which is then handled as a network failure.
                if (mUtils.mUrlType == 52) {
                    try {
                        httpResult = HttpRequestHelper.getInstance().syncHttpRequest(mUtils.mEntity, mUtils.mUrl, mUtils.mAuthValue);
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                        httpResult = HttpRequestHelper.NET_FAILED;
                    } catch (IOException e) {
                        e.printStackTrace();
                        httpResult = HttpRequestHelper.NET_FAILED;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        httpResult = HttpRequestHelper.NET_FAILED;
                    }
                } else {
                    // All other URL types go through the sync client, as a POST or a GET depending
                    // on isPost.
                    httpResult = HttpRequestHelper.getInstance().syncHttpRequest(mUtils.mUrl, mUtils.mAuthValue, mUtils.mParams, mUtils.isPost);
                }
                // Success needs parseResult to return true; every false result, including an
                // ErrorInfo reply, goes to processNetFailed.
                if (parseResult(httpResult)) {
                    setListnerResult(true);
                } else {
                    processNetFailed();
                }
            } else {
                processNetFailed();
            }
        }
        return 0;
    }

    /**
     * The checks run in this order: the NET_FAILED sentinel, then empty text, then a JSONObject,
     * then a JSONArray. Each path other than a successful processData returns false.
     */
    private boolean parseResult(String httpResult) {
        LogUtil.i(mUtils.mUrl + "，返回数据:" + httpResult);
        if (!Utils.isEmpty(httpResult) && httpResult.equals(HttpRequestHelper.NET_FAILED)) {
            mResult = httpResult;
        } else if (Utils.isEmpty(httpResult)) {
            return processEmptyData();
        } else {
            try {
                JSONObject json = null;
                // For URL type 1003, this removes the callback wrapper and the single quotes
                // around the object text, so the rest can be parsed as JSON.
                if (mUtils.mUrlType == 1003 && httpResult.contains("PushStreamManager")) {
                    httpResult = httpResult.replace("PushStreamManager[0].wrapper.onmessage(", "");
                    httpResult = httpResult.replace(",]);", "]");
                    httpResult = httpResult.replace("'{", "{");
                    httpResult = httpResult.replace("}'", "}");
                }
                json = new JSONObject(httpResult);
                // Any reply with an error_code key becomes an ErrorInfo result and is treated as a
                // failure, whatever the other keys say.
                if (json.has("error_code")) {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.fromJson(json);
                    mResult = errorInfo;
                } else {
                    return processData(json);
                }
            } catch (JSONException e) {
                // When text is not a JSON object, it is retried as an array; if both fail, the
                // task fails with mResult unchanged.
                try {
                    JSONArray jsonArray = new JSONArray(httpResult);
                    return processData(jsonArray);
                } catch (JSONException e1) {
                    LogUtil.i(e1.getMessage());
                }
            }
        }
        return false;
    }
}
