/*
 * Looks up a unique id and then the mobile number tied to it by chaining two tasks: a successful
 * url 168 result with a non-empty uid is stored in unikey and starts loadMobile, and every result,
 * the 168 one included, is forwarded to the listener.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;

import com.quaviro.starapp.entity.MobileEntity;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.Utils;

public class UnikeyHelper implements ITaskListener {

    private ITaskListener mListener = null;
    private Context mContext = null;
    private String unikey = null;

    public UnikeyHelper(ITaskListener listener, Context context) {
        mListener = listener;
        mContext = context;
    }

    public void loadUnikey() {
        TaskHelper.getUniqueId(mContext, this);
    }

    private void loadMobile() {
        TaskHelper.getMobile(mContext, this, unikey);
    }

    @Override
    public void onTaskFinish(int statusCode, int url, Object result) {
        if (statusCode == 0) {
            // Every successful result is cast to MobileEntity, whatever its url.
            MobileEntity entity = (MobileEntity) result;
            if (url == 168 && entity != null && !Utils.isEmpty(entity.getUid())) {
                unikey = entity.getUid();
                loadMobile();
            }
        }
        mListener.onTaskFinish(statusCode, url, result);
    }
}
