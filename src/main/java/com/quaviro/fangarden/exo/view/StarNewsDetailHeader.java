/*
 * Builds and drives the header of a news detail screen: updateHeaderInfo fills the inflated layout
 * from a StarNewsModel and wires click handling. onClick turns taps into image viewing, sharing,
 * related-media screens or like and favorite tasks. onTaskFinish applies task outcomes back onto
 * the model and the views. Like and favorite requests go through TaskHelper with this view as
 * listener, and each result is handled on the supplied Handler and also forwarded to the outer
 * ITaskListener. updateHeaderInfo must run with a non-null item before any tap, because it stores
 * mItem and attaches every click listener.
 */
package com.quaviro.fangarden.exo.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.quaviro.fangarden.exo.activity.StarImageListActivity;
import com.quaviro.fangarden.exo.adapter.MsgViewHolder;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.exo.utils.ConfigUtils;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.StarDataController;
import com.quaviro.starapp.database.StarNewsModel;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.openshare.OpenShareFragment;
import com.quaviro.tools.openshare.ShareEntity;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

public class StarNewsDetailHeader extends LinearLayout implements View.OnClickListener, ITaskListener
{
    /**
     * Current news item; set only by updateHeaderInfo, then changed in place by like, favorite and
     * comment-count updates.
     */
    private StarNewsModel mItem;

    private FragmentActivity mContext;

    private OpenShareFragment mShareFragment;

    private ITaskListener mListener;

    /**
     * Set when a like or unlike request is sent and cleared only when a 213 or 214 callback
     * arrives; taps on the like view in between are ignored with no message.
     */
    private boolean mInLiking = false;

    /**
     * Set when a favorite request is sent and cleared only by a 240 or 241 callback; taps
     * meanwhile show a wait toast instead.
     */
    private boolean mInCollecing = false;

    private ImageView mImageView;

    private TextView mCollectionView;

    private TextView priseView;

    /**
     * Supplied by the caller; task results are posted through it and it times the clearing of the
     * like animations.
     */
    private Handler mHandler;

    private FragmentManager mFragManager;

    public StarNewsDetailHeader(FragmentActivity context, final ITaskListener listener, Handler handler)
    {
        super(context);
        this.mContext = context;
        this.mListener = listener;
        this.mHandler = handler;
        mFragManager = mContext.getSupportFragmentManager();

        // Inflating with this view as root attaches the layout as its children, so later
        // findViewById calls search that layout.
        View view = LayoutInflater.from(context).inflate(R.layout.vw_star_header_news, this);
        mImageView = (ImageView) view.findViewById(R.id.iv_info_image);
    }

