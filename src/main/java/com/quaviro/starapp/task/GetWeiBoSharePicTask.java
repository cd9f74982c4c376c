/*
 * Passes the whole response JSON object through as the task result with no parsing, failing only
 * when that object is null.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class GetWeiBoSharePicTask extends BaseHttpTask {

	public GetWeiBoSharePicTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject jsonObject) {
		if (jsonObject == null) {
			return false;
		}

		mResult = jsonObject;
		return true;
	}

}
