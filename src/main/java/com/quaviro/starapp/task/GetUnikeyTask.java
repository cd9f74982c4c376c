/*
 * Parses a mobile entity from the response, stores it as the result and copies a non-empty phone
 * number into the order controller's shared mobile entity.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.OrderController;
import com.quaviro.starapp.entity.MobileEntity;
import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import org.json.JSONObject;

public class GetUnikeyTask extends BaseHttpTask {

	public GetUnikeyTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject jsonObject) {
		MobileEntity unikey = ResultParser.parseUnikeyMobile(jsonObject);
		if (unikey != null) {
			mResult = unikey;
			if (!Utils.isEmpty(unikey.getPhone())){
				OrderController.getInstance().getMobileEntity()
						.setPhone(unikey.getPhone());
				LogUtil.i("手机号码"+unikey.getPhone());
			}

		}
		// Returns true even when parsing yields null, in which case mResult is not assigned and no
		// phone is copied.
		return true;
	}

	@Override
	protected boolean processLocal() {
		return super.processLocal();
	}

}
