/*
 * Wraps an order-creation response in a PayOrderItem filled by its parseJson and stores it as the
 * result. The "orderId" key must be present; otherwise processData returns false without parsing.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.PayOrderItem;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class GetPayOrderCreateTask extends BaseHttpTask {

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param utils
	 */
	public GetPayOrderCreateTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject json) {
		if (json.has("orderId")) {
			PayOrderItem item = new PayOrderItem();
			item.parseJson(json);
			mResult = item;
			return true;
		}
		return false;
	}
}
