/*
 * Drives account login for the activity that owns it. It restores a saved token on a background
 * thread and starts login, bind, register, e-mail and token checks through TaskHelper, with itself
 * as the listener. It relays every finished task to the activity listener. On success it first
 * copies the returned YytAuthInfo into UserDataController and, for some results, saves it through
 * FileController, so the stored token is current before the activity hears about the result.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;
import android.os.AsyncTask;

import com.tencent.weibo.sdk.android.api.util.TencentUtil;
import com.weibo.sdk.android.MyAccessToken;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.YytAuthInfo;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;

import org.json.JSONObject;

public class YytOAuthHelper implements ITaskListener {
	public static final String LOGIN_EMAIL_ERROR = "error_email";
	public static final String LOGIN_NAME_ERROR = "error_name";
	public static final String LOGIN_PASSWORD_ERROR = "error_password";
	private ITaskListener mActListener;
	private Context mContext;
	
	public YytOAuthHelper(Context context, ITaskListener listener) {
		mActListener = listener;
		mContext = context;
	}
	
	// PUBLIC METHOD
	public void checkLogin() {
		// The result reaches the activity listener as msg 15 from the worker thread, without
		// passing through this class's onTaskFinish.
		new LoginTask().execute();
	}
	
	
	/**
	 * 检查用户是否已经登录
	 */
	private boolean checkToken() {
		boolean isLoginSuc = false;
		// A null result means no token is saved; then nothing is installed and the caller gets
		// false.
		YytAuthInfo yytToken = FileController.getInstance().readYytToken();
		if (yytToken != null) {
			UserDataController.getInstance().setYytToken(yytToken);
			UserDataController.getInstance().loadSelfInfoFromDB();
			isLoginSuc = true;
		}
		return isLoginSuc;
	}
	
	
	/**
	 * 微博登陆  首先监测有没有Token
	 */
	public void processLoginOpen() {
		MyAccessToken token = UserDataController.getInstance().getWeiboToken();
		String uid = UserDataController.getInstance().getWeiboUid();
		LogUtil.i("processLoginOpen:" + token + ",uid:" + uid);
		// Without a Weibo token no task is started, and the activity gets a failure (result 1)
		// under the same msg 14 that the server login reports.
		if (token != null) {
			TaskHelper.login(mContext, this, "SINA", uid, token.getToken());
		} else {
			mActListener.onTaskFinish(1, 14, null);
		}
	}

	

	
	/**
	 *  音悦台登陆   原项目登录并且绑定
	 * @param loginId
	 * @param loginPassword
	 */
	public void processYytLogin(String loginId, String loginPassword) {
		TaskHelper.yytLogin(mContext, this, loginId, loginPassword);
	}

	public void processYytBind(String loginId, String loginPassword) {
		TaskHelper.yytBind(mContext, this, loginId, loginPassword);
	}

	public void checkEmail(String email) {
		TaskHelper.checkEmail(mContext, this, email);
	}

	public void processYytRegister(String email, String userName, String password) {
		TaskHelper.yytRegister(mContext, this, email, userName, password);
	}
	
	
	public void checkAccessToken(String access_token) {
		TaskHelper.checkAccessToken(mContext, this, access_token);
	}

	// OVERRIDE METHOD
	@Override
	public void onTaskFinish(int result, int msg, Object obj) {
		// Each branch acts only when result is 0; in every case the original result, msg and
		// possibly replaced obj are passed on below.
		if (msg == 14) {
			if (result == 0) {
				UserDataController.getInstance().setYytToken((YytAuthInfo) obj);
				YytAuthInfo auth = (YytAuthInfo) obj;
				// The token is always kept in memory but is written to storage only when isBindYyt
				// is set.
				if (auth.isBindYyt) {
					FileController.getInstance().saveYytToken((YytAuthInfo) obj);
					FileController.getInstance().putUserInfo(auth.yytUid, (YytAuthInfo) obj);
				}
			}
		} else if (msg == 10) {
			if (result == 0) {
				YytAuthInfo auth = (YytAuthInfo) obj;
				UserDataController.getInstance().setYytToken(auth);
				FileController.getInstance().saveYytToken(auth);
				FileController.getInstance().putUserInfo(auth.yytUid, (YytAuthInfo) obj);
				// Resets the stored Tencent credentials to empty strings, keeping only the yytUid.
				TencentUtil.putTencentAccessToken(mContext, "", "", "", "", "", "", auth.yytUid);
				TencentUtil.saveSharePersistent(mContext, "ACCESS_TOKEN", "");
				TencentUtil.saveSharePersistent(mContext, "EXPIRES_IN", "");
				TencentUtil.saveSharePersistent(mContext, "OPEN_ID", "");
				TencentUtil.saveSharePersistent(mContext, "REFRESH_TOKEN", "");
				TencentUtil.saveSharePersistent(mContext, "CLIENT_ID", "");
				TencentUtil.saveSharePersistent(mContext, "AUTHORIZETIME", "");
			}
		} else if (msg == 11) {
			if (result == 0) {
				// Assumes a token is already installed in UserDataController; this branch only
				// sets its bind flag and saves it again.
				UserDataController.getInstance().getYytToken().isBindYyt = true;
				FileController.getInstance().saveYytToken(UserDataController.getInstance().getYytToken());
				FileController.getInstance().putUserInfo(UserDataController.getInstance().getYytToken().yytUid,
						UserDataController.getInstance().getYytToken());
			}
		} else if (msg == 9) {
			if (result == 0) {
				if (obj != null && obj instanceof JSONObject) {
					// Replaces the JSON reply with a Boolean from its "exists" key, false when the
					// key is missing, so the listener receives a Boolean rather than a JSONObject.
					obj = ((JSONObject) obj).optBoolean("exists", false);
				}
			}
		}
		mActListener.onTaskFinish(result, msg, obj);
	}

	
	
	
	// INNER CLASS
	/**
	 *  登录时检查本地音悦台Token的异步任务
	 *
	 */
	class LoginTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Runs on the AsyncTask worker thread, so the listener is called there and must switch to
		 * the UI thread itself before touching views.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			// 获取本地的Token
			if (checkToken()) {
				// 有Token时返回成功
				mActListener.onTaskFinish(0, 15, null);
			} else {
				mActListener.onTaskFinish(1, 15, null);
			}
			return null;
		}
	}
}
