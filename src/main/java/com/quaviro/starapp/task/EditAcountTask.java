/*
 * Handles the account-edit reply: a payload with "uid" is parsed into an AccountUpdateInfo, pushed
 * to UserDataController and kept as the result. Without "uid", processData returns false and sets
 * no result.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.AccountUpdateInfo;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class EditAcountTask extends BaseHttpTask {

    public EditAcountTask(Context context, HttpUtils_2 utils) {
        super(context, utils);
    }

    @Override
    protected boolean processData(JSONObject data) {
        if (data.has("uid")) {
            AccountUpdateInfo info = new AccountUpdateInfo();
            info.parseJson(data);
            UserDataController.getInstance().updateUserAcount(info);
            mResult = info;
            return true;
        }
        return false;
    }

}
