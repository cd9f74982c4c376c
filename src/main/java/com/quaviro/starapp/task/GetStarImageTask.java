/*
 * Loads star images by URL type, sharing state through the DatabaseManager and StarDataController
 * singletons. processLocal serves type 122 (one image) and type 119 (a list) from the database.
 * processData parses a single image for type 122, or an "images" list for other types. It then
 * routes the list to the controller setter that matches the type, and only the fallback branch
 * also saves to the database.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.StarDataController;
import com.quaviro.starapp.database.DatabaseManager;
import com.quaviro.starapp.database.ImageSingleModel;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetStarImageTask extends BaseHttpTask {

	/**
	 * 构造函数
	 * @param context
	 * @param utils
	 */
	public GetStarImageTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processLocal() {
		boolean isOk = true;
		DatabaseManager manager = DatabaseManager.getInstance();
		if (mUtils.mUrlType == 122) {
			// mResult is assigned even when the lookup returns null; only a non-null item signals
			// the listener and counts as a local hit.
			mResult = manager.getImageItem(mUtils.mRelatedId);
			if (mResult != null) {
				setListnerResult(true);
			}else{
				isOk = false;
			}
		} else if (mUtils.mUrlType == 119) {
			List<ImageSingleModel> items = manager.getImageList(mUtils.mRelatedId);
			// An empty list counts as a miss, just like null, and makes the method return false.
			if (items != null && items.size() > 0) {
				StarDataController.getInstance().setImageItems(mUtils.mRelatedId, items, false);
				setListnerResult(true);
			}else{
				isOk = false;
			}
		}else{
			// Types other than 122 and 119 never read the database here.
			isOk = false;
		}
		return isOk;
	}

	@Override
	protected boolean processData(JSONObject json) {
		if (mUtils.mUrlType == 122) {
			ImageSingleModel item = ResultParser.parseImageModel(json);
			if (item == null)
				return false;
			mResult = item;
		} else {
			
			ArrayList<ImageSingleModel> items = ResultParser.parseImageList(json, "images",mUtils.mRelatedId);

			if (items == null)
				return false;
			mResult = items;
			// Every branch passes the request's related id, and types 201 to 212 also pass
			// mIsPackageId. Types 203, 206, 209 and 212 pass true as the last flag, while their
			// paired types (201/202, 204/205, 207/208, 210/211) pass false. Type 121 passes true
			// to setImageItems and skips the database.
			if (mUtils.mUrlType == 121) {
				StarDataController.getInstance().setImageItems(mUtils.mRelatedId, items, true);
			}
			else if(mUtils.mUrlType == 201 || mUtils.mUrlType == 202){
				StarDataController.getInstance().setRelatedNewsImageItems(mUtils.mRelatedId, mUtils.mIsPackageId, items, false);
			}
			else if(mUtils.mUrlType == 203)
			{
				StarDataController.getInstance().setRelatedNewsImageItems(mUtils.mRelatedId, mUtils.mIsPackageId, items, true);
			}
			else if(mUtils.mUrlType == 204 || mUtils.mUrlType == 205)
			{
				StarDataController.getInstance().setRelatedNewsVideoItems(mUtils.mRelatedId, mUtils.mIsPackageId, items, false);
			}
			else if(mUtils.mUrlType == 206)
			{
				StarDataController.getInstance().setRelatedNewsVideoItems(mUtils.mRelatedId, mUtils.mIsPackageId, items, true);
			}
			else if(mUtils.mUrlType == 207 || mUtils.mUrlType == 208)
			{
				StarDataController.getInstance().setRouteNewsImageItems(mUtils.mRelatedId, mUtils.mIsPackageId, items, false);
			}
			else if(mUtils.mUrlType == 209)
			{
				StarDataController.getInstance().setRouteNewsImageItems(mUtils.mRelatedId, mUtils.mIsPackageId, items, true);
			}
			else if(mUtils.mUrlType == 210 || mUtils.mUrlType == 211)
			{
				StarDataController.getInstance().setRouteNewsVideoItems(mUtils.mRelatedId, mUtils.mIsPackageId, items, false);
			}
			else if(mUtils.mUrlType == 212)
			{
				StarDataController.getInstance().setRouteNewsVideoItems(mUtils.mRelatedId, mUtils.mIsPackageId, items, true);
			}
			else {
				// Any type not matched above, including 119, is written to the database before
				// reaching the controller. That write is what lets processLocal's type-119 path
				// find the list later.
				DatabaseManager manager = DatabaseManager.getInstance();
				manager.insertImages(items, mUtils.mRelatedId);
				StarDataController.getInstance().setImageItems(mUtils.mRelatedId, items, false);
			}
		}
		return true;
	}
}
