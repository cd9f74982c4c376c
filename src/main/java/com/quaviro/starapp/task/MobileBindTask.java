/*
 * Parses a mobile bind response. An error_code key yields an ErrorInfo in mResult and a false
 * return; otherwise a non-null MobileBindItem from ResultParser is stored and the method returns
 * true, while a null item returns false with no result.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.ErrorInfo;
import com.quaviro.starapp.entity.MobileBindItem;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class MobileBindTask extends BaseHttpTask {

	public MobileBindTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject jsonObject) {
		if (jsonObject.has("error_code")) {
			ErrorInfo errorInfo = new ErrorInfo();
			errorInfo.fromJson(jsonObject);
			mResult = errorInfo;
		} else {
			MobileBindItem mobileBindItem = ResultParser
					.parseMobileBindItem(jsonObject);
			if (mobileBindItem != null) {
				mResult = mobileBindItem;
				return true;
			}
		}

		return false;
	}

}
