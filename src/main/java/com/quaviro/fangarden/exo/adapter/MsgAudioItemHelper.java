/*
 * Plays the audio clip attached to a message row, one clip at a time, on top of BaseAudioHelper's
 * controller and view holder. ctrlPlayState starts, pauses or switches clips when a row is tapped.
 * updateView rebinds the play button and time text whenever the list recycles rows. The media
 * callbacks and onTaskFinish move a clip from download to prepare to play. A clip is either
 * prepared straight from its URL, which needs a network, or first fetched through FileController
 * and prepared from the local file. A phone-state listener registered in the constructor pauses
 * playback during calls and resumes it afterwards, and release unregisters it.
 */
package com.quaviro.fangarden.exo.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.view.ViewHelper;
import com.quaviro.fangarden.multimedia.BaseAudioHelper;
import com.quaviro.fangarden.multimedia.MediaControlHolder;
import com.quaviro.fangarden.multimedia.MyAudioControl;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.entity.AudioInfo;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

public class MsgAudioItemHelper extends BaseAudioHelper implements ITaskListener{
    /**
     * When true, clips are downloaded through FileController before playing; when false they are
     * prepared from their URL.
     */
    private boolean mNeedDownload;
    /**
     * True from the download request until onTaskFinish or onMediaFinish; while it is set the
     * button shows the playing animation.
     */
    private boolean downloading = false;

    /**
     * Created on the constructing thread, so runnables posted from onTaskFinish run on that
     * thread.
     */
    private Handler mHandler;
    private Context mContext;
    private TelephonyManager mTelephony;
    /**
     * Set only when a call pauses playback, so that audio the user paused is not resumed when a
     * call ends.
     */
    private boolean mInPhone = false;
    private OnPhoneStateListener mPhoneListener;

    //当前播放的音频信息
    private AudioInfo mAudioInfo;

    /**
     * Defaults to preparing clips from their URL, with no download.
     */
    public MsgAudioItemHelper() {
        mNeedDownload = false;
        mHandler = new Handler();
        mTelephony = (TelephonyManager)StarApp.getMyApplication().getSystemService("phone");

        OnPhoneStateListener listener = new OnPhoneStateListener();
        mTelephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        mPhoneListener = listener;
    }

    public MsgAudioItemHelper(boolean needDownload){
        mNeedDownload = needDownload;
        mHandler = new Handler();
        mTelephony = (TelephonyManager)StarApp.getMyApplication().getSystemService("phone");

        OnPhoneStateListener listener = new OnPhoneStateListener();
        mTelephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        mPhoneListener = listener;
    }

    /**
     * Needs mAudioPath and a controller set up by init. If the controller has nothing loaded, this
     * starts a download or, when a network is available, prepares the URL, then updates the
     * button. If something is loaded, it toggles pause and resume. With no network it shows a
     * toast and returns before touching the button.
     */
    private void doStartPause(){
        if(!Utils.isEmpty(mAudioPath) && mController != null){
            if(!mController.isInitialized()){
                if(mNeedDownload){
                    downloading = true;
                    FileController.getInstance().downloadFile(mAudioPath, this, false);
                }else{
                    if(UtilsHelper.isNetValid()){
                        mController.prepare(mAudioPath);
                    }else{
                        StarApp.getMyApplication().showNetNoneToast();
                        return;
                    }
                }
                updatePausePlay();
            }else{
                doPauseResume();
            }

        }else{
            LogUtil.e("not initalized");
        }
    }

    /**
     * Handles a tap on a row's play button. For the current clip, an unloaded controller is loaded
     * again by download or prepare, and a loaded one is toggled. For a new clip, the row's views
     * become the holder, the controller is set up with the clip's URL and started, and the clip
     * becomes current. mContext is kept for the broadcasts sent later.
     */
    public void ctrlPlayState(Context context, AudioInfo audioInfo, View audioView){
        LogUtil.i("ctrlPlayState:"+mController);

        if(audioInfo != null && audioView != null){
            // The no-argument init runs only when no controller exists yet.
            if(mController == null){
                init();
            }
            LogUtil.i("ctrlPlayState:"+mAudioPath);

            if(isPlayingUrl(audioInfo)){
                if(!mController.isInitialized()){
                    if( mNeedDownload ) {
                        downloading = true;
                        FileController.getInstance().downloadFile(mAudioPath, this, false);
                        updatePausePlay();
                        return;
                    } else {
                        if(!UtilsHelper.isNetValid()){
                            StarApp.getMyApplication().showNetNoneToast();
                            return;
                        }
                        mController.prepare(mAudioPath);
                        updatePausePlay();
                        return;
                    }
                }
                doPauseResume();
            }else{
                MediaControlHolder holder = getHolder(audioView);
                init(holder, audioInfo.getAudioUrl());
                doStartPause();
                // Recorded after doStartPause, so while that call runs isPlayingUrl still compares
                // against the previous clip.
                mAudioInfo = audioInfo;
            }

            mContext = context;
            if (mController != null) {
                ViewHelper.sendAudioBroadCast(mContext, mController.isInPlay());
            }
        }
    }

