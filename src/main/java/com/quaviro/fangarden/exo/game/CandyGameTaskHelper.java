/*
 * Logs a user in over HTTP, stores the resulting account and token, and records the outcome in
 * ShareData. gotoLogin posts the credentials, then parseResult turns the response into the shared
 * static mResult. When it succeeds, parseLoginInfo reads mResult and saves the user and YYT token.
 * getUserInfo then fetches the profile for the stored uid, writes it or a failure message to
 * ShareData, and may open GameAuthorizeActivity. query separately reads a login-state integer from
 * a content provider through the most recently supplied context.
 */
package com.quaviro.fangarden.exo.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.loopj.android.http.RequestParams;
import com.quaviro.fangarden.ViewMain;
import com.quaviro.fangarden.exo.activity.GameAuthorizeActivity;
import com.quaviro.fangarden.exo.contprovider.ShareData;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.DatabaseManager;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.entity.ErrorInfo;
import com.quaviro.starapp.entity.YytAuthInfo;
import com.quaviro.starapp.httputils.HttpRequestHelper;
import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.tools.openshare.ShareConfig;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CandyGameTaskHelper {
	private static CandyGameTaskHelper gameTaskHelper;
	private static Context mContext;

	public static CandyGameTaskHelper getInatance(Context context) {
		if (gameTaskHelper == null) {
			gameTaskHelper = new CandyGameTaskHelper();
		}
		// The context is replaced on every call even though the instance is built once, so
		// getUserInfo and query use whichever context was passed last.
		mContext = context;
		return gameTaskHelper;
	}

	/**
	 * Holds the outcome of the last parseResult call. It is a JSONObject on success, an ErrorInfo
	 * when the body has error_code, or net_empty_data for an empty body; callers may also
	 * overwrite it with the failure message.
	 */
	private static Object mResult = null;

	// 疯狂糖果登陆
	public void gotoLogin(String username, String pwd) {
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", pwd);
		HttpUtils_2 httpUtils = new HttpUtils_2(1, 10, params);
		String result = HttpRequestHelper.getInstance().syncHttpRequest(httpUtils.mUrl, httpUtils.mAuthValue,
				httpUtils.mParams, httpUtils.isPost);
		LogUtil.e("result:" + result);

		// parseLoginInfo casts mResult to JSONObject, so it is only reached when parseResult has
		// just returned true.
		if (parseResult(result)) {
			boolean isLoginSuccess = parseLoginInfo();
			if (isLoginSuccess) {
				// The uid comes from the token that parseLoginInfo stored a moment earlier;
				// passing false makes getUserInfo open the authorize screen.
				getUserInfo(UserDataController.getInstance().getYytToken().yytUid, false);
			} else {
				mResult = "亲，您没有登录成功，重新登录";
				ShareData shareData = new ShareData();
				// Deleting first means ShareData holds only this message afterwards.
				shareData.delete();
				shareData.insert((String) mResult);
				shareData.query();
			}
		} else {
			mResult = "亲，您没有登录成功，重新登录";
			ShareData shareData = new ShareData();
			shareData.delete();
			shareData.insert((String) mResult);
			shareData.query();
		}
	}

	// 得到用户基本信息
	public String getUserInfo(long uid, boolean exoIn) {
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(uid));
		HttpUtils_2 httpUtils = new HttpUtils_2(2, 232, params);
		String result = HttpRequestHelper.getInstance().syncHttpRequest(httpUtils.mUrl, httpUtils.mAuthValue,
				httpUtils.mParams, httpUtils.isPost);
		LogUtil.e("请求：" + httpUtils.toString());
		LogUtil.e("result:" + result);

		ShareData shareData = new ShareData();
		shareData.delete();
		// ShareData was cleared above, so it ends with either the raw profile JSON or the fixed
		// failure message, never both.
		boolean isParsed = parseResult(result);
		if (!isParsed) {
			mResult = "亲，您没有登录成功，重新登录";
			shareData.insert((String) mResult);
		} else {
			shareData.insert(result);
		}
		if (!exoIn) {
			// The cast requires the last context given to getInatance to be an Activity, otherwise
			// this throws ClassCastException.
			Intent intent = new Intent((Activity) mContext, GameAuthorizeActivity.class);
			mContext.startActivity(intent);
			ViewMain.exitActivities();
		}

		// The raw response is returned whether or not it parsed.
		return result;
	}

	private boolean parseResult(String result) {
		boolean isSuccess = false;
		// 请求失败时不解析
		if (Utils.isEmpty(result) || !result.equals("net_failed")) {
			// 返回数据为空
			if (Utils.isEmpty(result)) {
				mResult = "net_empty_data";
			} else {
				try {
					JSONObject json = new JSONObject(result);
					if (json.has("error_code")) {
						ErrorInfo error = new ErrorInfo();
						error.fromJson(json);
						mResult = error;
						isSuccess = false;
					} else {
						isSuccess = true;
						mResult = json;
					}
				} catch (JSONException e) {
					// On malformed JSON, mResult keeps its previous value and false is returned.
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}

	private static boolean parseLoginInfo() {
		JSONObject json = (JSONObject) mResult;
		if (!json.has("access_token") || !json.has("user")) {
			return false;
		}
		YytAuthInfo infos = new YytAuthInfo();
		infos.yytToken = json.optString("access_token");
		JSONObject user = json.optJSONObject("user");
		// If "user" is present but not an object, no UserModel is saved and yytUid keeps its
		// default.
		if (user != null) {
			infos.yytUid = user.optInt("uid");
			UserModel user_1 = new UserModel();
			user_1.setUid(infos.yytUid);
			user_1.setNickName(user.optString("nickName"));
			user_1.setS_avatar(user.optString("smallAvatar"));
			user_1.setL_avatar(user.optString("largeAvatar"));
			user_1.setDescription(user.optString("description"));
			user_1.setGender(user.optString("gender"));
			user_1.setBirthday(user.optString("birthday"));
			user_1.setLocation(user.optString("location"));
			user_1.setCreatedAt(user.optString("createdAt"));

			UserDataController.getInstance().addUser(user_1);
			DatabaseManager.getInstance().insertUser(user_1);

			String email = user.optString("email");
			// A non-empty email marks the account as bound and logged in, then calls logOut on the
			// controller.
			if (!Utils.isEmpty(email)) { // 判断是否邮箱登录
				infos.isBindYyt = true;
				infos.isLogin = true;
				UserDataController.getInstance().logOut();
			} else {
				infos.isBindYyt = false;
			}
		}
		infos.logType = "YYT";
		// The Sina token is cleared both in file storage and in ShareConfig before the YYT token
		// is saved.
		FileController.getInstance().putSinaAccessToken("", "", "", infos.yytUid);
		ShareConfig.setSina_token(null);

		// Stored in memory and on file; gotoLogin reads this token right after this method
		// returns.
		UserDataController.getInstance().setYytToken(infos);
		FileController.getInstance().saveYytToken(infos);
		return true;
	}

	// 查询
	public int query() {
		Uri uri = Uri.parse("content://com.taitong.candycrazy.loginState/" + "loginState");
		String[] PROJECTION = new String[] { "loginState" };
		String SELECTION = null;
		Cursor mCursor = mContext.getContentResolver().query(uri, PROJECTION, SELECTION, null, null);
		int loginState = 0;
		// Returns 0 when the provider cannot be reached, and also when it has no rows.
		if (mCursor == null) {
			return loginState;
		}
		// 只读取第一行
		if (mCursor.moveToFirst()) {
			int i = 0;
			// With i fixed at 0 this reads only the first row's first column.
			if (i < mCursor.getCount()) {
				mCursor.moveToPosition(i);
				loginState = mCursor.getInt(0);
				LogUtil.i("loginState:" + loginState);
			}
		}
		mCursor.close();
		return loginState;
	}
}
