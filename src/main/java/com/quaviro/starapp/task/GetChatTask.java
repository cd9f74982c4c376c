/*
 * Parses the "messages" entries through ResultParser.parseChatList into ChatModel objects and
 * keeps the list as the result, storing nothing elsewhere. A null list returns false. processLocal
 * reads the URL type but returns false in every case.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.database.ChatModel;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.List;

import org.json.JSONObject;

public class GetChatTask extends BaseHttpTask {

  public GetChatTask(Context context, HttpUtils_2 utils) {
    super(context, utils);
  }

  @Override
  protected boolean processLocal() {
    int type =mUtils.mUrlType;
    return false;
  }

  @Override
  protected boolean processData(JSONObject data) {
    List<ChatModel> results = ResultParser.parseChatList(data, "messages");
    if (results != null) {
      mResult = results;
    } else {
      return false;
    }
    return true;
  }

}
