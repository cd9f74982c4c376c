package com.quaviro.fangarden.multimedia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.view.FaceModeSelectView;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * Base of the audio input fragments (comment bar, chat bar, upload recorder). It records a voice
 * clip while the record button is held (sliding up off the button cancels), and for the bars it
 * also runs the text input with faces and the switch between typing and talking. Results go to
 * the host activity as RecordListner. Another player starting or stopping is announced with the
 * ACTION_PAUSE / ACTION_PLAY broadcasts.
 */
public abstract class BaseAudioFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
        FaceModeSelectView.FaceModeListener {

    /** Sent when the message audio stops, so other players may go on. */
    public static final String ACTION_PLAY = "com.quaviro.fangarden.action.AUDIO_PLAY";
    /** Sent when a message audio starts, so other players pause. */
    public static final String ACTION_PAUSE = "com.quaviro.fangarden.action.AUDIO_PAUSE";

    public interface RecordListner {
        /** A voice clip was recorded (time in seconds). */
        void setRecordResult(String path, int time);

        /** A text was sent. */
        void setRecordResult(String text);

        /** Recording starts; audio being played should stop. */
        void onStartRecord();

        void onError(String msg);

        /** The input bar is now height pixels high; clear true drops the reply target. */
        void editChanged(int height, boolean clear);
    }

    public interface AlertSendListener {
        void onSelectAtUser();
    }

    /** Longest clip, in seconds; recording stops by itself then. */
    protected static final int MAX_RECORD_TIME = 60;
    private static final int MSG_RECORD_TICK = 1;

    protected RecordListner mListener;
    protected AlertSendListener mAlertListener;
    protected RecordAudioHelper mRecordHelper;
    protected View mParent;

    // bar views; any of them may be missing from a layout
    protected EditText mEditText;
    private View mFaceView;
    private View mRecordBtn;
    private View mRecordingView;
    private View mRecordTimeView;
    private View mRecordCancelView;
    private ProgressBar mRecordBar;
    private boolean mCancelRecord = false;

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RECORD_TICK) {
                updateRecordTime();
            }
        }
    };

    private final BroadcastReceiver mAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_PAUSE.equals(intent.getAction())) {
                onOtherAudioPlay();
            }
        }
    };

    /** Clip recorded and long enough. */
    protected abstract void onRecordFinish(String path, int time);

    /** Longest text the bar sends, counted with Utils.getTextNum. */
    protected int getMaxTextNum() {
        return 140;
    }

    /** Message shown when the text is too long. */
    protected int getOverContentRes() {
        return R.string.record_over_content_cm;
    }

    /** Another audio started playing. */
    protected void onOtherAudioPlay() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof RecordListner) {
            mListener = (RecordListner) activity;
        }
        if (activity instanceof AlertSendListener) {
            mAlertListener = (AlertSendListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerAudioReceiver(getActivity(), mAudioReceiver);
    }

    @Override
    public void onDestroy() {
        mHandler.removeMessages(MSG_RECORD_TICK);
        if (inRecording()) {
            mRecordHelper.cancelRecord();
        }
        try {
            getActivity().unregisterReceiver(mAudioReceiver);
        } catch (Exception e) {
            LogUtil.e("unregisterReceiver:" + e);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mListener = null;
        mAlertListener = null;
        super.onDetach();
    }

    /**
     * Registers for the play/pause broadcasts, which only this app sends.
     */
    static void registerAudioReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_PAUSE);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Looks up the views shared by the layouts: the text box, the face panel, the record button
     * and the recording indicator. Views a layout does not have stay null.
     */
    protected void initViews(View parent) {
        mParent = parent;
        mEditText = (EditText) parent.findViewById(R.id.et_discuss_text);
        mFaceView = parent.findViewById(R.id.ll_face_view);
        mRecordBtn = parent.findViewById(R.id.iv_discuss_record);
        mRecordingView = parent.findViewById(R.id.in_recording);
        mRecordTimeView = parent.findViewById(R.id.tv_record_time);
        mRecordCancelView = parent.findViewById(R.id.tv_record_cancel);
        mRecordBar = (ProgressBar) parent.findViewById(R.id.pb_audio_record);

        if (mRecordBtn != null) {
            mRecordBtn.setOnTouchListener(this);
        }
        if (mRecordBar != null) {
            mRecordBar.setMax(MAX_RECORD_TIME);
        }
        if (mFaceView instanceof FaceModeSelectView) {
            ((FaceModeSelectView) mFaceView).setFaceModeListener(this);
        }
        if (mEditText != null) {
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    FaceModeSelectView.processContentFace(getActivity(), (Spannable) s, start, count);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Touching the text box closes the face panel, the keyboard takes its place.
            mEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        showFaceView(false);
                    }
                    return false;
                }
            });
        }
        setClickListener(R.id.ib_discuss_add_face);
        setClickListener(R.id.ib_discuss_add_audio);
        setClickListener(R.id.ib_discuss_add_text);
        setClickListener(R.id.ib_discuss_send);
    }

    protected void setClickListener(int resId) {
        ViewUtils.setClickListener(mParent.findViewById(resId), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ib_discuss_add_face:
            showFaceView(mFaceView != null && mFaceView.getVisibility() != View.VISIBLE);
            break;
        case R.id.ib_discuss_add_audio:
            showTalkMode(true);
            break;
        case R.id.ib_discuss_add_text:
            showTalkMode(false);
            StarApp.getMyApplication().ctrlInputSoft(mEditText, true);
            break;
        case R.id.ib_discuss_send:
            sendText();
            break;
        default:
            break;
        }
    }

    /**
     * Switches the bar between the text box (with its send button) and the hold-to-talk button.
     */
    protected void showTalkMode(boolean talk) {
        if (mParent == null) {
            return;
        }
        if (talk) {
            hideInputKeyboard();
            showFaceView(false);
        }
        ViewUtils.setViewState(mEditText, talk ? View.GONE : View.VISIBLE);
        ViewUtils.setViewState(mParent.findViewById(R.id.ib_discuss_send), talk ? View.GONE : View.VISIBLE);
        ViewUtils.setViewState(mParent.findViewById(R.id.ib_discuss_add_audio), talk ? View.GONE : View.VISIBLE);
        ViewUtils.setViewState(mRecordBtn, talk ? View.VISIBLE : View.GONE);
        ViewUtils.setViewState(mParent.findViewById(R.id.ib_discuss_add_text), talk ? View.VISIBLE : View.GONE);
    }

    protected void showFaceView(boolean show) {
        if (mFaceView == null || (mFaceView.getVisibility() == View.VISIBLE) == show) {
            return;
        }
        if (show) {
            showTalkMode(false);
            hideInputKeyboard();
        }
        mFaceView.setVisibility(show ? View.VISIBLE : View.GONE);
        notifyHeight(false);
    }

    /**
     * Tells the activity the bar's height once the bar has been laid out again.
     */
    protected void notifyHeight(final boolean clear) {
        if (mParent == null) {
            return;
        }
        mParent.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && mParent != null) {
                    int height = mParent.getVisibility() == View.VISIBLE ? mParent.getHeight() : 0;
                    mListener.editChanged(height, clear);
                }
            }
        });
    }

    /**
     * Sends the typed text: empty text and text over the limit are refused with a message.
     */
    protected void sendText() {
        if (mEditText == null || mListener == null) {
            return;
        }
        String text = mEditText.getText().toString();
        if (Utils.isEmpty(text.trim())) {
            onError(getString(R.string.record_null_content));
            return;
        }
        if (Utils.getTextNum(text) > getMaxTextNum()) {
            onError(getString(getOverContentRes()));
            return;
        }
        mListener.setRecordResult(text);
    }

    @Override
    public void selectFace(int index, String text) {
        if (index == 0) {
            showFaceView(false);
            return;
        }
        insertText("[" + text + "]");
    }

    /**
     * Removes the face (or else the character) just before the cursor.
     */
    @Override
    public void deleteFace() {
        if (mEditText == null) {
            return;
        }
        Editable editable = mEditText.getText();
        int pos = mEditText.getSelectionStart();
        if (pos <= 0) {
            return;
        }
        ImageSpan[] spans = editable.getSpans(pos - 1, pos, ImageSpan.class);
        if (spans != null && spans.length > 0 && editable.getSpanEnd(spans[spans.length - 1]) == pos) {
            editable.delete(editable.getSpanStart(spans[spans.length - 1]), pos);
        } else {
            editable.delete(pos - 1, pos);
        }
    }

    /** Puts text in place of the selection. */
    protected void insertText(String text) {
        if (mEditText == null) {
            return;
        }
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        mEditText.getText().replace(Math.min(start, end), Math.max(start, end), text);
    }

    public void hideInputKeyboard() {
        if (mEditText != null) {
            StarApp.getMyApplication().ctrlInputSoft(mEditText, false);
        }
    }

    /**
     * After a send: with clear true (it went through) the text is emptied and the face panel and
     * keyboard closed; otherwise the text stays for another try.
     */
    public void resetAudio(boolean clear) {
        if (clear && mEditText != null) {
            mEditText.setText("");
            showFaceView(false);
            hideInputKeyboard();
        }
    }

    public boolean inRecording() {
        return mRecordHelper != null && mRecordHelper.isRecording();
    }

    protected void onError(String msg) {
        if (mListener != null) {
            mListener.onError(msg);
        }
    }

    /**
     * Hold to record; sliding well above the button marks the clip for cancelling, releasing there
     * drops it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            v.setPressed(true);
            startRecord();
            break;
        case MotionEvent.ACTION_MOVE:
            if (inRecording()) {
                setCancelRecord(event.getY() < -v.getHeight());
            }
            break;
        case MotionEvent.ACTION_UP:
            v.setPressed(false);
            stopRecord();
            break;
        case MotionEvent.ACTION_CANCEL:
            v.setPressed(false);
            cancelRecord();
            break;
        default:
            break;
        }
        return true;
    }

    private void setCancelRecord(boolean cancel) {
        if (mCancelRecord != cancel) {
            mCancelRecord = cancel;
            ViewUtils.setViewState(mRecordCancelView, cancel ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected void startRecord() {
        if (inRecording()) {
            return;
        }
        if (!StarApp.getMyApplication().checkSdCard()) {
            return;
        }
        if (mListener != null) {
            mListener.onStartRecord();
        }
        mRecordHelper = new RecordAudioHelper();
        if (!mRecordHelper.startRecord()) {
            mRecordHelper = null;
            onError(getString(R.string.record_init));
            return;
        }
        mCancelRecord = false;
        ViewUtils.setViewState(mRecordCancelView, View.INVISIBLE);
        ViewUtils.setViewState(mRecordingView, View.VISIBLE);
        updateRecordTime();
    }

    /**
     * Ends recording. A clip under a second is dropped with a message; a cancelled one silently.
     */
    protected void stopRecord() {
        if (!inRecording()) {
            return;
        }
        mHandler.removeMessages(MSG_RECORD_TICK);
        ViewUtils.setViewState(mRecordingView, View.GONE);
        if (mCancelRecord) {
            mRecordHelper.cancelRecord();
            return;
        }
        int time = mRecordHelper.stopRecord();
        if (time < 1) {
            mRecordHelper.deleteAudio();
            onError(getString(R.string.record_short));
            return;
        }
        onRecordFinish(mRecordHelper.getPath(), time);
    }

    protected void cancelRecord() {
        mCancelRecord = true;
        stopRecord();
    }

    private void updateRecordTime() {
        if (!inRecording()) {
            return;
        }
        int time = mRecordHelper.getRecordTime();
        ViewUtils.setTextView(mRecordTimeView, time + getString(R.string.audio_unit));
        if (mRecordBar != null) {
            mRecordBar.setProgress(time);
        }
        if (time >= MAX_RECORD_TIME) {
            stopRecord();
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_RECORD_TICK, 200);
        }
    }
}
