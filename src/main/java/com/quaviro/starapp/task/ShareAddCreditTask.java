/*
 * On network failure, stores the request's "dataid" parameter as the result and then passes false
 * to setListnerResult, so that id travels with the failed outcome.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.httputils.HttpUtils_2;

public class ShareAddCreditTask extends BaseHttpTask {

    public ShareAddCreditTask(Context c, HttpUtils_2 utils) {
        super(c, utils);
    }

    @Override
    protected void processNetFailed() {
        mResult = mUtils.mParams.getValue("dataid");
        setListnerResult(false);
    }
}
