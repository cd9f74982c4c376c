/*
 * Fetches game info, and only while online, since processLocal returns false.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.CandyGameController;
import com.quaviro.starapp.entity.GameShowInfo;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class CandyGameInfoTask extends BaseHttpTask {

    public CandyGameInfoTask(Context context, HttpUtils_2 utils) {
        super(context, utils);
    }

    @Override
    protected boolean processLocal() {
        return false;
    }

    @Override
    protected boolean processData(JSONObject object) {
        // A reply with an "id" key counts as success even when parsing gives null. In that case
        // mResult stays null and CandyGameController is not updated.
        if (object.has("id")) {
            GameShowInfo gameInfo = ResultParser.parseGameImfo(object);
            if (gameInfo != null) {
                mResult = gameInfo;
                CandyGameController.getInstance().updateGamgeInfo(gameInfo);
            }
            return true;
        }
        return false;
    }

}
