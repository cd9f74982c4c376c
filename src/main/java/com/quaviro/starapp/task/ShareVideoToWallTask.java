/*
 * Handles a share-to-wall response: an "error_code" object becomes an ErrorInfo, and otherwise
 * ResultParser decides whether the share succeeded.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.ErrorInfo;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class ShareVideoToWallTask extends BaseHttpTask {

    public ShareVideoToWallTask(Context c, HttpUtils_2 utils) {
        super(c, utils);
    }

    /**
     * process data.
     */
    @Override
    protected boolean processData(JSONObject data) {
        // An error response still returns false, but leaves the ErrorInfo in mResult for whoever
        // reads the failed result.
        if (data.has("error_code")) {
            ErrorInfo err = new ErrorInfo();
            err.fromJson(data);
            mResult = err;
        } else {
            boolean result = ResultParser.parseShareVideoResult(data);
            // A false parse result is not stored; a true one is kept as a Boolean result.
            if (result) {
                mResult = result;
                return true;
            }
        }
        return false;
    }
}
