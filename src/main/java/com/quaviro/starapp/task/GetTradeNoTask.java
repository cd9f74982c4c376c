/*
 * Extracts the tradeNo field from a response via ResultParser and keeps it as the task result,
 * failing when the parser returns null.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class GetTradeNoTask extends BaseHttpTask {
	public GetTradeNoTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject jsonObject) {
		String tradeNo = ResultParser.parseSignInfo(jsonObject, "tradeNo");
		if (tradeNo == null)
			return false;
		mResult = tradeNo;
		return true;
	}
}