    public void updateHeaderInfo(StarNewsModel item)
    {
        if (item != null)
        {
            mItem = item;
            // The image block is made visible and clickable only for a non-empty image; nothing
            // here hides it again, so a later item without an image keeps whatever state the views
            // already had.
            if (!Utils.isEmpty(item.getImage()))
            {
                ViewUtils.setClickListener(findViewById(R.id.iv_info_image_show), this);
                ViewUtils.setViewState(findViewById(R.id.rl_info_image), View.VISIBLE);
                ViewHelper.loadImage(mImageView, item.getImage(), 7);
            }

            ViewUtils.setTextView(findViewById(R.id.tv_news_title), item.getTitle());
            ViewUtils.setTextView(findViewById(R.id.tv_info_time),
                    Utils.Format_BIRTH.format(ViewUtils
                            .parseLong(item.getNewsTime())));
            // The raw content is set first, then the TextView itself goes to
            // MsgViewHolder.processContent, so that step works on the text already in the view.
            TextView content = (TextView) findViewById(R.id.tv_info_content);
            content.setText(item.getContent());
            MsgViewHolder.processContent(content, mContext);
            // As with the image, the source row is only ever switched on here, never back off.
            if (!Utils.isEmpty(item.getSource()))
            {
                ViewUtils.setViewState(findViewById(R.id.tv_item_source_h),
                        View.VISIBLE);
                ViewUtils.setTextView(findViewById(R.id.tv_item_source),
                        item.getSource());
            }
            ViewUtils.setTextView(findViewById(R.id.tv_item_discuss), Utils.formatNum(mItem.getCommentsCount()));

            // Both the count and the package id must be non-null before either is compared;
            // unboxing a null would throw. With count 0 and package id 5 the link still shows,
            // because either value above zero is enough.
            if (mItem.getRelatedImgCount() != null && mItem.getRelatedImgPackageId() != null)
            {
                if (mItem.getRelatedImgCount() > 0 || mItem.getRelatedImgPackageId() > 0)
                {
                    findViewById(R.id.see_the_releate_images).setVisibility(View.VISIBLE);
                    ViewUtils.setClickListener(findViewById(R.id.see_the_releate_images), this);
                } else
                {
                    findViewById(R.id.see_the_releate_images).setVisibility(View.GONE);
                }
            } else
            {
                findViewById(R.id.see_the_releate_images).setVisibility(View.GONE);
            }

            // Same rule as the related-images link, applied to the video count and video package
            // id.
            if (mItem.getRelatedVideoCount() != null && mItem.getRelatedVideoPackageId() != null)
            {
                if (mItem.getRelatedVideoCount() > 0 || mItem.getRelatedVideoPackageId() > 0)
                {
                    findViewById(R.id.see_the_releate_video).setVisibility(View.VISIBLE);
                    ViewUtils.setClickListener(findViewById(R.id.see_the_releate_video), this);
                } else
                {
                    findViewById(R.id.see_the_releate_video).setVisibility(View.GONE);
                }
            } else
            {
                findViewById(R.id.see_the_releate_video).setVisibility(View.GONE);
            }
            // These two fields are first assigned here, so processlikeOk and updateCollecView rely
            // on this method having run.
            mCollectionView = (TextView) findViewById(R.id.iv_collection);
            priseView = (TextView) findViewById(R.id.tv_like);
            ViewUtils.setClickListener(findViewById(R.id.iv_share), this);
            ViewUtils.setClickListener(priseView, this);
            ViewUtils.setClickListener(mCollectionView, this);
            ViewUtils.setTextView(priseView, Utils.formatNum(mItem.getLikeCount()));

            // Picks the like icon from the stored liked flag so the header opens in the right
            // state.
            if (ViewUtils.parseBool(mItem.getLiked()))
            {
                priseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wall_btn_like_selector, 0, 0, 0);
            } else
            {
                priseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wall_btn_like_no_selector, 0, 0, 0);
            }

