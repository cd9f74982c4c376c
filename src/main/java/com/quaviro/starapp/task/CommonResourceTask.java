package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.ResourceInfo;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

/**
 * Succeeds only when the reply has a "custom" object, which is parsed into a ResourceInfo and
 * becomes the listener result.
 */
public class CommonResourceTask extends BaseHttpTask {

    public CommonResourceTask(Context context, HttpUtils_2 utils) {
        super(context, utils);
    }

    @Override
    protected boolean processData(JSONObject object) {
        if (object.has("custom")) {
            JSONObject resourceObject = object.optJSONObject("custom");
            ResourceInfo info = ResourceInfo.fromJson(resourceObject);
            this.mResult = info;
            return true;
        } else {
            return false;
        }
    }

};
