/*
 * Turns a mobile bind confirmation response into either an ErrorInfo or a MobileBindOkItem result.
 * When error_code is present the error is kept in mResult while the method still returns false;
 * success needs a non-null parsed item, and a null one also returns false.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.ErrorInfo;
import com.quaviro.starapp.entity.MobileBindOkItem;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class MobileBindOKTask extends BaseHttpTask {

	public MobileBindOKTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject jsonObject) {
		if (jsonObject.has("error_code")) {
			ErrorInfo errorInfo = new ErrorInfo();
			errorInfo.fromJson(jsonObject);
			mResult = errorInfo;
		} else {
			MobileBindOkItem mobileBindOkItem = ResultParser
					.parseMobileBindOkItem(jsonObject);
			if (mobileBindOkItem != null) {
				mResult = mobileBindOkItem;
				return true;
			}
		}

		return false;
	}

}
