package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.database.DatabaseManager;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

/**
 * On a reply with "success" true, the local item whose id is mRelatedId is deleted through
 * DatabaseManager before the task reports success.
 */
public class DeleteMsgTask extends BaseHttpTask {

    public DeleteMsgTask(Context context, HttpUtils_2 utils) {
        super(context, utils);
    }

    @Override
    protected boolean processData(JSONObject object) {
        if (object.has("success") && object.optBoolean("success")) {
            long relatedId = mUtils.mRelatedId;
            DatabaseManager manager = DatabaseManager.getInstance();
            manager.deleteItem(relatedId);
            return true;
        }
        return false;
    }

}
