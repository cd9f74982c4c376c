package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

/**
 * The task succeeds only when the reply has "success" set to true; mResult stays null.
 */
public class CommonSuccessTask extends BaseHttpTask {

    public CommonSuccessTask(Context context, HttpUtils_2 utils) {
        super(context, utils);
    }

    @Override
    protected boolean processData(JSONObject object) {
        return object.has("success") && object.optBoolean("success");
    }
}
