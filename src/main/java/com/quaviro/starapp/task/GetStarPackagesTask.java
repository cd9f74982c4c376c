/*
 * Loads news image packages for one media filter given at construction (all, video or image)
 * through DatabaseManager and StarDataController. processLocal serves types 110, 113 and 116 from
 * that filter's database list. processData parses a single package for type 109 or a "packages"
 * list otherwise. List responses other than types 112, 115 and 118 are written back to the
 * database.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.StarDataController;
import com.quaviro.starapp.database.DatabaseManager;
import com.quaviro.starapp.database.ImagePackageModel;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：向服务器获取艺人新闻的图片包
 * 
 */
public class GetStarPackagesTask extends BaseHttpTask {

	/**
	 * Filter set by the constructor, passed to every database and controller call, and compared
	 * against the TYPE constants below.
	 */
	private int mType = 0;
	public static final int TYPE_ALL = 0;
	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_IMAGE = 2;
	/**
	 * 构造函数
	 * @param context
	 * @param utils
	 */
	public GetStarPackagesTask(Context context, HttpUtils_2 utils, int type) {
		super(context, utils);
		mType = type;
	}

	@Override
	protected boolean processLocal() {
		boolean isOK = true;
		if (mUtils.mUrlType == 110
				|| mUtils.mUrlType == 113
				|| mUtils.mUrlType == 116) {
			DatabaseManager manager = DatabaseManager.getInstance();
			List<ImagePackageModel> items = manager.getPackageList(mType);
			if (items != null && items.size() > 0) {
				StarDataController.getInstance().setPackageItems(items, false, mType);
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
		if (mUtils.mUrlType == 109) {
			ImagePackageModel item = ResultParser.parsePackageModel(json);
			if (item == null)
				return false;
			mResult = item;
		} else {
			ArrayList<ImagePackageModel> items = ResultParser.parsePackageList(json, "packages");
			if (items == null)
				return false;
			// For lists the result is the count, not the items; for example, three parsed packages
			// make mResult the Integer 3.
			mResult = items.size();
			if (mUtils.mUrlType == 112
					|| mUtils.mUrlType == 115
					|| mUtils.mUrlType == 118) {
				StarDataController.getInstance().setPackageItems(items, true, mType);
			} else {
				StarDataController.getInstance().setPackageItems(items, false, mType);
				DatabaseManager manager = DatabaseManager.getInstance();
				// The database receives the controller's cloned list rather than just the parsed
				// items, so it mirrors what setPackageItems left in the controller. An mType
				// outside 0 to 2 saves nothing.
				if (mType == 0) {
					manager.insertPackages(StarDataController.getInstance().clonePackageList(), mType);
				} else if (mType == TYPE_VIDEO) {
					manager.insertPackages(StarDataController.getInstance().clonePackageList(false), mType);
				} else if (mType == TYPE_IMAGE) {
					manager.insertPackages(StarDataController.getInstance().clonePackageList(true), mType);
				}

			}
		}
		return true;
	}
}
