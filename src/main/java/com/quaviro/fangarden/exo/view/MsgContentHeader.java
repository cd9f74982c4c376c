/*
 * Header view for the message discussion screen that shows the whole current message and routes
 * taps on its parts. It inflates its layout into itself and binds it through a MsgViewHolder.
 * updateHeaderInfo pulls the current item from the MsgDiscussHelper, renders it with full text and
 * registers this view as click listener, so taps do nothing until it has run with an item. onClick
 * opens profile, image or location screens, toggles audio through the passed-in
 * MsgAudioItemHelper, or calls back into the host. For the share, like, delete and delete-confirm
 * paths, the host must be a MsgDiscussActivity.
 */
package com.quaviro.fangarden.exo.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.activity.ImageShowActivity;
import com.quaviro.fangarden.exo.activity.LocationShowActivity;
import com.quaviro.fangarden.exo.activity.MsgDiscussActivity;
import com.quaviro.fangarden.exo.activity.PersonInfoActivity;
import com.quaviro.fangarden.exo.adapter.MsgAudioItemHelper;
import com.quaviro.fangarden.exo.adapter.MsgViewHolder;
import com.quaviro.starapp.acthelper.MsgDiscussHelper;
import com.quaviro.starapp.database.MsgModel;
import com.quaviro.starapp.entity.LocationInfo;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.openshare.BaseDialog;
import com.quaviro.tools.openshare.ShareAlertDialog;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * Class Name:MsgContentHeader 
 */
public class MsgContentHeader extends RelativeLayout implements View.OnClickListener {
    /**
     * Holder for the inflated header's child views; bound once in the constructor and reused on
     * every refresh.
     */
    private MsgViewHolder mViewHolder;
    private Context mContext;
    /**
     * Passed in by the caller; used both to set up the audio view and to toggle playback on tap.
     */
    private MsgAudioItemHelper mAudioHelper;
    /**
     * Source of the current message; every refresh and every click reads getCurItem from it
     * instead of caching the item.
     */
    private MsgDiscussHelper mTaskHelper;

    public MsgContentHeader(Context context,MsgAudioItemHelper audioHelper,MsgDiscussHelper taskHelper) {
        super(context);
        mContext = context;
        mAudioHelper = audioHelper;
        mTaskHelper = taskHelper;
        // Inflating with this as root attaches the layout's views directly under this
        // RelativeLayout.
        View convertView = LayoutInflater.from(context).inflate(R.layout.vw_msg_header_discuss, this);
        mViewHolder = new MsgViewHolder(mContext);
        mViewHolder.initHolder(convertView);
        // Button row padding in dp, converted to pixels: 10 on the left, 4 on the other three
        // sides.
        mViewHolder.mBtnLayout.setPadding(UtilsHelper.dip2px(10), UtilsHelper.dip2px(4), UtilsHelper.dip2px(4), UtilsHelper.dip2px(4));
    }
    
    
    public void updateHeaderInfo() {
        MsgItem curItem = mTaskHelper.getCurItem();
        // With no current item, nothing is drawn and no click listeners are attached.
        if (curItem != null) {
            mViewHolder.displayItem(curItem, true);
            //全部文字
            mViewHolder.mOrgContent.setMaxLines(40);
            mViewHolder.mOrgContent.setEllipsize(null);
            MsgViewHolder.processContent(mViewHolder.mOrgContent, mContext, true, curItem.getMentionsList());
            mViewHolder.setAudioView(mAudioHelper, curItem.getAudioInfo());
            // Each tappable child routes back to onClick here, which dispatches on the view id.
            ViewUtils.setClickListener(mViewHolder.mAudioBar, this);
            ViewUtils.setClickListener(mViewHolder.mInfoPicShow, this);
            ViewUtils.setClickListener(mViewHolder.mLocation, this);
            ViewUtils.setClickListener(mViewHolder.mShareBtn, this);
            ViewUtils.setClickListener(mViewHolder.mLikeBtn, this);
            ViewUtils.setClickListener(mViewHolder.mDelete, this);
            ViewUtils.setClickListener(mViewHolder.mAvatarView, this);
            ViewUtils.setClickListener(mViewHolder.mAllLayout, this);
        }
    }

    public void onClick(View v) {
        if(v!=null){
            switch(v.getId()){
                case R.id.iv_person_avatar:
                    // Opens the author's profile with the display model's user id and name;
                    // skipped when the item or its model is missing.
                    if(mTaskHelper.getCurItem()!=null){
                        MsgModel mContent = mTaskHelper.getCurItem().getDisplayModel();
                        if (mContent!=null) {
                            Intent intent = new Intent(mContext, PersonInfoActivity.class);
                            intent.putExtra("person_id", mContent.getUserId());
                            intent.putExtra("person_name", mContent.getUserName());
                            mContext.startActivity(intent);
                        }
                    }
                    break;
                case R.id.rl_item_audio_play:
                    // Playback toggling is delegated to the audio helper, which also receives the
                    // tapped view.
                    mAudioHelper.ctrlPlayState(mContext, mTaskHelper.getCurItem().getAudioInfo(), v);
                    break;
                case R.id.iv_info_image_show:
                    if(mTaskHelper.getCurItem()!=null){
                        // The original-size picture is shown full screen; an empty URL leaves the
                        // tap ignored.
                        String mOrgImgUrl = mTaskHelper.getCurItem().getDisplayModel().getOriginalPic();
                        if (!Utils.isEmpty(mOrgImgUrl)) {
                            ImageShowActivity.showImage(mContext, mOrgImgUrl);
                        }
                    }
                    break;
                case R.id.tv_item_share:
                // Share and like both go to the host's clickBtn with position -1, which requires
                // the Context to be a MsgDiscussActivity.
                case R.id.tv_info_like_num:
                    ((MsgDiscussActivity)mContext).clickBtn(mTaskHelper.getCurItem(),v,-1);
                    break;
                // The delete tap is handed to the host's clickDelete.
                case R.id.iv_item_delete:
                    ((MsgDiscussActivity)mContext).clickDelete();
                    break;
                case R.id.tv_info_location:
                    // The location info is passed whole as the pos_info extra; a message without a
                    // location ignores the tap.
                    LocationInfo mLocInfo =mTaskHelper.getCurItem().getLocation();
                    if(mLocInfo!=null){
                        Intent intent = new Intent(mContext, LocationShowActivity.class);
                        intent.putExtra("pos_info", mLocInfo);
                        mContext.startActivity(intent);
                    }
                    break;
            }
        }
    }
    
    
    /**
     * processDelete runs only on the positive button; cancel just closes, and true is returned in
     * both cases.
     */
    class DelDialogListener implements BaseDialog.MyDialogListener{
        public boolean onResult(boolean cancel) {
            if (!cancel) {
                ((MsgDiscussActivity)mContext).processDelete();
            }
            return true;
        }
    }
    /**
     * Builds a new delete-confirmation dialog with the delete_msg_alert text on every call;
     * confirmation goes through DelDialogListener.
     */
    public void showAlert(){
        String mAlertStr = mContext.getResources().getString(R.string.delete_msg_alert);
        ShareAlertDialog mAlertDialog = new ShareAlertDialog(mContext, new DelDialogListener(), 1, mAlertStr);
        if(!mAlertDialog.isShowing()){
            mAlertDialog.show();
        }
    }
    
    /**
     * Writes num into the discuss button's text, for the host to call when the count changes.
     */
    public void updateCMNum(int num){
        ViewUtils.setTextView(mViewHolder.mDiscussBtn, Integer.valueOf(num));
    }
}
