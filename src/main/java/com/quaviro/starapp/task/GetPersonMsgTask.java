/*
 * Loads the user's messages. processLocal can serve type-64 requests from the database cache
 * through UserDataController. processData parses the "statuses" array into MsgItem objects, stores
 * them as the result and adds them to the same controller under the request's related id.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 功能：获取和处理我相关的新闻列表
 */
public class GetPersonMsgTask extends BaseHttpTask {

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param utils
	 */
	public GetPersonMsgTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processLocal() {
		if (mUtils.mUrlType == 64) {
			// 先判断是否有缓存，若有直接读取缓存
			if (UserDataController.getInstance().loadMsgFromDB(mUtils.mRelatedId))
				setListnerResult(true);
		}
		// Returns true whether or not the cache had data, unlike GetRadioListTask, which returns
		// false on a miss.
		return true;
	}

	@Override
	protected boolean processData(JSONObject json) {
		ArrayList<MsgItem> items = ResultParser.parseMsgList(json, "statuses");
		if (items == null)
			return false;
		mResult = items;
		UserDataController controller = UserDataController.getInstance();
		// Type 65 passes false as the last argument of addMsgs; every other type passes true.
		if (mUtils.mUrlType == 65) {
			controller.addMsgs(items, mUtils.mRelatedId, false);
		} else {
			controller.addMsgs(items, mUtils.mRelatedId, true);
		}
		return true;
	}
}
