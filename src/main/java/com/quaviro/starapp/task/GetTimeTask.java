/*
 * Pulls the time string out of a JSON response and keeps it as the task result, treating a
 * response without a time key as failure.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class GetTimeTask extends BaseHttpTask {

	public GetTimeTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject jsonObject) {
		if (jsonObject.has("time")) {
			String time = jsonObject.optString("time");
			mResult=time;
			return true;
		}
		return false;
	}
}
