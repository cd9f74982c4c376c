/*
 * Connects native game callbacks to the server API. Each network task first checks connectivity
 * and puts gid=GAME_ID plus its own parameters into an HttpUtils_2 request. It sends that request
 * through HttpRequestHelper and passes the resulting string to the matching YytGameJni method.
 * Without a network the canned NO_NET JSON is passed instead, so the native side gets exactly one
 * callback per call either way. postGameScoreTask also signs its parameters with an MD5 key that
 * includes the logged-in uid. The last two methods involve no HTTP: one opens the recharge screen
 * and the other reports a local resource directory to native code.
 */
package com.quaviro.fangarden.exo.game;

import android.content.Intent;
import android.os.Environment;

import com.loopj.android.http.RequestParams;
import com.quaviro.fangarden.exo.activity.RechargeActivity;
import com.quaviro.starapp.StarAppMain;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.httputils.DeviceInfoUtils;
import com.quaviro.starapp.httputils.HttpRequestHelper;
import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.utils.YytGameJni;

import java.io.File;

public class GameTaskHelper {

	/**
	 * Error-shaped JSON carrying error_code and display_message, so native code can handle a
	 * missing network the same way as a server error response.
	 */
	private static final String NO_NET = "{\"error_code\":\"11111\",\"display_message\":\"参数错误\"}";
	/**
	 * Sent as gid in every request, and also used as the appkey part of the score signature.
	 */
	private static final int GAME_ID = 1;

	public GameTaskHelper() {
	}

	/**
	 * 游戏展示
	 */
	public static void getGameShowTask() {
		String result = "";
		// When this check fails no request is made at all and the result is NO_NET.
		if (UtilsHelper.isNetValid()) {
			LogUtil.i("getGameShowTask");
			RequestParams params = new RequestParams();
			params.put("gid", String.valueOf(GAME_ID));

			HttpUtils_2 httpUtils = new HttpUtils_2(2, 218, params);
			result = HttpRequestHelper.getInstance().syncHttpRequest(httpUtils.mUrl, httpUtils.mAuthValue,
					httpUtils.mParams, httpUtils.isPost);

		} else {
			result = NO_NET;
		}
		// Receives the response text, whatever syncHttpRequest returned, or NO_NET; it is not
		// parsed or checked here.
		YytGameJni.getGameShowJni(result);
	}

	/**
	 * 添加乐币
	 * 
	 * @param wallet
	 *            乐币数量
	 */
	public static void getGameAddGoldTask(int wallet) {
		String result = "";
		if (UtilsHelper.isNetValid()) {
			LogUtil.i("getGameAddGoldTask");
			LogUtil.i("wallet：" + wallet);
			RequestParams params = new RequestParams();
			params.put("gid", String.valueOf(GAME_ID));
			// The amount is sent as decimal text, for example 50 becomes "50".
			params.put("wallet", String.valueOf(wallet));

			HttpUtils_2 httpUtils = new HttpUtils_2(2, 226, params);
			result = HttpRequestHelper.getInstance().syncHttpRequest(httpUtils.mUrl, httpUtils.mAuthValue,
					httpUtils.mParams, httpUtils.isPost);
		} else {
			result = NO_NET;
		}
		YytGameJni.getGameGoldAddJni(result);
	}

	/**
	 * 添加道具
	 * 
	 * @param toolId
	 *            道具 ID
	 */
	public static void getGameAddToolTask(String toolId) {
		String result = "";
		if (UtilsHelper.isNetValid()) {
			LogUtil.i("getGameAddToolTask");
			LogUtil.i("toolId：" + toolId);
			RequestParams params = new RequestParams();
			params.put("gid", String.valueOf(GAME_ID));
			params.put("toolId", toolId);

			HttpUtils_2 httpUtils = new HttpUtils_2(2, 227, params);
			result = HttpRequestHelper.getInstance().syncHttpRequest(httpUtils.mUrl, httpUtils.mAuthValue,
					httpUtils.mParams, httpUtils.isPost);
		} else {
			result = NO_NET;
		}
		YytGameJni.getGameToolAddJni(result);
	}

