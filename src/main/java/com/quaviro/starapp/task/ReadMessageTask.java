/*
 * Parses a message response into an MsgItem and keeps it as the task result.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class ReadMessageTask extends BaseHttpTask {

    public ReadMessageTask(Context c, HttpUtils_2 utils) {
        super(c, utils);
    }

    /**
     * process data.
     */
    @Override
    protected boolean processData(JSONObject data) {
        // A null MsgItem leaves mResult as it was and returns false; otherwise the item is stored
        // and true is returned.
        MsgItem item = ResultParser.parseMsgItem(data);
        boolean boo = false;
        if (item != null) {
            mResult = item;
            boo = true;
        }
        return boo;
    }
}
