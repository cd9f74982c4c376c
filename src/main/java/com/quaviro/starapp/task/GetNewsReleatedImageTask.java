/*
 * Parses the related-image list of a news item into ImageSingleModel objects tied to the request's
 * related id. Local loading stays exactly as the base task does it.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.database.ImageSingleModel;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetNewsReleatedImageTask extends BaseHttpTask {

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param utils
	 */
	public GetNewsReleatedImageTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processLocal() {

		return super.processLocal();
	}

	@Override
	protected boolean processData(JSONObject json) {
		// Only URL type 201 is parsed; any other type returns true and leaves mResult as it was.
		if (mUtils.mUrlType == 201) {
			ArrayList<ImageSingleModel> items = ResultParser.parseImageList(json, "images", mUtils.mRelatedId);
			if (items == null)
				return false;
			mResult = items;
		}
		return true;
	}
}
