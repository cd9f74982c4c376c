/*
 * Async JSON response handler that records whether any status-code onSuccess overload ran, and
 * calls the subclass's onFailed from onFinish when none did. The status-less onSuccess overloads
 * are empty, so subclasses override them to receive data. The onFailure overloads log the
 * throwable and the error body after the library's own handling.
 */
package com.quaviro.starapp.task;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.quaviro.tools.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseJsonHttpHandler extends JsonHttpResponseHandler {

    /**
     * Only ever set to true in this class, by the three status-code onSuccess overloads.
     */
    private boolean success = false;

    @Override
    public void onSuccess(int statusCode, JSONArray jsonArray) {
        super.onSuccess(statusCode, jsonArray);
        success = true;
    }

    @Override
    public void onSuccess(int statusCode, org.json.JSONObject jsonObject) {
        super.onSuccess(statusCode, jsonObject);
        success = true;
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        super.onSuccess(statusCode, content);
        success = true;
    }

    /**
     * Left empty, so a subclass that does not override these ignores the parsed body.
     */
    @Override
    public void onSuccess(final JSONArray response) {
    }

    @Override
    public void onSuccess(final JSONObject response) {
    }

    @Override
    public void onSuccess(final String response) {
    }

    @Override
    public void onFailure(final Throwable e, final JSONArray errorResponse) {
        super.onFailure(e, errorResponse);
        if (e != null) {
            LogUtil.w("onFailure:Throwable:" + e.getMessage());
        }
        LogUtil.w("onFailure:errorResponse:" + errorResponse);
    }

    @Override
    public void onFailure(final Throwable e, final JSONObject errorResponse) {
        super.onFailure(e, errorResponse);
        if (e != null) {
            LogUtil.w("onFailure:Throwable:" + e.getMessage());
        }
        LogUtil.w("onFailure:errorResponse:" + errorResponse);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        if (error != null) {
            LogUtil.w("onFailure:Throwable:" + error.getMessage());
        }
        LogUtil.w("onFailure:error content:" + content);
    }

    /**
     * Runs once the request ends; without a recorded success, this is the single place onFailed is
     * called.
     */
    @Override
    public void onFinish() {
        if (!success) {
            LogUtil.i("onFailed");
            onFailed();
        }
    }

    /**
     * Subclasses put their failure handling here, because the onFailure overloads only log.
     */
    protected abstract void onFailed();

}
