/*
 * Runs the cabinet screen, a grid of tiles that each open a feature page, with the signed-in
 * user's avatar, nickname, fan level and VIP rows on top. Several tiles first check rights and
 * network, and fall back to a login hint. User data is drawn from cache in onResume and then
 * fetched again. An ORDER_SUCCESS broadcast triggers another fetch, which processGetUser applies.
 * A daily-show fragment slides in over the grid, and back hides or removes it before finishing.
 * processTaskFinish (request 217) stores a download link in url and hands mHandler to LoadUtils;
 * the handler's case 0 unzips the file named by url into a resource folder.
 */
package com.quaviro.fangarden.exo.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.fragment.DailyShowFragment;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.exo.view.LoginHelper;
import com.quaviro.fangarden.exo.view.PersonInfoHeader;
import com.quaviro.fangarden.exo.view.ViewHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.httputils.DeviceInfoUtilsV1;
import com.quaviro.starapp.utils.LoadUtils;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.live.LiveListActivity;
import com.quaviro.tools.openshare.BaseDialog;
import com.quaviro.tools.openshare.ShareAlertDialog;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * Implements OnRemoveListener so that onRemove can drop mDailyFragment, and the next tap on the
 * daily tile builds a new fragment.
 */
public class CabinetActivity extends BaseFragmentActivity implements DailyShowFragment.OnRemoveListener{

    /** 影币充值成功广播 */
    public static String ORDER_SUCCESS = ".order_success";

    /**
     * Set only in updateUserView when the user is a VIP, and passed to VipDetailActivity. It keeps
     * its last value, or 0 if never set, while the user is not a VIP.
     */
    private int vipLevelNum;
    private Bitmap mBitmap;
    /**
     * The VIP level row and the expiry row, found in initialize and always shown or hidden
     * together.
     */
    private View mVipLevel, mVipTime;

    private LoginHelper mLoginHelper;
    /**
     * Created lazily on the first daily-tile tap, reused across show and hide, and nulled by
     * onRemove.
     */
    private DailyShowFragment mDailyFragment;
    private FragmentManager mFragManager;

