/*
 * Reads the "status" string from an order-view response into the task result. Without a "status"
 * key processData returns false and sets no result.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class GetPayOrderViewTask extends BaseHttpTask {

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param utils
	 */
	public GetPayOrderViewTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject json) {
		if (json.has("status")) {
			String result = json.optString("status");
			mResult = result;
			return true;
		}
		return false;
	}
}
