/*
 * Parses an upload reply array into a list of id strings and keeps it as the task result.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.List;

import org.json.JSONArray;

public class UploadTask extends BaseHttpTask {

    public UploadTask(Context c, HttpUtils_2 utils) {
        super(c, utils);
    }

    /**
     * process data.
     */
    @Override
    protected boolean processData(JSONArray data) {
        List<String> ids = ResultParser.parseUploadPic(data);
        boolean boo = false;
        // An empty list counts as failure just like null, so true means at least one id was
        // parsed.
        if (ids != null && ids.size() != 0) {
            mResult = ids;
            boo = true;
        }
        return boo;
    }
}
