package com.quaviro.fangarden.multimedia;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.quaviro.tools.utils.LogUtil;

import java.util.Locale;

/**
 * Plays one audio source, a local file or a URL, with a MediaPlayer. The source is prepared
 * asynchronously and starts by itself once ready; start and finish (end, error or a failed
 * prepare) are reported to the listener.
 */
public class MyAudioControl implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public interface MediaListener {
        void onMediaStartPlay();

        void onMediaFinish();
    }

    private MediaPlayer mPlayer;
    private MediaListener mListener;
    /** A source has been given to prepare and not reset since. */
    private boolean mInitialized = false;
    private boolean mPreparing = false;
    private boolean mPrepared = false;

    public MyAudioControl(MediaListener listener) {
        mListener = listener;
    }

    /**
     * Drops any earlier source and starts preparing this one.
     */
    public void prepare(String path) {
        LogUtil.i("prepare:" + path);
        reset();
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setDataSource(path);
            mInitialized = true;
            mPreparing = true;
            mPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.e("prepare failed:" + e);
            reset();
            if (mListener != null) {
                mListener.onMediaFinish();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPreparing = false;
        mPrepared = true;
        mp.start();
        if (mListener != null) {
            mListener.onMediaStartPlay();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        reset();
        if (mListener != null) {
            mListener.onMediaFinish();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.e("onError:" + what + "," + extra);
        reset();
        if (mListener != null) {
            mListener.onMediaFinish();
        }
        return true;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /** Playing, or preparing to play. */
    public boolean isInPlay() {
        return mPreparing || isPlaying();
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    public void start() {
        if (mPlayer != null && mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
        }
    }

    public void doPauseResume() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    public int getCurrentPosition() {
        return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPlayer != null && mPrepared ? mPlayer.getDuration() : 0;
    }

    /**
     * Stops and frees the player; the next prepare starts from scratch.
     */
    public void reset() {
        if (mPlayer != null) {
            try {
                mPlayer.reset();
            } catch (Exception e) {
                LogUtil.e("reset:" + e);
            }
            mPlayer.release();
            mPlayer = null;
        }
        mInitialized = false;
        mPreparing = false;
        mPrepared = false;
    }

    public void release() {
        reset();
        mListener = null;
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on; 15000 gives "00:15".
     */
    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
