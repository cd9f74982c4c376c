/*
 * Builds a CommentData from the "comments" list and the "totalCount" value and keeps it as the
 * result. A null comment list returns false.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.CommentData;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class GetCommentTask extends BaseHttpTask {

    public GetCommentTask(Context context, HttpUtils_2 utils) {
        super(context, utils);
    }

    @Override
    protected boolean processData(JSONObject data) {
        CommentData mCommentData = new CommentData();
        mCommentData.items = ResultParser.parseCommentList(data, "comments");
        if (mCommentData.items != null) {
            // optInt yields 0 when "totalCount" is absent or not numeric, so the count can
            // disagree with the list size.
            mCommentData.count = data.optInt("totalCount");
            mResult = mCommentData;
        } else {
            return false;
        }
        return true;
    }

}
