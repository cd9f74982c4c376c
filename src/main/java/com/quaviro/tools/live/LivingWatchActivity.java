/*
 * Shows one live room and keeps its chat fresh. At start it calls sendLiveChatLog with true and
 * asks for the room info (request 1002). showLive then starts the video when the stage is live,
 * and builds a LiveDiscussHelper when there is a chat url. Each finished chat load (request 1003)
 * refreshes the adapter and posts mPollChat again after CHAT_POLL_DELAY, so polling is a chain
 * that each answer re-arms rather than a fixed timer. onDestroy breaks that chain and calls
 * sendLiveChatLog with false.
 */
package com.quaviro.tools.live;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.adapter.RowAdapter;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.view.LoginHelper;
import com.quaviro.fangarden.view.MyVideoView;
import com.quaviro.starapp.acthelper.LiveDiscussHelper;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.CommentItem;
import com.quaviro.starapp.entity.LivingInfo;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * One room of a live show ("live_item_id", "live_item_room_id", "live_item_title"): the stream
 * and the room's chat, polled every few seconds. Closing after the show ended returns RESULT_OK,
 * which closes the room list too.
 */
public class LivingWatchActivity extends BaseActivity {

    /**
     * Milliseconds from one chat answer to the next load: 5000 gives a five second gap.
     */
    private static final long CHAT_POLL_DELAY = 5000;
    /** liveStage of a show that is on; 0 is ended, 1 not started (as the live list's status). */
    private static final int STAGE_LIVE = 2;
    /**
     * finish() also compares against this to choose between RESULT_OK and RESULT_CANCELED.
     */
    private static final int STAGE_END = 0;

    private long mLiveId;
    private long mRoomId;
    private LivingInfo mInfo;
    private LiveDiscussHelper mDiscussHelper;
    private ChatAdapter mAdapter;
    private MyVideoView mVideoView;
    private EditText mEditText;
    private LoginHelper mLoginHelper;
    /**
     * Set from sending a message until its answer (request 1004) arrives, so a second tap
     * meanwhile sends nothing.
     */
    private boolean mInSending;

