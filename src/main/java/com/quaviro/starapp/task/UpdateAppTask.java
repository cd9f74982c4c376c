/*
 * Parses an update-check response into UpdateInfo when it contains "currentVersion" and stores it
 * as the task result.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.UpdateInfo;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class UpdateAppTask extends BaseHttpTask {

    public UpdateAppTask(Context c, HttpUtils_2 utils) {
        super(c, utils);
    }

    @Override
    protected boolean processData(JSONObject data) {
        boolean flag = false;
        // Without "currentVersion" the response is taken as unusable: nothing is stored and false
        // is returned.
        if (data.has("currentVersion")) {
            UpdateInfo info = new UpdateInfo();
            info.fromJson(data);
            mResult = info;
            flag = true;
        }
        return flag;
    }
}
