/*
 * Fills the RadioListController singleton with radio items. processLocal reports success only when
 * the controller can load its saved file. processData appends one RadioItem per entry of the
 * "songs" array. Neither method sets mResult, so the data lives only in the controller.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.RadioListController;
import com.quaviro.starapp.entity.RadioItem;
import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.tools.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 功能：获取Radio列表数据
 * 
 */
public class GetRadioListTask extends BaseHttpTask {

	/**
	 * 构造函数
	 * @param context
	 * @param utils
	 */
	public GetRadioListTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processLocal() {
		boolean isOK = true;
		if (RadioListController.getInstance().loadFromFile()) {
			setListnerResult(true);
		}else{
			isOK = false;
		}
		return isOK;
	}

	@Override
	protected boolean processData(JSONObject json) {
		boolean isOK = false;
		try {
			if (json.has("songs")) {
				JSONArray list = json.optJSONArray("songs");
				// If "songs" is not an array, optJSONArray yields null and list.length() throws;
				// the catch logs it and the method returns false. Items added before a failing
				// entry stay in the controller.
				for (int i = 0; i < list.length(); i++) {
					RadioItem item = new RadioItem();
					RadioListController.getInstance().addRadioItem(item.fromJson(list.getJSONObject(i)));
				}
				isOK = true;
			}
		} catch (Exception e) {
			LogUtil.e("parseRadioList error:" + e.getMessage());
		}
		return isOK;
	}
}