    /**
     * Pauses only when actually playing, leaving a paused or unloaded clip untouched.
     */
    public void onStop(){
        if(mController != null && mController.isPlaying()){
            doPauseResume();
            cancelHandler(true);
        }
    }

    /**
     * Only the current clip is released; deleting any other row's clip leaves playback alone.
     */
    public void onDelete(AudioInfo audioInfo){
        if(isPlayingUrl(audioInfo)){
            super.release();
            ViewHelper.sendAudioBroadCast(mContext, false);
        }
    }

    /**
     * Compares whole AudioInfo objects with equals and gives false when either side is null, so
     * refresh(null) always resets.
     */
    private boolean isPlayingUrl(AudioInfo audioInfo){
        return mAudioInfo != null && audioInfo != null ? mAudioInfo.equals(audioInfo) : false;
    }

    /**
     * Called when a list row is bound. For the current clip, the row's views become the holder
     * that progress and button updates write to. For any other clip, the row shows the idle icon
     * and the full length. If the row's time view is the same TextView the holder points at,
     * cancelHandler(true) is called before the row is repainted.
     */
    public void updateView(AudioInfo audioInfo, View audioView){
        if(isPlayingUrl(audioInfo)){
            LogUtil.i("isPlayingUrl true");
            mViewHolder = getHolder(audioView);
            cancelHandler(false);
            setProgress();
            updatePausePlay();
        }else{
            LogUtil.i("isPlayingUrl false");

            if(audioView != null){
                MediaControlHolder holder = getHolder(audioView);
                if(mViewHolder != null && holder.mCurrentTime == mViewHolder.mCurrentTime){
                    cancelHandler(true);
                }
                holder.mStartBtn.setBackgroundResource(R.drawable.anim_audio_play_4);
                displayFullTime(holder, audioInfo);
            }
        }
    }

    public void onMediaStartPlay(){
        super.onMediaStartPlay();
        // The buffering bar is hidden once playback actually starts.
        ViewUtils.setViewState(mViewHolder.mLoadingBar, View.GONE);
        updatePausePlay();
        ViewHelper.sendAudioBroadCast(mContext, true);
    }

    /**
     * Clears the download flag, the bound row's buffering bar and the current clip, so the next
     * tap on any row starts afresh.
     */
    public void onMediaFinish(){
        super.onMediaFinish();

        downloading = false;
        if (mViewHolder != null) {
            ViewUtils.setViewState(mViewHolder.mLoadingBar, View.GONE);
        }
        reset();

        ViewHelper.sendAudioBroadCast(mContext, false);
        mAudioInfo = null;
    }

    public void refresh(){
        refresh(null);
    }

    /**
     * Keeps everything when audioInfo is the current clip. Otherwise it resets the controller,
     * returns the bound row to its idle look, forgets the holder, clip and path, and broadcasts
     * that playback stopped.
     */
    public void refresh(AudioInfo audioInfo){
        LogUtil.e("--refresh---" + mAudioPath);
        if(!isPlayingUrl(audioInfo)){
            reset();
            if(mViewHolder != null){
                ViewUtils.setViewState(mViewHolder.mLoadingBar, View.GONE);
                mViewHolder.mStartBtn.setBackgroundResource(R.drawable.anim_audio_play_4);
                mViewHolder = null;
            }

            ViewHelper.sendAudioBroadCast(mContext, false);
            mAudioInfo = null;
            mAudioPath = null;
        }
    }

    @Override
    protected void restView() {
        // Shows the clip's full length and the idle icon on the bound row.
        if (mViewHolder != null) {
            displayFullTime(mViewHolder, mAudioInfo);
            mViewHolder.mStartBtn.setBackgroundResource(R.drawable.anim_audio_play_4);
        }
    }

