/*
 * Logs the user in to Sina Weibo, Tencent Weibo, Renren and WeChat for one activity and posts
 * share content there. initShareAPI must run first: it stores the activity and handler, picks the
 * old or new Sina SDK by package-name suffix, and builds the Renren and WeChat clients. share()
 * checks each platform's stored token and falls back to authorize() when none is usable. Otherwise
 * it trims text to the length limit, picks a picture or a link post, and passes results to
 * callback classes. Those classes credit successful shares through ShareStatisticsUtil and report
 * outcome codes to the handler after short delays. A Sina share with no picture at all waits for
 * onTaskFinish, which reads the pending content kept in instance fields.
 */
package com.quaviro.tools.openshare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.RennExecutor;
import com.renn.rennsdk.RennResponse;
import com.renn.rennsdk.exception.RennException;
import com.renn.rennsdk.param.PutShareUrlParam;
import com.renn.rennsdk.param.UploadPhotoParam;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.TencentUtil;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.weibo.sdk.android.MyAccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.newver.SsoHandler;
import com.weibo.sdk.android.newver.WeiboNew;
import com.weibo.sdk.android.oldver.WeiboOld;
import com.weibo.sdk.android.util.Utility;
import com.quaviro.starapp.StarAppMain;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * 三方分享的哪里登陆和分享
 */
public class OpenShareHelper implements ITaskListener{

	private static String TAG = "openshare";
	/** 最大文字长度140(微博140,人人240) */
	public final static int WEIBO_MAX_LENGTH = 140;
	public final static int RENREN_MAX_LENGTH = 240;

	private Activity mContext;


	/** 接收授权和分享结果的消息 */
	private Handler mHandler;

	/** 新浪微博新sdk登陆句柄 */
	private SsoHandler mSsoNew;
	/** 新浪微博旧sdk登陆句柄 */
	private com.weibo.sdk.android.oldver.SsoHandler mSsoOld;
	/** 新浪微博新sdk客户端 */
	private WeiboNew mWeiboNew;
	/** 新浪微博旧sdk客户端 */
	private WeiboOld mWeiboOld;
	private MyAccessToken mSinaAccessToken; // 新浪微博的accessToken
	/** 人人网sdk客户端 */
	private RennClient mRenrenClient;
	/** 微信sdk客户端 */
	private IWXAPI mWeixinApi;
	/**
	 * Cached 150x150 thumbnail for music shares to WeChat, built once from mWXBitmapResId and
	 * recycled by clear().
	 */
	private Bitmap mWXBitmap;
	/**
	 * Drawable resource id set through setWXShareListener and decoded lazily the first time a
	 * music share needs a thumbnail.
	 */
	private int mWXBitmapResId;
	/** 微信不可用时弹出提示框的监听 */
	private WXShareListener mWXShareListener;
	public static final int WEIBO_REQUEST = 32973; 
	/** 那一个app的packagename */
	private String mPackageName;
	/**
	 * Created in initShareAPI; the Sina, Tencent and Renren callbacks use it to credit a
	 * successful share by its message id.
	 */
	private ShareStatisticsUtil mShareStatistics;
	
	private void clearObject(Object obj) {
		
	}

	/**
	 * Sets the handler to null so every later callback that checks mHandler skips its message, and
	 * recycles the cached WeChat thumbnail so the next music share rebuilds it.
	 */
	public void clear(){
		
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.recycle();
			mHandler = null;
		}
		
		if (mWXBitmap != null && !mWXBitmap.isRecycled()) {
			mWXBitmap.recycle();
			mWXBitmap = null;
		}
		
		clearObject(mContext);

