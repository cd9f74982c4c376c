/*
 * Reads a mobile registration response into a result. Responses carrying error_code store an
 * ErrorInfo and return false; others are parsed into a MobileRegisterOkItem, which must be
 * non-null for the method to store it and succeed.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.ErrorInfo;
import com.quaviro.starapp.entity.MobileRegisterOkItem;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class MobileRegisterTask extends BaseHttpTask {

	public MobileRegisterTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject jsonObject) {
		if (jsonObject.has("error_code")) {
			ErrorInfo errorInfo = new ErrorInfo();
			errorInfo.fromJson(jsonObject);
			mResult = errorInfo;
		} else {
			MobileRegisterOkItem mobileRegisterOkItem = ResultParser
					.parseMobileRegisterOkItem(jsonObject);
			if (mobileRegisterOkItem != null) {
				mResult = mobileRegisterOkItem;
				return true;
			}
		}

		return false;
	}

}
