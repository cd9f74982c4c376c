/*
 * Splash screen that picks the next screen and waits for a short sound or delay before going
 * there. It treats the launch as a first run when the stored appid differs from a fixed value or
 * the guide is flagged as needing display. Otherwise it starts a login check through
 * YytOAuthHelper, whose result arrives in processTaskFinish. Both paths end in playSound, which
 * either plays the loading sound and waits for onCompletion or posts switchNext after
 * show_bg_time. switchNext opens the guide for result, or opens home or login according to
 * isLogin.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.starapp.acthelper.SecurityLinkHelper;
import com.quaviro.starapp.acthelper.YytOAuthHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.PushController;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

public class SplashActivity extends BaseFragmentActivity implements MediaPlayer.OnCompletionListener{

	private boolean isLogin = false;
	private boolean isFirst = false;
	/**
	 * Delay in milliseconds before switchNext when no sound is played or playback fails to start.
	 */
	private final int show_bg_time = 500;
	private Bitmap centerBitmap;
	private YytOAuthHelper mYytHelper;
	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_splash);
		LogUtil.i("---SplashActivity------------");
		ImageView centerView = (ImageView)findViewById(R.id.iv_center);
		centerBitmap = ViewUtils.getBitmapByResId(this, R.drawable.splash_center);
		if (centerBitmap != null) {
			centerView.setImageBitmap(centerBitmap);
		}
		// On a mismatch, guideShown(false) is called and the fixed appid is stored, so the next
		// launch takes the else branch and checks guideNeedShow instead.
		if(!FileController.getInstance().getAppid().equals("10221013")){
			isFirst = true;
			playSound();	
			FileController.getInstance().guideShown(false);
			FileController.getInstance().appid("10221013");
			LogUtil.i("appid22:"+FileController.getInstance().getAppid());
			
		}else{
			if(FileController.getInstance().guideNeedShow()){
				isFirst = true;
				playSound();	
				FileController.getInstance().guideShown(false);
				FileController.getInstance().appid("10221013");
				
			}else{
				// mYytHelper is created only on this branch. The check's outcome comes back as
				// task 15 in processTaskFinish, which sets isLogin and then calls playSound.
				mYytHelper = new YytOAuthHelper(this, mListener);	
				mYytHelper.checkLogin();
			}
		}
		new SecurityLinkHelper().initSecurity();
		Utils.initDip2px(this);
		
	}
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 17 is the guide started by switchNext, and whatever result it returns, the
		// splash moves on to login.
		if (requestCode == 17) {
			gotoLogin();
		}
	}

	@Override
	protected void onDestroy() {
		LogUtil.i("onDestroy");
		if (this.centerBitmap != null && !this.centerBitmap.isRecycled()) {
			this.centerBitmap.recycle();
			centerBitmap = null;
		}
		super.onDestroy();
		mYytHelper = null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the splash cannot be left while it waits.
		return keyCode == KeyEvent.KEYCODE_BACK ? true :super.onKeyDown(keyCode, event);
	}
	private void gotoHome(){
		Intent intent = new Intent(SplashActivity.this,HomeActivity.class);
		startActivity(intent);
		finish();
	}
	private void gotoLogin(){
		Intent intent = new Intent(SplashActivity.this,LogInActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * Reached once, from the end of the sound or the posted delay. The home and login branches
	 * also finish this activity.
	 */
	private void switchNext(){
		if(isFirst){
			Intent intent = new Intent(SplashActivity.this,GuideActivity.class);
			this.startActivityForResult(intent, 17);
		}
		else{
			if(isLogin){
				gotoHome();
			}else{
				gotoLogin();
			}
		}
	}

	
	@Override
	protected void processTaskFinish(int code, int taskId, Object entity) {
		if(taskId == 15){
			// Code 0 counts as logged in, and any other code leads to the login screen.
			if(code == 0){
				isLogin = true;
			}else{
				isLogin = false;
			}
			LogUtil.i("islogin ========="+isLogin);
			playSound();
		}

	}
	private void playSound(){
		LogUtil.i("playSound");
		if(!PushController.getInstance().isSoundOn()){
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					switchNext();
				}
			}, show_bg_time);
		}else{
			// When playAudio returns false, the same delayed switchNext is posted as with sound
			// off, so the splash still moves on.
			Uri uri = Uri.parse("android.resource://com.quaviro.fangarden.exo/raw/loading");
			if(!UtilsHelper.playAudio(this, uri,this)){
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						switchNext();
					}
				}, show_bg_time);
			}
			
		}
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		LogUtil.i("onCompletion");
		// The media is released before the next screen starts.
		UtilsHelper.releaseMedia();
		switchNext();
	}
	
	
	
	
}
