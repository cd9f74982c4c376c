/*
 * Handles the share, like and discuss buttons on message views for a FragmentActivity host.
 * processClick first blocks artist messages for users without rights by showing the VIP hint.
 * Otherwise it opens the share fragment with a built ShareEntity, sends a like or unlike operation
 * through TaskHelper with this class as listener, or opens or prepares the discussion screen.
 * onTaskFinish posts each result to the Handler created in the constructor, then marks the liked
 * item and either animates the tapped view or lets PersonInfoActivity and MsgWallActivity refresh
 * their own lists. Only one like request is in flight at a time, guarded by mInLiking.
 */
package com.quaviro.fangarden.exo.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.activity.MsgDiscussActivity;
import com.quaviro.fangarden.exo.activity.MsgWallActivity;
import com.quaviro.fangarden.exo.activity.PersonInfoActivity;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.exo.utils.ConfigUtils;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.database.MsgModel;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.entity.MsgOperation;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.openshare.OpenShareFragment;
import com.quaviro.tools.openshare.ShareEntity;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * Class Name:MsgMoreHelper 
 * Description:处理界面上点赞，转发逻辑
 */
public class MsgMoreHelper implements ITaskListener {
    /**
     * Created lazily on the first share and reused after that; OAuth results are forwarded to it,
     * and onDestroy clears it.
     */
    private OpenShareFragment mShareFragment;
    private FragmentActivity mContext;
    private FragmentManager mFragManager;
    private MsgModel mContent;
    /**
     * Item from the most recent click; share and discuss read it and its display model in
     * mContent.
     */
    private MsgItem mItem;
    /**
     * Snapshot of the like target, kept apart from mItem because a later share or discuss click
     * may replace mItem while a like request is pending; the result must apply to the item
     * actually liked.
     */
    private MsgItem mLikeItem;
    /**
     * Bound to the thread that built the helper; task results and animation clean-ups are posted
     * to it, and onDestroy nulls it.
     */
    private Handler mHandler;
    /**
     * The tapped like TextView, kept so its icon and count can be updated when the result arrives.
     */
    public TextView mLike;
    /**
     * Position of the liked item, -1 until a like is clicked; passed to the host's processlikeOk.
     */
    private int mLikePos = -1;
    /**
     * True from sending a like or unlike until its result arrives, so repeat taps are ignored
     * meanwhile.
     */
    private boolean mInLiking;
    //是否是评论界面，是的话不用跳转评论
    private boolean mIsDiscuss;
    /**
     * Message type sent with like operations and to the discussion screen; updateType changes it.
     */
    private int mMsgType;
    /**
     * Built in VIP-hint mode, so it shows the VIP prompt for artist messages the user has no right
     * to act on.
     */
    private LoginHelper mLoginHelper;
    
    public MsgMoreHelper(FragmentActivity context,int type) {
        this(context,type,false);
    }
    
    public MsgMoreHelper(FragmentActivity context,int type,boolean isDiscuss){
        mIsDiscuss=isDiscuss;
        mContext=context;
        mMsgType=type;
        mHandler = new Handler();
        mFragManager = context.getSupportFragmentManager();
        mLoginHelper = new LoginHelper(mContext,true);
    }
    
    public void updateType(int type){
        mMsgType=type;
    }
    