		clearObject(mSsoNew);
		clearObject(mSsoOld);
		clearObject(mWeiboNew);
		clearObject(mWeiboOld);
		clearObject(mRenrenClient);
		clearObject(mWeixinApi);
		clearObject(mSinaAccessToken);
	}

	/**
	 * share case 5 calls this with 1 when the WeChat app is not installed and with 2 when it is
	 * installed but its API is not supported.
	 */
	public interface WXShareListener{
		public void showAlertDialogForWX(int type);
	}

	/**
	 * Returns false only for package names ending in "suju" or "exo" (for example a name ending
	 * ".exo" selects the old Sina SDK); every other name selects the new one. A null name throws
	 * NullPointerException.
	 */
	public static boolean useNewWeibSdk(String packageName){
		boolean useNewWeiBoSdk = true;
		if (packageName.endsWith("suju") || packageName.endsWith("exo")) {
			useNewWeiBoSdk = false;
		}else{
			useNewWeiBoSdk = true;
		}
		return useNewWeiBoSdk;
	}

	public void setWXShareListener(WXShareListener wxListener, int resId){
		this.mWXShareListener = wxListener;
		this.mWXBitmapResId = resId;
	}


	/**
	 * Must run before authorize, share, logout or isOauth, because those use the clients built
	 * here. Only one Sina handler pair is created, so the other stays null; sinaAuthorizeCallBack
	 * forwards results to whichever one exists.
	 */
	public void initShareAPI(Activity context, Handler handler){
		this.mContext = context;
		ShareConfig.initSharedSp(mContext);
		this.mHandler = handler;
		this.mPackageName = mContext.getPackageName();

		// 包名以suju或exo结尾时，使用旧的sdk进行登陆
		if (!useNewWeibSdk(mPackageName)) {
			// Any exception while building the old SDK objects is caught and dropped, so mSsoOld
			// can stay null.
			try {
				mWeiboOld = WeiboOld.getInstance(Config.mWeiboParam.getApp_key(), Config.mWeiboParam.getApp_url());
				mSsoOld = new com.weibo.sdk.android.oldver.SsoHandler(mContext, mWeiboOld);
				
			} catch (Exception e) {
			}
		}else{
			// 否则，就使用新的sdk
			mWeiboNew = WeiboNew.getInstance(Config.mWeiboParam.getApp_key(), 
					Config.mWeiboParam.getApp_secret(), Config.mWeiboParam.getApp_url(), Config.mWeiboParam.getApp_scope());
			mSsoNew = new SsoHandler(mContext, mWeiboNew);
		}

		mRenrenClient = RennClient.getInstance(mContext.getApplicationContext()); 
		mRenrenClient.init(Config.RENREN_APP_ID, Config.RENREN_APP_KEY, Config.RENREN_APP_SECRET); 
		// Scope is one space-separated string granting read, publish, photo upload, album and feed
		// rights.
		mRenrenClient.setScope("read_user_blog read_user_photo read_user_status " +
				"read_user_album read_user_comment read_user_share publish_blog publish_share " +
				"send_notification photo_upload status_update create_album " +
				"publish_comment publish_feed");

		// Registering with the app id lets WeiXinShareRunnable's sendReq reach the WeChat app.
		mWeixinApi = WXAPIFactory.createWXAPI(mContext, Config.WEIXIN_APP_ID, true);
		mWeixinApi.registerApp(Config.WEIXIN_APP_ID);

		mShareStatistics = new ShareStatisticsUtil(mContext);
	}

	/**
	 * 进行sso授权
	 * @param share
	 */
	public void authorize(int share){
		// Sina (1) and Tencent (2) logins are posted to the handler, so they start later on the
		// handler's thread instead of inside this call. Renren (3) registers a login listener and
		// starts at once. Nothing happens when no handler is set or for any other value.
		switch (share) {

		case 1:

			if (mHandler != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Repeats the SDK choice made in initShareAPI, so it uses the handler that
						// method created.
						if (!useNewWeibSdk(mPackageName)) {
							mSsoOld.authorize(new MySinaAuthListener());
						}else{
							mSsoNew.authorize(new MySinaAuthListener(), mPackageName);
						}
					}
				});
			}
			break;

		case 2:
			if (mHandler != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						oauthTecentWeibo();
					}
				});
			}
			break;

		case 3:
			if (mHandler != null) {
				// The Renren login result becomes message 1101 on success or 1102 on cancel after
				// 200 ms, the same codes the Sina and Tencent auth listeners send.
				mRenrenClient.setLoginListener(new RennClient.LoginListener() { 
					@Override 
					public void onLoginSuccess() {
						mHandler.sendEmptyMessageDelayed(1101, 200); 
					} 
					@Override 
					public void onLoginCanceled() { 
						mHandler.sendEmptyMessageDelayed(1102, 200); 
					} 
				});
				mRenrenClient.login(mContext);
			}	
			break;

		default:
			break;
		}
	}

	public void share(final int share, ShareEntity shareEntity){

		switch (share) {

		case 1:

			// The token is reloaded from ShareConfig on every call. When it is missing or expired,
			// the call only starts authorization, and nothing retries this share after login.
			mSinaAccessToken = ShareConfig.getSina_token();
			if(mSinaAccessToken == null || !mSinaAccessToken.isSessionValid()){
				authorize(1);
			}else{
				// The pending content, link, id and video are stored in fields because
				// onTaskFinish reads them after an asynchronous picture fetch.
				sinaAPI = new StatusesAPI(mSinaAccessToken.getSinaToken());

				sinaContent = shareEntity.getContent();
				sinaUrl = shareEntity.getUrl();
				msgId = shareEntity.getMsgId();	
				videoUrl = shareEntity.getVideoUrl();
				int maxLength = WEIBO_MAX_LENGTH; 

				// Cuts the text so that text plus link fit in 140 as counted by
				// Config.getStringLength. For example, a link counted as 20 leaves 120, and the
				// content becomes substring(0, 120).
				if (Config.getStringLength(sinaContent) > maxLength - Config.getStringLength(sinaUrl)) {
					sinaContent = sinaContent.substring(0, (int) (maxLength - Config.getStringLength(sinaUrl)));
				}
				String thumbnail_pic = shareEntity.getThumbnailPic();
				String pic = shareEntity.getOrgPic();
				// Prefers the original picture over the thumbnail, then falls back to the ad
				// picture held in Config.
				if(!Utils.isEmpty(pic)){//取大图
					thumbnail_pic = shareEntity.getOrgPic();
				}

				if(com.quaviro.tools.utils.StringUtils.isEmpty(thumbnail_pic)){
					thumbnail_pic=Config.AD_PIC_URL;
				}
				// With no picture from any source, the entity is kept and a share picture is
				// requested; onTaskFinish finishes the post.
				if(com.quaviro.tools.utils.StringUtils.isEmpty(thumbnail_pic)){
					shareSinaEntity = shareEntity;
					TaskHelper.getWeiBoSharePic(StarAppMain.mContext, this);
				}else{
					
					LogUtil.i("picThumbnail" + thumbnail_pic);
					// A video share is posted as a plain status with the video address appended;
					// it has no picture and leaves out the page link.
					if(!Utils.isEmpty(videoUrl)){
						sinaAPI.update(sinaContent +videoUrl, null, null, new MyRequestListener(shareEntity.getMsgId()));
					}else{
						// Values starting with "http" are posted by URL. Anything else is split on
						// commas as local paths, and only the first path is uploaded. With no
						// path, nothing is posted and the handler gets no message.
						if (thumbnail_pic.startsWith("http")) {

							sinaAPI.uploadUrlText(sinaContent + sinaUrl, thumbnail_pic, "", "", new MyRequestListener(shareEntity.getMsgId()));
						}else{

							String[] pics = UtilsHelper.strToArray(thumbnail_pic, ",");
							if (pics != null && pics.length >= 1) {
								sinaAPI.upload(sinaContent + sinaUrl, pics[0], "", "", new MyRequestListener(shareEntity.getMsgId()));
							}
						}
					}
				}


			}
			break;
			
		case 2:
			// The Tencent token is read from persisted storage and used without an expiry check.
			// TencentHttpCallback detects expiry later, then logs out and authorizes again.
			String token = TencentUtil.getSharePersistent(mContext, "ACCESS_TOKEN");
			AccountModel accessToken = new AccountModel(token);
			WeiboAPI weiboAPI = new WeiboAPI(accessToken);

			int maxLength = WEIBO_MAX_LENGTH; 
			String content = shareEntity.getContent();
			String url = shareEntity.getUrl();
			String videoUrl = shareEntity.getVideoUrl();
			if (Config.getStringLength(content) > maxLength - Config.getStringLength(url)) {
				content = content.substring(0, (int) (maxLength - Config.getStringLength(url)));
			}
			LogUtil.i("tencentVideoUrl" + videoUrl);
			// Posts the video if there is one, otherwise the in-memory bitmap, otherwise a picture
			// URL with the same original, thumbnail and ad fallback used for Sina.
			if(!Utils.isEmpty(videoUrl)){		
				weiboAPI.reAddWeibo(mContext, content, "", videoUrl, "", "", "", new TencentHttpCallback(shareEntity.getMsgId()), null, 4);
			}else if (shareEntity.getBitmapPic() != null) {

				weiboAPI.addPic(mContext, content + " " + url, "json", 0.0, 0.0, shareEntity.getBitmapPic(), 1, 0, new TencentHttpCallback(shareEntity.getMsgId()), null, 4);
			}else{				
				String picThumbnail = shareEntity.getThumbnailPic();
				String pic = shareEntity.getOrgPic();
				if(!Utils.isEmpty(pic)){//取大图
					picThumbnail = shareEntity.getOrgPic();
				}
				if(com.quaviro.tools.utils.StringUtils.isEmpty(picThumbnail)){
					picThumbnail=Config.AD_PIC_URL;
				}
				LogUtil.i("addPicUrl: " + shareEntity.getThumbnailPic());
				weiboAPI.addPicUrl(mContext, content + " " + url, "json", 0.0, 0.0, picThumbnail,  1, 0, new TencentHttpCallback(shareEntity.getMsgId()), null, 4);
			}
			break;
		
		case 3:
			// Content and link are joined with no separator.
			String renrenContent = shareEntity.getContent() + shareEntity.getUrl();
			String renrenPicUrl = shareEntity.getThumbnailPic();
			String renrenPic = shareEntity.getOrgPic();
			if(!Utils.isEmpty(renrenPic)){//取大图
				renrenPicUrl = shareEntity.getOrgPic();
			}
			if(Utils.isEmpty(renrenPicUrl)){
				renrenPicUrl = Config.AD_PIC_URL;
			}
			// When not logged in, the call only starts Renren login and the share is dropped.
			if (mRenrenClient.isLogin()) {

				// An http picture is shared as a link whose URL is the picture. Otherwise the
				// value is uploaded as a local file. A RennException is only logged and sends no
				// handler message.
				if (renrenPicUrl.startsWith("http")) {
					PutShareUrlParam urlParam = new PutShareUrlParam(); 
					urlParam.setComment(renrenContent); 
					urlParam.setUrl(renrenPicUrl); 
					try { 
						mRenrenClient.getRennService().sendAsynRequest(urlParam, new RenRenCallBack(shareEntity.getMsgId())); 
					} 
					catch (RennException e) { 
						LogUtil.e("" +e);
					}
				}else{
					UploadPhotoParam photoParam = new UploadPhotoParam();  
					photoParam.setDescription(renrenContent); 
					photoParam.setFile(new File(renrenPicUrl)); 

					try { 
						mRenrenClient.getRennService().sendAsynRequest(photoParam, new RenRenCallBack(shareEntity.getMsgId())); 
					} 
					catch (RennException e) { 
						LogUtil.e("" +e);
					}
				}
			}else{
				authorize(3);
			}
			break;

		case 5:
			
			LogUtil.i("share ShareConfig.WX_GROUP");
			// The WeChat message is built on a background thread because loadThumb downloads
			// thumbnails over the network; the request itself is sent from the handler.
			if(mWeixinApi.isWXAppInstalled()){// 判断是否安装微信客户端

				if (mWeixinApi.isWXAppSupportAPI()) {
					Thread shareThread = new Thread(new WeiXinShareRunnable(shareEntity));
					shareThread.start();

				}else {
					if (mWXShareListener != null) {
						mWXShareListener.showAlertDialogForWX(2);
					}
				}

			}else{
				if (mWXShareListener != null) {
					mWXShareListener.showAlertDialogForWX(1);
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Pending Sina share state, written by share case 1 and read by onTaskFinish. A second share
	 * before the picture task returns overwrites it. inviteUser also replaces sinaAPI.
	 */
	private String sinaContent, sinaUrl;
	private long msgId; 
	private String videoUrl ;
	private StatusesAPI sinaAPI;
	private ShareEntity shareSinaEntity;
	/**
	 * Sina clears the cached token and writes empty values under the current user's uid. Tencent
	 * clears its persisted values and stored token. Renren logs out through its SDK.
	 */
	public void logout(int share){

		switch (share) {
		case 1:

			ShareConfig.setSina_token(null);

			FileController.getInstance().putSinaAccessToken("","","",UserDataController.getInstance().getYytToken().yytUid);

			break;

		case 2:

			TencentUtil.clearSharePersistent(mContext);

			TencentUtil.putTencentAccessToken(mContext,"","","","","","",UserDataController.getInstance().getYytToken().yytUid);

			break;

		case 3:

			mRenrenClient.logout();

			break;

		default:
			break;
		}
	}

	class MySinaAuthListener implements WeiboAuthListener{

		/**
		 * Message 1101 is sent before the token is checked. The token is saved in ShareConfig and
		 * FileController only when its session is valid, which is the check share() and isOauth()
		 * make.
		 */
		@Override
		public void onComplete(Bundle values) {
			LogUtil.i("onComplete");
			mHandler.sendEmptyMessageDelayed(1101, 50); 

			//获取授权令牌，创建weibo
			String token = values.getString("access_token"); 
			String expires_in = values.getString("expires_in"); 
			String uid = values.getString("uid"); 
			mSinaAccessToken =  new MyAccessToken(token, expires_in ,uid); //创建新浪微博的accessToken

			if (mSinaAccessToken.isSessionValid()) {
				ShareConfig.setSina_token(mSinaAccessToken);
				FileController.getInstance().putSinaAccessToken(token, expires_in ,uid,UserDataController.getInstance().getYytToken().yytUid);
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			LogUtil.i("onError:" + e.getMessage());
			mHandler.sendEmptyMessageDelayed(1102, 50);
			Log.e(TAG, "授权失败");
		}

		/**
		 * A cancel sends no handler message.
		 */
		@Override
		public void onCancel() {
			LogUtil.i("onCancel");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			LogUtil.i("onWeiboException:" + e.getMessage());
			mHandler.sendEmptyMessageDelayed(1102, 50);
			Log.e(TAG, "授权失败");
		}

	}

	/**
	 * Holds the message id to credit on success; inviteUser passes 0.
	 */
	private class MyRequestListener implements RequestListener{
		private long dataid;
		public MyRequestListener(long dataid){
			this.dataid = dataid;
		}
		@Override
		public void onComplete(String response) {
			LogUtil.e("onComplete");
			if (mHandler != null) {
				mShareStatistics.addShareCredit(dataid);
				mHandler.sendEmptyMessageDelayed(1103, 50);
			}
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {

			LogUtil.e("onComplete4binary");
		}

		@Override
		public void onIOException(IOException e) {

			LogUtil.e("onIOException");
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(1104, 50);
			}
		}

		/**
		 * The error text is parsed into a bundle. A code containing 20007 gets no toast. Codes
		 * containing 21327, 21319, 21315 or 21332 cause logout, a fresh authorize and message 1105
		 * in place of 1104. Other codes show the error text as a toast, then send 1104.
		 */
		@Override
		public void onError(WeiboException e) {
			if (mHandler != null) {

				Bundle b = Utility.errorSAX(e.getMessage()); 
				if(b != null && b.containsKey("error"))
				{ //错误信息
					final String errorcode = b.getString("error_code");
					final String content = b.getString("error");
					LogUtil.e("onError ="+errorcode+","+content);
					if (!errorcode.contains("20007")) {
						if ((errorcode.contains("21327") || errorcode.contains("21319")|| errorcode.contains("21315")|| errorcode.contains("21332"))) {
							logout(1);
							authorize(1);
							mHandler.sendEmptyMessageDelayed(1105, 50);
							return;
						}else{
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									StarAppMain.showToast(content);
								}
							});
							
						}
					}
				}
				mHandler.sendEmptyMessageDelayed(1104, 50);
			}
		}
	}

	/**
	 * Long.valueOf throws NumberFormatException if the app key is not numeric. The listener must
	 * be registered before AuthHelper.auth starts, so it receives the result.
	 */
	private void oauthTecentWeibo(){

		long appid = Long.valueOf(TencentUtil.getAppKey());
		String app_secket= TencentUtil.getAppSecret();

		LogUtil.i("oauthTecentWeibo:"+appid);
		AuthHelper.register(mContext, appid, app_secket, new OnAuthListener() {

			@Override
			public void onWeiBoNotInstalled() {

				LogUtil.i("onWeiBoNotInstalled");
				Intent i = new Intent(mContext, Authorize.class);
				mContext.startActivity(i);
			}
			@Override
			public void onWeiboVersionMisMatch() {

				LogUtil.i("onWeiboVersionMisMatch");
				Intent i = new Intent(mContext, Authorize.class);
				mContext.startActivity(i);
			}

			@Override
			public void onAuthFail(int result, String err) {

				LogUtil.i("onAuthFail:" + result +"," + err);
				mHandler.sendEmptyMessageDelayed(1102, 50);

			}

			@Override
			public void onAuthPassed(String name,
					WeiboToken token) {

				LogUtil.i("onAuthPassed:" +name);
				mHandler.sendEmptyMessageDelayed(1101, 50); 
				TencentUtil.saveSharePersistent(mContext,"ACCESS_TOKEN", token.accessToken);
				TencentUtil.saveSharePersistent(mContext,"EXPIRES_IN", String.valueOf(token.expiresIn));
				TencentUtil.saveSharePersistent(mContext,"OPEN_ID", token.openID);
				TencentUtil.saveSharePersistent(mContext,"REFRESH_TOKEN","");
				TencentUtil.saveSharePersistent(mContext,"CLIENT_ID", TencentUtil.getAppKey());
				TencentUtil.saveSharePersistent(mContext,"AUTHORIZETIME",String.valueOf(System.currentTimeMillis()/1000l));

				TencentUtil.putTencentAccessToken(mContext,token.accessToken,String.valueOf(token.expiresIn),token.openID,"",TencentUtil.getAppKey(),String.valueOf(System.currentTimeMillis()/1000l),UserDataController.getInstance().getYytToken().yytUid);

			}
		});
		AuthHelper.auth(mContext, "");
	}

	public void getTecentOauth(int requestCode, int resultCode, Intent data){
		LogUtil.i("requestCode:"+requestCode+",resultCode:"+resultCode);

	}
	
	/**
	 * A null result sends 1104. An expired token sends 1105, then logs out and starts
	 * authorization again. Success credits the share and sends 1103. Any other result sends 1104.
	 */
	class TencentHttpCallback implements HttpCallback{
		private long dataid;
		public TencentHttpCallback(long dataid){
			this.dataid = dataid;
		}
		@Override
		public void onResult(Object object) {
			LogUtil.i("object:" + object);
			if(object!=null){
				ModelResult result=(ModelResult) object;
				LogUtil.i("result:"+result.getError_message());
				LogUtil.i("result:"+result.getObj());
				if(result.isExpires()){
					if (mHandler != null) {
						mHandler.sendEmptyMessageDelayed(1105, 50);
					}
					logout(2);
					authorize(2);
				}else{
					if(result.isSuccess()){
						// The share is credited even when no handler is set.
						mShareStatistics.addShareCredit(dataid);
						if (mHandler != null) {
							mHandler.sendEmptyMessageDelayed(1103, 50);
						}
					}else if (mHandler != null) {
						mHandler.sendEmptyMessageDelayed(1104, 50);
					}
				}
			}else if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(1104, 50);
			}
		}

	}

	/**验证该用户是否已经授权
	 */
	public boolean isOauth(int share) {

		// Sina needs a valid session. Tencent counts any non-empty stored token, whatever its age.
		// Renren reports false until initShareAPI has built the client.
		boolean oauth = false;

		switch (share) {
		case 1:
			mSinaAccessToken = ShareConfig.getSina_token();
			LogUtil.e("-----------isOauth---mSinaAccessToken-----" + mSinaAccessToken);
			if (mSinaAccessToken != null && mSinaAccessToken.isSessionValid()) {
				oauth = true;
			}

			break;
		case 2:
			String token = TencentUtil.getSharePersistent(mContext, "ACCESS_TOKEN");

			if (!Utils.isEmpty(token)) {
				oauth = true;
			}
			break;

		case 3:
			if (mRenrenClient != null) {
				oauth = mRenrenClient.isLogin();
			}
			break;

		default:
			break;
		}
		LogUtil.e("-----------isOauth:" + oauth);
		return oauth;
	}



	/**
	 * 被回调的方法
	 */
	public void sinaAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
		// SSO 授权回调

		LogUtil.i("--------是否为空-----");
		// Forwards the activity result to whichever Sina SSO handler initShareAPI created.
		if(mSsoNew != null){

			mSsoNew.authorizeCallBack(requestCode, resultCode, data);
		}
		if(mSsoOld != null){

			mSsoOld.authorizeCallBack(requestCode, resultCode, data);
		}


	}

	public void setRenrenResult(int requestCode, int resultCode, Intent data){
		mRenrenClient.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Picks the first matching case: thumbnail URL gives a webpage with a downloaded thumbnail;
	 * in-memory bitmap gives an image; audio URL gives a music object with a resource thumbnail;
	 * video URL gives a video message; otherwise a webpage with Config.WX_SHARE_URL as thumbnail.
	 * Any exception is logged and nothing is sent.
	 */
	class WeiXinShareRunnable implements Runnable{

		private SendMessageToWX.Req mReq = null;

		private ShareEntity mShareEntity;
		public WeiXinShareRunnable(ShareEntity shareEntity){
			this.mShareEntity = shareEntity;
		}

		@Override
		public void run() {

			LogUtil.i("WeiXinShareRunnable run");
			try {

				String title = null;
				String picUrl = mShareEntity.getThumbnailPic();
				String webUrl = mShareEntity.getUrl();
				String description = mShareEntity.getContent();
				String videoUrl = mShareEntity.getVideoUrl();
				WXMediaMessage wxMsg = new WXMediaMessage();
				if(picUrl != null && !"".equals(picUrl)){//网页
					LogUtil.i("WeiXinShareRunnable picUrl:" + picUrl);

					WXWebpageObject webpage = new WXWebpageObject();
					if (webUrl != null && !"".equals(webUrl)) {
						webpage.webpageUrl = webUrl;
					}else{
						// An empty web URL falls back to a fixed address, and the music and video
						// branches do the same.
						webpage.webpageUrl = "http://www.musicapp.example";
					}
					LogUtil.i("WeiXinShareRunnable webpageUrl:" + webpage.webpageUrl);
					wxMsg.mediaObject = webpage;
					try {
						URL url = new URL(mShareEntity.getThumbnailPic());
						Bitmap thumbBmp = loadThumb(url); 
						if (thumbBmp != null) {
							wxMsg.setThumbImage(thumbBmp);
						}
					} catch (MalformedURLException e) {
						LogUtil.e(""+e);
					} catch (IOException e) {
						LogUtil.e(""+e);
					}
					title = mShareEntity.getTitle();
					wxMsg.title = title + ":" +description;
				}else if(mShareEntity.getBitmapPic() != null){//图片

					LogUtil.i("WeiXinShareRunnable getBitmapPic");
					WXImageObject webpage = new WXImageObject(mShareEntity.getBitmapPic());
					wxMsg.mediaObject = webpage;
					Bitmap thumbBmp = Bitmap.createScaledBitmap(mShareEntity.getBitmapPic(), 150, 150, true);
					wxMsg.setThumbImage(thumbBmp);
					title = mShareEntity.getTitle();
					wxMsg.title = title + ":" +description;
				}else if(mShareEntity.getAudioUrl() != null && !"".equals(mShareEntity.getAudioUrl())){//音乐
					LogUtil.i("WeiXinShareRunnable audioUrl:" + mShareEntity.getAudioUrl());
					WXMusicObject music = new WXMusicObject();
					music.musicDataUrl = mShareEntity.getAudioUrl();
					if (webUrl != null && !"".equals(webUrl)) {
						music.musicUrl = webUrl;
						Log.e("test",webUrl);
					}else{
						music.musicUrl = "http://www.musicapp.example";
					}
					wxMsg.mediaObject = music;

					// The resource is scaled to 150x150 once, and the full-size bitmap is
					// recycled. The thumbnail is reused for later music shares until clear().
					if(mWXBitmap == null){
						mWXBitmap = ViewUtils.getBitmapByResId(mContext, mWXBitmapResId);
						if(mWXBitmap != null){
							Bitmap thumbBmp = Bitmap.createScaledBitmap(mWXBitmap, 150, 150, true);
							if(!mWXBitmap.isRecycled()){
								mWXBitmap.recycle();
								mWXBitmap = null;
							}
							mWXBitmap = thumbBmp;
						}
					}
					wxMsg.setThumbImage(mWXBitmap);
					title = mShareEntity.getTitle();
					wxMsg.title = title;
					wxMsg.description = description;
				}else if(!Utils.isEmpty(videoUrl)){

					WXVideoObject videoObj = new WXVideoObject();
					videoObj.videoUrl = videoUrl;
					wxMsg = new WXMediaMessage(videoObj);
					title = mShareEntity.getTitle();
					wxMsg.title = title +":"+ description;

					WXWebpageObject webpage = new WXWebpageObject();
					if (webUrl != null && !"".equals(webUrl)) {
						webpage.webpageUrl = webUrl;
					}else{
						webpage.webpageUrl = "http://www.musicapp.example";
					}
					LogUtil.i("WeiXinShareRunnable webpageUrl:" + webpage.webpageUrl);
					// This replaces the video object, so the message sent carries the webpage link
					// together with the video picture as thumbnail.
					wxMsg.mediaObject = webpage;
					try {
						URL url = new URL(mShareEntity.getVideoPic());
						Bitmap thumbBmp = loadThumb(url); 
						if (thumbBmp != null) {
							wxMsg.setThumbImage(thumbBmp);
						}
					} catch (MalformedURLException e) {
						LogUtil.e(""+e);
					} catch (IOException e) {
						LogUtil.e(""+e);
					}
					LogUtil.i("分享视频标题："+title +":"+ description+"videoUrl:"+videoUrl);
				}else{
					WXWebpageObject webpage = new WXWebpageObject();
					if (webUrl != null && !"".equals(webUrl)) {
						webpage.webpageUrl = webUrl;
					}else{
						webpage.webpageUrl = "http://www.musicapp.example";
					}
					LogUtil.i("WeiXinShareRunnable url:" + webpage.webpageUrl);
					wxMsg.mediaObject = webpage;
					try {
						URL url = new URL(Config.WX_SHARE_URL);
						Bitmap thumbBmp = loadThumb(url); 
						if (thumbBmp != null) {
							wxMsg.setThumbImage(thumbBmp);
						}
					} catch (MalformedURLException e) {
						LogUtil.e(""+e);
					} catch (IOException e) {
						LogUtil.e(""+e);
					}
					title = mShareEntity.getTitle();
					wxMsg.title = title +":"+ description;
				}

				LogUtil.i("WeiXinShareRunnable SendMessageToWX");
				mReq = new SendMessageToWX.Req();
				LogUtil.i("getMsgId() =" + mShareEntity.getMsgId());
				mReq.transaction = buildTransaction("demouser", mShareEntity.getMsgId());
				mReq.message = wxMsg;
				mReq.scene = 1;
				// sendReq runs on the handler thread and is followed by message 1106. With no
				// handler, the request is never sent.
				if (mHandler != null) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							LogUtil.i("WeiXinShareRunnable sendReq");
							mWeixinApi.sendReq(mReq);
							LogUtil.i("WeiXinShareRunnable sendReq end");
							mHandler.sendEmptyMessage(1106);
						}
					});
				}
			} catch (Exception e) {
				LogUtil.e("WeiXinShareRunnable Exception:" + e);
				LogUtil.e("WeiXinShareRunnable Exception:" + e.getLocalizedMessage());
				LogUtil.e("WeiXinShareRunnable Exception:" + e.getMessage());

			}
			LogUtil.i("WeiXinShareRunnable run end");
		}

	}
	/**
	 * For example, type "demouser" and msgId 42 give "demouser_42_T", where T is
	 * System.currentTimeMillis(). A null type or msgId 0 gives only T.
	 */
	private String buildTransaction(final String type,long msgId) { 
		return (type == null || msgId==0) ? String.valueOf(System.currentTimeMillis()) : type +"_" + msgId +"_"+ System.currentTimeMillis(); 
	} 

	/** The picture at the url scaled to 150x150, or null when it can't be decoded. */
	private Bitmap loadThumb(URL url) throws IOException {
		// The stream is closed in finally even when decoding throws.
		InputStream in = url.openStream();
		Bitmap bmp;
		try {
			bmp = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (bmp == null) {
			return null;
		}
		// Scaling ignores aspect ratio, so a 600x300 picture becomes 150x150. The source bitmap is
		// then recycled.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		if(!bmp.isRecycled()){
			bmp.recycle();
		}
		return thumbBmp;
	}

	/**
	 * Failures are handled on the handler. A message containing "No authentication" logs out,
	 * authorizes again and sends 1105; any other failure shows the message as a toast and sends
	 * 1104.
	 */
	class RenRenCallBack implements RennExecutor.CallBack{

		private long dataid;
		public RenRenCallBack(long dataid){
			this.dataid = dataid;
		}

		@Override
		public void onFailed(final String errorCode, final String errorMessage) {
			LogUtil.e("分享失败：" + errorCode + "errorMessage:" + errorMessage);
			if (mHandler != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (errorMessage.contains("No authentication") && mRenrenClient != null) {
							logout(3);
							authorize(3);
							mHandler.sendEmptyMessageDelayed(1105, 50);
						}else{
							StarAppMain.showToast(errorMessage);
							mHandler.sendEmptyMessageDelayed(1104, 50);
						}
					}
				});
			}
		}

		@Override
		public void onSuccess(RennResponse arg0) {
			// The share is credited before the handler check, so credit happens even when no
			// handler is set.
			mShareStatistics.addShareCredit(dataid);
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(1103, 50);
			}
		}


	}

	/**
	 * 邀请用户，发一条新浪微博
	 * @param content
	 */
	public void inviteUser(String content){
		mSinaAccessToken = ShareConfig.getSina_token();
		if(mSinaAccessToken == null || !mSinaAccessToken.isSessionValid()){
			authorize(1);
		}else{
			sinaAPI = new StatusesAPI(mSinaAccessToken.getSinaToken());  
			
			LogUtil.i("mSinaAccessToken.getSinaToken():"+(mSinaAccessToken.getSinaToken() != null));
			
			sinaAPI.update(content, "", "",new MyRequestListener(0));  
		}
	}

	@Override
	public void onTaskFinish(int responseId, int requestId, Object object) {
		// Only responseId 0 is handled. For request 55 the object is a file URL: an already
		// downloaded file is uploaded with the pending Sina text, and otherwise a download starts
		// with this helper as listener.
		if (responseId == 0) {
			if (requestId == 55) {
				String file = FileController.getInstance().getDownloadFile((String)object, false);
				if (!Utils.isEmpty(file)) {
					sinaAPI.upload(sinaContent + sinaUrl, file, "", "", new MyRequestListener(msgId));
				}else{
					FileController.getInstance().downloadFile((String)object, this, false);
				}
			}else if(requestId == 186){
				// For request 186, the JSON updates the ad picture and the WeChat default
				// thumbnail URL in Config. The pending Sina text is then posted by URL when the
				// picture starts with "http", and as an upload otherwise.
				JSONObject jsonObj = (JSONObject)object;
				String url = null;
				if (jsonObj.has("weibo_share")) {
					Config.setAD_PIC_URL(jsonObj.optString("weibo_share"));
					url = jsonObj.optString("weibo_share");
				}
				if (jsonObj.has("default")) {
					Config.WX_SHARE_URL = jsonObj.optString("default");
				}
				
				if (url != null && url.startsWith("http")) {
					sinaAPI.uploadUrlText(sinaContent + sinaUrl, url, "", "", new MyRequestListener(shareSinaEntity.getMsgId()));
				}else{
					sinaAPI.upload(sinaContent + sinaUrl, url, "", "", new MyRequestListener(shareSinaEntity.getMsgId()));
				}
			}
		}
	}
}