    private final Runnable mPollChat = new Runnable() {
        @Override
        public void run() {
            // mDiscussHelper is null when the room info had no chat url or after onDestroy; a poll
            // then does nothing.
            if (mDiscussHelper != null) {
                mDiscussHelper.loadMsgComment(LivingWatchActivity.this);
            }
        }
    };

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_live_watching);
        mLiveId = getIntent().getLongExtra("live_item_id", 0);
        mRoomId = getIntent().getLongExtra("live_item_room_id", 0);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getIntent().getStringExtra("live_item_title"));
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.ib_discuss_send), this);
        mEditText = (EditText) findViewById(R.id.et_discuss_text);
        mVideoView = (MyVideoView) findViewById(R.id.videoView);
        mAdapter = new ChatAdapter();
        ((ListView) findViewById(R.id.lv_live_chat)).setAdapter(mAdapter);
        mLoginHelper = new LoginHelper(this);

        // The loading view stays until request 1002 answers, whether it succeeds or fails.
        ctrlLoadingView(true);
        TaskHelper.sendLiveChatLog(this, mListener, mLiveId, UserDataController.getInstance().getYytToken().yytUid, true);
        TaskHelper.getLivingInfo(this, mListener, mLiveId, mRoomId);
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        // Request codes are 1002 for the room info, 1003 for a chat load and 1004 for a sent
        // message.
        switch (request) {
            case 1002:
                ctrlLoadingView(false);
                if (result == 0 && entity instanceof LivingInfo) {
                    showLive((LivingInfo) entity);
                } else {
                    StarApp.getMyApplication().showWarnToast(R.string.live_init_error);
                }
                break;
            case 1003:
                if (result == 0) {
                    mAdapter.setData(mDiscussHelper.adapterData());
                }
                // Removing first keeps at most one poll pending, even when a direct run from 1004
                // and a queued one overlap.
                mHandler.removeCallbacks(mPollChat);
                mHandler.postDelayed(mPollChat, CHAT_POLL_DELAY);
                break;
            // Reached only after sendChat, which sets mInSending and shows the dialog; both are
            // undone here whatever the result.
            case 1004:
                mInSending = false;
                mLoadingDialog.dismiss();
                if (result == 0) {
                    mEditText.setText("");
                    StarApp.getMyApplication().ctrlInputSoft(mEditText, false);
                    // Drops the queued poll and loads at once, so the new message shows without
                    // waiting up to five seconds; its 1003 answer re-arms the delay.
                    mHandler.removeCallbacks(mPollChat);
                    mPollChat.run();
                } else {
                    StarApp.getMyApplication().showErrorToast(entity);
                }
                break;
        }
    }

    private void showLive(LivingInfo info) {
        mInfo = info;
        if (!Utils.isEmpty(info.getTitle())) {
            ViewUtils.setTextView(findViewById(R.id.tv_title_mid), info.getTitle());
        }
        // A live stage with no video url falls through to the last branch and shows the prepare
        // warning, as a show not yet started does.
        if (info.getLiveStage() == STAGE_LIVE && !Utils.isEmpty(info.getVideoUrl())) {
            mVideoView.setVideoURI(Uri.parse(info.getVideoUrl()));
            mVideoView.start();
        } else if (info.getLiveStage() == STAGE_END) {
            StarApp.getMyApplication().showWarnToast(R.string.live_finish);
        } else {
            StarApp.getMyApplication().showWarnToast(R.string.live_prepare);
        }
        // Without a chat url no helper is made, so neither the chat nor the polling starts.
        if (!Utils.isEmpty(info.getChatUrl())) {
            mDiscussHelper = new LiveDiscussHelper(mListener, info.getChatUrl());
            mDiscussHelper.loadMsgComment(this);
        }
    }

    private void sendChat() {
        if (!UserDataController.getInstance().isLogin()) {
            mLoginHelper.showLoginHint();
            return;
        }
        String content = mEditText.getText().toString().trim();
        if (Utils.isEmpty(content)) {
            StarApp.getMyApplication().showWarnToast(R.string.live_chat_min);
            return;
        }
        // Counts characters after trimming: 140 is accepted, 141 is refused.
        if (content.length() > 140) {
            StarApp.getMyApplication().showWarnToast(R.string.live_chat_max);
            return;
        }
        // These guards come after the warnings. A null mInfo means the room info has not arrived,
        // so the send is dropped without a message.
        if (mInSending || mInfo == null) {
            return;
        }
        mInSending = true;
        mLoadingDialog.showDialog();
        // The room id comes from the server's info, not from the intent's mRoomId.
        TaskHelper.sendLiveChat(this, mListener, mLiveId, String.valueOf(mInfo.getRoomId()), content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.ib_discuss_send:
                sendChat();
                break;
        }
    }

    @Override
    public void finish() {
        // An ended show also closes the room list.
        setResult(mInfo != null && mInfo.getLiveStage() == STAGE_END ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the poll chain before the helper is dropped.
        mHandler.removeCallbacks(mPollChat);
        mDiscussHelper = null;
        mVideoView.stopPlayback();
        // Passes a null context because the activity is going away; false pairs with the true sent
        // in initialize.
        TaskHelper.sendLiveChatLog(null, mListener, mLiveId, UserDataController.getInstance().getYytToken().yytUid, false);
        super.onDestroy();
    }

    /** The room's chat, newest first. */
    private class ChatAdapter extends RowAdapter<CommentItem> {
        ChatAdapter() {
            super(LivingWatchActivity.this, R.layout.vw_live_discuss_item);
        }

        @Override
        protected void bindRow(View row, CommentItem item) {
            ViewUtils.setTextView(row.findViewById(R.id.tv_name), item.getUserName());
            ViewUtils.setTextView(row.findViewById(R.id.tv_content), item.getText());
            // The row shows default_head until the avatar for that url is loaded.
            FileController.getInstance().loadImage((ImageView) row.findViewById(R.id.iv_avatar),
                    item.getAvatarUrl(), R.drawable.default_head);
        }
    }
}
