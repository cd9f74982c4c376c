/*
 * Parses live stream responses, choosing a model by URL type: 1000 a live list, 1001 room data,
 * 1002 living info, 1003 a comment refresh and 1004 a bare success. Type 1003 can arrive as an
 * object or an array; the array overload walks each event, collects comments, tracks the highest
 * event id and flags when the live stage has passed 2.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.CommentData;
import com.quaviro.starapp.entity.CommentItem;
import com.quaviro.starapp.entity.LiveItem;
import com.quaviro.starapp.entity.LiveRoomData;
import com.quaviro.starapp.entity.LivingInfo;
import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.tools.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveTask extends BaseHttpTask {

	public LiveTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject jsonObject) {
		if (mUtils.mUrlType == 1000) {
			ArrayList<LiveItem> items = parseLiveList(jsonObject, "lives");

			// An absent or empty lives list fails the request rather than returning an empty
			// result.
			if (items != null && items.size()>0) {
				mResult = items;
				return true;
			}
		}else if(mUtils.mUrlType == 1001){//观看
			LiveRoomData liveRoomData = new LiveRoomData().fromJson(jsonObject);

			mResult = liveRoomData;

			return true;

		}else if(mUtils.mUrlType == 1002){//直播进行详细信息
			LivingInfo livingInfo = new LivingInfo().fromJson(jsonObject);

            mResult = livingInfo;

            return true;

		}else if(mUtils.mUrlType == 1003){//刷新的留言评论列表
			CommentData data = new CommentData();
			if(jsonObject.has("eventid")){
				// In the object form the eventid value goes into count, the same field the array
				// form fills with the highest event id.
				data.count =jsonObject.optInt("eventid");
			}
			if(jsonObject.has("timeCode")){
				data.timeCode = jsonObject.optString("timeCode");
			}

			mResult = data;

			return true;
		}else if(mUtils.mUrlType == 1004){
			return true;
		}

		return false;
	}

	@Override
	protected boolean processData(JSONArray jsonArray) {

		if (mUtils.mUrlType == 1003) { //刷新留言的列表评论
			if (jsonArray != null) {
				CommentData data = new CommentData();
				ArrayList<CommentItem> items = new ArrayList<>();
				// eventId starts at 0, so ids not above 0 never raise it; for events with ids 5, 9
				// and 7 count ends at 9.
				int eventId=0;
				data.timeCode="";
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.optJSONObject(i);

					LogUtil.i(""+obj);
					if ( obj != null ) {		//如果不为空
						int tmpEventId = obj.optInt("eventid");		//获取event_id
						if(eventId < tmpEventId){
							eventId=tmpEventId;
						}

						if(obj.has("timeCode")){
							// Later events overwrite timeCode, so the last event carrying one
							// wins.
							data.timeCode = obj.optString("timeCode");
						}

						JSONObject textObject = obj.optJSONObject("text");
						if ( textObject != null) {
							// Only text objects with a commentId become comments; the others are
							// checked for the stage signal instead.
							if(textObject.has("commentId")){
								CommentItem tmpc = new CommentItem();

								tmpc.fromLiveJson(textObject);

								items.add(tmpc);
							}else {
								//假如是loadpage
								if (textObject.has("name")&&textObject.optString("name").equals("loadPageByStage")&&textObject.optJSONObject("params")!=null&&textObject.optJSONObject("params").optInt("liveStage")>2){
									//并且当前的liveStage>2 那么中断监听
									data.liveFinish=true;
								}
							}
						}
					}
				}
				data.items = items;
				data.count = eventId;
				mResult = data;

				return true;

			}
		}

		return false;
	}

	private ArrayList<LiveItem> parseLiveList(JSONObject jObject,
											   String tag) {
		ArrayList<LiveItem> items = null;
		// Returns null when the tag is absent, but an empty list when the tag exists without a
		// usable array.
		if (jObject.has(tag)) {
			items = new ArrayList<LiveItem>();
			JSONArray jsonArray = jObject.optJSONArray(tag);
			if (jsonArray != null) {
				LiveItem item;
				for (int i = 0; i < jsonArray.length(); i++) {
					item = new LiveItem().fromJson(jsonArray.optJSONObject(i));;

					items.add(item);
				}
			}
			LogUtil.i("parseLiveList size:" + items.size());
		}
		return items;
	}
}
