/*
 * Control runs from a click or from the list result into playItem, which prepares the stream in
 * MyAudioControl; the player calls back onMediaStartPlay and onMediaFinish, and the latter moves
 * the index on modulo the list size. mTimeUpdater reposts itself each second only while playing,
 * and every start path removes it before posting, so a single chain runs. mAudioReceiver lives
 * from onCreate to onDestroy, while mPlayer and mParent exist only between onViewCreated and
 * onDestroyView, so callbacks check them for null.
 */
package com.quaviro.fangarden.multimedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.quaviro.fangarden.exo.R;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.RadioListController;
import com.quaviro.starapp.entity.RadioItem;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.List;

/**
 * The radio bar of the home screen. It loads the playlist (request 50, cached by
 * RadioListController) and streams its songs one after the other: play/pause, next, the song
 * name and the played time. The bar slides aside and back. It pauses while a message audio plays
 * and goes on afterwards.
 */
public class MusicRadioFragment extends Fragment implements View.OnClickListener, ITaskListener,
        MyAudioControl.MediaListener {

    /** Height of the visible screen area, set by the activity before the fragment is added. */
    public static int screenHeight = 0;

    private View mParent;
    private View mPlayBar;
    private View mPlayBtn;
    private MyAudioControl mPlayer;
    private List<RadioItem> mList;
    /**
     * Position of the current song in mList, kept across reloads.
     */
    private int mIndex = 0;
    /**
     * True from loadList until onListLoaded, so a play click in between does not send a second
     * request.
     */
    private boolean mLoading = false;
    /** The current song started playing; a song failing before that does not skip on. */
    private boolean mStarted = false;
    /** Paused because a message audio started. */
    private boolean mPausedByOther = false;

    /**
     * Uses the looper of the thread that creates the fragment; it runs the timer and moves the
     * task result onto that thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Writes the played time and posts itself again after 1000 ms, but stops as soon as the player
     * is not playing, so every start must post it anew.
     */
    private final Runnable mTimeUpdater = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPlayer.isPlaying()) {
                ViewUtils.setTextView(mParent.findViewById(R.id.tool_mr_tv_radio_time),
                        MyAudioControl.stringForTime(mPlayer.getCurrentPosition()));
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    private final BroadcastReceiver mAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPlayer == null) {
                return;
            }
            // Any action other than ACTION_PAUSE counts as the end of the message audio; the radio
            // resumes only if this receiver paused it.
            if (BaseAudioFragment.ACTION_PAUSE.equals(intent.getAction())) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mPausedByOther = true;
                    updatePlayState();
                }
            } else if (mPausedByOther) {
                mPausedByOther = false;
                mPlayer.start();
                updatePlayState();
                // Removing before posting keeps a single timer chain.
                mHandler.removeCallbacks(mTimeUpdater);
                mHandler.post(mTimeUpdater);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists, which is why onReceive checks mPlayer for null.
        BaseAudioFragment.registerAudioReceiver(getActivity(), mAudioReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.frag_music_radio, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mParent = view;
        // The panel spans the visible screen so the bar lines up with its bottom.
        if (screenHeight > 0 && view.getLayoutParams() != null) {
            view.getLayoutParams().height = screenHeight;
        }
        mPlayBar = view.findViewById(R.id.tool_mr_rl_radio_play);
        mPlayBtn = view.findViewById(R.id.tool_mr_iv_radio_play);
        ViewUtils.setClickListener(mPlayBtn, this);
        ViewUtils.setClickListener(view.findViewById(R.id.tool_mr_iv_radio_next), this);
        ViewUtils.setClickListener(view.findViewById(R.id.tool_mr_iv_hide), this);
        ViewUtils.setClickListener(view.findViewById(R.id.tool_mr_iv_show), this);
        // A fresh player for each view; onDestroyView releases it.
        mPlayer = new MyAudioControl(this);
        loadList();
    }

    private void loadList() {
        mLoading = true;
        ViewUtils.setViewState(mParent.findViewById(R.id.tool_mr_radio_loading), View.VISIBLE);
        TaskHelper.loadRadiolist(getActivity(), this, null, null);
    }

    @Override
    public void onTaskFinish(int result, int request, Object entity) {
        // Other request codes are ignored; result 0 counts as success, and the handling is posted
        // to mHandler so the views are touched on its thread.
        if (request == 50) {
            final boolean ok = result == 0;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onListLoaded(ok);
                }
            });
        }
    }

    private void onListLoaded(boolean ok) {
        // The view may be gone by the time the posted result runs.
        if (mParent == null) {
            return;
        }
        mLoading = false;
        ViewUtils.setViewState(mParent.findViewById(R.id.tool_mr_radio_loading), View.GONE);
        // The list is read from RadioListController even after a failed request; only a null or
        // empty list shows a message, chosen by ok.
        mList = RadioListController.getInstance().getRadioList();
        if (mList == null || mList.isEmpty()) {
            ViewUtils.setTextView(mParent.findViewById(R.id.tool_mr_tv_music_name),
                    getString(ok ? R.string.radio_null : R.string.radio_failed));
        } else {
            // With a stored index of 5 and a reloaded list of 3 songs, the index starts over at 0.
            if (mIndex >= mList.size()) {
                mIndex = 0;
            }
            showSongName(mList.get(mIndex));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tool_mr_iv_radio_play:
            if (mList == null || mList.isEmpty()) {
                // No playlist yet: ask the server again.
                if (!mLoading) {
                    ViewUtils.setTextView(mParent.findViewById(R.id.tool_mr_tv_music_name),
                            getString(R.string.radio_retrying));
                    loadList();
                }
            } else if (mPlayer.isInitialized()) {
                mPausedByOther = false;
                mPlayer.doPauseResume();
                updatePlayState();
                mHandler.removeCallbacks(mTimeUpdater);
                mHandler.post(mTimeUpdater);
            } else {
                playItem(mIndex);
            }
            break;
        case R.id.tool_mr_iv_radio_next:
            if (mList != null && !mList.isEmpty()) {
                // Wraps around: with 4 songs and mIndex 3, the next song is index 0.
                playItem((mIndex + 1) % mList.size());
            }
            break;
        case R.id.tool_mr_iv_hide:
            showPlayBar(false);
            break;
        case R.id.tool_mr_iv_show:
            showPlayBar(true);
            break;
        default:
            break;
        }
    }

    private void showPlayBar(boolean show) {
        if (mPlayBar == null) {
            return;
        }
        // The animation plays while the visibility changes at once, and the small show button
        // takes the opposite state.
        mPlayBar.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                show ? R.anim.radio_to_left_show : R.anim.radio_to_left_hide));
        mPlayBar.setVisibility(show ? View.VISIBLE : View.GONE);
        ViewUtils.setViewState(mParent.findViewById(R.id.tool_mr_iv_show), show ? View.GONE : View.VISIBLE);
    }

    private void playItem(int index) {
        mIndex = index;
        RadioItem item = mList.get(index);
        LogUtil.i("playItem:" + index + "," + item.getUrl());
        showSongName(item);
        // The time is reset and both flags cleared before preparing, so if the new song fails
        // before it starts, the radio does not skip on.
        ViewUtils.setTextView(mParent.findViewById(R.id.tool_mr_tv_radio_time), MyAudioControl.stringForTime(0));
        mStarted = false;
        mPausedByOther = false;
        // A song without a URL only shows its name; nothing is prepared and the player keeps
        // whatever state it had.
        if (Utils.isEmpty(item.getUrl())) {
            return;
        }
        ViewUtils.setViewState(mParent.findViewById(R.id.tool_mr_radio_loading), View.VISIBLE);
        mPlayer.prepare(item.getUrl());
        updatePlayState();
    }

    private void showSongName(RadioItem item) {
        String name = item.getName();
        // The singer is added only when non-empty, giving "name - singer".
        if (!Utils.isEmpty(item.getSinger())) {
            name = name + " - " + item.getSinger();
        }
        ViewUtils.setTextView(mParent.findViewById(R.id.tool_mr_tv_music_name), name);
    }

    private void updatePlayState() {
        if (mPlayBtn != null) {
            mPlayBtn.setSelected(mPlayer != null && mPlayer.isInPlay());
        }
    }

    @Override
    public void onMediaStartPlay() {
        // Set here so that a later onMediaFinish goes on to the next song.
        mStarted = true;
        ViewUtils.setViewState(mParent.findViewById(R.id.tool_mr_radio_loading), View.GONE);
        updatePlayState();
        mHandler.removeCallbacks(mTimeUpdater);
        mHandler.post(mTimeUpdater);
    }

    /**
     * A song that played to its end (or broke off) is followed by the next one; a song that never
     * started just stops the radio.
     */
    @Override
    public void onMediaFinish() {
        // The timer is stopped before the null check so it cannot outlive the view.
        mHandler.removeCallbacks(mTimeUpdater);
        if (mParent == null) {
            return;
        }
        ViewUtils.setViewState(mParent.findViewById(R.id.tool_mr_radio_loading), View.GONE);
        if (mStarted && mList != null && !mList.isEmpty()) {
            playItem((mIndex + 1) % mList.size());
        } else {
            updatePlayState();
        }
    }

    @Override
    public void onDestroyView() {
        // The timer and the player are both tied to the view; with mParent null, onListLoaded and
        // onMediaFinish return early if they come late.
        mHandler.removeCallbacks(mTimeUpdater);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mParent = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        try {
            // Any exception, such as one for a receiver that is not registered, is only logged so
            // that onDestroy still completes.
            getActivity().unregisterReceiver(mAudioReceiver);
        } catch (Exception e) {
            LogUtil.e("unregisterReceiver:" + e);
        }
        super.onDestroy();
    }
}
