/*
 * Turns a share response into a Boolean through ResultParser.parseShareVideoResult and stores it
 * as the result. A null Boolean, not a false one, is what makes processData fail.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

/**
 * 功能：获取分享之后返回的结果
 * 
 */
public class GetShareResultTask extends BaseHttpTask {

	/**
	 * 构造函数
	 * @param context
	 * @param utils
	 */
	public GetShareResultTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject json) {
		Boolean items = ResultParser.parseShareVideoResult(json);
		if (items == null)
			return false;
		mResult = items;
		return true;
	}

}
