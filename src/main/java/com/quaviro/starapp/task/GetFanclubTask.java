/*
 * processLocal tries FileController.initFanclub first, and on success marks the listener result
 * true and returns true, which is treated as handled. processData parses the reply into a map from
 * integer keys to strings and hands it to FileController.setFanclub. mResult is never set here,
 * and a null parse returns false.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.HashMap;

import org.json.JSONObject;

public class GetFanclubTask extends BaseHttpTask {

    public GetFanclubTask(Context context, HttpUtils_2 utils) {
        super(context, utils);
    }

    @Override
    protected boolean processLocal() {
        if (FileController.getInstance().initFanclub()) {
            this.setListnerResult(true);
            return true;
        }
        return false;
    }

    @Override
    protected boolean processData(JSONObject data) {
        HashMap<Integer, String> response = ResultParser.parseFanclub(data);
        if (response != null) {
            FileController.getInstance().setFanclub(response);
            return true;
        }
        return false;
    }
}
