/*
 * Loads star news through DatabaseManager and StarDataController. processLocal serves type 127
 * from the cached news list. processData handles type 128 as one news item and every other type as
 * a "news" list.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.StarDataController;
import com.quaviro.starapp.database.DatabaseManager;
import com.quaviro.starapp.database.StarNewsModel;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：向服务器获取艺人的新闻
 */
public class GetStarNewsTask extends BaseHttpTask {

	/**
	 * 构造函数
	 * @param context
	 * @param utils
	 */
	public GetStarNewsTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processLocal() {
		boolean isOK = true;
		if (mUtils.mUrlType == 127) {
			DatabaseManager manager = DatabaseManager.getInstance();
			List<StarNewsModel> items = manager.getNewsList();
			if (items != null && items.size() > 0) {
				// Only a non-empty cache signals the listener; null, empty, or any type other than
				// 127 returns false.
				StarDataController.getInstance().setNewsItems(items, false);
				setListnerResult(true);
			}else{
				isOK = false;
			}
		}else{
			isOK = false;
		}
		return isOK;
	}

	@Override
	protected boolean processData(JSONObject json) {
		// Type 128 updates one controller entry and then stores that same item in the database.
		if (mUtils.mUrlType == 128) {
			StarNewsModel item = ResultParser.parseNewsModel(json);
			if (item == null)
				return false;
			mResult = item;
			StarDataController.getInstance().updateNewsItem(item);
			DatabaseManager manager = DatabaseManager.getInstance();
			manager.insertNewsItem(item);
		} else {
			ArrayList<StarNewsModel> items = ResultParser.parseNewsList(json, "news");
			if (items == null)
				return false;
			mResult = items;
			// Type 130 passes true to setNewsItems and skips the database; other list types save
			// to the database first, then pass false.
			if (mUtils.mUrlType == 130) {
				StarDataController.getInstance().setNewsItems(items, true);
			} else {
				DatabaseManager manager = DatabaseManager.getInstance();
				manager.insertNews(items);
				StarDataController.getInstance().setNewsItems(items, false);
			}
		}

		return true;
	}
}
