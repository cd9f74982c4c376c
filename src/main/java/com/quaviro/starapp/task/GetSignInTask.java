/*
 * Parses a sign-in response into a SignInInfo through ResultParser.parseSignInInfo and stores it
 * as the result. When the parser returns null, processData reports failure and sets nothing.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.SignInInfo;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

/**
 * 功能：使用共享码签到
 * 
 */
public class GetSignInTask  extends BaseHttpTask {

	/**
	 * 构造函数
	 * @param context
	 * @param utils
	 */
	public GetSignInTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject json) {
		SignInInfo items = ResultParser.parseSignInInfo(json);
		if (items == null)
			return false;
		mResult = items;
		return true;
	}

}
