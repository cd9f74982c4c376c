/*
 * Loads star traces for the month held in the request's startDate parameter, first from local
 * storage through StarDataController and otherwise from a JSON response. Parsed traces are stamped
 * with that same startDate and handed to the controller under it, so processLocal and processData
 * both key on one parameter.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.StarDataController;
import com.quaviro.starapp.database.TraceModel;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStarTracesTask extends BaseHttpTask {

	public GetStarTracesTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processLocal() {
		String mouth = mUtils.mParams.getValue("startDate");
		// The listener result is set only when the controller finds local traces for this key;
		// otherwise the method returns false and sets nothing.
		if (StarDataController.getInstance().loadTracesFromLocal(mouth)) {
			setListnerResult(true);
			return true;
		}
		return false;
	}

	@Override
	protected boolean processData(JSONObject jsonObject) {
		if (jsonObject.has("traces")) {
			JSONArray jsonArray = jsonObject.optJSONArray("traces");
			String startDate = mUtils.mParams.getValue("startDate");
			ArrayList<TraceModel> items = new ArrayList<TraceModel>();
			for (int i = 0; i < jsonArray.length(); i++) {
				TraceModel t = ResultParser.parseTraceModel(jsonArray
						.optJSONObject(i));
				if (t != null) {
					t.setStartDate(startDate);
					items.add(t);
				}
			}

			StarDataController.getInstance().insertTraces(startDate, items);

			return true;
		}
		return false;
	}
}
