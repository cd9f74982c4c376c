/*
 * Loads message wall lists for a type given by the caller. Types 6 and 7 bypass MsgWallController
 * and return the parsed list directly; other types read from the database for URL types 21, 24, 67
 * and 27, and pass responses to the controller, through inserList for URL types 22, 25, 28 and 68
 * and through updateList otherwise, whose return value becomes the result.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.MsgWallController;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetWallListTask extends BaseHttpTask {
	/**
	 * Wall type supplied by the constructor; values 6 and 7 are kept out of MsgWallController in
	 * both methods.
	 */
	private int mType = 1;

	public GetWallListTask(Context context, HttpUtils_2 utils, int type) {
		super(context, utils);
		mType = type;
	}

	@Override
	protected boolean processLocal() {
		if (6 == mType || 7 == mType) {
			return false;
		}

		if (mUtils.mUrlType == 21
				|| mUtils.mUrlType == 24
				|| mUtils.mUrlType == 67
				|| mUtils.mUrlType == 27) {
			if (MsgWallController.getInstance().loadDataFromDB(mType)) {
				setListnerResult(true);
				mResult=0;
				return true;
			}
		}

		return false;
	}

	@Override
	protected boolean processData(JSONObject jsonObject) {

		ArrayList<MsgItem> items = ResultParser.parseMsgList(jsonObject,
				"statuses");
		if (items == null) {
			return false;
		}

		if (6 == mType || 7 == mType) {
			mResult = items;
		} else {
			if (mUtils.mUrlType == 22
					|| mUtils.mUrlType == 25
					|| mUtils.mUrlType == 28
					|| mUtils.mUrlType == 68) {
				 MsgWallController.getInstance().inserList(items, mType);
			} else {
				mResult = MsgWallController.getInstance().updateList(items,
						mType);
			}
		}

		return true;
	}
}
