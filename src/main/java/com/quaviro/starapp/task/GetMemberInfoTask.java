/*
 * Builds a MemberEntity from a member-info response and stores it as the task result. The response
 * counts as valid only when it carries a "uid" key.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.MemberEntity;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class GetMemberInfoTask extends BaseHttpTask {

    /**
     * 构造函数
     * 
     * @param context
     * @param utils
     */
    public GetMemberInfoTask(Context context, HttpUtils_2 utils) {
        super(context, utils);
    }

    @Override
    protected boolean processData(JSONObject json) {
        // Without "uid" the JSON is never parsed, and the method returns false with mResult
        // untouched.
        if(json.has("uid")){
        	 MemberEntity info = new MemberEntity();
             info.fromJson(json);
             if (info != null) {
                 mResult = info;
                 return true;
             }
        }
       return false;
        
    }
}
