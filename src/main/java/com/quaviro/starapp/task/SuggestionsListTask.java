/*
 * Parses a suggestions JSON array, stores the list as the task result and also hands it to the
 * MsgWallController singleton.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.MsgWallController;
import com.quaviro.starapp.entity.SuggestionsItem;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.List;

import org.json.JSONArray;

public class SuggestionsListTask extends BaseHttpTask {

    public SuggestionsListTask(Context c, HttpUtils_2 utils) {
        super(c, utils);
    }

    /**
     * process data.
     */
    @Override
    protected boolean processData(JSONArray data) {
        List<SuggestionsItem> list = ResultParser.parseSuggestionsList(data);
        boolean boo = false;
        // Only a non-null list reaches the controller, so a failed parse does not overwrite what
        // the controller already holds and returns false.
        if (list != null) {
        	mResult = list;
            MsgWallController.getInstance().setSuggestionsList(list);
            boo = true;
        }
        return boo;
    }
}
