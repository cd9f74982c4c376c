package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.BoxController;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

/**
 * When a reply has "success" true, the task succeeds.
 */
public class DeleteBoxInfoTask extends BaseHttpTask {

    public DeleteBoxInfoTask(Context context, HttpUtils_2 utils) {
        super(context, utils);
    }

    @Override
    protected boolean processData(JSONObject object) {
        if (object.has("success") && object.optBoolean("success")) {
            long boxId = mUtils.mRelatedId;
            // The local box record under mRelatedId is deleted only for URL type 145; other types
            // succeed without touching it.
            if (mUtils.mUrlType == 145) {
                BoxController.getInstance().deleteBoxInfo(boxId);
            }
            return true;
        }
        return false;
    }

}
