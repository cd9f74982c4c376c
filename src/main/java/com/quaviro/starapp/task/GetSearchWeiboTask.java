/*
 * Parses the "users" array of a Weibo friend-search response into OpenUserModel objects and stores
 * them as the result, returning false when parsing yields null. processLocal only delegates to the
 * base task.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.OpenUserModel;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 功能：根据选项中的从新浪微博里搜索好友
 * 
 */
public class GetSearchWeiboTask extends BaseHttpTask {

	/**
	 * 构造函数
	 * @param context
	 * @param utils
	 */
	public GetSearchWeiboTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject json) {
		ArrayList<OpenUserModel> items = ResultParser.parseOpenUserList(json,
				"users");
		if (items == null)
			return false;
		mResult = items;
		return true;
	}

	@Override
	protected boolean processLocal() {
		return super.processLocal();
	}
}
