/*
 * Handles the reply to a bind request: the task succeeds only when "success" is true.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.tools.androidpn.client.XmppUtil;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import org.json.JSONObject;

public class ApnsBindTask extends BaseHttpTask {

    public ApnsBindTask(Context context, HttpUtils_2 utils) {
        super(context, utils);
    }

    @Override
    protected boolean processData(JSONObject obj) {
        if (obj.has("success") && obj.optBoolean("success")) {
            // When the request was sent with an empty device_token parameter, a successful reply
            // also calls XmppUtil.setXmppCon(false).
            if(Utils.isEmpty(mUtils.mParams.getValue("device_token"))){
                LogUtil.i("XmppUtil.setXmppCon(false)");
                XmppUtil.setXmppCon(false);	
            }            
            return true;
        }
        return false;
    }
}
