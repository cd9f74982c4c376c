/*
 * Pulls the "sign_code" string from the response through ResultParser.parseSignInfo and stores it
 * as the result; a null code means failure.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

/**
 * 功能：获取签到的共享码
 * 
 */
public class GetSignInfoTask  extends BaseHttpTask {

	/**
	 * 构造函数
	 * @param context
	 * @param utils
	 */
	public GetSignInfoTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject json) {
		String items = ResultParser.parseSignInfo(json,"sign_code");
		if (items == null)
			return false;
		mResult = items;
		return true;
	}
}
