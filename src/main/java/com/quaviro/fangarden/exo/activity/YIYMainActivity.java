/*
 * Runs a shake screen. The user picks a mode (type 1, 2 or 3) from a bottom button fragment.
 * Accelerometer events then go to a SimulationView, and when it reports a shake, the activity
 * stops listening, shows a rolling animation and requests a result for that mode. Every task
 * result arrives in processTaskFinish by frontID, which hides the roll and either shows one of
 * three result panels (pair match, picture, user) or starts listening again. The flags
 * mInSimulation, mNeedResumeSimulate and mPaused tie the sensor listener to the lifecycle, and
 * back closes the share fragment, then any visible panel, before finishing.
 */
package com.quaviro.fangarden.exo.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.PersonAdapter;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.exo.fragment.YIYBtnFragment;
import com.quaviro.fangarden.view.SimulationView;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.entity.ShakeCPInfo;
import com.quaviro.starapp.entity.ShakePicInfo;
import com.quaviro.tools.openshare.BaseDialog;
import com.quaviro.tools.openshare.OpenShareFragment;
import com.quaviro.tools.openshare.ShareAlertDialog;
import com.quaviro.tools.openshare.ShareEntity;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.io.File;

/**
 * 摇一摇
 */
public class YIYMainActivity extends BaseFragmentActivity implements YIYBtnFragment.OnYIYBtnListener, 
        SimulationView.SimulationListener,OpenShareFragment.ShareListener{
    /**
     * Support fragment manager used to show and hide both the bottom button fragment and the share
     * fragment.
     */
    private FragmentManager    mFragManager;

    /**
     * The three roll animations are loaded on the first roll only and reused for every later roll.
     */
    private Animation          mAnim_Move_1, mAnim_Move_2, mAnim_Move_3;

    /**
     * Listening restarts here only if mNeedResumeSimulate is still set. onShake clears that flag
     * while a request is pending, so returning to the screen during loading does not restart the
     * sensor.
     */
    public void onResume() {
        super.onResume();
        mPaused = false;
        if (mNeedResumeSimulate) {
            startSimulation();
        }
        // The bright-screen wake lock is held only between onResume and onPause, which releases
        // it.
        mWakeLock.acquire();
    }

    public void onPause() {
        super.onPause();
        mPaused = true;
        // The sensor listener is unregistered on every pause, but mNeedResumeSimulate is left
        // untouched so onResume can restart it.
        stopSimulation();
        mWakeLock.release();
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // //////////////////////////模拟摇一摇/////////////////////////////////////
    private SimulationView         mSimulationView;         // 模拟摇一摇试图

    private SensorManager          mSensorManager;

    private PowerManager           mPowerManager;

    private PowerManager.WakeLock  mWakeLock;

    private Sensor                 mAccelerometer;

    private SoundPool              mSoundPool          = null;                                                              // 声音池

    private int                    mSound              = 0;                                                                 // 声音

    private Vibrator               mVibrator;

    private YIYBtnFragment         mBtnFragment;

    private boolean                mInSimulation       = false;                                                             // 是否处于模拟中

    private boolean                mNeedResumeSimulate = false;                                                             // 恢复时是否需要模拟

    /**
     * Read by the delayed retry in showResultPic to decide between restarting now and deferring to
     * onResume.
     */
    private boolean                mPaused             = false;

    /**
     * Builds the screen once: it wires the system services, inserts the SimulationView into the
     * centre layout, preloads the shake sound, sets title and panel click listeners, sizes the
     * bottom image and shows the button fragment.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_yiy_main);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is tagged with the class name; SCREEN_BRIGHT_WAKE_LOCK keeps the screen on
        // at full brightness while held.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
        mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // The activity is passed as the listener, so the view's playSound and onShake callbacks
        // come back into this class.
        mSimulationView = new SimulationView(this, R.drawable.yiy_center_ball, this);
        mCenterShakeView = findViewById(R.id.ll_center_view);

        mCenterRollView = findViewById(R.id.ll_center_roll);
        mCenterRollView.setVisibility(View.GONE);

        mCenterHint = (TextView) findViewById(R.id.tv_center_hint);
        mCenterHint.setText(getString(R.string.yiy_hint_start));

        ((LinearLayout) mCenterShakeView).addView(mSimulationView);
        // At most 3 streams can play at once; the id returned by load is what playSound later
        // plays.
        mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
        mSound = mSoundPool.load(this, R.raw.yiy_shake, 0);
        // Makes the hardware volume keys adjust the music stream that the shake sound uses.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ImageView right = (ImageView) findViewById(R.id.iv_title_right);
        ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_yiy);
        right.setImageResource(R.drawable.title_btn_set_selector);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_right), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);

        // 结果页
        mViewCP = findViewById(R.id.rl_yiy_cp_view);
        mViewPic = findViewById(R.id.rl_yiy_pic_view);
        mViewUser = findViewById(R.id.rl_yiy_user_view);

        ViewUtils.setClickListener(findViewById(R.id.rl_yiy_cp_view), this);
        ViewUtils.setClickListener(findViewById(R.id.rl_yiy_pic_view), this);
        ViewUtils.setClickListener(findViewById(R.id.rl_yiy_user_view), this);

        // The follow button's listener is set here, while the other user-panel buttons get theirs
        // lazily in showResultUser.
        ViewUtils.setClickListener(mViewUser.findViewById(R.id.iv_yiy_user_btn_follow), this);

        Utils.initDip2px(this);

        // 设置底部图片大小
        int width = Utils.getScreenWidth();
        // Keeps the 640:377 aspect ratio of the bottom image. For example, a 1080 px wide screen
        // gives 1080 * 377 / 640 = 636 px high after integer division.
        int height = width * 377 / 640;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        findViewById(R.id.iv_yiy_bottom).setLayoutParams(params);

        // 底部按钮
        mFragManager = getSupportFragmentManager();
        mBtnFragment = new YIYBtnFragment();
        // The button fragment appears 300 ms after setup rather than straight away.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                FragmentHelper.showOrHideFragment(mFragManager, mBtnFragment, true);
            }
        }, 300);
    }

    /**
     * Called by the button fragment. Types 1 to 3 set the current mode, reset the hint, hide the
     * roll and start listening; type 4 changes nothing here.
     */
    @Override
    public void onClickBtn(int type) {
        // 类型 4 不开始摇一摇
        if (type != 4) {
            mCurType = type;
            changeTextHint();
            ctrlRollView(false);
            startSimulation();
        }
    }

    /**
     * Any type other than 1, 2 or 3 leaves the hint text as it was.
     */
    private void changeTextHint() {
        if (mCurType == 1) {
            mCenterHint.setText(getString(R.string.yiy_hint_shake) + "   " + getString(R.string.yiy_btn_cp));
        }
        else if (mCurType == 2) {
            mCenterHint.setText(getString(R.string.yiy_hint_shake) + "   " + getString(R.string.yiy_btn_pic));
        }
        else if (mCurType == 3) {
            mCenterHint.setText(getString(R.string.yiy_hint_shake) + "   " + getString(R.string.yiy_btn_person));
        }
    }

    /**
     * Sets both flags, so a later pause and resume restarts listening. The accelerometer is
     * sampled at the UI rate and delivered to the SimulationView.
     */
    public void startSimulation() {
        if (mSimulationView != null) {
            mInSimulation = true;
            mNeedResumeSimulate = true;
            mSensorManager.registerListener(mSimulationView, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * Clears only mInSimulation. mNeedResumeSimulate is left to the caller, which is why onShake
     * clears it itself.
     */
    public void stopSimulation() {
        if (mSimulationView != null) {
            mInSimulation = false;

            mSensorManager.unregisterListener(mSimulationView);
        }
    }

    /**
     * Feedback for each shake movement reported by the SimulationView. dSpeed is only logged.
     */
    @Override
    public void playSound(int dSpeed) {
        // The mInSimulation check drops callbacks that arrive after stopSimulation. The null check
        // covers the time after onDestroy.
        if (mSoundPool != null && mInSimulation) {


            // When the shake-music setting is off, the phone vibrates for 150 ms instead of
            // playing the sound.
            if (!FileController.getInstance().getShakeMusic()) {
                // 如果是不播放提示音，震动提示
                mVibrator.vibrate(150);
            }
            else {
                Log.i("yyt", "playSound:" + dSpeed);
                // Plays at full left and right volume, priority 0, no loop, normal rate.
                mSoundPool.play(mSound, 1, 1, 0, 0, 1);
            }
        }
    }

    private View      mCenterShakeView;

    private View      mCenterRollView;                                // 中间滚动页

    private TextView  mCenterHint;                                    // 提示语

    private int       mCurType;                                       // 当前正在执行的yiy

    /**
     * true swaps the shake view for the roll view, plays the trace-in animation, and 300 ms later
     * starts the three roll animations. false swaps back and clears those animations. Nothing
     * happens if mHandler is null.
     */
    private void ctrlRollView(boolean start) {
        if (mHandler != null) {
            if (start) {
                ViewUtils.setViewState(mCenterRollView, View.VISIBLE);
                ViewUtils.setViewState(mCenterShakeView, View.GONE);

                mCenterRollView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_trace_in));

                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mAnim_Move_1 == null) {
                            mAnim_Move_1 = AnimationUtils.loadAnimation(YIYMainActivity.this, R.anim.yiy_center_roll_1);// 滑块移动动画
                            mAnim_Move_2 = AnimationUtils.loadAnimation(YIYMainActivity.this, R.anim.yiy_center_roll_2);// 滑块移动动画
                            mAnim_Move_3 = AnimationUtils.loadAnimation(YIYMainActivity.this, R.anim.yiy_center_roll_3);// 滑块移动动画
                        }

                        findViewById(R.id.iv_center_move_1).startAnimation(mAnim_Move_1);
                        findViewById(R.id.iv_center_move_2).startAnimation(mAnim_Move_2);
                        findViewById(R.id.iv_center_move_3).startAnimation(mAnim_Move_3);

                    }
                }, 300);
            }
            else {
                ViewUtils.setViewState(mCenterRollView, View.GONE);
                ViewUtils.setViewState(mCenterShakeView, View.VISIBLE);

                findViewById(R.id.iv_center_move_1).clearAnimation();
                findViewById(R.id.iv_center_move_2).clearAnimation();
                findViewById(R.id.iv_center_move_3).clearAnimation();
            }
        }
    }

    /**
     * Runs when the SimulationView detects a shake. The order matters: the loading hint is set and
     * listening stops before the roll starts, so no second shake can be handled while a request is
     * pending.
     */
    @Override
    public void onShake() {
        mCenterHint.setText(getString(R.string.yiy_hint_loading));

        // Cleared before stopping so that a pause and resume during loading does not turn the
        // sensor back on.
        mNeedResumeSimulate = false;
        stopSimulation();
        ctrlRollView(true);

        // Called before each new request is scheduled, so each shake follows the same path.
        TaskHelper.cancelTask(this);
        if (mHandler != null) {
            // After 500 ms the request for the current type goes out; its id (161, 162 or 163)
            // comes back as frontID in processTaskFinish.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mCurType == 1) {
                        TaskHelper.getShakeResult(YIYMainActivity.this, mListener, 161);
                    }
                    else if (mCurType == 2) {
                        TaskHelper.getShakeResult(YIYMainActivity.this, mListener, 162);
                    }
                    else if (mCurType == 3) {

                        TaskHelper.getShakeResult(YIYMainActivity.this, mListener, 163);
                    }
                }
            }, 500);
        }
    }

    /**
     * The share fragment is cleared and dropped before super.onDestroy; the sound pool is released
     * after it. Nulling mSimulationView makes later start and stop calls no-ops.
     */
    @Override
    protected void onDestroy() {
        if (mShareFragment != null) {
            mShareFragment.clearShare();
            mShareFragment = null;
        }
        if (mBtnFragment != null) {
            mBtnFragment = null;
        }
        super.onDestroy();
        mSoundPool.release();
        mSoundPool = null;
        mSimulationView = null;
    }

    /**
     * Back is always consumed and routed to onBackClick; every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackClick();
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }

    /**
     * Back closes one layer per press, in this order: the share fragment, then the pair, picture
     * or user panel (which restarts listening), and only then the activity.
     */
    @Override
    protected boolean onBackClick() {
        if (mShareFragment != null && mShareFragment.isVisible()) {
            FragmentHelper.showOrHideFragment(mFragManager, mShareFragment, false);
        }
        else if (mViewCP != null && mViewCP.getVisibility() == View.VISIBLE) {
            mViewCP.setVisibility(View.GONE);
            changeTextHint();
            startSimulation();
        }
        else if (mViewPic != null && mViewPic.getVisibility() == View.VISIBLE) {
            mViewPic.setVisibility(View.GONE);
            changeTextHint();
            startSimulation();
        }
        else if (mViewUser != null && mViewUser.getVisibility() == View.VISIBLE) {
            mViewUser.setVisibility(View.GONE);
            changeTextHint();
            startSimulation();
        }
        else {
            finish();
        }
        return true;
    }

    /**
     * Receives every task result for this screen. 161, 162 and 163 are shake results, 149 a saved
     * picture path, and 70 and 71 follow and unfollow. A shake result is shown only if its id
     * still matches mCurType.
     */
    @Override
    protected void processTaskFinish(int resultCode, int frontID, Object data) {
        // 所有任务完成的结果处理都交由此方法完成
        ctrlRollView(false);
        if (resultCode == 0 && data != null) {
            if (frontID == 161) {
                if (mCurType == 1) {
                    ShakeCPInfo model = (ShakeCPInfo) data;
                    showResultCP(model);
                }
            }
            else if (frontID == 162) {
                if (mCurType == 2) {
                    ShakePicInfo Model = (ShakePicInfo) data;
                    showResultPic(Model);
                }
            }
            else if (frontID == 163) {
                if (mCurType == 3) {
                    UserModel Model = (UserModel) data;
                    showResultUser(Model);
                }
            }
            else if (frontID == 149) {
                // For 149 the data is a file path. The loading dialog opened by the save button is
                // dismissed before the success toast.
                mLoadingDialog.dismiss();
                StarApp.getMyApplication().showOkToast(getString(R.string.pic_save_ok));

                // 通知图库更新
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scannerIntent.setData(Uri.fromFile(new File((String) data)));
                sendBroadcast(scannerIntent); // 发送广播
            }
            else if (frontID == 70) {
                StarApp.getMyApplication().showOkToast(R.string.person_add_focus_ok);
                // mShakeUser is updated first, and updateFollowView is called with useCurrent true
                // so the icon reflects that new value rather than the database. The database is
                // synced afterwards.
                mShakeUser.setFollowing(true);
                updateFollowView(mShakeUser, true);

                UserDataController.getInstance().updateRelationShip(mShakeUser);
            }
            else if (frontID == 71) {
                StarApp.getMyApplication().showOkToast(R.string.person_undo_focus_ok);
                mShakeUser.setFollowing(false);
                updateFollowView(mShakeUser, true);
                UserDataController.getInstance().updateRelationShip(mShakeUser);
            }
        }
        else {
            // A failed 149 closes the save dialog with a warning instead of the generic error
            // toast.
            if (frontID == 149) {
                mLoadingDialog.dismiss();
                StarApp.getMyApplication().showWarnToast(getString(R.string.pic_save_failed));
            }
            else {
                StarApp.getMyApplication().showErrorToast(data);
                // Only a failed shake request restarts listening; failed follow requests just show
                // the error.
                if (frontID == 161
                        || frontID == 162
                        || frontID == 163) {
                    startSimulation(); // 开启模拟摇一摇
                    changeTextHint();
                }
            }

        }
    }

    // //////结果页/////////////////////////////////

    private ShakeCPInfo mShakeCPInfo;

    private ShakePicInfo mShakePicInfo;

    private UserModel           mShakeUser;

    private ImageView mCPLeft, mCPRight;

    private TextView  mCPHint;

    /**
     * The three result panels. At most one is made visible at a time by the showResult methods.
     */
    private View      mViewCP, mViewPic, mViewUser;

    /**
     * The container drawn into a bitmap for saving and sharing the pair result. It stays null
     * until the first pair result is shown.
     */
    private View      mCPShare;                             // 分享图

    /**
     * Handles the title buttons and every result-panel button. A null view is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.iv_title_left:
                    finish();
                    break;
                case R.id.iv_title_right:
                    Intent intent = new Intent(this, YIYSettingActivity.class);
                    startActivity(intent);
                    break;
                // The loading dialog opens before the bitmap is made and closes here only if no
                // bitmap could be produced. Otherwise it waits for result 149 in
                // processTaskFinish.
                case R.id.iv_yiy_cp_btn_save:
                    if (mCPShare != null) {
                        mLoadingDialog.showDialog();
                        Bitmap bitmap = getBitmapFromView();
                        if (bitmap != null) {
                            FileController.getInstance().saveCPBitmap(bitmap, mListener);
                        }
                        else {
                            mLoadingDialog.dismiss();
                        }
                    }
                    break;
                case R.id.iv_yiy_cp_btn_share:
                case R.id.iv_yiy_pic_btn_share:
                    processShare();
                    break;
                // The retry cases fall through. Pair retry hides all three panels, picture retry
                // hides the picture and user panels, and user retry hides only the user panel; all
                // three then restart listening.
                case R.id.iv_yiy_cp_btn_retry:
                    mViewCP.setVisibility(View.GONE);
                case R.id.iv_yiy_pic_btn_retry:
                    mViewPic.setVisibility(View.GONE);
                case R.id.iv_yiy_user_btn_retry:
                    mViewUser.setVisibility(View.GONE);
                    changeTextHint();
                    startSimulation(); // 开启模拟摇一摇
                    break;
                // The cached database entry, when present, overrides the model's follow flag.
                // Following sends an unfollow request (false); otherwise a follow request (true)
                // is sent.
                case R.id.iv_yiy_user_btn_follow:
                    if (mShakeUser != null) {
                        boolean isFollowing = ViewUtils.parseBool(mShakeUser.getFollowing());
                        UserModel user = UserDataController.getInstance().getUserInfo(mShakeUser.getUid());
                        if (user != null) {
                            isFollowing = ViewUtils.parseBool(user.getFollowing());
                        }
                        if (!isFollowing) {
                            TaskHelper.followUser(this, mListener, ViewUtils.parseLong(mShakeUser.getUid()), true);
                        }
                        else {
                            TaskHelper.followUser(this, mListener, ViewUtils.parseLong(mShakeUser.getUid()), false);
                        }
                    }
                    break;
                case R.id.iv_yiy_user_btn_see:
                case R.id.iv_user_gender:
                    if (mShakeUser != null) {
                        Intent intentPerson = new Intent();
                        intentPerson.setClass(this, PersonInfoActivity.class);
                        intentPerson.putExtra("person_id", mShakeUser.getUid());
                        intentPerson.putExtra("person_name", mShakeUser.getNickName());
                        // Opened with request code 14, which onActivityResult uses to refresh the
                        // follow icon from the database.
                        startActivityForResult(intentPerson, 14);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private OpenShareFragment mShareFragment;

    /**
     * The share fragment is created once with Share_Has_Own set and reused. Its content is rebuilt
     * on every call from the current mode.
     */
    private void processShare() {
        if (mShareFragment == null) {
            mShareFragment = new OpenShareFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("Share_Has_Own", true);
            mShareFragment.setArguments(bundle);
        }
        ShareEntity shareEntity = null;
        // A pair share carries a null image URL and instead passes a bitmap of the result card,
        // when one can be made.
        if (mCurType == 1) {
            String content = getString(R.string.yiy_share_cp_text);
            String title = getString(R.string.share_title);
            shareEntity = new ShareEntity(title, content, null);

            Bitmap bitmap = getBitmapFromView();
            if (bitmap != null) {
                mShareFragment.setShareBmp(bitmap);// 设置分享Bmp对象
            }
        }
        else if (mCurType == 2) {
            // Without a picture result nothing is shared and the fragment is not shown.
            if (mShakePicInfo == null) {
                return;
            }
            String content = getString(R.string.yiy_share_pic_text);
            String title = getString(R.string.share_title);
            shareEntity = new ShareEntity(title, content, mShakePicInfo.getImg());
            shareEntity.setWallContent(getString(R.string.yiy_share_pic_inter));
        }

        mShareFragment.setShareEntity(shareEntity);// 设置分享内容到分享框架中去

        LogUtil.i("processShare");
        FragmentHelper.showOrHideFragment(mFragManager, mShareFragment, true);
        mShareFragment.setmContext(this);
    }

    /**
     * 获得View里面的所有内容
     */
    private Bitmap getBitmapFromView() {
        if (mCPShare == null)
            return null;

        try {
            mCPShare.setDrawingCacheEnabled(true);
            Bitmap bmp = mCPShare.getDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(bmp);
            LogUtil.e("getBitmapFromView createBitmap");
            mCPShare.setDrawingCacheEnabled(false);
            return bitmap;
        }
        catch (OutOfMemoryError e) {
            LogUtil.e("getBitmapFromView OutOfMemoryError");
            return null;
        }
    }

    /**
     * 显示匹配结果
     * 
     * @param model
     */
    private void showResultCP(ShakeCPInfo model) {
        if (mHandler != null && model != null) {
            if (!model.getSuccess()) {
                StarApp.getMyApplication().showWarnToast(model.getDescription());
                changeTextHint();
                startSimulation(); // 开启模拟摇一摇
            }
            else {
                mShakeCPInfo = model;
                mViewCP.setVisibility(View.VISIBLE);
                mViewPic.setVisibility(View.GONE);
                mViewUser.setVisibility(View.GONE);

                if (mCPLeft == null) {
                    mCPLeft = (ImageView) mViewCP.findViewById(R.id.iv_yiy_cp_left);
                    mCPRight = (ImageView) mViewCP.findViewById(R.id.iv_yiy_cp_right);
                    mCPHint = (TextView) mViewCP.findViewById(R.id.tv_yiy_cp_info);
                    mCPShare = mViewCP.findViewById(R.id.ll_yiy_cp_share);
                    ViewUtils.setClickListener(mViewCP.findViewById(R.id.iv_yiy_cp_btn_save), this);
                    ViewUtils.setClickListener(mViewCP.findViewById(R.id.iv_yiy_cp_btn_share), this);
                    ViewUtils.setClickListener(mViewCP.findViewById(R.id.iv_yiy_cp_btn_retry), this);
                }

                FileController.getInstance().loadImage(mCPLeft, model.getImg1(), 6);
                FileController.getInstance().loadImage(mCPRight, model.getImg2(), 6);

                String name = model.getName();
                String str1 = getString(R.string.yiy_cp_result_1);
                String str2 = getString(R.string.yiy_cp_result);
                String match = model.getMatchRate();
                String info = model.getDescription();
                // Produces three lines: the name and a label, then a second label followed by the
                // match rate, then the description.
                mCPHint.setText(name + "  " + str1 + "\n" + str2 + match + "\n" + info);
            }
        }
    }

    /**
     * 显示匹配结果（图片）
     * 
     * @param model
     */
    private void showResultPic(ShakePicInfo model) {
        if (mHandler != null && model != null) {
            if (model.getCode() != 0) {
                StarApp.getMyApplication().showWarnToast(model.getErrMsg());

                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        changeTextHint();
                        if (mPaused) {
                            mNeedResumeSimulate = true;
                        }
                        else {
                            startSimulation(); // 开启模拟摇一摇
                        }
                    }
                }, 2000);
            }
            else {
                mShakePicInfo = model;
                mViewCP.setVisibility(View.GONE);
                mViewPic.setVisibility(View.VISIBLE);
                mViewUser.setVisibility(View.GONE);
                if (mPicView == null) {
                    mPicView = (ImageView) mViewPic.findViewById(R.id.iv_yiy_pic);
                    mPicHint = (TextView) mViewPic.findViewById(R.id.tv_yiy_pic_info);

                    ViewUtils.setClickListener(mViewPic.findViewById(R.id.iv_yiy_pic_btn_share), this);
                    ViewUtils.setClickListener(mViewPic.findViewById(R.id.iv_yiy_pic_btn_retry), this);
                }
                FileController.getInstance().loadImage(mPicView, model.getImg(), 6);

                mPicHint.setText(model.getMember());
            }
        }
    }

    private ImageView mPicView;

    private TextView  mPicHint;

    private ImageView mAvatar, mFollowView;

    private ImageView mGender;

    private TextView  mNameView, mIntroView, mFrom;

    /**
     * 显示匹配结果（人物）
     * 
     * @param model
     */
    private void showResultUser(UserModel model) {
        if (mHandler != null && model != null && ViewUtils.parseLong(model.getUid()) != 0) {
            mShakeUser = model;
            mViewCP.setVisibility(View.GONE);
            mViewPic.setVisibility(View.GONE);
            mViewUser.setVisibility(View.VISIBLE);
            if (mAvatar == null) {
                mAvatar = (ImageView) mViewUser.findViewById(R.id.iv_person_avatar);
                mGender = (ImageView) mViewUser.findViewById(R.id.iv_user_gender);
                mNameView = (TextView) mViewUser.findViewById(R.id.tv_person_name);
                mIntroView = (TextView) mViewUser.findViewById(R.id.tv_person_intro);
                mFrom = (TextView) mViewUser.findViewById(R.id.tv_person_from);
                mFollowView = (ImageView) mViewUser.findViewById(R.id.iv_yiy_user_btn_follow);

                ViewUtils.setClickListener(mViewUser.findViewById(R.id.iv_yiy_user_btn_see), this);
                ViewUtils.setClickListener(mViewUser.findViewById(R.id.iv_yiy_user_btn_retry), this);
                ViewUtils.setClickListener(mViewUser.findViewById(R.id.iv_user_gender), this);
            }
            FileController.getInstance().loadImage(mAvatar, model.getL_avatar(), 2);
            ViewUtils.setTextView(mNameView, model.getNickName());
            if (mGender != null) {
                // A gender resource of 0 hides the icon.
                int genderId = PersonAdapter.getGenderRes(model.getGender());
                if (genderId != 0) {
                    mGender.setVisibility(View.VISIBLE);
                    mGender.setBackgroundResource(genderId);
                }
                else {
                    mGender.setVisibility(View.GONE);
                }
            }

            if (!Utils.isEmpty(model.getDescription())) {
                ViewUtils.setTextView(mIntroView, Utils.parseHtml(model.getDescription()));
                ViewUtils.setViewState(mIntroView, View.VISIBLE);
            }
            else {
                ViewUtils.setViewState(mIntroView, View.GONE);
            }

            // The fan club line is shown only with a non-empty name and an id above 0.
            // Non-managers get the line without its compound drawables.
            if (!Utils.isEmpty(model.getFanclub()) && ViewUtils.parseInt(model.getFanclubId()) > 0) {
                mFrom.setVisibility(View.VISIBLE);
                mFrom.setText(model.getFanclub());
                if (!ViewUtils.parseBool(model.getIsManager())) {
                    mFrom.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
            else {
                mFrom.setVisibility(View.GONE);
            }

            updateFollowView(mShakeUser, true);
        }
    }

    /**
     * 更新关注/取消关注的界面显示
     * 
     * @param useCurrent ：是否使用当前显示值，即点击之前的值,否则使用数据库中值
     */
    private void updateFollowView(UserModel model, boolean useCurrent) {
        if (model != null) {
            boolean isFollowing = ViewUtils.parseBool(model.getFollowing());
            UserModel user = UserDataController.getInstance().getUserInfo(model.getUid());
            if (user != null && !useCurrent) {
                isFollowing = ViewUtils.parseBool(user.getFollowing());
            }
            if (!isFollowing) {
                mFollowView.setImageResource(R.drawable.yiy_btn_person_follow_selector);
            }
            else {
                mFollowView.setImageResource(R.drawable.yiy_btn_person_unfollow_selector);
            }
        }
    }

    /**
     * Only result 0 hides the share fragment; any other result leaves it on screen.
     */
    @Override
    public void setShareResult(int result) {
        if (result == 0) {
            if (mShareFragment != null) {
                FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mShareFragment, false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("requestCode:" + requestCode + ",resultCode:" + resultCode);
        // This request code is passed on to the share fragment's Weibo authorisation handling, if
        // the fragment exists.
        if (requestCode == 32973) {
            if (mShareFragment != null) {
                mShareFragment.setWeiboOauth(requestCode, resultCode, data);
            }
        }
        else if (requestCode == 14) {
            updateFollowView(mShakeUser, false);
        }
    }

    @Override
    public void showDialog() {
        showHintDialog();
    }

    /**
     * The dialog's listener returns true for both answers and does nothing else.
     */
    private void showHintDialog() {
        ShareAlertDialog alertDlg = new ShareAlertDialog(this, new BaseDialog.MyDialogListener() {
            @Override
            public boolean onResult(boolean ok) {
                return true;
            }
        }, 11, getString(R.string.yiy_share_hint_text));
        alertDlg.show();
    }
}
