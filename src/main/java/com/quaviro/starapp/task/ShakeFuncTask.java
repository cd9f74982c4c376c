/*
 * Decodes shake-feature responses, choosing the parser by the request's URL type in
 * mUtils.mUrlType. Types 161, 162 and 163 each give one object, 166 and 167 give a user list, and
 * 164 and 165 give a sticker list. Each branch needs a marker key or a non-null list first; any
 * other type, or a response without its marker, returns false with mResult unchanged.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.entity.ShakeCPInfo;
import com.quaviro.starapp.entity.ShakePicInfo;
import com.quaviro.starapp.httputils.HttpUtils_2;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShakeFuncTask extends BaseHttpTask {

    public ShakeFuncTask(Context c, HttpUtils_2 utils) {
        super(c, utils);
    }

    @Override
    protected boolean processData(JSONObject data) {
        // Type 161 needs a "success" key before parsing as ShakeCPInfo, and the stored value is
        // whatever fromJson returns.
        if (mUtils.mUrlType == 161) {
            if (data.has("success")) {
                ShakeCPInfo info = new ShakeCPInfo();
                mResult = info.fromJson(data);
                return true;
            }
        } else if (mUtils.mUrlType == 162) {
            if (data.has("code")) {
                ShakePicInfo info = new ShakePicInfo();
                mResult = info.fromJson(data);
                return true;
            }
        } else if (mUtils.mUrlType == 163) {
            if (data.has("uid")) {
                UserModel info = ResultParser.parseUserModel(data);
                mResult = info;
                return true;
            }
        } else if (mUtils.mUrlType == 166 || mUtils.mUrlType == 167) {
            // Types 166 and 167 read the "users" array; a null list falls through to false.
            ArrayList<UserModel> list = ResultParser.parseUserList(data, "users");
            if (list != null) {
                mResult = list;
                return true;
            }
        } else if (mUtils.mUrlType == 164 || mUtils.mUrlType == 165) {
            // Types 164 and 165 treat totalCount 0, or an absent one through the default, with no
            // "stickers" key as an empty result: {"totalCount":0} yields an empty list and true
            // rather than false.
            int totalCount = data.optInt("totalCount", 0);
            if (totalCount == 0 && !data.has("stickers")) {
                mResult = new ArrayList<ShakePicInfo>();
                return true;
            }
            ArrayList<ShakePicInfo> list = ResultParser.parseShakePicList(data, "stickers");
            if (list != null) {
                mResult = list;
                return true;
            }
        }
        return false;
    }
}
