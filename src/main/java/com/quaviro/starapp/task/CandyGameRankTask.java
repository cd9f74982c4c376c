package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.CandyGameController;
import com.quaviro.starapp.entity.GameRankInfo;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.List;

import org.json.JSONObject;

/**
 * Parses the "data" list from a rank reply into GameRankInfo items and stores them through
 * CandyGameController.
 */
public class CandyGameRankTask extends BaseHttpTask {

    public CandyGameRankTask(Context context, HttpUtils_2 utils) {
        super(context, utils);
    }

    @Override
    protected boolean processData(JSONObject object) {
        List<GameRankInfo> gameRankList = ResultParser.parseGameList(object, "data");
        if (gameRankList != null) {
            this.mResult = gameRankList;
            // The boolean flag passed to insertGameRankInfo is true only for URL type 219.
            CandyGameController.getInstance().insertGameRankInfo(gameRankList, mUtils.mUrlType == 219);
            return true;
        }
        return false;
    }

}
