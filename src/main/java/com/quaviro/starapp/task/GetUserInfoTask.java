/*
 * Fetches a user profile, trying the local database by related id before the response for URL
 * types other than 32. A user parsed from a response is added to UserDataController and written to
 * the database, and its uid becomes the task result.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.DatabaseManager;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONObject;

public class GetUserInfoTask extends BaseHttpTask {

    public GetUserInfoTask(Context context, HttpUtils_2 utils) {
        super(context, utils);
    }

    @Override
    protected boolean processLocal() {
        // URL type 32 skips the database lookup entirely and returns false.
        if (mUtils.mUrlType != 32) {
            DatabaseManager dm = DatabaseManager.getInstance();
            UserModel user =   dm.getUserInfo(mUtils.mRelatedId);
            if (user != null) {
                UserDataController.getInstance().addUser(user);
                setListnerResult(true);
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean processData(JSONObject jsonObject) {
        UserModel user = ResultParser.parseUserModel(jsonObject);
        if (user != null) {
            UserDataController.getInstance().addUser(user);
            DatabaseManager.getInstance().insertUser(user);
            // The account file is written only when the parsed user's uid matches the stored
            // token's uid, or when that token uid is 0; for example, token uid 0 and user uid 42
            // still writes uid 42 with its nickname.
            if (UserDataController.getInstance().getYytToken().yytUid == user.getUid().longValue() || UserDataController.getInstance().getYytToken().yytUid == 0) {
                FileController
                        .getInstance()
                        .putAccount(user.getUid(), user.getNickName());
            }
            mResult = user.getUid();
            return true;
        }
        return false;
    }

}
