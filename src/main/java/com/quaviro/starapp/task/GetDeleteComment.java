/*
 * Parses the reply with ResultParser.parseUnikeyMobile into a MobileEntity. A non-null entity
 * becomes the result, and a non-empty phone is copied into OrderController's shared MobileEntity.
 * processData returns true even when parsing gives null, and processLocal defers to the base
 * class.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.OrderController;
import com.quaviro.starapp.entity.MobileEntity;
import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.tools.utils.Utils;

import org.json.JSONObject;

public class GetDeleteComment extends BaseHttpTask {

  public GetDeleteComment(Context context, HttpUtils_2 utils) {
    super(context, utils);
  }

  @Override
  protected boolean processData(JSONObject data) {
    MobileEntity entity = ResultParser.parseUnikeyMobile(data);
    if (entity != null) {
      mResult = entity;
      if(!Utils.isEmpty(entity.getPhone())){
        OrderController.getInstance().getMobileEntity().setPhone(entity.getPhone());
      }
    }
    return true;
  }

  @Override
  protected boolean processLocal() {
    return super.processLocal();
  }

}
