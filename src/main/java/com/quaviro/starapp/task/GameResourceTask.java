/*
 * Accepts the reply only when it has a "link" key and keeps the whole JSON object, unparsed, as
 * the result; otherwise processData returns false.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class GameResourceTask extends BaseHttpTask {

    public GameResourceTask(Context context, HttpUtils_2 utils) {
        super(context, utils);
    }

    @Override
    protected boolean processData(JSONObject data) {
        if (data.has("link")) {
            mResult = data;
        } else {
            return false;
        }
        return true;
    }

}