    /**
     * Dispatches on the clicked view's id. In the gated tiles, a failed rights check shows the
     * login hint, while a failed network check does nothing visible here.
     */
    @Override
    public void onClick(View v) {
        if(v == null){
            return;
        }
        Intent intent = null;
        int id = v.getId();
        switch (id) {
            case R.id.iv_title_left:
                finish();
                break;
            // When the CPU check fails, checkCpuInfo has already shown its dialog, so no page
            // opens.
            case R.id.iv_cabinet_live: //直播
                if(checkCpuInfo()){
                    intent = new Intent(this, LiveListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_cabinet_recharge:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url_type", 2);
                startActivity(intent);
                break;
            // Passes the level last parsed by updateUserView.
            case R.id.iv_cabinet_level:
                intent = new Intent(this, VipDetailActivity.class);
                intent.putExtra("intent_vip_level", vipLevelNum);
                startActivity(intent);
                break;
            case R.id.iv_cabinet_daily:
                // The daily show needs both FileController.canTry() and hasRight(); if either
                // fails, the login hint appears instead.
                if(FileController.getInstance().canTry() && ViewHelper.hasRight()){
                    if(StarApp.getMyApplication().isNetValid()){
                        if(mDailyFragment == null){
                            mDailyFragment = new DailyShowFragment();
                        }
                        // Slides the fragment in through FragmentHelper instead of starting an
                        // activity. onBackClick hides it again.
                        FragmentHelper.showOrHideFragment(mFragManager, mDailyFragment, true);
                    }
                } else {
                    mLoginHelper.showLoginHint();
                }
                break;
            case R.id.iv_cabinet_clock:
                if (ViewHelper.hasRight()) {
                    if(StarApp.getMyApplication().isNetValid()){
                        intent = new Intent(this, AlarmClockListActivity.class);
                        startActivity(intent);
                    }
                } else {
                    mLoginHelper.showLoginHint();
                }
                break;
            case R.id.iv_cabinet_facemode:{
                intent = new Intent(this, YIYMainActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.iv_cabinet_order: // 免流量订购电话
                isUnicomPhone();
                break;
            case R.id.iv_cabinet_read:
                if(ViewHelper.hasRight()){
                    if(StarApp.getMyApplication().isNetValid()){
                        intent = new Intent(this, AiDuReaderActivity.class);
                        startActivity(intent);
                    }
                } else {
                    mLoginHelper.showLoginHint();
                }
                break;
            case R.id.iv_cabinet_lottery:
                intent = new Intent(this, LotteryWebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_cabinet_game:
                // This tile only shows a toast and opens nothing.
                StarApp.getMyApplication().showOkToast(getString(R.string.cabinet_next));
                break;
            case R.id.iv_cabinet_candy_game:
				intent = new Intent(this, CandyGameActivity.class);
				startActivity(intent);
				break;
        }
    }

    /**
     * Opens the free-flow ordering page only when DeviceInfoUtilsV1.isUnicomNetNum() is true.
     * Otherwise it shows the not_order_hint warning.
     */
    private void isUnicomPhone() {
        if (DeviceInfoUtilsV1.isUnicomNetNum()) {
            Intent intent = new Intent();
            intent.setClass(this, FreeFlowWebViewActivity.class);
            startActivity(intent);
        } else {
            StarApp.getMyApplication().showWarnToast(getString(R.string.not_order_hint));
        }
    }

    /**
     * Returns ViewUtils.checkCpuInfo() unchanged. On false it also shows a dialog, and confirming
     * it (isCancel false) opens FeedBackActivity. onResult returns true whichever button is
     * pressed.
     */
    private boolean checkCpuInfo(){
        boolean ret = ViewUtils.checkCpuInfo();
        if(!ret){
            final ShareAlertDialog dialog = new ShareAlertDialog(CabinetActivity.this,
                    new BaseDialog.MyDialogListener() {
                        @Override
                        public boolean onResult(boolean isCancel) {
                            if(!isCancel){
                                Intent intent = new Intent(CabinetActivity.this, FeedBackActivity.class);
                                startActivity(intent);
                            }
                            return true;
                        }
                    }, 3, getString(R.string.live_not_support));
            dialog.show();
        }
        return ret;
    }

    @Override
    protected boolean onBackClick() {
        if(mDailyFragment != null && mDailyFragment.isVisible()){
            FragmentHelper.showOrHideFragment(mFragManager, mDailyFragment, false);
        } else {
            finish();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ret = true;
            if(mDailyFragment != null){
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.setCustomAnimations(R.anim.daily_up_out, R.anim.daily_up_in, R.anim.daily_up_out, R.anim.daily_up_in);
                transaction.remove(mDailyFragment);
                // Unlike commit(), this does not throw if the activity state was already saved.
                // The removal can then be lost on restore.
                transaction.commitAllowingStateLoss();
            }
            onBackClick();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Fills the header from the cached self info and returns true only when that cache exists.
     * onResume passes this result on to getUserInfo.
     */
    private boolean updateUserView(){
        boolean ret = false;
        UserModel user = UserDataController.getInstance().getSelfInfo();
        if(user != null){
            ImageView ivAvatar = (ImageView)findViewById(R.id.iv_person_avatar);
            FileController.getInstance().loadImage(ivAvatar, user.getS_avatar(), 2);
            // A VIP shows both rows, with the level icon from the parsed level and the expiry text
            // from the parsed timestamp. A non-VIP hides both rows.
            if(ViewUtils.parseBool(user.getIsVip())){
                mVipLevel.setVisibility(View.VISIBLE);
                mVipTime.setVisibility(View.VISIBLE);
                vipLevelNum = ViewUtils.parseInt(user.getVipLevel());
                ImageView ivVipLevel = (ImageView)mVipLevel.findViewById(R.id.iv_cabinet_level);
                PersonInfoHeader.showVipLevel(vipLevelNum, ivVipLevel);
                ViewUtils.setTextView(mVipTime.findViewById(R.id.tv_cabinet_time),
                        Utils.generateVipTime(ViewUtils.parseLong(user.getVipExpire())));
            } else {
                mVipLevel.setVisibility(View.GONE);
                mVipTime.setVisibility(View.GONE);
            }
            ViewUtils.setTextView(findViewById(R.id.tv_person_nick), user.getNickName());
            // The experience line is the fans_grade_flag string followed directly by the level,
            // e.g. the flag text then "5".
            ViewUtils.setTextView(findViewById(R.id.tv_cabinet_exp),
                    new StringBuilder().append(getString(R.string.fans_grade_flag)).append(user.getLevel()).toString());
            ret = true;
        }
        return ret;
    }

    /**
     * 获得用户信息结果回调
     */
    @Override
    protected void processGetUser(int eventId, boolean isCache, Object result){
    	// Also closes the loading dialog that OrderReceiver shows before its fetch.
    	mLoadingDialog.dismiss();
        // eventId 0 means the fetch worked, so the header is redrawn from the updated cache.
        if(eventId == 0){
            updateUserView();
        } else {
            UserModel user = UserDataController.getInstance().getSelfInfo();
            // The error toast appears only when no cached user exists. A stale profile already on
            // screen stays without an error.
            if(user == null){
                StarApp.getMyApplication().showErrorToast(result);
            }
        }
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_cabinet);
        // When checkValid fails, nothing below runs: no click listeners, no view lookups and no
        // receiver registration.
        if(!checkValid()){
            return;
        }
        mLoginHelper = new LoginHelper(this, true);
        ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_cabinet);
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        // The recharge tile is hidden and gets no click listener.
        ViewUtils.setViewState(findViewById(R.id.iv_cabinet_recharge), View.GONE);
        ViewUtils.setClickListener(findViewById(R.id.iv_cabinet_clock), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_cabinet_daily), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_cabinet_live), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_cabinet_level), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_cabinet_facemode), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_cabinet_order), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_cabinet_read), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_cabinet_lottery), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_cabinet_game), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_cabinet_candy_game), this);
        setViewPos();
        mVipLevel = findViewById(R.id.ll_vip_level);
        mVipTime = findViewById(R.id.ll_vip_time);

        mFragManager = getSupportFragmentManager();
        mOrderReceiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ORDER_SUCCESS);
		// Registered here and unregistered in onDestroy. mOrderReceiver is null-checked there
		// because this line can be skipped.
		registerReceiver(mOrderReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cache is drawn first, so the header shows at once, and whether that worked is passed
        // to the fresh fetch.
        getUserInfo(updateUserView());
    }

    /**
     * Gives each of the three rows a height of one third of the screen width. For a width of 1080
     * each row is 360; integer division turns 1081 into 360 as well.
     */
    private void setViewPos(){
        LinearLayout.LayoutParams p11 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth() / 3);
        findViewById(R.id.ll_line1).setLayoutParams(p11);
        LinearLayout.LayoutParams p21 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth() / 3);
        findViewById(R.id.ll_line2).setLayoutParams(p21);
        LinearLayout.LayoutParams p31 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth() / 3);
        findViewById(R.id.ll_line3).setLayoutParams(p31);
    }

    @Override
    protected void onDestroy() {
    	LogUtil.i("onDestroy");
        if(mOrderReceiver != null){
        	unregisterReceiver(mOrderReceiver);
        	mOrderReceiver = null;
        }
        if(mBitmap != null){
            mBitmap.recycle();
            mBitmap = null;
        }
        // A null token removes every pending message and callback, so no handler case runs after
        // the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if(mProgressDlg != null){
            // Closes any open progress dialog so its window does not outlive the activity.
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRemove() {
        if(mDailyFragment != null){
            mDailyFragment = null;
        }
    }

    /**
     * An inner class, so it can reach the activity's loading dialog and getUserInfo. The dialog is
     * closed in processGetUser.
     */
    class OrderReceiver extends BroadcastReceiver {
    	 
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i("onReceive:" + intent.getAction());
			if (intent.getAction().equals(ORDER_SUCCESS)) {
				mLoadingDialog.showDialog(getString(R.string.update_user_info));
				getUserInfo(true);
			}
		}
    	 
	}

    private OrderReceiver mOrderReceiver;
    
    private ProgressDialog mProgressDlg;
    /**
     * Created during construction without a Looper, so it runs on the main thread. Both LoadUtils
     * calls report to it through msg.what.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    gotoGame();
                    // Ensures mProgressDlg exists before it is dismissed.
                    if(mProgressDlg == null){
                        mProgressDlg = ProgressDialog.show(CabinetActivity.this, null, getString(R.string.unzip_ing), true);
                    }
                    mProgressDlg.dismiss();
                    break;

                case 3:
                    if(mProgressDlg != null){
                        mProgressDlg.dismiss();
                    }
                    LogUtil.i(getString(R.string.unzip_failed));
                    gotoGame();
                    break;

                case 4:
                    LogUtil.i(getString(R.string.no_space));
                    gotoGame();
                    break;

                case 5:
                    LogUtil.i(getString(R.string.no_sdcard));
                    gotoGame();
                    break;

                case 0:

                    // The download and unzip folder sits under the external storage root.
                    String filePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                            .append("/yinyuetai/game/").toString();
                    String[] strs = url.split("/");
                    final String fileName = strs[strs.length - 1];

                    if(mProgressDlg == null){
                        mProgressDlg = ProgressDialog.show(CabinetActivity.this, null, getString(R.string.unzip_ing), true);
                    }
                    mProgressDlg.show();

                    // Any earlier resource folder is deleted before unzipping, so old and new
                    // files do not mix.
                    File resFile = new File(new StringBuilder(filePath).append(".").
                            append("game_resource").toString());
                    if(resFile.exists()){
                        UtilsHelper.delFolder(resFile.getPath());
                    }
                    // Unpacks the downloaded file into the ".game_resource" folder, and the result
                    // comes back to this handler.
                    LoadUtils.unZip(new StringBuilder(filePath).append(fileName).toString(),
                            new StringBuilder(filePath).append(".").append("game_resource").toString(), mHandler);
                    break;

                case 1:
                    LogUtil.i(getString(R.string.load_failed));
                    gotoGame();
                    break;
            }
        }
    };

    /**
     * Written by processTaskFinish and read by handler case 0, so that case needs a prior 217
     * result.
     */
    private String url;
    @Override
    protected void processTaskFinish(int eventId, int requestType, Object object) {
        // optString gives "" when "link" is absent, so the isEmpty check skips the download.
        if (eventId == 0 && requestType == 217) {
            JSONObject jsonObject = (JSONObject) object;
            url = jsonObject.optString("link");
            if (!Utils.isEmpty(url)) {
                LoadUtils.loadFile(this, url, mHandler, true);
            }
        }
        // The progress dialog is closed after every task result, whatever the request type.
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
        }
    }
    
    private void gotoGame(){
    }
 
}
