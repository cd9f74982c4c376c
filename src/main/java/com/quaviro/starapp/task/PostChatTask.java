/*
 * Turns a chat response object into a ChatModel through ResultParser and keeps it as the task
 * result.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.database.ChatModel;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class PostChatTask extends BaseHttpTask {

    public PostChatTask(Context c, HttpUtils_2 utils) {
        super(c, utils);
    }

    /**
     * A null parse leaves mResult as it was and returns false, so true means a ChatModel was
     * stored.
     */
    @Override
    protected boolean processData(JSONObject data) {
        ChatModel model = ResultParser.parseChat(data);
        boolean flag = false;
        if (model != null) {
            mResult = (Object) model;
            flag = true;
        }
        return flag;
    }
}
