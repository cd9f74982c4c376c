/*
 * Builds an UnreadCount from a response that carries both the "onlineUser" and "totalUser" keys
 * and keeps it as the task result.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.UnreadCount;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class UnreadCountTask extends BaseHttpTask {

    public UnreadCountTask(Context c, HttpUtils_2 utils) {
        super(c, utils);
    }

    @Override
    protected boolean processData(JSONObject data) {
        boolean isTrue = false;
        // Both keys must be present; a response with only one of them is rejected with false and
        // is not parsed.
        if (data instanceof JSONObject && data.has("onlineUser")) {
            if (data.has("totalUser")) {
                UnreadCount item = new UnreadCount();
                item.fromJson(data);
                mResult = item;
                isTrue = true;
            }
        }
        return isTrue;
    }
}
