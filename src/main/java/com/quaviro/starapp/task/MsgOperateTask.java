/*
 * Applies a message operation locally whenever a response is processed, without reading the
 * response content. Message types 6 and 7 change nothing, type 3 goes to UserDataController and
 * every other type to MsgWallController; the method always returns true.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.MsgWallController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.MsgOperation;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

/**
 * 对消息的操作任务，赞踩转发等
 * 
 */
public class MsgOperateTask extends BaseHttpTask {
	private MsgOperation mOperation;

	public MsgOperateTask(Context context, HttpUtils_2 utils,
			MsgOperation operation) {
		super(context, utils);
		mOperation = operation;
	}

	@Override
	protected boolean processData(JSONObject jsonObject) {

		if (mOperation.msgType == 6 || mOperation.msgType == 7) {
			return true;
		}

		if (mOperation.msgType == 3) {
			UserDataController.getInstance().processOperation(mOperation);
		} else {
			MsgWallController.getInstance().processOperation(mOperation);
		}
		return true;
	}

}