    /**
     * 从界面上点赞，转发分发，跳转到评论
     * @param item
     * @param v
     * @param pos
     */
    public void processClick(MsgItem item, View v,int pos ) {
        // Clicks with no view, item or display model are ignored before any state changes.
        if (v == null || item == null || item.getDisplayModel() == null) {
            return;
        }
        mItem=item;
        mContent = mItem.getDisplayModel();
        // Artist messages require ViewHelper.hasRight; otherwise every button, discuss included,
        // just shows the VIP hint.
        if (ViewUtils.parseBool(mContent.getIsArtist()) && !ViewHelper.hasRight()) {
            mLoginHelper.showLoginHint();
        } else {
            switch (v.getId()) {
                case R.id.tv_item_share:
                    processShare();
                    break;
                case R.id.tv_info_like_num:
                    //点击连续多次按住没放手会出现ui 状态不一致
                    if(!mInLiking){
                        mLike = (TextView) v;
                        mLikePos = pos;
                        mLikeItem = mItem;
                        mInLiking = true;
                        // The current liked state decides the direction: an unliked message sends
                        // a like, a liked one sends an unlike.
                        if (!mContent.getLiked()) {
                            processLike(true);
                        } else {
                            processLike(false);
                        }
                    }
                    break;
                case R.id.tv_item_discuss:
                    if(!mIsDiscuss){
                        showMsgContent(mItem,true);
                    }else{
                        // Inside the discussion screen, the discuss button calls prepareCm on the
                        // activity instead of opening a new screen.
                        if(mContext instanceof MsgDiscussActivity){
                            ((MsgDiscussActivity)mContext).prepareCm();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /***分享**/
    private void processShare() {
        String mContentStr = mContent.getContent();
        String mTitleStr =mContext.getResources().getString(R.string.share_title);
        // Empty content falls back to the share_content default text.
        if(Utils.isEmpty(mContentStr)){
            mContentStr=mContext.getString(R.string.share_content);
        }
        // Share text is the app name wrapped in # marks followed by the content; for example, app
        // name X and content hi give #X#hi.
        StringBuffer mContentBuffer = new StringBuffer();
        mContentBuffer.append("#");
        mContentBuffer.append(mContext.getResources().getString(R.string.app_name));
        mContentBuffer.append("#");
        mContentBuffer.append(mContentStr);
        String mShareContent =mContentBuffer.toString();
        // The link is built from the message id with the sid key; the entity also carries the
        // middle-size picture and the audio URL.
        ShareEntity shareInfo = new ShareEntity(mContent.getMsgId(),mTitleStr,mShareContent,ConfigUtils.getWxShareUrl(String.valueOf(mContent.getMsgId()), "sid"),mContent.getMiddlePic(),mContent.getAudioUrl(),false);
        LogUtil.i("mContent.getMiddlePic():"+mContent.getMiddlePic());
        shareInfo.setUser(mContent.getUserName());
        shareInfo.setOrgPic(mContent.getOriginalPic());
        if (mShareFragment == null) {
            mShareFragment = new OpenShareFragment();
        }
        mShareFragment.setShareEntity(shareInfo);

        LogUtil.i("processShare   "+shareInfo.getUrl());

        FragmentHelper.showOrHideFragment(mFragManager, mShareFragment, true);
        mShareFragment.setmContext(mContext);
    }

    /**
     * Forwards activity results from the share sign-in flow to the fragment; ignored if nothing
     * has been shared yet.
     */
    public void setTecentOauth(int requestCode,int resultCode,Intent data){
        if(mShareFragment!=null){
            mShareFragment.setTecentOauth(requestCode, resultCode, data);
        }
    }
    
    public void setWeiboOauth(int requestCode,int resultCode,Intent data){
        if(mShareFragment!=null){
            mShareFragment.setWeiboOauth(requestCode, resultCode, data);
        }
    }
    
    public OpenShareFragment getShareFragment(){
        return mShareFragment;
    }
    
    /**
     * Results are posted to mHandler so UI work runs on its thread; results arriving after
     * onDestroy are dropped because mHandler is null.
     */
    public void onTaskFinish(final int result, final int request, final Object entity) {
        if(mHandler!=null){
            mHandler.post(new Runnable() {
               public void run() {
                   if (result == 0) {
                       // 34: 点赞, 35: 取消赞
                       if (request == 34) {
                           processlikeOk(true);
                           StarApp.getMyApplication().showOkToast(mContext.getString(R.string.msg_like_ok));
                       }else if(request == 35){
                           processlikeOk(false);
                           StarApp.getMyApplication().showOkToast(mContext.getString(R.string.msg_unlike_ok));
                       }
                       mInLiking=false;
                   } else {
                       // On failure, only like and unlike requests release the guard, while the
                       // error entity is shown as a toast for any request.
                       if ((request == 34) || (request == 35)) {
                           mInLiking=false;
                       }
                       StarApp.getMyApplication().showErrorToast(entity);
                   }
               }
            });
        }
    }
    
    /**处理点赞结果**/
    private void processlikeOk(boolean isLike){
        // Marks the model captured at click time as liked or not, then lets the host refresh it or
        // animates the tapped view.
        final MsgModel likeContent = mLikeItem.getDisplayModel();
        likeContent.setLiked(isLike);
        // PersonInfoActivity and MsgWallActivity redraw the item at mLikePos themselves, so no
        // animation or count update happens here for them.
        if (mContext instanceof PersonInfoActivity) {
            ((PersonInfoActivity) mContext).processlikeOk(mLikeItem,mLikePos);

        } else if (mContext instanceof MsgWallActivity) {
            ((MsgWallActivity) mContext).processlikeOk(mLikeItem,mLikePos);
            
        }else{
            // The animation images are found through the like view's grandparent, so the layout
            // must nest the like TextView two levels below a container holding iv_anim_like,
            // iv_anim_like_left and iv_anim_like_right.
            final View view = (View) mLike.getParent().getParent();
            if(isLike){
                final ImageView imageAnim = (ImageView)view.findViewById(R.id.iv_anim_like);
                imageAnim.setBackgroundResource(R.drawable.anim_like);
                // The background set from anim_like is read back as an AnimationDrawable and
                // started unless it is already running.
                AnimationDrawable animationDrawable = (AnimationDrawable) imageAnim.getBackground();
                if (animationDrawable != null && !animationDrawable.isRunning()){
                    animationDrawable.start();
                }
                final TextView likeView = mLike;
                // After 300 ms the icon switches to the liked drawable and the animation
                // background is cleared. The final local copy keeps this tap's view even if mLike
                // changes meanwhile.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wall_btn_like_selector, 0, 0, 0);
                        imageAnim.setBackgroundDrawable(null);
                    }
                }, 300);
            }else{
                final ImageView imageLeft = (ImageView)view.findViewById(R.id.iv_anim_like_left);
                final ImageView imageRight = (ImageView)view.findViewById(R.id.iv_anim_like_right);
                // For an unlike, two halves fly apart via showAnim and the icon switches at once;
                // their backgrounds are cleared after 600 ms, matching showAnim's duration.
                imageLeft.setBackgroundResource(R.drawable.like_anim_left);
                imageRight.setBackgroundResource(R.drawable.like_anim_right);
                showAnim(imageLeft,imageRight);
                mLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wall_btn_like_no_selector, 0, 0, 0);
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        imageLeft.setBackgroundDrawable(null);
                        imageRight.setBackgroundDrawable(null);
                    }
                }, 600);
            }
            // The count text is refreshed from the model in both the like and unlike cases.
            ViewUtils.setTextView(mLike, likeContent.getLikeNum());
            } 
    }
     
     /**
      * Animates two views apart over 600 ms. The first moves 16 dp left and rotates 60 degrees
      * counter-clockwise, the second moves 16 dp right and rotates 60 degrees clockwise, and both
      * fade to transparent.
      */
     public static void showAnim(View text1,View text2) {
        int mMax = UtilsHelper.dip2px(16);
        int moveTime=600;
        int mR=60;
        TranslateAnimation myTranslate = new TranslateAnimation(0, -mMax, 0, 0);
        myTranslate.setDuration(moveTime);
        RotateAnimation myRotate = new RotateAnimation(0, -mR);
        myRotate.setDuration(moveTime);
        AlphaAnimation myAlpha=new AlphaAnimation(1 ,0);
        myAlpha.setDuration(moveTime);
        // AnimationSet(true) makes all three animations share the set's interpolator.
        AnimationSet animation=new AnimationSet(true);
        animation.addAnimation(myTranslate);
        animation.addAnimation(myRotate);
        animation.addAnimation(myAlpha);
        // fillAfter keeps each view at its end state until the caller clears the backgrounds.
        animation.setFillAfter(true);
        // Clearing first lets a repeat tap restart the animation from the start.
        text1.clearAnimation();
        text1.startAnimation(animation);
        TranslateAnimation myTranslate2 = new TranslateAnimation(0, mMax, 0, 0);
        myTranslate2.setDuration(moveTime);
        RotateAnimation myRotate2 = new RotateAnimation(0, mR);
        myRotate2.setDuration(moveTime);
        AlphaAnimation myAlpha2=new AlphaAnimation(1, 0);
        myAlpha2.setDuration(moveTime);
        AnimationSet animation2=new AnimationSet(true);
        animation2.addAnimation(myTranslate2);
        animation2.addAnimation(myRotate2);
        animation2.addAnimation(myAlpha2);
        animation2.setFillAfter(true);
        text2.clearAnimation();
        text2.startAnimation(animation2);
    }

    /**
     * Builds a MsgOperation from the clicked item with the current type; TaskHelper runs it and
     * reports back to onTaskFinish with this helper as listener.
     */
    private void processLike(boolean isLike) {
        LogUtil.i("processLike:"+mContent.getLikeNum());
        MsgOperation mOperation = new MsgOperation();
        mOperation.isDelete=false;
        mOperation.isLike=isLike;
        mOperation.msgType = mMsgType;
        mOperation.parseItem(mItem);
        TaskHelper.operationMsg(mContext, mOperation, this);
    }
    
    /**
     * Releases the share fragment and the view and item references; any task result arriving
     * afterward is ignored.
     */
    public void onDestroy(){
        if(mShareFragment!=null){
            mShareFragment.clearShare();
            mShareFragment=null;
        }
        mHandler=null;
        mItem=null;
        mContent=null;
        mLoginHelper=null;
        mLike=null;
        mLikeItem=null;
    }
    
    /**
     * 跳转到评论页面
     * @param msgItem
     * @param show
     */
    private void showMsgContent(MsgItem msgItem,boolean show) {
        // Starts the discussion screen for mItem with the message type and msg_show_cm true, using
        // request code 15 so the result comes back to the host activity.
        Intent msgContentActivity = new Intent(mContext, MsgDiscussActivity.class);
        msgContentActivity.putExtra("CONTENT_ITEM", mItem);
        msgContentActivity.putExtra("msg_src_type", mMsgType);
        msgContentActivity.putExtra("msg_show_cm", true);
        mContext.startActivityForResult(msgContentActivity, 15);
    }
}
