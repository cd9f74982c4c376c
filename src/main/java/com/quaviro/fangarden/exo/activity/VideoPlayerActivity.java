/*
 * Plays the video given by "video_url" in a VideoView and finishes at once when the URL is empty.
 * An MVInfo built from the URL, the title and the app name goes to an MVStatisticsHelper attached
 * to the view. The loading overlay stays until the player is prepared or fails; an error or the
 * end of the video closes the screen. onPause saves the playing position, onResume seeks back to
 * it, and onDestroy stops playback.
 */
package com.quaviro.fangarden.exo.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.view.MyVideoView;
import com.quaviro.starapp.acthelper.MVStatisticsHelper;
import com.quaviro.starapp.entity.MVInfo;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * Full-screen player for the video at "video_url", titled "video_title" when given; play,
 * buffering and end are reported through MVStatisticsHelper.
 */
public class VideoPlayerActivity extends BaseActivity {

    private MyVideoView mVideoView;
    /**
     * Playback position in milliseconds saved by onPause; 0 means there is nothing to resume.
     */
    private int mPosition;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_video_player);
        String url = getIntent().getStringExtra("video_url");
        String title = getIntent().getStringExtra("video_title");
        // The return after finish skips the rest of the setup, so mVideoView stays null, and the
        // lifecycle methods check for that.
        if (Utils.isEmpty(url)) {
            finish();
            return;
        }
        ViewUtils.setTextView(findViewById(R.id.tv_title), title == null ? "" : title);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        // Points the inherited mLoadingView at this layout's video loading overlay.
        mLoadingView = findViewById(R.id.rl_video_loading);

        MVInfo info = new MVInfo();
        info.setUrl(url);
        info.setTitle(title);
        info.setAppName(getString(R.string.app_name));

        mVideoView = (MyVideoView) findViewById(R.id.videoView);
        mVideoView.setStatisticsHelper(new MVStatisticsHelper(info));
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ctrlLoadingView(false);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                ctrlLoadingView(false);
                StarApp.getMyApplication().showWarnToast(R.string.VideoView_error_text_unknown);
                finish();
                return true;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        ctrlLoadingView(true);
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A position is saved only while playing; for example, leaving at 42000 ms stores 42000,
        // and a paused video stores nothing.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The seek happens only with a saved position, and the reset to 0 keeps a later resume
        // from seeking again; the first resume after initialize does nothing here.
        if (mVideoView != null && mPosition > 0) {
            mVideoView.seekTo(mPosition);
            mVideoView.start();
            mPosition = 0;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            // Stops playback and releases the player before the activity goes away.
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }
}
