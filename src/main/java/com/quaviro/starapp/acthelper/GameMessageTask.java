/*
 * Runs an HTTP request through BaseHttpTask, keeps the raw response string and, in onPostExecute,
 * passes it to the native game layer through YytGameJni's message-list call before the base class
 * finishes.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;

import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.starapp.task.BaseHttpTask;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.utils.YytGameJni;

/**
 * Game connect JNI 消息[列表数据]
 */
public class GameMessageTask extends BaseHttpTask {
	private String objectString;

	public GameMessageTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(String object) {
		boolean bRet = false;
		// A null response returns false and leaves objectString unchanged.
		if (object != null) {
			objectString = object;
			bRet = true;
		}
		return bRet;
	}

	@Override
	protected void onPostExecute(Integer result) {
		LogUtil.i("--result--- " + objectString);
		YytGameJni.getGameMsgListJni(objectString);
		super.onPostExecute(result);
	}

}
