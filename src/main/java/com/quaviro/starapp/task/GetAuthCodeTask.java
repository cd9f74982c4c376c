/*
 * Needs both "codeValidTime" and "actionInterval" in the reply, but keeps only actionInterval as
 * the result, read with optInt, which gives 0 for a non-numeric value.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class GetAuthCodeTask extends BaseHttpTask {

  public GetAuthCodeTask(Context context, HttpUtils_2 utils) {
    super(context, utils);
  }

  @Override
  protected boolean processData(JSONObject data) {
    if (data.has("codeValidTime") && data.has("actionInterval")) {
      int result = data.optInt("actionInterval");
      mResult = result;
      return true;
    }
    return false;
  }

}
