/*
 * Extends BaseAudioFragment with the chat's own text limit, over-length message and recording
 * result, and handles only the photo button itself; every other click goes on to the base class.
 */
package com.quaviro.fangarden.multimedia;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaviro.fangarden.exo.R;

/**
 * The input bar of the private chat: text with faces, a held-down voice clip or a picture. Text
 * and voice are sent through RecordListner, the picture button asks the activity as
 * ChatSendListner.
 */
public class ChatDiscussFragment extends BaseAudioFragment {

    public interface ChatSendListner {
        void onSelectPic();
    }

    private ChatSendListner mSendListner;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity becomes the listener only if it implements ChatSendListner; otherwise the
        // photo button just closes the keyboard and the face panel.
        if (activity instanceof ChatSendListner) {
            mSendListner = (ChatSendListner) activity;
        }
    }

    @Override
    public void onDetach() {
        // Cleared on detach so that a late click cannot reach the old activity.
        mSendListner = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is made, and onViewCreated does not run.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.frag_cm_chat_bar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setClickListener(R.id.ib_discuss_add_photo);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_discuss_add_photo) {
            // The keyboard and the face panel are closed before the activity is asked for a
            // picture.
            hideInputKeyboard();
            showFaceView(false);
            if (mSendListner != null) {
                mSendListner.onSelectPic();
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected int getMaxTextNum() {
        return 300;
    }

    @Override
    protected int getOverContentRes() {
        return R.string.record_over_content_chat;
    }

    @Override
    protected void onRecordFinish(String path, int time) {
        // mListener comes from the base class and may be null, in which case the recorded path and
        // time are dropped.
        if (mListener != null) {
            mListener.setRecordResult(path, time);
        }
    }
}
