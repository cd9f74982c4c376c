/*
 * Parses the "users" array of a user-search response into UserModel objects through
 * ResultParser.parseUserList and stores the list as the result. A null parse result makes
 * processData fail.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetSearchTask extends BaseHttpTask {

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param utils
	 */
	public GetSearchTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject json) {
		ArrayList<UserModel> items = ResultParser.parseUserList(json, "users");
		if (items == null)
			return false;
		mResult = items;
		return true;
	}
}
