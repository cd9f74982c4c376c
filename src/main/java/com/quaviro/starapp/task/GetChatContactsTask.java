/*
 * Parses the "contacts" entries into ContactModel rows, keeps them as the result and stores them
 * through BoxController.insertContacts. A null parse stores nothing and returns false.
 * processLocal is overridden to return false.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.BoxController;
import com.quaviro.starapp.database.ContactModel;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.List;

import org.json.JSONObject;

public class GetChatContactsTask extends BaseHttpTask {

  public GetChatContactsTask(Context context, HttpUtils_2 utils) {
    super(context, utils);
  }

  @Override
  protected boolean processLocal() {
    return false;
  }

  @Override
  protected boolean processData(JSONObject data) {
    List<ContactModel> results = ResultParser.parseChatContacts(data, "contacts");
    if (results != null) {
      mResult = results;
      // The flag passed is true only when this request's URL type is 140.
      BoxController.getInstance().insertContacts(results,
          (mUtils.mUrlType == 140 ? true : false));
    } else {
      return false;
    }
    return true;
  }

}
