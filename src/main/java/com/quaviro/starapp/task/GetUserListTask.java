/*
 * Loads user lists, reading stored lists from the database only for URL types 72 and 75 when the
 * related id is the current user, and otherwise parsing the users array from the response. Parsed
 * users feed the in-memory user cache and, for types 72 and 75, are written to database lists 11
 * and 12 respectively.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.DatabaseManager;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetUserListTask extends BaseHttpTask {
    public GetUserListTask(Context context, HttpUtils_2 utils) {
        super(context, utils);
    }

    @Override
    protected boolean processLocal() {
        //仅仅针对自己的粉丝和关注
        DatabaseManager dm = DatabaseManager.getInstance();
        ArrayList<UserModel> users = null;
        // For any other URL type users stays null, so the check below returns false.
        if (mUtils.mUrlType == 72) {
            if (UserDataController.getInstance().isSelf(mUtils.mRelatedId)) {
                users = dm.getUserList(11);
            } else {
                return false;
            }
        } else if (mUtils.mUrlType == 75) {
            if (UserDataController.getInstance().isSelf(mUtils.mRelatedId)) {
                users = dm.getUserList(12);
            } else {
                return false;
            }
        }

        // An empty database list counts as a miss, the same as null, so no listener result is set.
        if (users != null && users.size() != 0) {
            mResult = users;
            UserDataController.getInstance().addUsers(users);
            setListnerResult(true);
            return true;
        }
        return false;
    }

    @Override
    protected boolean processData(JSONObject jsonObject) {

        ArrayList<UserModel> users = ResultParser.parseUserList(jsonObject,
                "users");
        if (users == null) {
            return false;
        }

        // A present but empty users array still returns true, leaving mResult unset and touching
        // neither the cache nor the database.
        if (users.size() != 0) {
            mResult = users;
            if(mUtils.mUrlType != 136) {  //模糊搜索 的用户不存入缓存
                UserDataController.getInstance().addUsers(users);
            }

            DatabaseManager dm = DatabaseManager.getInstance();
            if (mUtils.mUrlType == 72) {
                dm.insertUserList(users, 11);
            } else if (mUtils.mUrlType == 75) {
                dm.insertUserList(users, 12);
            }
        }
        return true;
    }

}