	/**
	 * 添加爱心
	 * 
	 * @param count
	 *            爱心数量
	 */
	public static void getGameAddHeartTask(int count) {
		String result = "";
		if (UtilsHelper.isNetValid()) {
			LogUtil.i("getGameAddHeart");
			LogUtil.i("count：" + count);
			RequestParams params = new RequestParams();
			params.put("gid", String.valueOf(GAME_ID));
			params.put("count", String.valueOf(count));

			HttpUtils_2 httpUtils = new HttpUtils_2(2, 225, params);
			result = HttpRequestHelper.getInstance().syncHttpRequest(httpUtils.mUrl, httpUtils.mAuthValue,
					httpUtils.mParams, httpUtils.isPost);
			// Only this task and getGameSetTask log the response.
			LogUtil.i("result：" + result);
		} else {
			result = NO_NET;
		}
		YytGameJni.getGameHeartAddJni(result);
	}

	/**
	 * 得到排行榜
	 * 
	 * @param offset
	 *            分页偏移
	 */
	public static void getGameTopListTask(int offset) {
		String result = "";
		if (UtilsHelper.isNetValid()) {
			RequestParams params = new RequestParams();
			params.put("gid", String.valueOf(GAME_ID));
			params.put("offset", String.valueOf(offset));
			// The page size is fixed at 20; callers control only offset.
			params.put("size", "20");

			HttpUtils_2 httpUtils = new HttpUtils_2(2, 220, params);
			result = HttpRequestHelper.getInstance().syncHttpRequest(httpUtils.mUrl, httpUtils.mAuthValue,
					httpUtils.mParams, httpUtils.isPost);
		} else {
			result = NO_NET;
		}
		YytGameJni.getGameTopListJni(result);
	}

	/**
	 * 得到开始时间
	 */
	public static void getGameStartTimeTask() {
		String result = "";
		if (UtilsHelper.isNetValid()) {
			LogUtil.i("getGameStartTime");
			RequestParams params = new RequestParams();
			params.put("gid", String.valueOf(GAME_ID));

			HttpUtils_2 httpUtils = new HttpUtils_2(2, 228, params);
			result = HttpRequestHelper.getInstance().syncHttpRequest(httpUtils.mUrl, httpUtils.mAuthValue,
					httpUtils.mParams, httpUtils.isPost);
		} else {
			result = NO_NET;
		}
		YytGameJni.getGameStartJni(result);
	}

	/**
	 * 得到道具列表
	 */
	public static void getGameToolListTask() {
		String result = "";
		if (UtilsHelper.isNetValid()) {
			LogUtil.i("getGameToolList");
			RequestParams params = new RequestParams();
			params.put("gid", String.valueOf(GAME_ID));

			HttpUtils_2 httpUtils = new HttpUtils_2(2, 222, params);
			result = HttpRequestHelper.getInstance().syncHttpRequest(httpUtils.mUrl, httpUtils.mAuthValue,
					httpUtils.mParams, httpUtils.isPost);
		} else {
			result = NO_NET;
		}
		YytGameJni.getGameToolListJni(result);
	}

	/**
	 * 游戏得分上传
	 * 
	 * @param tool
	 *            游戏中道具
	 * @param score
	 *            分数
	 * @param time
	 *            时间戳
	 */
	public static void postGameScoreTask(String tool, int score, String time) {
		String result = "";
		if (UtilsHelper.isNetValid()) {
			LogUtil.i("postGameScore");
			LogUtil.i("tool:" + tool);
			LogUtil.i("score:" + score);
			LogUtil.i("time:" + time);

			String deviceId = DeviceInfoUtils.getDeviceId();
			String platformAppkey = "YOUR_PLATFORM_APP_KEY";
			// The uid comes from the stored YYT token, such as the one CandyGameTaskHelper saves
			// at login, so it requires that token to be present.
			Long uid = UserDataController.getInstance().getYytToken().yytUid;
			String appkey = GAME_ID + "";
			// The key is the MD5 of deviceId, the fixed digits, platformAppkey, uid, appkey, time,
			// tool and score joined in that order with no separators. For tool "a", score 300 and
			// uid 42, the string continues "...42" + "1" + time + "a300". Changing the order or
			// the text form of any part changes the key.
			String keyMd5 = StringUtils.getMD5(deviceId + "10221013" + platformAppkey + uid + appkey + time
					+ tool + score);
			RequestParams params = new RequestParams();
			params.put("gid", String.valueOf(GAME_ID));
			params.put("time", String.valueOf(time));
			params.put("tool", String.valueOf(tool));
			params.put("score", String.valueOf(score));
			params.put("key", String.valueOf(keyMd5));

			HttpUtils_2 httpUtils = new HttpUtils_2(2, 229, params);
			result = HttpRequestHelper.getInstance().syncHttpRequest(httpUtils.mUrl, httpUtils.mAuthValue,
					httpUtils.mParams, httpUtils.isPost);
		} else {
			result = NO_NET;
		}
		YytGameJni.getGameScorePostJni(result);
	}

