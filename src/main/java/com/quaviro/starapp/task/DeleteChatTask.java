package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.BoxController;
import com.quaviro.starapp.database.DatabaseManager;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

/**
 * On a reply with "success" true, the task clears local data according to the URL type, using
 * mRelatedId where an id is needed.
 */
public class DeleteChatTask extends BaseHttpTask {

    public DeleteChatTask(Context context, HttpUtils_2 utils) {
        super(context, utils);
    }

    @Override
    protected boolean processData(JSONObject object) {
        if (object.has("success") && object.optBoolean("success")) {
            long relatedId = mUtils.mRelatedId;
            // Type 82 clears contacts for the id, 81 deletes the chat row by id, and 83 clears all
            // box info. Any other type still succeeds with no local change.
            if (mUtils.mUrlType == 82) {
                BoxController.getInstance().clearContacts(relatedId);
            } else if (mUtils.mUrlType == 81) {
                DatabaseManager manager = DatabaseManager.getInstance();
                manager.deleteChatById(relatedId);
            } else if (mUtils.mUrlType == 83) {
                BoxController.getInstance().clearBoxInfo();
            }
            return true;
        }
        return false;
    }
}
