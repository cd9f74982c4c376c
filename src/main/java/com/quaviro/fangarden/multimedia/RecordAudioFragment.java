package com.quaviro.fangarden.multimedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.tools.utils.ViewUtils;

/**
 * The comment bar at the bottom of the detail screens: text with faces and @ mentions, or a
 * held-down voice clip, sent at once through RecordListner. It can show whom the comment replies
 * to.
 */
public class RecordAudioFragment extends BaseAudioFragment {
    private View mReplyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.frag_cm_msg_bar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        mReplyView = view.findViewById(R.id.rl_reply_view);
        setClickListener(R.id.ib_discuss_add_alert);
        setClickListener(R.id.iv_reply_close);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ib_discuss_add_alert:
            if (mAlertListener != null) {
                mAlertListener.onSelectAtUser();
            }
            break;
        case R.id.iv_reply_close:
            showReply(null);
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    protected void onRecordFinish(String path, int time) {
        if (mListener != null) {
            mListener.setRecordResult(path, time);
        }
    }

    /** Inserts " @name " at the cursor. */
    public void addAtUserName(String name) {
        insertText(name);
        if (mEditText != null) {
            StarApp.getMyApplication().showInputSoft(getActivity(), mEditText);
        }
    }

    /**
     * Shows that the next comment replies to userName and opens the keyboard for it.
     */
    public void setReplay(String userName) {
        showTalkMode(false);
        showReply(userName);
        if (mEditText != null) {
            StarApp.getMyApplication().showInputSoft(getActivity(), mEditText);
        }
    }

    /**
     * Shows the reply line, or hides it for null; hiding drops the activity's reply target.
     */
    private void showReply(String userName) {
        if (mReplyView == null) {
            return;
        }
        if (userName != null) {
            ViewUtils.setTextView(mParent.findViewById(R.id.tv_discuss_reply),
                    getString(R.string.cm_reply) + " " + userName);
            mReplyView.setVisibility(View.VISIBLE);
            notifyHeight(false);
        } else if (mReplyView.getVisibility() == View.VISIBLE) {
            mReplyView.setVisibility(View.GONE);
            notifyHeight(true);
        }
    }

    @Override
    public void resetAudio(boolean clear) {
        super.resetAudio(clear);
        if (clear) {
            showReply(null);
        }
    }

    /**
     * Slides the bar in or out with the screen's title bar.
     */
    public void showBottomBar(boolean show) {
        if (mParent == null || (mParent.getVisibility() == View.VISIBLE) == show) {
            return;
        }
        if (!show) {
            hideInputKeyboard();
            showFaceView(false);
        }
        mParent.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                show ? R.anim.bottom_drop_show : R.anim.bottom_drop_hide));
        mParent.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
