/*
 * Keeps one clip in the static RecordAudioHelper.RECORD_AUDIO_HELPER, which outlives this
 * fragment's view, and plays it back through its own MyAudioControl. Recording itself is driven by
 * the base class, which hands each finished clip to onRecordFinish; that replaces the kept clip
 * and redraws the panel. After every play, pause, stop and player callback, the play button's
 * selected state is set from isInPlay. The player is created in onViewCreated, so the play actions
 * depend on the view having been made.
 */
package com.quaviro.fangarden.multimedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaviro.fangarden.exo.R;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * The recorder panel of the new-message screen. A clip recorded here is kept (in
 * RecordAudioHelper.RECORD_AUDIO_HELPER, so it survives recreation) and reported with
 * setRecordResult(path, time); it can be played back, deleted (time -1) or recorded anew. Tapping
 * outside the panel hides it (time 0).
 */
public class UploadAudioFragment extends BaseAudioFragment implements MyAudioControl.MediaListener {
    private MyAudioControl mPlayer;
    private View mPlayView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment shows no view.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.frag_upload_audio, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        mPlayView = view.findViewById(R.id.iv_record_play);
        setClickListener(R.id.iv_record_play);
        setClickListener(R.id.iv_record_delete);
        setClickListener(R.id.ll_hide_view);
        // Passing this as the listener lets start and end of playback update the play button.
        mPlayer = new MyAudioControl(this);
        // A clip kept from an earlier instance of the screen is shown again here.
        showRecorded();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_record_play:
            playRecorded();
            break;
        case R.id.iv_record_delete:
            // Playback is stopped before the file it reads is deleted.
            stopPlay();
            if (RecordAudioHelper.RECORD_AUDIO_HELPER != null) {
                RecordAudioHelper.RECORD_AUDIO_HELPER.deleteAudio();
                RecordAudioHelper.RECORD_AUDIO_HELPER = null;
            }
            showRecorded();
            if (mListener != null) {
                // The -1 marks a deleted clip, unlike the 0 sent when the panel is only hidden.
                mListener.setRecordResult(null, -1);
            }
            break;
        case R.id.ll_hide_view:
            // A tap outside during recording is ignored, so the panel stays up while recording.
            if (!inRecording() && mListener != null) {
                mListener.setRecordResult(null, 0);
            }
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    /**
     * The new clip replaces the one kept before, whose file is deleted.
     */
    @Override
    protected void onRecordFinish(String path, int time) {
        stopPlay();
        RecordAudioHelper old = RecordAudioHelper.RECORD_AUDIO_HELPER;
        // The identity check stops the new file from being deleted when the base class recorded
        // into the helper that is already kept.
        if (old != null && old != mRecordHelper) {
            old.deleteAudio();
        }
        RecordAudioHelper.RECORD_AUDIO_HELPER = mRecordHelper;
        showRecorded();
        if (mListener != null) {
            mListener.setRecordResult(path, time);
        }
    }

    /** Shows the kept clip's length with its play and delete buttons, or nothing. */
    private void showRecorded() {
        if (mParent == null) {
            return;
        }
        RecordAudioHelper helper = RecordAudioHelper.RECORD_AUDIO_HELPER;
        // A null helper and a helper whose path was cleared by deleteAudio both count as no clip.
        boolean has = helper != null && !Utils.isEmpty(helper.getPath());
        ViewUtils.setViewState(mPlayView, has ? View.VISIBLE : View.GONE);
        ViewUtils.setViewState(mParent.findViewById(R.id.iv_record_delete), has ? View.VISIBLE : View.GONE);
        // A 5-second clip shows "5" followed by the unit string.
        ViewUtils.setTextView(mParent.findViewById(R.id.tv_record_time),
                has ? helper.getTime() + getString(R.string.audio_unit) : "");
    }

    private void playRecorded() {
        RecordAudioHelper helper = RecordAudioHelper.RECORD_AUDIO_HELPER;
        if (helper == null || Utils.isEmpty(helper.getPath()) || inRecording()) {
            return;
        }
        // isInitialized stays true while paused, so a second tap resumes; after completion or an
        // error reset clears it and the next tap prepares the file again.
        if (mPlayer.isInitialized()) {
            mPlayer.doPauseResume();
        } else {
            mPlayer.prepare(helper.getPath());
        }
        // Right after prepare, isInPlay is already true through the preparing flag, so the button
        // shows as playing before the sound starts.
        updatePlayState();
    }

    private void stopPlay() {
        if (mPlayer != null) {
            // reset rather than release keeps the listener, so the same control can play again.
            mPlayer.reset();
        }
        updatePlayState();
    }

    private void updatePlayState() {
        if (mPlayView != null) {
            mPlayView.setSelected(mPlayer != null && mPlayer.isInPlay());
        }
    }

    @Override
    public void onMediaStartPlay() {
        updatePlayState();
    }

    @Override
    public void onMediaFinish() {
        updatePlayState();
    }

    @Override
    protected void onOtherAudioPlay() {
        // pause keeps the source prepared, so the next tap resumes from the same position.
        if (mPlayer != null) {
            mPlayer.pause();
        }
        updatePlayState();
    }

    @Override
    protected void startRecord() {
        stopPlay();
        super.startRecord();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            cancelRecord();
            stopPlay();
        }
    }

    /**
     * Drops a recording in progress and stops playback. When the screen is closing for good the
     * kept clip is forgotten too, so the next message starts without it.
     */
    public void resetAudio() {
        cancelRecord();
        stopPlay();
        // isFinishing is false when the activity is only being recreated, so the clip survives
        // that; only the reference is dropped here, not the file.
        if (getActivity() != null && getActivity().isFinishing()) {
            RecordAudioHelper.RECORD_AUDIO_HELPER = null;
        }
    }

    @Override
    public void onDestroy() {
        if (mPlayer != null) {
            // release also clears the listener, so no callback reaches this fragment after it is
            // destroyed.
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }
}
