/*
 * Treats a reply containing "ip" as valid and wraps the whole object in an ApnsServerInfo as the
 * result; without "ip" it sets nothing and returns false.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.ApnsServerInfo;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class GetApnsServerTask extends BaseHttpTask {

    public GetApnsServerTask(Context context, HttpUtils_2 utils) {
        super(context, utils);
    }

    @Override
    protected boolean processData(JSONObject data) {
        if (data.has("ip")) {
            mResult = new ApnsServerInfo(data);
            return true;
        }
        return false;
    }

}
