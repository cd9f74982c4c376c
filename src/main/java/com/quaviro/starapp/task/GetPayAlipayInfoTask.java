/*
 * Extracts the "info" string from a payment-info response into the task result; a response without
 * that key counts as failure.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class GetPayAlipayInfoTask extends BaseHttpTask {

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param utils
	 */
	public GetPayAlipayInfoTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject json) {
		if (json.has("info")) {
			String result = json.optString("info");
			mResult = result;
			return true;
		}
		return false;
	}
}