    @Override
    public void onTaskFinish(int result, int request, final Object entity){
        // 音频下载请求
        if (request == 55) {
            // Cleared first, so a redrawn button no longer shows the animation.
            downloading = false;
            if( result == 0 ) {
                String descriptor = FileController.getInstance().getDownloadFile(mAudioPath, false);
                LogUtil.i("descriptor:"+descriptor);
                if (descriptor != null) {
                    mController.prepare(descriptor);
                }
            } else{
                if( mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            StarApp.getMyApplication().showErrorToast(entity);
                            updatePausePlay();
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void processClick(View v) {
    }

    /**
     * Shows the animated button while the clip plays or downloads, and the static icon otherwise,
     * including when no controller exists.
     */
    protected void updatePausePlay(){
        LogUtil.i("updatePausePlay:"+mViewHolder);
        if (mViewHolder != null) {
            if (mController == null) {
                if(mViewHolder.mStartBtn != null) {
                    mViewHolder.mStartBtn.setBackgroundResource(R.drawable.anim_audio_play_4);
                }
            } else {
                LogUtil.i("updatePausePlay:"+mController.isInPlay());

                if ( mController.isInPlay() || downloading ) {
                    mViewHolder.mStartBtn.setBackgroundResource(R.drawable.audio_play_anim);

                    // The animation resource becomes an AnimationDrawable background that has to
                    // be started explicitly; it is started only when not already running, so
                    // repeated calls do not restart it.
                    AnimationDrawable mAni = (AnimationDrawable) mViewHolder.mStartBtn.getBackground();
                    if (mAni != null && !mAni.isRunning()) {
                        mAni.start();
                    }
                } else {
                    mViewHolder.mStartBtn.setBackgroundResource(R.drawable.anim_audio_play_4);
                }
            }
        }
    }

    @Override
    protected void updateProgress(int position , int duration){
        if (mViewHolder != null) {
            // Writes the current position as elapsed time into the bound row.
            String curTime = MyAudioControl.stringForTime(position);
            ViewUtils.setTextView(mViewHolder.mCurrentTime, curTime);
        }
    }

    private void displayFullTime(MediaControlHolder holder, AudioInfo audioInfo){
        if(holder != null && audioInfo != null){
            LogUtil.i(audioInfo.toString());
            // The audio length is multiplied by 1000 before formatting, so a length of 65 becomes
            // 65000, the same unit as the playback position passed to stringForTime.
            String curTime = MyAudioControl.stringForTime(audioInfo.getAudioLength() * 1000);
            ViewUtils.setTextView(holder.mCurrentTime, curTime);
        }
    }

    private MediaControlHolder getHolder(View audioView){
        // A new holder is built on every call, so holders are compared by the views they hold, as
        // updateView does.
        MediaControlHolder holder = new MediaControlHolder();
        holder.mCurrentTime = (TextView)audioView.findViewById(R.id.tv_radio_time);
        holder.mStartBtn = (ImageView)audioView.findViewById(R.id.iv_item_audio_play);
        holder.mLoadingBar = (ProgressBar)audioView.findViewById(R.id.pb_item_audio_buffer);

        return holder;
    }

    @Override
    public void release(){
        super.release();

        ViewHelper.sendAudioBroadCast(mContext, false);
        if(mTelephony != null){
            // Call-state updates stop here, so a call ending after release cannot restart audio.
            mTelephony.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
            mTelephony = null;
        }
    }

    class OnPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing or off-hook while playing pauses playback through doStartPause and sets
            // mInPhone. Going back to idle with mInPhone set calls doStartPause again, which
            // toggles back to playing, then clears the flag. Going from ringing to off-hook does
            // not pause twice, because by then playback is no longer playing.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtil.i("[Listener]电话挂断:" + incomingNumber);

                    if(mInPhone) {
                        doStartPause();
                        mInPhone = false;
                    }

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtil.i("[Listener]通话中:" + incomingNumber);

                    if(mController != null && mController.isPlaying()){
                        doStartPause();
                        mInPhone = true;
                    }

                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtil.i("[Listener]等待接电话:" + incomingNumber);

                    if(mController != null && mController.isPlaying()){
                        doStartPause();
                        mInPhone = true;
                    }

                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
