/*
 * Parses the "audio" entries through ResultParser.parseSongList into AlarmClockItem objects and
 * keeps the list as the result. A null list from the parser makes processData return false.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.AlarmClockItem;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.List;

import org.json.JSONObject;

public class GetAlarmClockTask extends BaseHttpTask {

    public GetAlarmClockTask(Context context, HttpUtils_2 utils) {
        super(context, utils);
    }

    @Override
    protected boolean processData(JSONObject data) {
        List<AlarmClockItem> item = ResultParser.parseSongList(data, "audio");

        if (item != null) {
            mResult = item;
            return true;
        }

        return false;
    }
}
