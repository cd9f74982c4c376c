/*
 * Keeps a single process-wide store for app settings and per-account data. It is held in several
 * SharedPreferences files: search history, multi-account uid lists and tokens, the Weibo token,
 * the bound mobile number, display flags, monthly traffic statistics, and fanclub and
 * package-count maps saved as "key-value;" strings. It also wraps an ImageFetcher/ImageCache pair,
 * created lazily on the first loadImage call, and a DownloadCache. DiskTask runs background saves
 * and downloads and reports results through ITaskListener. Several settings are mirrored in
 * nullable in-memory fields that are loaded on first read. The maps must be loaded with
 * initFanclub/initPackageNum before lookups, and logOut wipes most files and drops the instance.
 */
package com.quaviro.starapp.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.weibo.sdk.android.MyAccessToken;
import com.quaviro.starapp.StarAppMain;
import com.quaviro.starapp.database.ImagePackageModel;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.entity.OfficialThemeItem;
import com.quaviro.starapp.entity.YytAuthInfo;
import com.quaviro.starapp.httputils.DeviceInfoUtilsV1;
import com.quaviro.starapp.httputils.DownloadCache;
import com.quaviro.starapp.task.DownLoadTask;
import com.quaviro.starapp.task.DownloadFileTask;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.starapp.utils.SaveUtils;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.androidpn.client.XmppUtil;
import com.quaviro.tools.imagecache.BitmapParams;
import com.quaviro.tools.imagecache.ImageCache;
import com.quaviro.tools.imagecache.ImageCache.ImageCacheParams;
import com.quaviro.tools.imagecache.ImageFetcher;
import com.quaviro.tools.openshare.ShareEntity;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * All state lives in the one instance returned by getInstance; logOut nulls its preference handles
 * and the static reference, so callers must fetch a fresh instance after logging out rather than
 * keep an old one.
 */
public class FileController {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed object
	 * to other threads.
	 */
	private static volatile FileController mInstance;
	private SharedPreferences mPreferences;
	private SharedPreferences mOfficialThemePreferences;
	private SharedPreferences mWeiboSP;
	private SharedPreferences mMobileBindSP;
	private SharedPreferences mAllUserSP;
	private SharedPreferences mUserSP;
	//多账户信息表
	private SharedPreferences mMultiAccountSP;
	
	/**
	 * Last daily code shown; null means not yet read from preferences, and canDailyShow fills it
	 * on first use.
	 */
	private String mDailyLast;
	/**
	 * Tri-state cache of the over-time flag: null until checkOverTime first reads it from
	 * preferences.
	 */
	private Boolean mOverTime = null;
	/**
	 * Guards the image fetcher: set by initImageCache, cleared by closeCache, and checked by the
	 * lifecycle methods so they do nothing before the first image load.
	 */
	private boolean mHasInitCahce = false;
	private DownloadCache mDownloadCache;
	/**
	 * null until getShakeMusic or setShakeMusic runs; afterwards the cached value is returned
	 * without touching preferences.
	 */
	private Boolean mShakeMusicOn = null;
	/**
	 * Cached traffic total for the current month, loaded lazily by getStatistics.
	 */
	private Long mStatistics = null;
	/**
	 * Package id to the last known item count, for video packages; persisted as "id-count;" under
	 * STAR_VPACKAGE_NUM_LIST.
	 */
	private HashMap<Long, Integer> mVPackageNum;
	/**
	 * Same mapping for image packages, persisted under STAR_IPACKAGE_NUM_LIST.
	 */
	private HashMap<Long, Integer> mIPackageNum;
	/**
	 * Fanclub id to name, persisted as "id-name;" under FANCLUB_LIST and reloaded by initFanclub.
	 */
	private HashMap<Integer, String> mFanclubs;
	public final String CONFIG_STATISTICS = "STATISTICS_";
	/**
	 * Request codes passed to DiskTask.execute; doInBackground compares params[0] against them to
	 * pick a branch.
	 */
	private final int DOWNLOAD_AUDIO = 1;
	private final int DOWNLOAD_IMAGE = 2;
	private final int SAVE_CP_IMAGE = 3;
	private final int SAVE_CP_IMAGE_SHARE = 4;
	private final int SAVE_PIC_IMAGE = 5;
	private final int DOWNLOAD_OFFICIAL_THEME_IMAGE = 6;
	private final int DOWNLOAD_GIF_IMAGE = 7;
	private ImageFetcher mImageFetcher;
	//缓存
	private ImageCache mImageCache;
	
	private final static String IMAGE_CACHE_DIR = "images";
	private final static String PREFS_APP = "app_data";
	private final static String PREFS_THEME_APP = "app_theme_data";
	private final static String PREFS_OAUTH = "weibo_oauth";

	/**
	 * Same file name as ALL_USER_INFO, so mAllUserSP and mMultiAccountSP open the same preferences
	 * file and the search-history keys sit beside the account keys.
	 */
	private final static String PREFS_ALL_USER = "all_user_info";
	private final static String PREFS_USER = "user_info";
	
	//all_user_info
	private static final String ALL_USER_INFO = "all_user_info";
	//所有uid信息
	private static final String ALL_USER_UID = "all_user_uid";
	private static final String PREFS_KEY_ADMINID = "key_adminid";
	private static final String USER_TOKEN = "user_access_token";
	private static final String USER_UID = "user_id";
	private static final String USER_TYPE = "user_type";
	private static final String USER_BIND = "user_is_bind";
	private static final String SHAKE_MUSIC_STATE = "shake_music_state";
	private static final String DAILY_OVER_TIME = "daily_over_time";
	private static final String DAILY_SHOW_CODE = "last_daily_show_code";
	private static final String STAR_VPACKAGE_NUM_LIST = "star_package_num_list";
	private static final String STAR_IPACKAGE_NUM_LIST = "star_ipackage_num_list";
	private static final String FANCLUB_LIST = "fanclub_list";

