/*
 * Parses recharge records from the "list" array into RechargeRecordModel objects and stores them
 * as the result, with special handling for an empty record set.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.RechargeRecordModel;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetPaymentRecordsTask extends BaseHttpTask {

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param utils
	 */
	public GetPaymentRecordsTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject json) {
		ArrayList<RechargeRecordModel> items = new ArrayList<RechargeRecordModel>();
		// An "itemCount" of "0" short-circuits to failure without parsing, so an empty record set
		// returns false rather than an empty list.
		if (json.optString("itemCount").equals("0")) {
			items = null;
		} else {
			items = ResultParser.parsePaymentRecords(json, "list");
		}
		if (items == null)
			return false;
		// A parsed but empty list still returns true, yet leaves mResult as it was.
		if (items.size() != 0) {
			mResult = items;
		}
		return true;
	}
}
