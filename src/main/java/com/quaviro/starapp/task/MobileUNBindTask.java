/*
 * Treats a mobile unbind response as successful unless it carries error_code, in which case an
 * ErrorInfo becomes the result and false is returned; success sets no result at all.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.ErrorInfo;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class MobileUNBindTask extends BaseHttpTask {

	public MobileUNBindTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject jsonObject) {
		boolean result = true;
		if (jsonObject.has("error_code")) {
			ErrorInfo errorInfo = new ErrorInfo();
			errorInfo.fromJson(jsonObject);
			mResult = errorInfo;
			result = false;
		}

		return result;
	}

}
