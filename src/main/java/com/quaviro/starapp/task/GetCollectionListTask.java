/*
 * Parses the "list" entries through ResultParser.parseCollectionList into CollectionInfo objects
 * kept as the result; a null list makes processData return false.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.CollectionInfo;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetCollectionListTask extends BaseHttpTask {

    /**
     * The type argument is not stored or used.
     */
    public GetCollectionListTask(Context context, HttpUtils_2 utils, int type) {
        super(context, utils);
    }

    @Override
    protected boolean processData(JSONObject data) {
        ArrayList<CollectionInfo> response = ResultParser.parseCollectionList(data, "list");
        if (response == null) {
            return false;
        } else {
            mResult = response;
        }
        return true;
    }
}
