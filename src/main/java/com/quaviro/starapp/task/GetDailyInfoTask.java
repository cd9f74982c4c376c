/*
 * Stores daily announcements in StarDataController rather than in mResult, and chooses the reply
 * shape by the request's URL type. Type 62 expects a single "announce" object, which becomes the
 * last item. Any other type expects an "announces" array, which becomes the daily list. A missing
 * key returns false and stores nothing.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.StarDataController;
import com.quaviro.starapp.entity.DailyItem;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDailyInfoTask extends BaseHttpTask {
  public GetDailyInfoTask(Context context, HttpUtils_2 utils) {
    super(context, utils);
  }

  @Override
  protected boolean processData(JSONObject data) {
    if (mUtils.mUrlType == 62) {
      if (data.has("announce")) {
        DailyItem item = new DailyItem();
        // fromJson receives the whole reply object, not the nested "announce" value.
        item.fromJson(data);
        StarDataController.getInstance().setLastItem(item);
      } else {
        return false;
      }
    } else {
      if (data.has("announces")) {
        JSONArray array = data.optJSONArray("announces");
        ArrayList<DailyItem> list = new ArrayList<DailyItem>();
        // Each element goes to fromJson as returned by optJSONObject, which is null for any
        // element that is not an object.
        for (int i = 0; i < array.length(); i++) {
          JSONObject object = array.optJSONObject(i);
          DailyItem info = new DailyItem();
          info.fromJson(object);
          list.add(info);
        }
        StarDataController.getInstance().setDailyList(list);
      } else {
        return false;
      }
    }
    return true;
  }

}
