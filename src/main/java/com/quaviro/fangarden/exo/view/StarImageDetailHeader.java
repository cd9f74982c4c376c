/*
 * A detail-page header view that shows one image or video item with like, favorite and share
 * controls, and sends like and favorite requests as background tasks. The constructor builds the
 * layout and wires clicks, and updateHeaderInfo must supply an item before any click is handled,
 * because every click branch reads mItem. Task results come back through onTaskFinish, which posts
 * onto mHandler and then updates the item, the counters and the icons. The busy flags mInLiking
 * and mInCollecing are set on click and cleared only in that callback. The share fragment is a
 * static field kept across instances until destroy() clears it.
 */
package com.quaviro.fangarden.exo.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.activity.ImageShowActivity;
import com.quaviro.fangarden.exo.activity.VideoPlayerActivity;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.exo.utils.ConfigUtils;
import com.quaviro.starapp.acthelper.SecurityLinkHelper;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.database.ImageSingleModel;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.openshare.OpenShareFragment;
import com.quaviro.tools.openshare.ShareEntity;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

public class StarImageDetailHeader extends LinearLayout implements View.OnClickListener, ITaskListener {
    private Context mContext;
    private Handler mHandler;
    /**
     * The item currently shown; it stays null until updateHeaderInfo gets a non-null item, and the
     * click handlers and task callbacks read it without a null check.
     */
    private ImageSingleModel mItem;
    private ImageView mImageView;
    /**点赞控件 */
    private TextView priseView;
    /**收藏view*/
    private TextView mCollectionView;
    /**
     * Set when a like or unlike request starts and cleared when its result arrives, so a second
     * tap cannot send a duplicate request while one is pending.
     */
    private boolean mInLiking = false;
    private boolean mInCollecing = false;
    /**
     * Static, so every header instance shares one share fragment until destroy() clears it when
     * its screen (or gallery page) ends.
     */
    public static OpenShareFragment mShareFragment;
    private FragmentManager mFragManager;

    /**
     * The context must be a FragmentActivity, because the last step casts it to get the support
     * FragmentManager that the share fragment is shown with.
     */
    public StarImageDetailHeader(Context context, Handler handler) {
        super(context);
        mContext = context;
        mHandler = handler;

        // Inflating with this as the root attaches the layout to the header, so the later
        // findViewById calls on this view find the like, favorite and share controls.
        mImageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.vw_star_header_image, this).findViewById(R.id.iv_info_image);

        priseView = (TextView) findViewById(R.id.tv_like);
        mCollectionView = (TextView) findViewById(R.id.iv_collection);

        ViewUtils.setClickListener(findViewById(R.id.iv_share), this);
        ViewUtils.setClickListener(priseView, this);
        ViewUtils.setClickListener(mCollectionView, this);

