/*
 * Turns a ticket-price response into a list of string rows through ResultParser.parseTicketsPrice
 * and stores it as the task result. A null parse result makes processData report failure.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetMealTicketsPriceTask extends BaseHttpTask
{

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param utils
	 */
	public GetMealTicketsPriceTask(Context context, HttpUtils_2 utils)
	{
		super(context, utils);
	}
	
	@Override
	protected boolean processData(JSONObject json)
	{
		ArrayList<ArrayList<String>>items = ResultParser.parseTicketsPrice(json);
		if (items == null)
			return false;

		mResult = items;
		return true;
	}
}
