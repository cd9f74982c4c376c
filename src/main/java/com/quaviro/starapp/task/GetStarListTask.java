/*
 * Keeps star lists in sync between the database and StarDataController. Type 107 uses database
 * list 15 and setStarItems, while every other type uses list 14 and setVerifyItems. processLocal
 * restores the list from the database. The two processData overloads accept either a top-level
 * JSON array or an object with a "users" array, then save the parsed users and push them to the
 * controller.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.StarDataController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.DatabaseManager;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.tools.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：获取授权艺人列表和认证艺人数据
 */
public class GetStarListTask extends BaseHttpTask {

	/**
	 * 构造函数
	 * @param context
	 * @param utils
	 */
	public GetStarListTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processLocal() {
		boolean isOk = true;
		// 如果缓存中存在才认为是成功
		DatabaseManager manager = DatabaseManager.getInstance();
		List<UserModel> items = null;
		if (mUtils.mUrlType == 107) {
			items = manager.getUserList(15);
		} else {
			items = manager.getUserList(14);
		}
		// Only a non-empty cached list signals the listener and returns true; null or empty
		// returns false.
		if (items != null && items.size() != 0) {
			if (mUtils.mUrlType == 107) {
				StarDataController.getInstance().setStarItems(new ArrayList<UserModel>(items));
			} else {
				StarDataController.getInstance().setVerifyItems(new ArrayList<UserModel>(items));
			}
			setListnerResult(true);
		}else{
			isOk = false;
		}
		return isOk;
	}

	@Override
	protected boolean processData(JSONArray json) {
		ArrayList<UserModel> items = ResultParser.parseStarList(json);
		if (items == null)
			return false;
		// An empty parsed list is not rejected: it is still saved and passed to the controller.
		LogUtil.i("items:" + items.size());
		DatabaseManager manager = DatabaseManager.getInstance();
		if (mUtils.mUrlType == 107) {
			manager.insertUserList(items, 15);
			StarDataController.getInstance().setStarItems(items);
		} else {
			manager.insertUserList(items, 14);
			StarDataController.getInstance().setVerifyItems(items);
		}
		return true;
	}

	@Override
	protected boolean processData(JSONObject json) {
		ArrayList<UserModel> items = ResultParser.parseUserList(json, "users");
		if (items == null)
			return false;
		LogUtil.i("items:" + items.size());
		// Unlike the array overload, this one also registers the users with UserDataController
		// before saving them.
		UserDataController.getInstance().addUsers(items);
		DatabaseManager manager = DatabaseManager.getInstance();
		if (mUtils.mUrlType == 107) {
			manager.insertUserList(items, 15);
			StarDataController.getInstance().setStarItems(items);
		} else {
			manager.insertUserList(items, 14);
			StarDataController.getInstance().setVerifyItems(items);
		}
		return true;
	}
}
