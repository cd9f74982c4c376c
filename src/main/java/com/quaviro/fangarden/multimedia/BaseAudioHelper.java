package com.quaviro.fangarden.multimedia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Base of an audio player bound to a set of views: it owns the MyAudioControl, the path being
 * played and the MediaControlHolder drawn into, and redraws the play time about once a second
 * while playing. Subclasses draw the views.
 */
public abstract class BaseAudioHelper implements MyAudioControl.MediaListener, View.OnClickListener {
    private static final int SHOW_PROGRESS = 1;

    protected String mAudioPath;
    protected MyAudioControl mController;
    protected MediaControlHolder mViewHolder;

    /** Set by cancelHandler(true): no time is drawn until setProgress() is called again. */
    private boolean mProgressStopped = true;

    private final Handler mProgressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_PROGRESS && !mProgressStopped) {
                setProgress();
            }
        }
    };

    protected abstract void initView();

    protected abstract void processClick(View v);

    /** Puts the views of the item that stops playing back to their idle state. */
    protected abstract void restView();

    protected abstract void updateProgress(int position, int duration);

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    protected void init() {
        if (mController == null) {
            mController = new MyAudioControl(this);
        }
    }

    /**
     * Binds a new item: whatever was playing is stopped and its views restored, then the holder
     * and path are taken over. Playback starts with the next prepare.
     */
    protected void init(MediaControlHolder holder, String audioUrl) {
        if (mController == null) {
            init();
        } else {
            reset();
        }
        mViewHolder = holder;
        mAudioPath = audioUrl;
        mProgressStopped = false;
        initView();
    }

    /** Redraws the play state; subclasses draw their button here. */
    protected void updatePausePlay() {
    }

    protected void doPauseResume() {
        if (mController == null) {
            return;
        }
        if (mController.isPlaying()) {
            mController.pause();
            cancelHandler(false);
        } else {
            mController.start();
            setProgress();
        }
        updatePausePlay();
    }

    /**
     * Removes the pending time update. With stop true no time is drawn any more, not even when
     * playback starts, until setProgress() is called again.
     */
    protected void cancelHandler(boolean stop) {
        mProgressHandler.removeMessages(SHOW_PROGRESS);
        if (stop) {
            mProgressStopped = true;
        }
    }

    /**
     * Draws the current time and, while playing, schedules the next update on the next full
     * second.
     */
    protected void setProgress() {
        mProgressStopped = false;
        mProgressHandler.removeMessages(SHOW_PROGRESS);
        if (mController == null || mViewHolder == null) {
            return;
        }
        int position = mController.getCurrentPosition();
        updateProgress(position, mController.getDuration());
        if (mController.isPlaying()) {
            mProgressHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000 - (position % 1000));
        }
    }

    /** Stops playback and restores the views. */
    protected void reset() {
        cancelHandler(true);
        if (mController != null) {
            mController.reset();
        }
        restView();
    }

    @Override
    public void onMediaStartPlay() {
        if (!mProgressStopped) {
            setProgress();
        }
    }

    @Override
    public void onMediaFinish() {
        cancelHandler(true);
    }

    public void release() {
        cancelHandler(true);
        if (mController != null) {
            mController.release();
            mController = null;
        }
    }
}
