/*
 * Interprets a password reset response: an error_code key stores an ErrorInfo and returns false,
 * otherwise the parser's boolean decides, and only a true value is stored as the result; a false
 * parse leaves mResult unset.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.ErrorInfo;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class MobileResetPasswordTask extends BaseHttpTask {

	public MobileResetPasswordTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject jsonObject) {
		if (jsonObject.has("error_code")) {
			ErrorInfo errorInfo = new ErrorInfo();
			errorInfo.fromJson(jsonObject);
			mResult = errorInfo;
		} else {
			boolean isResetpassword = ResultParser.parseRecetPassword(jsonObject);
			if (isResetpassword) {
				mResult = isResetpassword;
				return true;
			}
		}

		return false;
	}

}