	/**
	 * 得到系统消息列表
	 * 
	 * @param offset
	 *            分页偏移
	 */
	public static void getGameMessageListTask(int offset) {
		String result = "";
		if (UtilsHelper.isNetValid()) {
			LogUtil.i("getGameMessageList");
			LogUtil.i("offset：" + offset);
			RequestParams params = new RequestParams();
			params.put("gid", String.valueOf(GAME_ID));
			params.put("offset", String.valueOf(offset));
			// The page size here is also fixed at 20.
			params.put("size", "20");

			HttpUtils_2 httpUtils = new HttpUtils_2(2, 223, params);
			result = HttpRequestHelper.getInstance().syncHttpRequest(httpUtils.mUrl, httpUtils.mAuthValue,
					httpUtils.mParams, httpUtils.isPost);
		} else {
			result = NO_NET;
		}
		YytGameJni.getGameMsgListJni(result);
	}

	/**
	 * 赠送爱心
	 * 
	 * @param to
	 *            赠送对象
	 */
	public static void getGameHeartPresentTask(int to) {
		String result = "";
		if (UtilsHelper.isNetValid()) {
			LogUtil.i("getGameHeartPresentTask");
			LogUtil.i("to:" + to);
			RequestParams params = new RequestParams();
			params.put("gid", String.valueOf(GAME_ID));
			// The recipient is sent as its decimal text.
			params.put("to", String.valueOf(to));

			HttpUtils_2 httpUtils = new HttpUtils_2(2, 224, params);
			result = HttpRequestHelper.getInstance().syncHttpRequest(httpUtils.mUrl, httpUtils.mAuthValue,
					httpUtils.mParams, httpUtils.isPost);
		} else {
			result = NO_NET;
		}
		YytGameJni.getGameHeartPresentJni(result);
	}

	/**
	 * 游戏设置
	 * 
	 * @param allowHeartPresent
	 *            是否允许赠送爱心
	 */
	public static void getGameSetTask(boolean allowHeartPresent) {
		String result = "";
		if (UtilsHelper.isNetValid()) {
			LogUtil.i("getGameSetTask");
			LogUtil.i("allowHeartPresent:" + allowHeartPresent);
			RequestParams params = new RequestParams();
			params.put("gid", String.valueOf(GAME_ID));
			// String.valueOf turns the flag into "true" or "false".
			params.put("allowHeartPresent", String.valueOf(allowHeartPresent));

			HttpUtils_2 httpUtils = new HttpUtils_2(2, 230, params);
			result = HttpRequestHelper.getInstance().syncHttpRequest(httpUtils.mUrl, httpUtils.mAuthValue,
					httpUtils.mParams, httpUtils.isPost);
		} else {
			result = NO_NET;
		}
		LogUtil.i("result" + result);
		YytGameJni.getGameSetJni(result);
	}

	/**
	 * 充值
	 */
	public static void goToRechargeJni() {
		LogUtil.i("goToRecharge");
		// 充值界面
		Intent intent = new Intent();
		// The flag lets startActivity work even when StarAppMain.mContext is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(StarAppMain.mContext, RechargeActivity.class);
		StarAppMain.mContext.startActivity(intent);
	}

	public static void getPath() {
		String starPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String config = "game_resource/PocketGame/";
		// The "." in front of config makes the middle directory ".game_resource". With a storage
		// root of /sdcard the result is /sdcard/yinyuetai/game/.game_resource/PocketGame/.
		starPath = starPath + "/yinyuetai/game/" + "." + config;
		LogUtil.i("游戏路径:" + starPath);
		File file = new File(starPath);
		if (!file.exists()) {
			// When the directory is missing, native code gets an empty string rather than the
			// path.
			starPath = "";
		}
		YytGameJni.getGamePathJni(starPath);
	}
}