            ViewUtils.setTextView(mCollectionView, Utils.formatNum(item.getFavoriteCount()));
            if (ViewUtils.parseBool(item.getFavorited()))
            {
                mCollectionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collection_already_icon, 0, 0, 0);
            } else
            {
                mCollectionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collection_btn_selector, 0, 0, 0);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v != null)
        {
            switch (v.getId())
            {
                case R.id.iv_info_image_show:
                    // mItem is not null-checked in any branch; every listener is attached only
                    // after updateHeaderInfo has stored an item.
                    if (!Utils.isEmpty(mItem.getImage()))
                    {
                        ImageShowActivity.showImage(mContext, mItem.getImage());
                    }
                    break;

                case R.id.iv_share:
                    processShare();
                    break;

                case R.id.see_the_releate_images:
                    // The news id goes out as package_id and the related image package id under
                    // its own key; img_or_video true marks the image list.
                    Intent intent = new Intent(mContext, StarImageListActivity.class);
                    intent.putExtra("package_id", mItem.getId());
                    intent.putExtra("related_imgpackage_id", mItem.getRelatedImgPackageId());
                    intent.putExtra("package_title", mItem.getTitle());
                    intent.putExtra("img_or_video", true);
                    intent.putExtra("related_img_or_viedeo",
                            "related_news_images");
                    // The result comes back to the hosting activity's onActivityResult, not to
                    // this view.
                    mContext.startActivityForResult(intent, 21);
                    break;

                case R.id.see_the_releate_video:
                    Intent intent1 = new Intent(mContext, StarImageListActivity.class);
                    intent1.putExtra("package_id", mItem.getId());
                    intent1.putExtra("related_videopackage_id", mItem.getRelatedVideoPackageId());
                    intent1.putExtra("package_title", mItem.getTitle());
                    // Differs from the images case only in the package-id key, the false flag and
                    // the related_news_videos tag.
                    intent1.putExtra("img_or_video", false);
                    intent1.putExtra("related_img_or_viedeo",
                            "related_news_videos");
                    mContext.startActivityForResult(intent1, 21);
                    break;

                case R.id.iv_collection:
                    if (!mInCollecing)
                    {
                        mInCollecing = true;
                        // 241 removes the favorite, 240 adds it
                        if (ViewUtils.parseBool(mItem.getFavorited()))
                        {
                            TaskHelper.getCollection(mContext, this, mItem.getId(), 241);
                        } else
                        {
                            TaskHelper.getCollection(mContext, this, mItem.getId(), 240);
                        }

                    } else
                    {
                        StarApp.getMyApplication().showWarnToast(R.string.wait_upload);
                    }

                    break;

                case R.id.tv_like:
                    // Here the request code is chosen inside TaskHelper.priseNewMsg by the
                    // boolean; the callback is expected as 213 for true and 214 for false.
                    if (!mInLiking)
                    {
                        mInLiking = true;
                        // Reads getLiked unboxed, unlike the parseBool used when drawing the icon.
                        if (!mItem.getLiked())
                        {
                            TaskHelper.priseNewMsg(mContext, mItem.getId(), this, true);
                        } else
                        {
                            TaskHelper.priseNewMsg(mContext, mItem.getId(), this, false);
                        }

                    }
                    break;
            }
        }
    }

    /**
     * Updates and stores the model before touching the view, so the stored item matches the
     * screen; the text is set even with no item, and as the raw number, not through
     * Utils.formatNum as in updateHeaderInfo.
     */
    public void updateCMNum(int cmNumber)
    {
        if (mItem != null)
        {
            mItem.setCommentsCount(cmNumber);
            StarDataController.getInstance().updateNewsItem(mItem);
        }
        ViewUtils.setTextView(findViewById(R.id.tv_item_discuss), cmNumber);
    }

    /**
     * The share text is the share_news string, then the title, then share_text_default, joined
     * with no separator.
     */
    private void processShare()
    {
        String titleStr = mItem.getTitle();
        StringBuffer textStrBuffer = new StringBuffer();
        textStrBuffer.append(mContext.getString(R.string.share_news));
        textStrBuffer.append(titleStr);
        textStrBuffer.append(mContext.getString(R.string.share_text_default));
        String textStrShare = String.valueOf(textStrBuffer);

        // The share link is built from the news id under the newsId key, and the news image is
        // passed along as the share image.
        ShareEntity shareEntity = new ShareEntity(mItem.getId(), "", textStrShare, ConfigUtils.getWxShareUrl(String.valueOf(mItem.getId()), "newsId"), mItem.getImage(), "", true);
        LogUtil.i("mItem.getImage():" + mItem.getImage());
        // One fragment is reused for every share; only its entity is replaced on each call.
        if (mShareFragment == null)
        {
            mShareFragment = new OpenShareFragment();
        }
        mShareFragment.setShareEntity(shareEntity);
        LogUtil.i("processShare   " + shareEntity.getUrl());
        // The context is handed to the fragment after it is shown, on every share.
        FragmentHelper.showOrHideFragment(mFragManager, mShareFragment, true);
        mShareFragment.setmContext(mContext);
    }

    /**
     * Returns null until the first share tap creates the fragment.
     */
    public OpenShareFragment getShareFragment()
    {
        return mShareFragment;
    }

    @Override
    public void onTaskFinish(final int result, final int request, final Object entity)
    {
        mHandler.post(new Runnable()
        {

            @Override
            public void run()
            {
                // 213 like, 214 unlike, 240 favorite, 241 unfavorite; result 0 is success
                if (request == 213)
                {
                    if (result == 0)
                    {
                        // On a like, the count goes up by one, for example 12 to 13, before
                        // processlikeOk redraws it.
                        mItem.setLikeCount(mItem.getLikeCount() + 1);
                        mItem.setLiked(true);
                        processlikeOk(true);
                        StarApp.getMyApplication().showOkToast(mContext.getString(R.string.prise_ok));

                    } else
                    {
                        StarApp.getMyApplication().showWarnToast(mContext.getString(R.string.prise_failed));
                    }
                    // The busy flag is cleared on failure too, so the user can retry.
                    mInLiking = false;
                } else if (request == 214)
                {
                    if (result == 0)
                    {
                        mItem.setLikeCount(mItem.getLikeCount() - 1);
                        mItem.setLiked(false);
                        processlikeOk(false);
                        StarApp.getMyApplication().showOkToast(mContext.getString(R.string.unprise_ok));

                    } else
                    {
                        StarApp.getMyApplication()
                                .showWarnToast(mContext.getString(R.string.unprise_failed));
                    }
                    mInLiking = false;
                } else if (request == 240)
                {
                    if (result == 0)
                    {
                        StarApp.getMyApplication()
                                .showOkToast(
                                        mContext.getString(R.string.collection_ok));
                        // The favorite count is parsed before the arithmetic, for example 4
                        // becomes 5; on a remove the same path turns 4 into 3.
                        mItem.setFavoriteCount(ViewUtils.parseInt(mItem
                                .getFavoriteCount()) + 1);
                        mItem.setFavorited(true);
                        // updateCollecView redraws and also stores the item through
                        // StarDataController.
                        updateCollecView();
                    } else
                    {
                        StarApp.getMyApplication()
                                .showWarnToast(
                                        mContext.getString(R.string.collection_failure));
                    }
                    mInCollecing = false;
                } else if (request == 241)
                {
                    if (result == 0)
                    {
                        StarApp.getMyApplication()
                                .showOkToast(mContext.getString(R.string.collection_cancel_ok));

                        mItem.setFavoriteCount(ViewUtils.parseInt(mItem.getFavoriteCount()) - 1);
                        mItem.setFavorited(false);
                        updateCollecView();
                    } else
                    {
                        StarApp.getMyApplication()
                                .showWarnToast(
                                        mContext.getString(R.string.collection_cancel_failure));
                    }
                    mInCollecing = false;
                }

            }
        });
        // Runs on the calling thread with the raw result, whatever request code it carries.
        mListener.onTaskFinish(result, request, entity);
    }

    /**
     * Plays the like or unlike animation and then writes the already updated like count; callers
     * must change mItem before calling.
     */
    private void processlikeOk(boolean isLike)
    {
        if (isLike)
        {
            final ImageView imageAnim = (ImageView) findViewById(R.id.iv_anim_like);

            // The background must be an AnimationDrawable for this cast; the drawable is started
            // only if it is not already running.
            imageAnim.setBackgroundResource(R.drawable.anim_like);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageAnim.getBackground();
            if (animationDrawable != null && !animationDrawable.isRunning())
            {
                animationDrawable.start();
            }

            // The liked icon appears only when this delayed task runs, when the animation
            // background is also cleared.
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    priseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wall_btn_like_selector, 0, 0, 0);
                    imageAnim.setBackgroundDrawable(null);
                }
            }, 300);

        } else
        {
            // Unlike swaps the icon at once and uses a two-image animation run by
            // MsgMoreHelper.showAnim.
            final ImageView imageLeft = (ImageView) findViewById(R.id.iv_anim_like_left);
            final ImageView imageRight = (ImageView) findViewById(R.id.iv_anim_like_right);
            imageLeft.setBackgroundResource(R.drawable.like_anim_left);
            imageRight.setBackgroundResource(R.drawable.like_anim_right);
            MsgMoreHelper.showAnim(imageLeft, imageRight);
            priseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wall_btn_like_no_selector, 0, 0, 0);

            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    imageLeft.setBackgroundDrawable(null);
                    imageRight.setBackgroundDrawable(null);
                }
            }, 600L);
        }
        // Writes the raw count, not the formatNum form used in updateHeaderInfo.
        ViewUtils.setTextView(priseView, mItem.getLikeCount());
    }

    /**
     * Redraws the favorite count and icon from mItem, then saves the item so the stored copy
     * matches.
     */
    private void updateCollecView()
    {
        ViewUtils.setTextView(mCollectionView, mItem.getFavoriteCount());
        if (ViewUtils.parseBool(mItem.getFavorited()))
        {
            mCollectionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collection_already_icon, 0, 0, 0);
        } else
        {
            mCollectionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collection_btn_selector, 0, 0, 0);
        }
        StarDataController.getInstance().updateNewsItem(mItem);
    }
}
