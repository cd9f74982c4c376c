/*
 * Parses a sign-in response into SignInData, stores it as the result and passes it to the
 * UserDataController singleton through updateUserAcount.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.SignInData;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class SignInTask extends BaseHttpTask {

    public SignInTask(Context c, HttpUtils_2 utils) {
        super(c, utils);
    }

    /**
     * process data.
     */
    @Override
    protected boolean processData(JSONObject data) {
        boolean result = false;
        // "allSignInCount" marks a usable response; without it nothing is parsed, the controller
        // is not touched and false is returned.
        if (data.has("allSignInCount")) {
            SignInData mData = new SignInData();
            mData.fromJson(data);
            mResult = mData;
            UserDataController.getInstance().updateUserAcount(mData);
            result = true;
        }
        return result;
    }
}
