/*
 * Fetches the official theme list by parsing the "bgImages" array and handing it to the
 * OfficialThemeController singleton. The return value of that controller's updateList becomes the
 * task result. Each theme's image URL is then recorded with FileController, and local loading is
 * skipped so results come only from the network.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.OfficialThemeController;
import com.quaviro.starapp.entity.OfficialThemeItem;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * 功能：获取官方的主题列表
 * 
 */
public class GetOfficialThemeTask extends BaseHttpTask {

	public GetOfficialThemeTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processLocal() {
		//不去读主题文件
		return false;
	}
	@Override
	protected boolean processData(JSONObject json) {

		ArrayList<OfficialThemeItem> items = ResultParser.parseOfficialThemeList(json, "bgImages");
		if (items == null) {
			return false;
		}
		// The result is whatever updateList returns, not the parsed list itself.
		mResult = OfficialThemeController.getInstance().updateList(items, true);
		for(OfficialThemeItem item:items){
			// 添加下载的主题图片路径
			FileController.getInstance().saveDownloadThemeImgPath(item.getThemeUrl(), item.getThemeUrl());
		}
		
		return true;
	}

}
