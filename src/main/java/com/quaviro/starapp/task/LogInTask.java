/*
 * Handles sign-in responses, dispatching on URL type. Types 13 and 12 only check for expected keys
 * and return the raw JSON text, with 12 also logging out first; type 11 logs out, updates the
 * shared token and sets its uid and login flag; every other type builds a fresh YytAuthInfo as the
 * result. Type 11 and the default path both build a UserModel from the user object and save it to
 * the in-memory cache and the database.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.weibo.sdk.android.MyAccessToken;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.DatabaseManager;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.entity.YytAuthInfo;
import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.openshare.ShareConfig;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import org.json.JSONObject;

public class LogInTask extends BaseHttpTask {

	public LogInTask(Context context, HttpUtils_2 utils) {
		super(context, utils);
	}

	@Override
	protected boolean processData(JSONObject jsonObject) {
		if (mUtils.mUrlType == 13) {
			if (jsonObject.has("uid") && jsonObject.has("email")) {
				mResult = jsonObject.toString();
				return true;
			}
		} else if (mUtils.mUrlType == 11) {
			if (jsonObject.has("access_token") && jsonObject.has("user")) {

				// The log-out runs first; the token is then updated and read back, and the uid and
				// login flag are set on that returned object.
				UserDataController.getInstance().logOut();
				mResult = jsonObject.toString();
				UserDataController.getInstance().updateYytToken(
						jsonObject.optString("access_token"));

				YytAuthInfo authInfo_tmp = UserDataController.getInstance()
						.getYytToken();
				authInfo_tmp.isLogin = true;

				JSONObject user = jsonObject.optJSONObject("user");
				UserModel usermodel = null;
				if (user != null) {
					// optInt yields 0 when uid is missing, and that 0 becomes both the token uid
					// and the model uid.
					authInfo_tmp.yytUid = user.optInt("uid");

					usermodel = new UserModel();
					usermodel.setUid(authInfo_tmp.yytUid);

					usermodel.setNickName(user.optString("nickName"));
					usermodel.setS_avatar(user.optString("smallAvatar"));
					usermodel.setL_avatar(user.optString("largeAvatar"));
					usermodel.setDescription(user.optString("description"));
					usermodel.setGender(user.optString("gender"));
					usermodel.setBirthday(user.optString("birthday"));
					usermodel.setLocation(user.optString("location"));
					usermodel.setCreatedAt(user.optString("createdAt"));

					UserDataController.getInstance().addUser(usermodel);
					DatabaseManager.getInstance().insertUser(usermodel);
				}
				return true;
			}
		} else if (mUtils.mUrlType == 12) {
			if (jsonObject.has("uid")) {
				UserDataController.getInstance().logOut();
				mResult = jsonObject.toString();
				return true;
			}
		} else {
			if (jsonObject.has("access_token") && jsonObject.has("user")) {
				// 更新用户头像、昵称等基本信息
				LogUtil.i("第一次登陆的token----------");
				YytAuthInfo authInfo = new YytAuthInfo();
				authInfo.yytToken = jsonObject.optString("access_token");
				JSONObject user = jsonObject.optJSONObject("user");
				UserModel usermodel = null;
				if (user != null) {
					authInfo.yytUid = user.optInt("uid");

					usermodel = new UserModel();
					usermodel.setUid(authInfo.yytUid);

					usermodel.setNickName(user.optString("nickName"));
					usermodel.setS_avatar(user.optString("smallAvatar"));
					usermodel.setL_avatar(user.optString("largeAvatar"));
					usermodel.setDescription(user.optString("description"));
					usermodel.setGender(user.optString("gender"));
					usermodel.setBirthday(user.optString("birthday"));
					usermodel.setLocation(user.optString("location"));
					usermodel.setCreatedAt(user.optString("createdAt"));

					UserDataController.getInstance().addUser(usermodel);
					DatabaseManager.getInstance().insertUser(usermodel);

					// A non-empty email, or a login account that passes the phone check, marks the
					// account bound and logged in and logs out the previous session; otherwise
					// isBindYyt is false and isLogin is not set here.
					if (!Utils.isEmpty(user.optString("email"))) {// 已激活
						authInfo.isBindYyt = true;
						authInfo.isLogin = true;
						UserDataController.getInstance().logOut();
					} else {
						if (UtilsHelper
								.phoneCheck(TaskHelper.login_account)) {// 如果是手机号码则是激活
							authInfo.isBindYyt = true;
							authInfo.isLogin = true;
							UserDataController.getInstance().logOut();
						} else {
							authInfo.isBindYyt = false;
						}
					}
				}

				// URL type 10 sets logType to YYT, writes empty Sina token fields for this uid and
				// clears the shared Sina token; type 14 takes logType from the optype parameter,
				// saves any held Sina token under this uid and marks the account bound. Other
				// types leave logType unset.
				if (mUtils.mUrlType == 10) {
					authInfo.logType = "YYT";
					FileController.getInstance().putSinaAccessToken("", "", "",
							authInfo.yytUid);
					ShareConfig.setSina_token(null);
				} else if (mUtils.mUrlType == 14) {
					String type = mUtils.mParams.getValue("optype");
					authInfo.logType = type;
					// 保存新浪的token
					MyAccessToken token_sina = ShareConfig.getSina_token();
					if (token_sina != null) {
						FileController.getInstance().putSinaAccessToken(
								token_sina.getToken(),
								token_sina.getmExpiresIn(), token_sina.getUid(),
								authInfo.yytUid);
						ShareConfig.setSina_token(token_sina);
					}
					authInfo.isBindYyt = true;
				}
				// The result is this new auth info, not the shared token; without a user object
				// its uid and login flags are not set here.
				mResult = authInfo;
				return true;
			}
		}

		return false;
	}
}
