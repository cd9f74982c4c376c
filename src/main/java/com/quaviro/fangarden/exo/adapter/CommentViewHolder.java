/*
 * Holds the views of one comment row so recycled rows skip repeated lookups. initHolder binds the
 * fixed views once, when the row is inflated. setAudioView runs on every bind: it shows either the
 * audio layout or the text layout. It also repoints the reply, delete and pin button fields to the
 * copies inside the visible layout, so those fields are valid only after it has run.
 */
package com.quaviro.fangarden.exo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.starapp.entity.AudioInfo;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

public class CommentViewHolder {
    /**
     * Set once in initHolder and stable for the life of the row view.
     */
    public ImageView mAvatarView;
    public TextView mText;
    public View mTextLayout;
    public View mAudioLayout;
    public TextView mHeadName;
    public TextView mHeadTime;
    /**
     * Reassigned on every bind by setAudioView, since each layout has its own copy of this button.
     */
    public View mBtnReply;
    public ImageView mBtnTop;
    public View mBtnDelete;
    public View mAudioBar;

    public void initHolder(View convertView) {
        mAvatarView = (ImageView) convertView.findViewById(R.id.iv_person_avatar);
        mText = (TextView) convertView.findViewById(R.id.tv_info_content);
        mAudioLayout = convertView.findViewById(R.id.ll_discuss_audio);
        mTextLayout = convertView.findViewById(R.id.ll_discuss_content);
        mAudioBar = convertView.findViewById(R.id.rl_item_audio_play);
        mHeadName = (TextView) convertView.findViewById(R.id.tv_person_nick);
        mHeadTime = (TextView) convertView.findViewById(R.id.tv_info_time);
    }
    
    /**
     * When mHelper is null nothing changes, so visibility and the button fields keep whatever the
     * previous bind left.
     */
    public void setAudioView(MsgAudioItemHelper mHelper, AudioInfo audioInfo) {
        if(mHelper != null) {
            // A missing AudioInfo or an empty audio URL both count as a text-only comment.
            if(audioInfo == null || Utils.isEmpty(audioInfo.getAudioUrl())) {
                ViewUtils.setViewState(mAudioLayout, View.GONE);
                ViewUtils.setViewState(mTextLayout, View.VISIBLE);
                mBtnReply = mTextLayout.findViewById(R.id.iv_item_reply);
                mBtnDelete = mTextLayout.findViewById(R.id.iv_item_delete);
                mBtnTop = (ImageView) mTextLayout.findViewById(R.id.iv_item_top);
            } else {
                // The helper updates the play bar for this audio before the audio layout is shown.
                mHelper.updateView(audioInfo, mAudioBar);
                ViewUtils.setViewState(mAudioLayout, View.VISIBLE);
                ViewUtils.setViewState(mTextLayout, View.GONE);
                mBtnReply = mAudioLayout.findViewById(R.id.iv_item_reply);
                mBtnDelete = mAudioLayout.findViewById(R.id.iv_item_delete);
                mBtnTop = (ImageView) mAudioLayout.findViewById(R.id.iv_item_top);
            }
            
        }
    }
}
