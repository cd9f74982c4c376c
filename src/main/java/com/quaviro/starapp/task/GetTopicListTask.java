/*
 * Parses topic data from a response in one of two shapes, chosen by the request's URL type: a
 * single topic object or a list under the topics key.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.TopicItem;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

/**
 * 话题列表
 * 
 */
public class GetTopicListTask extends BaseHttpTask {

    public GetTopicListTask(Context context, HttpUtils_2 utils)
    {
        super(context, utils);
    }

    @Override
    protected boolean processData(JSONObject jsonObject)
    {

        // URL type 177 expects one topic object marked by an id key; every other type expects a
        // topics array, and a missing key returns false.
        if(mUtils.mUrlType == 177){
            if (jsonObject.has("id"))
            {
                TopicItem tpiic = new TopicItem().fromJson(jsonObject);
                mResult = tpiic;
                return true;
            }

        }else {
            if (jsonObject.has("topics"))
            {
                mResult = ResultParser.parseTopicList(jsonObject, "topics");
                return true;
            }

        }
        return false;
    }

}
