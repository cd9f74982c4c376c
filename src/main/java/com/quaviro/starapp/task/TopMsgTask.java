/*
 * Returns the response's "success" flag as the outcome of the request, false when the key is
 * absent, and stores no result object.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class TopMsgTask extends BaseHttpTask {

    public TopMsgTask(Context c, HttpUtils_2 utils) {
        super(c, utils);
    }

    /**
     * process data.
     */
    @Override
    protected boolean processData(JSONObject data) {
        boolean isSuccess = false;
        if (data.has("success")) {
            isSuccess = data.optBoolean("success");
        }
        return isSuccess;
    }
}
