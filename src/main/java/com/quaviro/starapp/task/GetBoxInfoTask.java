/*
 * Parses the "notifications" entries into BoxInfoModel rows, keeps them as the result and stores
 * them through BoxController.insertBoxInfo. If the parser returns null, nothing is stored and
 * processData returns false. processLocal is overridden to return false.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.BoxController;
import com.quaviro.starapp.database.BoxInfoModel;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.List;

import org.json.JSONObject;

public class GetBoxInfoTask extends BaseHttpTask {

  public GetBoxInfoTask(Context context, HttpUtils_2 utils) {
    super(context, utils);
  }

  @Override
  protected boolean processLocal() {
    return false;
  }

  @Override
  protected boolean processData(JSONObject data) {
    List<BoxInfoModel> results = ResultParser.parseBoxList(data, "notifications");
    if (results != null) {
      mResult = results;
      // The flag passed is true only when this request's URL type is 144.
      BoxController.getInstance().insertBoxInfo(results,
          (mUtils.mUrlType == 144 ? true : false));
    } else {
      return false;
    }
    return true;
  }

}
