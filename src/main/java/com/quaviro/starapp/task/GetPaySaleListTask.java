/*
 * Parses the "products" array of a sale-list response into PaySaleItem objects through
 * ResultParser.parseSaleList and stores the list as the result. A null parse means failure.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.PaySaleItem;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.List;

import org.json.JSONObject;

public class GetPaySaleListTask extends BaseHttpTask {

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param utils
	 */
	public GetPaySaleListTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject json) {
		List<PaySaleItem> item = ResultParser.parseSaleList(json, "products");
		if (item != null) {
			mResult = item;
			return true;
		}
		return false;
	}
}