        ViewUtils.setViewState(findViewById(R.id.rl_info_image), View.VISIBLE);
        mFragManager = ((FragmentActivity) mContext).getSupportFragmentManager();
    }

    /**
     * 更新信息显示
     * */
    public void updateHeaderInfo(ImageSingleModel item) {
        // A null item is ignored, so the header keeps showing the previous item; getType() is
        // compared without a null check.
        if (item != null) {
            mItem = item;

            // 如果是视频
            if (mItem.getType().equals("Video")) {
                // For videos the full-image view is hidden and gets no listener; the play button
                // is shown instead and opens the player.
                ViewUtils.setViewState(findViewById(R.id.iv_info_image_show), View.GONE);
            } else {
                ViewUtils.setClickListener(findViewById(R.id.iv_info_image_show), this);
            }

            if (mItem.getType().equals("Video")) {
                ViewUtils.setClickListener(findViewById(R.id.iv_daily_video_play), this);
                ViewUtils.setViewState(findViewById(R.id.iv_daily_video_play), View.VISIBLE);
            } else {
                ViewUtils.setViewState(findViewById(R.id.iv_daily_video_play), View.GONE);
            }

            // item来源
            if (!Utils.isEmpty(item.getSource())) {
                ViewUtils.setViewState(findViewById(R.id.tv_item_source_h), View.VISIBLE);
                ViewUtils.setTextView(findViewById(R.id.tv_item_source), item.getSource());
            }

            Utils.isEmpty(item.getDescription());

            ViewHelper.loadImage(mImageView, item.getMiddleImage(), 13);

            // Like and favorite counts go through Utils.formatNum, and the icons are chosen from
            // the liked and favorited flags parsed by ViewUtils.parseBool.
            ViewUtils.setTextView(priseView, Utils.formatNum(item.getLikeCount()) + "");
            // 设置是否已赞
            if (ViewUtils.parseBool(item.getLiked())) {
                priseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wall_btn_like_selector, 0, 0, 0);
            } else {
                priseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wall_btn_like_no_selector, 0, 0, 0);
            }

            ViewUtils.setTextView(mCollectionView, Utils.formatNum(item.getFavoriteCount()) + "");
            // 设置是否已收藏
            if (ViewUtils.parseBool(item.getFavorited())) {
                mCollectionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collection_already_icon, 0, 0, 0);
            } else {
                mCollectionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collection_btn_selector, 0, 0, 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                // 收藏
                case R.id.iv_collection:
                    // The request code sent depends on the current favorite state, and
                    // onTaskFinish matches the same two codes to tell adding from removing. A tap
                    // while a request is pending only shows a warning toast.
                    if (!mInCollecing) {
                        mInCollecing = true;

                        if (ViewUtils.parseBool(mItem.getFavorited())) {
                            TaskHelper.getCollection(mContext, this, mItem.getId(), 239);
                        } else {
                            TaskHelper.getCollection(mContext, this, mItem.getId(), 238);
                        }
                    } else
                        StarApp.getMyApplication().showWarnToast(R.string.wait_upload);
                    break;
                // 进入视频播放界面
                case R.id.iv_daily_video_play:
                    // The stored video URL is passed through SecurityLinkHelper before it goes to
                    // the player; the title extra is added only when the description is non-empty.
                    String videoUrl = SecurityLinkHelper.getVideoUrl(mItem.getVideoUrl());
                    Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                    intent.putExtra("video_url", videoUrl);
                    if (!Utils.isEmpty(mItem.getDescription())) {
                        intent.putExtra("video_title", mItem.getDescription());
                    }
                    mContext.startActivity(intent);
                    break;
                // 查看图片
                case R.id.iv_info_image_show:
                    // Nothing happens when the item has no original image URL.
                    if (!Utils.isEmpty(mItem.getOriginalImage())) {
                        ImageShowActivity.showImage(mContext, mItem.getOriginalImage());
                    }
                    break;
                // 点击赞
                case R.id.tv_like:
                    // Unlike the favorite branch, a tap while a like request is pending is dropped
                    // without any message; the boolean tells the task whether to like or unlike.
                    if (!mInLiking) {
                        mInLiking = true;
                        if (!ViewUtils.parseBool(mItem.getLiked())) {
                            TaskHelper.priseVideoMsg(mContext, mItem.getId(), this, true);
                        } else {
                            TaskHelper.priseVideoMsg(mContext, mItem.getId(), this, false);
                        }
                    }
                    break;
                // 点击分享
                case R.id.iv_share:
                    processShare();
                    break;
            }
        }
    }

    /**
     * 监听点击分享
     * */
    private void processShare() {
        // The share text is built from string resources. For a video it is share_video, then the
        // description, then share_text_default. For an image it is share_video_img alone, and the
        // middle image goes into the entity.
        StringBuffer shareBuffer = new StringBuffer();
        ShareEntity entity = null;

        String shareStr = "";
        // 若是视频
        if (mItem.getType().equals("Video")) {
            shareBuffer.append(mContext.getString(R.string.share_video));
            shareBuffer.append(mItem.getDescription());
            shareBuffer.append(mContext.getString(R.string.share_text_default));

            shareStr = shareBuffer.toString();
            entity = new ShareEntity(mItem.getId(), shareStr, "http://v.example/video/" + mItem.getVideoId(), ConfigUtils.getWxShareUrl(String.valueOf(mItem.getId()), "imageId"), true);
            entity.setVideoPic(mItem.getThumbnailImage());
            LogUtil.i("videoID:" + mItem.getVideoId());
        }
        // 作品
        else {
            shareBuffer.append(mContext.getString(R.string.share_video_img));

            shareStr = shareBuffer.toString();
            entity = new ShareEntity(mItem.getId(), "", shareStr, ConfigUtils.getWxShareUrl(String.valueOf(mItem.getId()), "imageId"), mItem.getMiddleImage(), "", true);
        }
        LogUtil.i("mItem.getImage():" + mItem.getMiddleImage());

        // The fragment is created only once and then reused. Its Bundle is set only at creation
        // and only for a video, so a fragment first created for an image has no arguments when it
        // is later reused for a video.
        if (mShareFragment == null) {
            mShareFragment = new OpenShareFragment();
            if (mItem.getType().equals("Video")) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("Share_Has_Own", true);
                bundle.putBoolean("Share_Video", true);
                mShareFragment.setArguments(bundle);
            }
        }

        // The entity is replaced on every share, so the reused fragment always carries the current
        // item before it is shown.
        mShareFragment.setShareEntity(entity);

        LogUtil.i("processShare   " + entity.getUrl());
        FragmentHelper.showOrHideFragment(mFragManager, mShareFragment, true);
        mShareFragment.setmContext(mContext);
    }

    /**
     * Returns the shared static fragment, which is null before the first share and again after
     * destroy().
     */
    public OpenShareFragment getShareFragment() {
        return mShareFragment;
    }

    /**
     * 评论数量更新
     * */
    public void updateCMNum(int num) {
        // Only the comment count text is updated here; it is formatted the same way as the like
        // and favorite counts.
        ViewUtils.setTextView(findViewById(R.id.tv_item_discuss), Utils.formatNum(num));
    }

    /**
     * Clearing mHandler makes onTaskFinish drop any results that arrive later; clearing the static
     * fragment makes the next share create a new one.
     */
    public void destroy() {
        mShareFragment = null;
        mHandler = null;
    }

    @Override
    public void onTaskFinish(final int code, final int type, Object arg0) {
        // Task callbacks are posted through mHandler so that all view, item and flag updates run
        // on the handler's thread; results arriving after destroy() are dropped.
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // mHandler is checked again inside the runnable because destroy() can run between
                // the post and its execution.
                if (mHandler == null) {
                    return;
                }
                // 点赞
                if (type == 215) {
                    // A code of 0 is treated as success. The flag is cleared after both success
                    // and failure, so the user can retry. A type that matches no branch leaves
                    // both flags unchanged.
                    if (code == 0) {
                        // The count is changed locally rather than reloaded, for example 5 likes
                        // become 6, and processlikeOk then redraws it.
                        mItem.setLikeCount(mItem.getLikeCount() + 1);
                        mItem.setLiked(true);
                        processlikeOk(true);
                        StarApp.getMyApplication().showOkToast(mContext.getString(R.string.prise_ok));
                    }
                    // 点赞失败
                    else {
                        StarApp.getMyApplication().showWarnToast(mContext.getString(R.string.prise_failed));
                    }
                    mInLiking = false;
                } else if (type == 216) {
                    if (code == 0) {
                        mItem.setLikeCount(mItem.getLikeCount() - 1);
                        mItem.setLiked(false);
                        processlikeOk(false);
                        StarApp.getMyApplication().showOkToast(mContext.getString(R.string.unprise_ok));
                    }
                    // 取消失败
                    else {
                        StarApp.getMyApplication().showWarnToast(mContext.getString(R.string.unprise_failed));
                    }
                    mInLiking = false;
                }
                // 收藏
                else if (type == 238) {
                    if (code == 0) {
                        StarApp.getMyApplication().showOkToast(mContext.getString(R.string.collection_ok));
                        // The favorite count is parsed with ViewUtils.parseInt before adding 1, so
                        // a count of "12" becomes 13, and updateCollecView then redraws the count
                        // and icon from the item.
                        mItem.setFavoriteCount(ViewUtils.parseInt(mItem.getFavoriteCount()) + 1);
                        mItem.setFavorited(true);
                        updateCollecView();
                    }
                    // 收藏失败
                    else {
                        StarApp.getMyApplication().showWarnToast(mContext.getString(R.string.collection_failure));
                    }
                    mInCollecing = false;
                }
                // 取消收藏
                else if (type == 239) {
                    if (code == 0) {
                        StarApp.getMyApplication().showOkToast(mContext.getString(R.string.collection_cancel_ok));
                        // 更新收藏数
                        mItem.setFavoriteCount(ViewUtils.parseInt(mItem.getFavoriteCount()) - 1);
                        mItem.setFavorited(false);
                        updateCollecView();
                    }
                    // 取消收藏失败
                    else {
                        StarApp.getMyApplication().showWarnToast(mContext.getString(R.string.collection_cancel_failure));
                    }
                    mInCollecing = false;
                }
            }
        });
    }

    /**
     * Plays the animation that matches the new state and writes the updated count from mItem,
     * which the caller has already changed.
     */
    private void processlikeOk(boolean like) {
        if (like) {
            // On like, the frame animation runs on iv_anim_like. After 300 ms the icon switches to
            // liked and the background is cleared, so the icon changes only after the animation
            // has started.
            final ImageView imageAnim = (ImageView) findViewById(R.id.iv_anim_like);
            imageAnim.setBackgroundResource(R.drawable.anim_like);
            final AnimationDrawable animation = (AnimationDrawable) imageAnim.getBackground();
            if (animation != null && !animation.isRunning())
                animation.start();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    priseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wall_btn_like_selector, 0, 0, 0);
                    imageAnim.setBackgroundDrawable(null);
                }
            }, 300);
        } else {
            // On unlike, the icon switches right away while the left and right halves animate
            // through MsgMoreHelper, and their backgrounds are cleared after 600 ms.
            final ImageView imageAnimLeft = (ImageView) findViewById(R.id.iv_anim_like_left);
            final ImageView imageAnimRight = (ImageView) findViewById(R.id.iv_anim_like_right);
            imageAnimLeft.setBackgroundResource(R.drawable.like_anim_left);
            imageAnimRight.setBackgroundResource(R.drawable.like_anim_right);
            MsgMoreHelper.showAnim(imageAnimLeft, imageAnimRight);
            priseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wall_btn_like_no_selector, 0, 0, 0);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageAnimLeft.setBackgroundDrawable(null);
                    imageAnimRight.setBackgroundDrawable(null);
                }
            }, 600);

        }
        // Runs for both like and unlike, so the count text changes at once even while the delayed
        // icon or animation cleanup is still pending.
        ViewUtils.setTextView(priseView, mItem.getLikeCount());
    }

    // 刷新收藏UI
    private void updateCollecView() {
        // Uses the same icon choice as updateHeaderInfo, so a favorite change shows the same way
        // as a fresh load of the item.
        ViewUtils.setTextView(mCollectionView, mItem.getFavoriteCount());
        if (ViewUtils.parseBool(mItem.getFavorited())) {
            mCollectionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collection_already_icon, 0, 0, 0);
        } else {
            mCollectionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collection_btn_selector, 0, 0, 0);
        }
    }

}
