package com.quaviro.fangarden.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.quaviro.starapp.acthelper.MVStatisticsHelper;

/**
 * VideoView that reports play statistics through an MVStatisticsHelper: start, stop (end),
 * buffering and a full play to the end (finish).
 */
public class MyVideoView extends VideoView {
    private MVStatisticsHelper mStatisticsHelper;

    public MyVideoView(Context context) {
        super(context);
        init();
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mStatisticsHelper != null) {
                    mStatisticsHelper.sendOnChange();
                }
                return false;
            }
        });
    }

    /**
     * The helper of the video about to play; a new video gets a new helper.
     */
    public void setStatisticsHelper(MVStatisticsHelper helper) {
        mStatisticsHelper = helper;
    }

    @Override
    public void start() {
        super.start();
        if (mStatisticsHelper != null) {
            mStatisticsHelper.sendOnStart();
        }
    }

    @Override
    public void stopPlayback() {
        if (mStatisticsHelper != null) {
            mStatisticsHelper.sendOnEnd();
        }
        super.stopPlayback();
    }

    /**
     * The listener runs after the finish statistic is sent.
     */
    @Override
    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mStatisticsHelper != null) {
                    mStatisticsHelper.sendOnFinish();
                }
                if (l != null) {
                    l.onCompletion(mp);
                }
            }
        });
    }
}
