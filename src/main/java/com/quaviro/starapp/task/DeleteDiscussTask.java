package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

/**
 * On a reply with "success" true, mResult becomes the mRelatedId of the request, so listeners
 * learn which item was removed.
 */
public class DeleteDiscussTask extends BaseHttpTask {

    public DeleteDiscussTask(Context context, HttpUtils_2 utils) {
        super(context, utils);
    }

    @Override
    protected boolean processData(JSONObject object) {
        if (object.has("success") && object.optBoolean("success")) {
            mResult = mUtils.mRelatedId;
            return true;
        }
        return false;
    }

}