	private static final String PHONE_UID = "phone_uid";
	private static final  String PHONE_TOKEN = "phone_token";
	private static final String GUIDE_SHOW = "guide_need_shown";
	private static final String APPID_SHOW = "appid_need_shown";
	private static final String MOBILE_BIND = "mobile_bind";
	/**
	 * Reads StarAppMain.mContext, so that context must be set before the first getInstance call.
	 */
	private FileController() {
		Context context = StarAppMain.mContext;
		mPreferences = context.getSharedPreferences(
				PREFS_APP, Context.MODE_PRIVATE);
		mOfficialThemePreferences = context.getSharedPreferences(
				PREFS_THEME_APP, Context.MODE_PRIVATE);
		mWeiboSP = context.getSharedPreferences(PREFS_OAUTH, Context.MODE_PRIVATE);
		mMobileBindSP = context.getSharedPreferences(MOBILE_BIND, Context.MODE_PRIVATE);
		mAllUserSP = context.getSharedPreferences(PREFS_ALL_USER, Context.MODE_PRIVATE);
		mUserSP = context.getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE);
		mMultiAccountSP = context.getSharedPreferences(ALL_USER_INFO, Context.MODE_PRIVATE);
	}

	/**
	 * Double-checked locking: the lock is taken only while no instance exists, and the second null
	 * check stops two threads that raced past the first check from both constructing one.
	 */
	public static FileController getInstance() {
		if (mInstance == null) {
			synchronized (FileController.class) {
				if (mInstance == null) {
					mInstance = new FileController();
				}
			}
		}
		return mInstance;
	}

	//搜索记录;-seperator
	public void putSearchText(String searchText) {
		// The key is "SEARCH" plus the current user's yyt uid, so each user has separate history;
		// UserDataController must already hold a token. Entries are ';'-joined with the newest
		// last. Example: stored "a;c;b", new "c" leaves "a;b;" with count 2, and the stored value
		// becomes "a;b;c".
		String searchTextStrings = mAllUserSP.getString("SEARCH" + UserDataController.getInstance().getYytToken().yytUid, null);
		Editor editor = mAllUserSP.edit();
		if(searchTextStrings == null ) {
			editor.putString("SEARCH" + UserDataController.getInstance().getYytToken().yytUid, searchText);
		}else {
			int count = 0;
			String[] searchArray = searchTextStrings.split(";");
			String searchTextStringsTemp = "";
			for(int i = 0; i<searchArray.length; i++){
				if(!searchText.equals(searchArray[i])){
					searchTextStringsTemp = searchTextStringsTemp.trim() + searchArray[i]+";";
					count++;
				}
			}
			// When exactly ten other entries remain, the first and oldest one is dropped, so after
			// the new text is appended the history holds ten entries.
			if(10 == count){
				searchArray = searchTextStringsTemp.split(";");
				searchTextStringsTemp ="";
				for(int i =1; i < searchArray.length;i++){
					searchTextStringsTemp = searchTextStringsTemp.trim() + searchArray[i]+";";
				}
			}
			searchTextStrings = searchTextStringsTemp.trim();
			editor.putString("SEARCH" + UserDataController.getInstance().getYytToken().yytUid, searchTextStrings +searchText );
		}	
		editor.commit();
	}
	
	/**
	 * Reverses the stored order so the newest entry comes first. Example: "a;b;c" gives [c, b, a,
	 * null]. The array is one slot longer than the entries, and the last slot stays null. Returns
	 * null when nothing is stored for this user.
	 */
	public String[] getSearchText(){
		int num = 0;
		String searchTextStrings = mAllUserSP.getString("SEARCH" + UserDataController.getInstance().getYytToken().yytUid, null);
		if(searchTextStrings != null && searchTextStrings.length()>0){
			String[] searchArrayTemp = searchTextStrings.split(";");
			String[] searchArray = new String[searchArrayTemp.length+1];
			for(int i = searchArrayTemp.length-1; i>=0; i--){
				searchArray[num] = searchArrayTemp[i];
				num++;
			}
			return searchArray;
		}
		return null;
	}
	
	/**
	 * Removes only the current user's history key; other users' history stays.
	 */
	public void clearSearchText(){
		Editor editor = mAllUserSP.edit();
		editor.remove("SEARCH" + UserDataController.getInstance().getYytToken().yytUid);
		editor.commit();
		
	}
	
	public void putInviteRecord(String openId){
		Editor editor = mPreferences.edit();
		// The openId itself is the key in the app file, so logOut's clear of that file also erases
		// invite records.
		editor.putBoolean(openId, true);
		editor.commit();
	}
	
	public boolean getInviteRecord(String openId){
		boolean result = mPreferences.getBoolean(openId, false);
		return result;
	}
	
	public void putClearRecord(boolean clear) {
		Editor editor = mPreferences.edit();
		editor.putBoolean("CLEAR_CACHE", clear);
		editor.commit();
	}

	public boolean getClearCache() {
		// Defaults to true when the flag has never been written or after logOut cleared the file.
		boolean result = mPreferences.getBoolean("CLEAR_CACHE", true);
		return result;
	}

	public void putUid(String uid) {
		Editor editor = mPreferences.edit();
		editor.putString(PHONE_UID, uid);
		editor.commit();
	}

	public String getUid() {
		// Returns "" rather than null when no uid is stored.
		String uid = mPreferences.getString(PHONE_UID, "");
		return uid;
	}
	
	public void putToken(String token) {
		Editor editor = mPreferences.edit();
		editor.putString(PHONE_TOKEN, token);
		editor.commit();
	}

	public String getToken() {
		String token = mPreferences.getString(PHONE_TOKEN, "");
		return token;
	}

	public void putAccount(Long mUid, String admin) 
	{
		// ALL_USER_UID holds the account uids ';'-joined, most recent last, with at most ten
		// entries. Example: "1;2;;3" with uid 2 rebuilds as "1;3;" (the empty segment and the old
		// 2 are skipped) and stores "1;3;2".
		String uidStrings = mMultiAccountSP.getString(ALL_USER_UID, null);
		String uid = String.valueOf(mUid);
		Editor editor = mMultiAccountSP.edit();
		
		//原来的账户
		if(uidStrings != null ) {
			int count = 0;
			String[] uidArray = uidStrings.split(";");
			String uidStringsTemp = "";
			for(int i = 0; i<uidArray.length; i++){
				if(!Utils.isEmpty(uidArray[i]) && !uid.equals(uidArray[i])){
					uidStringsTemp = uidStringsTemp.trim() + uidArray[i] + ";";
					count++;
				}
			}
			// Exactly ten other uids means the oldest is dropped, keeping the list at ten after
			// appending.
			if(10 == count){
				uidArray = uidStringsTemp.split(";");
				uidStringsTemp ="";
				for(int i =1; i < uidArray.length;i++){
					uidStringsTemp = uidStringsTemp.trim() + uidArray[i]+";";
				}
			}
			uidStrings = uidStringsTemp.trim();
			editor.putString(ALL_USER_UID, uidStrings +uid);
		}
		else {
			editor.putString(ALL_USER_UID, uid);
		}
		editor.remove(uid);
		// Besides the list, the admin string is stored under the bare uid key; getAccountAdmin
		// reads it and clearUserInfo removes it.
		editor.putString(uid, admin);
		editor.commit();
	}
	
	/**
	 * Returns the uids newest first and sized exactly to the stored entries. Example: "1;3;2"
	 * gives [2, 3, 1]. Returns null when the list is missing or "".
	 */
	public String[] getAccout() {
		int num = 0;
		String uidStrings = mMultiAccountSP.getString(ALL_USER_UID, null);
		if(uidStrings != null && uidStrings.length()>0){
			String[] uidArrayTemp = uidStrings.split(";");
			String[] uidArray = new String[uidArrayTemp.length];
			for(int i = uidArrayTemp.length-1; i>=0; i--){
				uidArray[num] = uidArrayTemp[i];
				num++;
			}
			return uidArray;
		}
		return null;
	}
	
	public String getAccountAdmin(String uid){
		// "" when putAccount never stored an admin value for this uid.
		return mMultiAccountSP.getString(uid, "");
	}
	
	public void putLoginOut(long uid)
	{
		String uidTemp = String.valueOf(uid);
		Editor editor = mMultiAccountSP.edit();
		// This flag is only ever set to true here; no method in this class clears it, and
		// clearUserInfo and logOut leave it in place.
		editor.putBoolean("LOGIN_OUT" + uidTemp, true);
		editor.commit();
	}
	
    public boolean getLoginOut(String uid){
		boolean loginOut =mMultiAccountSP.getBoolean("LOGIN_OUT"+uid, false);
		return loginOut;
	}
	
	public void putUserInfo(Long uid, YytAuthInfo yytAuthInfo) {
		Editor editor = mMultiAccountSP.edit();
		// Keys are suffixed with the uid so several accounts coexist. A Long uid and its decimal
		// string produce the same key text, which is why getUserInfo can read these back with a
		// String uid.
		editor.putString(USER_TOKEN + uid, yytAuthInfo.yytToken);
		editor.putLong(USER_UID + uid, yytAuthInfo.yytUid);
		editor.putString(USER_TYPE + uid, yytAuthInfo.logType);
		editor.putBoolean(USER_BIND + uid, yytAuthInfo.isBindYyt);
		editor.commit();
 	}
	
	//多账户根据存储的uid去获取相应用户的Token
	public YytAuthInfo getUserInfo(String uid) {		
		// Returns null unless a non-empty token is stored for the uid. isLogin is set only when
		// the account is marked bound; otherwise it keeps its default.
		String accessToken = mMultiAccountSP.getString(USER_TOKEN + uid, "");
		YytAuthInfo yytAuthInfo = null;
		if (!Utils.isEmpty(accessToken)) {
			yytAuthInfo = new YytAuthInfo();
			yytAuthInfo.yytToken = accessToken;
			yytAuthInfo.yytUid = mMultiAccountSP.getLong(USER_UID + uid, 0);
			yytAuthInfo.logType = mMultiAccountSP.getString(USER_TYPE + uid, "");
			yytAuthInfo.isBindYyt = mMultiAccountSP.getBoolean(USER_BIND + uid, false);
			if(yytAuthInfo.isBindYyt){
				yytAuthInfo.isLogin = true;
			}
		}
		return yytAuthInfo;
	}
	
	public void putSinaAccessToken(String access_token, String expires_in, String sinaUid, Long uid) {
		Editor editor = mMultiAccountSP.edit();
		// The Sina credentials are kept as plain strings per uid, including the expiry as text.
		editor.putString("SINA_TOKEN" + uid, access_token);
		editor.putString("SINA_EXPIRES" + uid, expires_in);
		editor.putString("SINA_UID" + uid, sinaUid);
		editor.commit();
 	}
	
	public HashMap<String,String> getSinaAccessToken(Long uid) {		
		// Never returns null: each missing value comes back as "", so callers must test for empty
		// strings.
		HashMap<String, String> accessMap = new HashMap<String, String>();
		accessMap.put("access_token", mMultiAccountSP.getString("SINA_TOKEN" + uid, ""));
		accessMap.put("expires_in", mMultiAccountSP.getString("SINA_EXPIRES" + uid, ""));
		accessMap.put("uid", mMultiAccountSP.getString("SINA_UID" + uid, ""));
		return accessMap;
	}
	
	/**
	 * Forgets one account. The token and Sina keys are removed only if a token was stored; the
	 * USER_UID, USER_TYPE and USER_BIND entries are left. The uid list is rebuilt without it.
	 * Example: "1;3;2" clearing "3" gives "1;2", and clearing the last uid stores "", which
	 * getAccout reports as null.
	 */
	public void clearUserInfo(String uid) {
		String info = mMultiAccountSP.getString(USER_TOKEN + uid,null);
		String allUid = mMultiAccountSP.getString(ALL_USER_UID,null);
		Editor editor = mMultiAccountSP.edit();
		if(info != null) {
			editor.remove(USER_TOKEN + uid);
			editor.remove("SINA_TOKEN" + uid);
			editor.remove("SINA_EXPIRES" + uid);
			editor.remove("SINA_UID" + uid);
		}
		if(allUid != null) {
			String[] allUidArray = allUid.split(";");
			int num = 0;
			if(allUidArray != null && allUidArray.length > 0) {
				String[] uidArray = new String[allUidArray.length];
				for(int i = 0; i<allUidArray.length; i++) {
					if(!uid.equals(allUidArray[i])) {
						uidArray[num] = allUidArray[i];
						num++;
					}
					else {
						// A matching uid also has its admin entry removed, because putAccount
						// stores that under the bare uid key.
						editor.remove(allUidArray[i]);
					}
				}
				String currentUid = "";
				int j = 0;
				for(j =0; j<num; j++) {
					if(j == num - 1) {
						currentUid = currentUid.trim() + uidArray[j];
					}
					else {
						currentUid = currentUid.trim() + uidArray[j]+";";
					}
				}
				editor.putString(ALL_USER_UID, currentUid);
			}
		}
		editor.commit();
	}

	public long getStatistics() {
		if (mStatistics == null) {
			// The key carries Utils.getCurrentMonth(), so each month accumulates separately. Once
			// loaded, the cached value is returned until setStatistics changes it or a new
			// instance is built.
			mStatistics = mPreferences.getLong(CONFIG_STATISTICS
					+ Utils.getCurrentMonth(), 0);
		}

		return mStatistics;
	}

	private void setStatistics(long statistics) {
		mStatistics = statistics;
		mPreferences.edit()
				.putLong(CONFIG_STATISTICS + Utils.getCurrentMonth(),
						mStatistics).commit();
	}

	/**
	 * Counts only positive amounts and only when the network type is neither wifi nor none, so
	 * only traffic on other network types is added. Example: stored 1000 plus 500 on such a
	 * network gives 1500, written back under this month's key.
	 */
	public void addStatistics(long statistics) {
		if (statistics > 0) {
			String network = DeviceInfoUtilsV1.getAs();
			if (DeviceInfoUtilsV1.NETWORK_TYPE_WIFI.equals(network)
					|| DeviceInfoUtilsV1.NETWORK_TYPE_NONE.equals(network)) {
				return;
			}

			mStatistics = getStatistics() + statistics;
			setStatistics(mStatistics);
		}
	}

	public void putOrder(boolean order) {
		Editor editor = mPreferences.edit();
		// The order flag is stored per current yyt uid, so UserDataController must hold a token.
		editor.putBoolean("ORDER" + UserDataController.getInstance().getYytToken().yytUid,
				order);
		editor.commit();
	}

	public boolean getOrder() {
		boolean result = mPreferences.getBoolean("ORDER" + UserDataController.getInstance().getYytToken().yytUid,
				false);
		return result;
	}
	
	/**
	 * synchronized so concurrent loadImage calls create only one fetcher and cache. The memory
	 * cache share is set to 0.12 before the cache is built, and the cache is attached to the
	 * fetcher.
	 */
	private synchronized void initImageCache() {
		if(!mHasInitCahce) {
			Context context = StarAppMain.mContext;
			ImageCacheParams cacheParams =
				new ImageCacheParams(context, IMAGE_CACHE_DIR);
			cacheParams.setMemCacheSizePercent(0.12f);
			
			mImageFetcher = new ImageFetcher(context);
			mImageCache = new ImageCache(context, cacheParams);
			mImageFetcher.addImageCache(mImageCache);
			mHasInitCahce = true;
			LogUtil.i("initImageCache end");
		}
	}

	/**
	 * Clears the app, Weibo, mobile-bind and user files but leaves the theme and multi-account
	 * files. The guide flag and appid are read before commit, so their old values are written back
	 * into the cleared app file. Afterwards the handles and the static instance are nulled, so
	 * this object must not be used again.
	 */
	public void logOut() {
		LogUtil.i("logOut");
		Editor editor = mPreferences.edit();
		boolean guideValue = mPreferences.getBoolean(GUIDE_SHOW, true);
		editor.clear();
		editor.putBoolean(GUIDE_SHOW, guideValue);
		String appid = mPreferences.getString(APPID_SHOW,"");
		editor.putString(APPID_SHOW, appid);
		editor.commit();
		
		editor = mWeiboSP.edit();		
		editor.clear();
		editor.commit();
		
		editor = mMobileBindSP.edit();		
		editor.clear();
		editor.commit();
		
		editor = mUserSP.edit();
		editor.clear();
		editor.commit();
		
		// Also closes the image fetcher and marks the XMPP connection as off through closeCache.
		closeCache();
		
		if(mVPackageNum != null) {
			mVPackageNum.clear();
			mVPackageNum = null;
		}
		if(mIPackageNum != null) {
			mIPackageNum.clear();
			mIPackageNum = null;
		}
		if(mFanclubs != null) {
			mFanclubs.clear();
			mFanclubs = null;
		}
		
		mPreferences = null;
		mWeiboSP = null;
		mMobileBindSP = null;
		mUserSP = null;
		mInstance = null;
	}

	public MyAccessToken readAccessToken() {
		
		// Returns null when no token is stored or the stored one is no longer valid. A valid token
		// is also pushed into UserDataController together with the stored Weibo uid, so this read
		// has a side effect.
		String accessToken = mWeiboSP.getString("access_token", "");
		MyAccessToken token = null;
		if (!Utils.isEmpty(accessToken)) {
			token = new MyAccessToken();
			token.setToken(accessToken);
			token.setExpiresTime(mWeiboSP.getLong("expires_in", 0));
			token.setRefreshToken(mWeiboSP.getString("refresh_token", ""));
			if (token.isSessionValid()) {
				UserDataController.getInstance().setWeiboToken(token,
						readWeiboUid());
			} else {
				token = null;
			}
		}
		return token;
	}

	public String readWeiboUid() {
		String uid = mWeiboSP.getString("uid", "");
		return uid;
	}

	public void saveAccessToken(MyAccessToken token, String uid) {
		// A null token is ignored, leaving any previously saved values in place.
		if (token != null) {
			Editor editor = mWeiboSP.edit();
			editor.putString("access_token", token.getToken());
			editor.putLong("expires_in", token.getExpiresTime());
			editor.putString("refresh_token", token.getRefreshToken());
			editor.putString("uid", uid);
			editor.commit();
		}
	}
	
	public void saveMobileNum(String num) {
		Editor editor = mMobileBindSP.edit();
		editor.putString("mobilenum", num);
		editor.commit();
	}
	
	public String getMobileNum() {
		return mMobileBindSP.getString("mobilenum", "");
	}
	

	/**
	 * Reads the single current user from the user file using unsuffixed keys, unlike getUserInfo,
	 * which reads per-uid copies from the multi-account file. Returns null when no token is
	 * stored.
	 */
	public YytAuthInfo readYytToken() {
		String accessToken = mUserSP.getString(USER_TOKEN, "");
		YytAuthInfo yytAuthInfo = null;
		if (!Utils.isEmpty(accessToken)) {
			yytAuthInfo = new YytAuthInfo();
			yytAuthInfo.yytToken = accessToken;
			yytAuthInfo.yytUid = mUserSP.getLong(USER_UID, 0);
			yytAuthInfo.logType = mUserSP.getString(USER_TYPE, "");
			yytAuthInfo.isBindYyt = mUserSP.getBoolean(USER_BIND, false);	
			if(yytAuthInfo.isBindYyt){
				yytAuthInfo.isLogin = true;
			}
		}
		return yytAuthInfo;

	}
	
	public void saveYytToken(YytAuthInfo yytAuthInfo) {
		Editor editor = mUserSP.edit();
		editor.putString(USER_TOKEN, yytAuthInfo.yytToken);
		editor.putLong(USER_UID, yytAuthInfo.yytUid);
		editor.putString(USER_TYPE, yytAuthInfo.logType);
		editor.putBoolean(USER_BIND, yytAuthInfo.isBindYyt);
		editor.commit();
	}

	public void guideShown(boolean guideShow) {
		Editor editor = mPreferences.edit();
		editor.putBoolean(GUIDE_SHOW, guideShow);
		editor.commit();
	}
	
	public boolean guideNeedShow() {
		// Defaults to true, so the guide shows until guideShown(false) is stored; logOut carries
		// this flag over.
		return mPreferences.getBoolean(GUIDE_SHOW, true);
	}
	
	public void appid(String aid) {
		Editor editor = mPreferences.edit();
		editor.putString(APPID_SHOW, aid);
		editor.commit();
	}
	
	public String getAppid() {
		return mPreferences.getString(APPID_SHOW, "");
	}
	
	/**
	 * Null or empty input is ignored and keeps the current map. Otherwise the given map becomes
	 * the cache itself, not a copy, and is saved as "id-name;" pairs. Example: {3:"A", 7:"B"}
	 * stores "3-A;7-B;" in the map's iteration order.
	 */
	public void setFanclub(HashMap<Integer, String> items) {
		if (items == null || items.size() == 0)
			return;

		if (mFanclubs != null) {
			mFanclubs.clear();
		}

		mFanclubs = items;
		StringBuilder builder = new StringBuilder();
		Editor editor = mPreferences.edit();
		Set<Entry<Integer, String>> list = mFanclubs.entrySet();
		for (Entry<Integer, String> entry : list) {
			builder.append(entry.getKey() + "-");
			builder.append(entry.getValue() + ";");
		}
		editor.putString(FANCLUB_LIST, builder.toString());
		editor.commit();
	}
	
	public ArrayList<String> getFanclubs() {
		// Returns a new list of the names, or null when the map is missing or empty.
		return (mFanclubs == null || mFanclubs.size() == 0) ? null : new ArrayList<String>(mFanclubs.values());
	}

	/**
	 * Returns the id of the first entry whose name equals the argument, or 0 for an empty name, no
	 * loaded map, or no match.
	 */
	public int getFanclubId(String name) {
		if (Utils.isEmpty(name))
			return 0;

		if (mFanclubs == null || mFanclubs.size() == 0)
			return 0;

		Set<Entry<Integer, String>> list = mFanclubs.entrySet();
		for (Entry<Integer, String> entry : list) {
			if (entry.getValue().equals(name)) {
				return entry.getKey();
			}
		}
		return 0;
	}
	
	/**
	 * Loads the map only when it is null. It returns false only when nothing is stored, and true
	 * when a map is already loaded. Each item splits at the first '-', so a name may contain '-'
	 * but not ';'. Example: "3-A-B;" maps 3 to "A-B". A non-numeric id would throw
	 * NumberFormatException.
	 */
	public boolean initFanclub() {
		boolean found = true;
		if(mFanclubs == null) {
			String content = mPreferences.getString(FANCLUB_LIST, "");
			if(Utils.isEmpty(content)) {
				found = false;
			}
			else {
				mFanclubs = new HashMap<Integer, String>();
				String[] list = content.split(";");
				for(String item : list) {
					if(Utils.isEmpty(item))
						continue;
					
					int index = item.indexOf("-");
					if(index != -1) {
						int id = Integer.parseInt(item.substring(0, index));
						mFanclubs.put(id, item.substring(index + 1, item.length()));
					}
				}
			}
		}
		return found;
	}
	
	/**
	 * Seeds baseline counts only while the chosen map is still empty: once it holds any entry,
	 * hasCache is true and the whole list is skipped. Later changes go through setLastPackageNum.
	 */
	public void setPackageNum(List<ImagePackageModel> list, boolean isImg) {
		if(list == null || list.size() == 0)
			return;
		boolean hasCache = false;		
		if(isImg) {
			if(mIPackageNum == null)
				mIPackageNum = new HashMap<Long, Integer>();
			
			if(mIPackageNum.size() > 0) 
				hasCache = true;
			
			LogUtil.e("setPackageNum image:" + hasCache);
			for(ImagePackageModel model : list) {
				if(!mIPackageNum.containsKey(model.getId()) && !hasCache){
					mIPackageNum.put(model.getId(), model.getImageCount());
				}
			}
		}
		else {
			if(mVPackageNum == null)
				mVPackageNum = new HashMap<Long, Integer>();
			
			if(mVPackageNum.size() > 0)
				hasCache = true;
			
			LogUtil.e("setPackageNum video:" + hasCache);
			for(ImagePackageModel model : list) {
				if(!mVPackageNum.containsKey(model.getId()) && !hasCache){
					mVPackageNum.put(model.getId(), model.getImageCount());
				}
			}
		}
	}
	
	/**
	 * Writes each map as "id-count;" pairs. A null or empty map leaves its stored string
	 * untouched.
	 */
	public void savePackageNum() {
		if(mVPackageNum != null && mVPackageNum.size() > 0) {
				StringBuilder builder = new StringBuilder();
				Set<Entry<Long, Integer>> list = mVPackageNum.entrySet();
				for(Entry<Long, Integer> entry :list) {
					builder.append(entry.getKey() + "-");
					builder.append(entry.getValue() + ";");
				}
				Editor editor = mPreferences.edit();
				editor.putString(STAR_VPACKAGE_NUM_LIST, builder.toString());
				editor.commit();
				LogUtil.i("savePackageNum:" + builder.toString());
		}
		
		if(mIPackageNum != null && mIPackageNum.size() > 0) {
			StringBuilder builder = new StringBuilder();
			Set<Entry<Long, Integer>> list = mIPackageNum.entrySet();
			for(Entry<Long, Integer> entry :list) {
			    builder.append(entry.getKey() + "-");
				builder.append(entry.getValue() + ";");
			}
			Editor editor = mPreferences.edit();
			editor.putString(STAR_IPACKAGE_NUM_LIST, builder.toString());
			editor.commit();

			LogUtil.i("savePackageNum:" + builder.toString());
		}
	}
	
	/**
	 * Overwrites the baseline for one package unconditionally, creating the map if needed.
	 */
	public void setLastPackageNum(long id, int num, boolean isImg) {
		LogUtil.i("setLastPackageNum:" + id);
		if(isImg) {
			if(mIPackageNum == null)
				mIPackageNum = new HashMap<Long, Integer>();
			
			mIPackageNum.put(id, num);
		}
		else {
			if(mVPackageNum == null)
				mVPackageNum = new HashMap<Long, Integer>();
			
			mVPackageNum.put(id, num);
		}
	}
	
	/**
	 * Returns true when there is no baseline for the id, or when num is larger than the baseline.
	 * Example: baseline 5, num 7 gives true; num 5 gives false.
	 */
	public boolean checkLastPackageNum(long id, int num, boolean isImg) {
		LogUtil.i("checkLastPackageNum:" + id);
		if(isImg){
			if(mIPackageNum == null || mIPackageNum.size() == 0 || !mIPackageNum.containsKey(id))
				return true;
			else {
				LogUtil.i("num:" + id);
				return num > mIPackageNum.get(id);
			}
		}
		else {
			if(mVPackageNum == null || mVPackageNum.size() == 0 || !mVPackageNum.containsKey(id))
				return true;
			else {
				LogUtil.i("num:" + id);
				return num > mVPackageNum.get(id);
			}
		}
	}

	public boolean initPackageNum() {
		// Both maps are loaded only inside this branch, so if the video map is already non-null
		// the image map is not reloaded. When the stored video string is empty, the video map
		// stays null and the next call reads both again. The method always returns true.
		if(mVPackageNum == null) {
			String content = mPreferences.getString(STAR_VPACKAGE_NUM_LIST, "");
			if(!Utils.isEmpty(content)) {
				mVPackageNum = new HashMap<Long, Integer>();
				String[] list = content.split(";");
				for(String item : list) {
					if(Utils.isEmpty(item))
						continue;
	
					int index = item.indexOf("-");
					if(index != -1) {
						// Each item splits at the first '-' into a long id and an int count;
						// malformed numbers throw NumberFormatException.
						long id = Long.parseLong(item.substring(0, index));
						int num = Integer.parseInt(item.substring(index + 1, item.length()));
						mVPackageNum.put(id, num);
					}
				}
			}
			
			content = mPreferences.getString(STAR_IPACKAGE_NUM_LIST, "");
			if(!Utils.isEmpty(content)) {
				mIPackageNum = new HashMap<Long, Integer>();
				String[] list = content.split(";");
				for(String item : list) {
					if(Utils.isEmpty(item))
						continue;
	
					int index = item.indexOf("-");
					if(index != -1) {
						long id = Long.parseLong(item.substring(0, index));
						int num = Integer.parseInt(item.substring(index + 1, item.length()));
						mIPackageNum.put(id, num);
					}
				}
			}
			
			// The logged content is the image-package string, because the variable was reused.
			LogUtil.i("initPackageNum:" + content);
		}
		return true;
	}
	
	public void setAdminId(long adminId) {
		Editor editor = mPreferences.edit();
		editor.putLong(PREFS_KEY_ADMINID, adminId).commit();
	}
	
	public long getAdminId() {
		// 0 when no admin id has been stored.
		return mPreferences.getLong(PREFS_KEY_ADMINID, 0);
	}

	public void setShakeMusic(boolean isOn) {
		// The cache is updated first so getShakeMusic reflects the change without a preferences
		// read.
		mShakeMusicOn = isOn;
		Editor editor = mPreferences.edit();
		editor.putBoolean(SHAKE_MUSIC_STATE, isOn);
		editor.commit();
	}
	
	public boolean getShakeMusic() {
		if(mShakeMusicOn == null) {
			// Defaults to on when never set.
			mShakeMusicOn = mPreferences.getBoolean(SHAKE_MUSIC_STATE, true);
		}
		return mShakeMusicOn;
	}
	
	
	/**
	 * Maps a type code to a preferences key: 3 and 4 are header-image keys; 11 to 15 are list
	 * keys; any other code gives null. saveImgPath/getImgPath and saveUsers/getUserIds share these
	 * keys, so one type code names a single slot.
	 */
	private String getKeyName(int type) {
		return (type == 3 ? "pic_in_wall_header"
				: (type == 11 ? "my_fan_list"
						: (type == 12 ? "my_firend_list"
								: (type == 13 ? "rank_list"
										: (type == 14 ? "verified_list"
												: (type == 15 ? "star_list"
														: (type == 4 ? "pic_in_person_header"
																: null)))))));
	}
	
	public void saveImgPath(int type, String path) {
		Editor editor = mPreferences.edit();
		editor.putString(getKeyName(type), path);
		editor.commit();
	}
	
	/**
	 * Stores the key/value pair only when both are non-empty.
	 */
	public void saveDownloadThemeImgPath(String pathKey,String pathValue) {
		mOfficialThemePreferences.edit().clear();
		if (!Utils.isEmpty(pathKey) && !Utils.isEmpty(pathValue)) {
			Editor editor = mOfficialThemePreferences.edit();
			editor.putString(pathKey, pathValue);
			editor.commit();		
		}
	}
	
	/**
	 * Returns true when a regular file in SaveUtils.mSaveThemeDir has the same trimmed name as the
	 * text after the last '/' of pathKey. Example: "themes/t1.jpg" looks for a file named
	 * "t1.jpg". Returns false when there is no '/', no directory, or the directory is empty.
	 */
	public boolean getDownloadThemeImgPath(String pathKey) {
		boolean result = false;
		File mSaveThemeDir = SaveUtils.mSaveThemeDir;
		if (pathKey != null && mSaveThemeDir != null) {
			int index = pathKey.lastIndexOf("/");
			if(index != -1) {
				File[] files = mSaveThemeDir.listFiles();
				if(files==null || files.length == 0){
					return result;
				}
			    String themeName = pathKey.substring(index+1, pathKey.length());
				if (themeName != null) {
				    for (File f : files) {
				    	  if (f.exists() && f.isFile()) {
				    		  if(themeName.trim().equals(f.getName().trim())) {
				    			  return true;
				    		  }
				    	  }
				    }
				}
			}
		}
		return result;
	}
	
	public ArrayList<OfficialThemeItem> cloneDownloadThemeImgPath(){
		// Builds one item per stored key, using the key as the theme URL; the stored values are
		// not used. Returns null when the file is empty.
		Map<String, ?> map = mOfficialThemePreferences.getAll();
		if(map != null && map.size() > 0){
			ArrayList<OfficialThemeItem> localThemeList = new ArrayList<OfficialThemeItem>();
			Set<String> getAll = map.keySet();
			for(String entry : getAll) {
				if (!Utils.isEmpty(entry)) {
					OfficialThemeItem item = new OfficialThemeItem();
					item.setThemeUrl(entry);
					localThemeList.add(item);
				}
			}
			return localThemeList;
		}
		return null;
	}
	
	public String getImgPath(int type) {
		return mPreferences.getString(getKeyName(type), "");
	}
	
	/**
	 * True only when canTry allows it and the code differs from the last one recorded by
	 * setLastShowTime. The last code is read from preferences once and cached.
	 */
	public boolean canDailyShow(String code)
	{
		boolean result = false;
		if(canTry()) {
			if(mDailyLast == null)
				mDailyLast = mPreferences.getString(DAILY_SHOW_CODE, "");
			
			if(!mDailyLast.equals(code)) {
				result = true;
			}
		}
		return result;
	}
	
	public boolean canTry() {
		// VIP users may always try; others may try only while the over-time flag is false.
		return UserDataController.getInstance().isVip() || !checkOverTime();
	}
	
	private boolean checkOverTime() {
		if(mOverTime == null) {
			mOverTime = mPreferences.getBoolean(DAILY_OVER_TIME, false);
		}
		return mOverTime;
	}

	/**
	 * A null over_time leaves the stored flag alone, and an empty dataCode leaves the stored code
	 * alone. Only mDailyLast is refreshed in memory; mOverTime keeps whatever checkOverTime
	 * already cached.
	 */
	public void setLastShowTime(Boolean over_time, String dataCode) {
		Editor editor = mPreferences.edit();
		if(over_time != null) {
			editor.putBoolean(DAILY_OVER_TIME, over_time);
		}
		
		if(!Utils.isEmpty(dataCode)) {
			mDailyLast = dataCode;
			editor.putString(DAILY_SHOW_CODE, dataCode);
		}
		editor.commit();
	}
	
	/**
	 * Unknown type codes are ignored. Otherwise the uids are stored as "1;2;" under the type's
	 * key; users must be non-null.
	 */
	public void saveUsers(int type, List<UserModel> users) {
		if(getKeyName(type) != null) {
			StringBuilder builder = new StringBuilder();
	    	for(UserModel userModel : users){
	    		builder.append(userModel.getUid() + ";");
	    	}
	    	Editor editor = mPreferences.edit();
	    	LogUtil.i("saveUsers type:" + type + "," + builder.toString());
	    	editor.putString(getKeyName(type), builder.toString());
	    	editor.commit();
		}
	}

	/**
	 * Returns null for an unknown type or when nothing is stored. Empty segments are skipped and
	 * the rest are parsed as longs, so "1;2;" gives [1, 2].
	 */
	public ArrayList<Long> getUserIds(int type) {
		ArrayList<Long> list = null;
		if(getKeyName(type) != null) {
			String users = mPreferences.getString(getKeyName(type), "");
	    	if(!Utils.isEmpty(users)) {
	    		String[] ids = users.split(";");
	    		list = new ArrayList<Long>();
	    		for(int i=0; i<ids.length; i++) {
	    			if(!Utils.isEmpty(ids[i])) {
	    				list.add(Long.parseLong(ids[i]));
	    			}
	    		}
	    	}
		}
		return list;
	}

	/**
	 * Does nothing until initImageCache has run.
	 */
	public void pasuseWork(boolean pause) {
		if(mHasInitCahce) {
			mImageFetcher.setPauseWork(pause);
		}
	}
	
	public void onResume() {
		if (mHasInitCahce) {
			mImageFetcher.setExitTasksEarly(false);
		}
	}

	/**
	 * Tells pending fetches to stop early and flushes the cache to disk; onResume turns early exit
	 * off again.
	 */
	public void onPause() {
		if (mHasInitCahce) {
			mImageFetcher.setExitTasksEarly(true);
			mImageFetcher.flushCache();
		}
	}
	
	/**
	 * Drops the fetcher and download cache and clears the init flag, so the next loadImage
	 * rebuilds the fetcher and cache. It also sets the XMPP connection flag to false.
	 */
	public void closeCache() {
		if(mImageFetcher != null) {
			mImageFetcher.closeCache();
			mImageFetcher = null;
		}
		if(mDownloadCache != null) {
			mDownloadCache = null;
		}
		mHasInitCahce = false;
		XmppUtil.setXmppCon(false);
	}
	
	/**
	 * Clears the image and download caches where they exist and discards the loaded fanclub map,
	 * so initFanclub must run again before lookups.
	 */
	public void clearCache() {
		if(mImageCache != null) {
			mImageCache.clearCache();
		}
		if (mImageFetcher != null) {
			mImageFetcher.clearCache();
		}
		if(mDownloadCache != null) {
			mDownloadCache.clearCache();
		}
		if(mFanclubs != null) {
			mFanclubs.clear();
			mFanclubs = null;
		}
	}
	
	public void clearMemCache() {
		// Frees memory only; disk-cached images stay available.
		if(mImageCache != null) {
			mImageCache.clearMemCache();
		}
	}
	
	/**
	 * Builds the image cache on first use. Returns false for a null view or an empty path;
	 * otherwise returns the fetcher's result.
	 */
	public boolean loadImage(ImageView imageView, String path, int defaultRes) {
		boolean success = false;
		if (imageView != null) {
			initImageCache();
			if(!Utils.isEmpty(path))
			    success = mImageFetcher.loadImage(path, imageView, new BitmapParams(defaultRes));
		}
		return success;
	}
	
	/**
	 * Same as the other overload, but passes the resize flag into BitmapParams.
	 */
	public boolean loadImage(ImageView imageView, String path, int defaultRes, boolean resize) {
		boolean success = false;
		if (imageView != null) {
			initImageCache();
			if(!Utils.isEmpty(path))
			    success = mImageFetcher.loadImage(path, imageView, new BitmapParams(defaultRes, resize));
		}
		return success;
	}

	/**
	 * Returns null for an empty URL. Alarm downloads are keyed with DownloadFileTask.SAVE_PREFIX,
	 * so the same URL can exist separately as an alarm copy; the prefix is added only if absent.
	 */
	public String getDownloadFile(String url, boolean isAlarm) {
		if (Utils.isEmpty(url))
			return null;
		
		if (mDownloadCache == null) {
			mDownloadCache = new DownloadCache(UtilsHelper.getContext());
		}
		if(isAlarm && !url.startsWith(DownloadFileTask.SAVE_PREFIX)) 
			url = DownloadFileTask.SAVE_PREFIX + url;
		
		return mDownloadCache.getFilePath(url);
	}

	/**
	 * Applies the same prefix rule as getDownloadFile so a later lookup finds the file under the
	 * same key.
	 */
	public void downloadFile(String url, ITaskListener listener, boolean isAlarm) {
		if(isAlarm && !url.startsWith(DownloadFileTask.SAVE_PREFIX)) 
			url = DownloadFileTask.SAVE_PREFIX + url;
			
		new DiskTask(listener, url).execute(DOWNLOAD_AUDIO);
	}
	
	public void saveImage(String url, ITaskListener listener) {
		new DiskTask(listener, url).execute(DOWNLOAD_IMAGE);
	}
	
	//下载GIF
	public void saveGif(String url, ITaskListener listener) {
		new DiskTask(listener, url).execute(DOWNLOAD_GIF_IMAGE);
	}
	
	// 保存在线下载的官方主题
	public void saveOfficialThemeImage(String url, ITaskListener listener) {
		new DiskTask(listener, url).execute(DOWNLOAD_OFFICIAL_THEME_IMAGE);
	}

	/**
	 * Silently does nothing when the bitmap or listener is null, so no callback fires.
	 */
	public void saveCPBitmap(Bitmap bitmap, ITaskListener listener) {
		if(bitmap != null && listener != null)
		    new DiskTask(listener, bitmap).execute(SAVE_CP_IMAGE);
	}
	
	/**
	 * shareEntity must be non-null because its share type is set before the task starts.
	 */
	public void saveCPBmpForShare(Bitmap bitmap, ITaskListener listener, int type, ShareEntity shareEntity) {
		if(bitmap != null && listener != null) {
			shareEntity.setShareType(type);
			new DiskTask(listener, bitmap, shareEntity).execute(SAVE_CP_IMAGE_SHARE);
		}
	}
	
	/**
	 * The entity's thumbnail URL becomes the source that DiskTask saves.
	 */
	public void saveStikerForWallShare(ITaskListener listener, int type, ShareEntity shareEntity) {
		if(listener != null) {
			shareEntity.setShareType(type);
			new DiskTask(listener, shareEntity).execute(SAVE_PIC_IMAGE);
		}
	}
	
	/**
	 * Each task carries only the inputs its request code needs and reports through the listener.
	 * Because the callbacks are made inside doInBackground, they run on the worker thread, not the
	 * UI thread. The first callback argument is 0 on success and 1 on failure, and the second tags
	 * the operation: 148, 55, 149, 150, 151 or 56.
	 */
	class DiskTask extends AsyncTask<Integer, Void, Void> {
		private ITaskListener mListener;
		private String mUrl;
		private Bitmap mBitmap;
		private ShareEntity mShareEntity;


        public DiskTask(ITaskListener listener, String url) {
        	mListener = listener;
        	mUrl = url;
        }
        
        public DiskTask(ITaskListener listener, Bitmap bitmap) {
        	mListener = listener;
        	mBitmap = bitmap;
        }
        
        public DiskTask(ITaskListener listener, ShareEntity shareEntity) {
        	mListener = listener;
        	mShareEntity = shareEntity;
        }
        
        public DiskTask(ITaskListener listener, Bitmap bitmap, ShareEntity shareEntity) {
        	mListener = listener;
        	mBitmap = bitmap;
        	mShareEntity = shareEntity;
        }
		
		@Override
		protected Void doInBackground(Integer... params) {
			if (params[0] == DOWNLOAD_OFFICIAL_THEME_IMAGE) {
				String saveImgPath = saveOfficialThemeBitmap(mUrl);
				if (saveImgPath != null) {
					mListener.onTaskFinish(0,
							148, saveImgPath);
				} else {
					mListener.onTaskFinish(1,
							148, null);
				}
			}
			else if(params[0] == DOWNLOAD_AUDIO) {
				LogUtil.i("dowmload audio:" + mUrl);
				if(!Utils.isEmpty(mUrl)) {
					if(mDownloadCache == null) {
						mDownloadCache = new DownloadCache(UtilsHelper.getContext());
					}
					
					if(mDownloadCache.existDiskCache(mUrl)) {
						mUrl = mUrl.startsWith(DownloadFileTask.SAVE_PREFIX) ? mUrl.substring(DownloadFileTask.SAVE_PREFIX.length()) : mUrl;
			    		mListener.onTaskFinish(0, 55, mUrl);
					}
					else if(UtilsHelper.isNetValid()){
						// The download task receives the listener and reports completion itself.
						DownloadFileTask task = new DownloadFileTask(mUrl, mDownloadCache);
						task.excute(mListener);
					}
					else {
						mListener.onTaskFinish(1, 55, null);
					}
				}
			}
			else if(params[0] == DOWNLOAD_IMAGE) {
				// Succeeds only if the image is already in the fetcher's or cache's disk store;
				// see saveBitmap.
				String saveImgPath = saveBitmap(mUrl);
				if(saveImgPath != null) {
			    	mListener.onTaskFinish(0, 148, saveImgPath);
			    }
			    else {
			    	mListener.onTaskFinish(1, 148, null);
			    }
			}
			else if(params[0] == SAVE_CP_IMAGE) {
				if(mBitmap == null) {
					mListener.onTaskFinish(1, 149, null);
				}
				String file = writeBitmapToFile(mBitmap);
				if(!Utils.isEmpty(file)) {
					mListener.onTaskFinish(0, 149, file);
				}
				else {
					mListener.onTaskFinish(1, 149, null);
				}
			}
			else if(params[0] == SAVE_CP_IMAGE_SHARE) {
				if(mBitmap == null) {
					mListener.onTaskFinish(1, 150, null);
				}
				// writeBitmapToFile recycles the bitmap whether or not compression succeeds.
				String file = writeBitmapToFile(mBitmap);
				if(!Utils.isEmpty(file)) {
					// On success the saved file path replaces the entity's thumbnail before the
					// entity is handed back.
					mShareEntity.setThumbnailPic(file);
					mListener.onTaskFinish(0, 150, mShareEntity);
				}
				else {
					mListener.onTaskFinish(1, 150, null);
				}
			}
			else if(params[0] == SAVE_PIC_IMAGE) {
				// Returns without any callback when no entity was given.
				if(mShareEntity == null) {
					return null;
				}
				String file = saveBitmap(mShareEntity.getThumbnailPic());
				// The thumbnail is overwritten with the saved path, which is null on failure.
				mShareEntity.setThumbnailPic(file);
				if(file!= null) {
					mListener.onTaskFinish(0, 151, mShareEntity);
				}
				else {
					mListener.onTaskFinish(1, 151, null);
				}
			}else if(params[0] ==DOWNLOAD_GIF_IMAGE){
				//下载gif
				LogUtil.i("dowmload gif:" + mUrl);
				if (!Utils.isEmpty(mUrl)) {
					if (mDownloadCache == null) {
						mDownloadCache = new DownloadCache(
								UtilsHelper.getContext());
					}

					// Unlike the audio branch, a cache hit reports mUrl as given, without
					// stripping any prefix.
					if (mDownloadCache.existDiskCache(mUrl)) {
						mListener.onTaskFinish(0,
								56, mUrl);
					} else if (UtilsHelper.isNetValid()) {
						DownLoadTask task = new DownLoadTask(UtilsHelper.getContext(), mUrl, mDownloadCache);
						task.excute(mListener);
					} else {
						mListener.onTaskFinish(1,
								56, null);
					}
				}
			}
			return null;
		}
		
	}
	
	
	
	//保存官方主题图片方法
	private String saveOfficialThemeBitmap(String url) {
		InputStream in = null;
		OutputStream out = null;
    	File mThemeF = SaveUtils.createSaveThemePath(url);
    	if (mThemeF != null) {
    		LogUtil.i("saveBitmap:" + mThemeF.getAbsolutePath());
            if (mImageFetcher != null) {
            	String file = getImagePath(url);
            	try {
	            	if( !Utils.isEmpty(file) && Utils.isExist(file)) {
	            		LogUtil.i("Disk cache hit");
	            		in = new BufferedInputStream(new FileInputStream(file), 8 * 1024);                                  
                    }               
	                if (in != null) {
	                    
	                   try {
	                	   out = new BufferedOutputStream(new  FileOutputStream(mThemeF), 8 * 1024);
	                	   int b;
	                	   // Copies one byte at a time; the 8 KB buffers on both streams keep this
	                	   // from becoming one system call per byte.
	                	   while ((b = in.read()) != -1) {
	                		   out.write(b);
	                	   }
	                	   out.flush();
	                	   // Returning from inside the try still runs both finally blocks, so the
	                	   // output and then the input stream are closed.
	                	   return mThemeF.getAbsolutePath();
	                   } catch (Exception e) {
	                        LogUtil.e("saveBitmap error 0- " + e);
	                   } finally {
	                	   if(out != null) {
	                		   try {
	                			   out.close();
	                		   } catch (Exception e) {
	                			   LogUtil.e("saveBitmap error 1- " + e);
	                		   }
	                	   }
	                   }
	               }
	            } catch (IOException e) {
   	                LogUtil.e("saveBitmap error 2- " + e);
   	            } finally {
   	            	if(in != null) {
   	            		try {
  	            			in.close();
  	            		} catch (IOException e) {
  	            			LogUtil.e("saveBitmap error 3- " + e);
  	            		}
   	            	}
   	            }
            }
    	}
	    return null;
	}

	/**
	 * Same copy as saveOfficialThemeBitmap but into SaveUtils.createSavePath(url). It depends on
	 * the image having been fetched earlier, since it reads only from the disk cache.
	 */
	private String saveBitmap(String url) {
		InputStream in = null;
		OutputStream out = null;
    	File mediaF = SaveUtils.createSavePath(url);
    	if (mediaF != null) {
    		LogUtil.i("saveBitmap:" + mediaF.getAbsolutePath());
            if (mImageFetcher != null) {
            	String file = getImagePath(url);
            	try {
	            	if( !Utils.isEmpty(file) && Utils.isExist(file)) {
	            		LogUtil.i("Disk cache hit");
	            		in = new BufferedInputStream(new FileInputStream(file), 8 * 1024);                                  
                    }               
	                if (in != null) {
	                    
	                   try {
	                	   out = new BufferedOutputStream(new  FileOutputStream(mediaF), 8 * 1024);
	                	   int b;
	                	   while ((b = in.read()) != -1) {
	                		   out.write(b);
	                	   }
	                	   out.flush();
	                	   return mediaF.getAbsolutePath();
	                   } catch (Exception e) {
	                        LogUtil.e("saveBitmap error 0- " + e);
	                   } finally {
	                	   if(out != null) {
	                		   try {
	                			   out.close();
	                		   } catch (Exception e) {
	                			   LogUtil.e("saveBitmap error 1- " + e);
	                		   }
	                	   }
	                   }
	               }
	            } catch (IOException e) {
   	                LogUtil.e("saveBitmap error 2- " + e);
   	            } finally {
   	            	if(in != null) {
   	            		try {
  	            			in.close();
  	            		} catch (IOException e) {
  	            			LogUtil.e("saveBitmap error 3- " + e);
  	            		}
   	            	}
   	            }
            }
    	}
	    return null;
	}
	
	/**
	 * Compresses the bitmap at quality 75 in ImageCache.DEFAULT_COMPRESS_FORMAT into a new path
	 * from SaveUtils.createSaveCPPath. Returns that path only when compress reports success; every
	 * other outcome returns null.
	 */
	private String writeBitmapToFile(Bitmap bitmap) {
		String resultUrl = null;
		if(bitmap != null && !bitmap.isRecycled()) {
			OutputStream out = null;
			try {
				String file = SaveUtils.createSaveCPPath();
				out = new BufferedOutputStream(new  FileOutputStream(file), 8 * 1024);
				boolean compressed = bitmap.compress(ImageCache.DEFAULT_COMPRESS_FORMAT, 75, out);
				if(compressed) {
					return file;
				}
			}
			catch (IOException e) {
				LogUtil.e("IOException:" + e.getMessage());
			}
			finally {
				if(out != null) {
					try {
						out.close();
					} catch (IOException e) {
						LogUtil.e("IOException:" + e.getMessage());
					} 
				}
				
				// The bitmap is recycled in every path, including success, so callers must not
				// draw it afterwards.
				if(bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		return resultUrl;
	}

	/**
	 * Asks the fetcher first and falls back to the cache when the fetcher gives nothing. Returns
	 * null when the fetcher has not been initialised.
	 */
	public String getImagePath(String url) {
		String file = null;
		if (mImageFetcher != null) {
			file = mImageFetcher.getFilePath(url);
            if(Utils.isEmpty(file) && mImageCache != null){
            	file = mImageCache.getFilePath(url);
            }
		}
		return file;
	}
	
}
