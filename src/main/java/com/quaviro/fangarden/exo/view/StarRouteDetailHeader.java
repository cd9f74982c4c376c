/*
 * Builds the header of a route detail screen from a TraceModel held by a TraceDetailHelper. It
 * turns taps on like, join, collection, share and related images or videos into helper calls, a
 * share fragment or StarImageListActivity launches. updateView pulls the model from the helper and
 * fills the title, image, content, place, time and related-media buttons, then hands the counters
 * and icon states to updateViewIn. Like, join and collection taps only call the helper; the header
 * changes again when processTaskFinish is called with a result code and a task type. The model
 * field is set only by updateView, so share and related-media taps need it to have run with data
 * first.
 */
package com.quaviro.fangarden.exo.view;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.activity.StarImageListActivity;
import com.quaviro.fangarden.exo.adapter.MsgViewHolder;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.exo.utils.ConfigUtils;
import com.quaviro.starapp.acthelper.TraceDetailHelper;
import com.quaviro.starapp.database.TraceModel;
import com.quaviro.tools.openshare.OpenShareFragment;
import com.quaviro.tools.openshare.ShareEntity;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

public class StarRouteDetailHeader extends RelativeLayout implements View.OnClickListener {

    private FragmentActivity mContext;

    private TextView mLikeNum, mJoinNum;

    private TextView mCollectionView;

    private View mLikeIcon, mJoinIcon;

    /**
     * Assigned only in updateView. onClick, processShare and updateCollecView read it without a
     * null check, so those paths rely on an earlier updateView that found data.
     */
    private TraceModel model;

    /**
     * Created lazily by processShare or getShareFragment and then kept, so both return and show
     * the same instance.
     */
    private OpenShareFragment mShareFragment;

    private TraceDetailHelper mHelper;

    private FragmentManager mFragManager;

    public StarRouteDetailHeader(FragmentActivity context, TraceDetailHelper helper) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.vw_star_header_route, this);
        ViewUtils.setClickListener(findViewById(R.id.ll_trace_like), this);
        ViewUtils.setClickListener(findViewById(R.id.ll_trace_join), this);
        // Shows the image container up front; updateView hides it again when the model has no
        // background image.
        ViewUtils.setViewState(findViewById(R.id.rl_info_image), View.VISIBLE);
        ViewUtils.setViewState(findViewById(R.id.iv_info_image_show), View.GONE);

        mLikeNum = (TextView)findViewById(R.id.tv_trace_like_num);
        mJoinNum = (TextView)findViewById(R.id.tv_trace_join_num);
        mCollectionView = (TextView)findViewById(R.id.iv_collection);
        // Replaces the inflated layout params so the collection counter sits at the right edge of
        // this RelativeLayout, with 40 px of right padding.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mCollectionView.setLayoutParams(params);
        mCollectionView.setPadding(0, 0, 40, 0);

        mLikeIcon = findViewById(R.id.iv_trace_like);
        mJoinIcon = findViewById(R.id.iv_trace_join);

        findViewById(R.id.tv_like).setVisibility(View.GONE);

        ViewUtils.setClickListener(findViewById(R.id.iv_share), this);
        ViewUtils.setClickListener(mCollectionView, this);
        mHelper = helper;

        mFragManager = mContext.getSupportFragmentManager();

        // Each like/join cell is half the screen width wide and width*75/320 tall. For example, a
        // 1080 px wide screen gives 540 x 253, since 81000/320 = 253.125 is truncated by integer
        // division. Both cells share this one params object.
        int likeLayoutHeight = Utils.getScreenWidth() * 75 / 320;
        LinearLayout.LayoutParams likeLayoutParams = new LinearLayout.LayoutParams(Utils.getScreenWidth() / 2,
                likeLayoutHeight);
        findViewById(R.id.ll_trace_like).setLayoutParams(likeLayoutParams);
        findViewById(R.id.ll_trace_join).setLayoutParams(likeLayoutParams);

        ViewUtils.setClickListener(findViewById(R.id.see_the_releate_images), this);
        ViewUtils.setClickListener(findViewById(R.id.see_the_releate_video), this);
    }

    @Override
    public void onClick(View v) {
        // Guards against a null view before reading its id.
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            // Like, join and collection only hand the tap to the helper. Counters and icons are
            // not touched here but later in processTaskFinish.
            case R.id.ll_trace_like: {
                mHelper.processLike(mContext);
                break;
            }
            case R.id.ll_trace_join: {
                mHelper.processJoin(mContext);
                break;
            }
            case R.id.iv_share:
                processShare();
                break;
            // Both related-media launches use request code 21. They are told apart by the
            // img_or_video extra (true for images) and by which related package id extra is set.
            case R.id.see_the_releate_images: {
                Intent intent = new Intent(mContext, StarImageListActivity.class);
                intent.putExtra("package_id", model.getId());
                intent.putExtra("related_imgpackage_id", model.getRelatedImgPackageId());
                intent.putExtra("package_title", model.getTitle());
                intent.putExtra("img_or_video", true);
                intent.putExtra("related_img_or_viedeo", "related_route_images");

                mContext.startActivityForResult(intent, 21);
                break;
            }
            case R.id.see_the_releate_video: {
                Intent intent = new Intent(mContext, StarImageListActivity.class);
                intent.putExtra("package_id", model.getId());
                intent.putExtra("related_videopackage_id", model.getRelatedVideoPackageId());
                intent.putExtra("package_title", model.getTitle());
                intent.putExtra("img_or_video", false);
                intent.putExtra("related_img_or_viedeo", "related_route_videos");

                mContext.startActivityForResult(intent, 21);
                break;
            }
            case R.id.iv_collection: {
                mHelper.processCollection(mContext);
                break;
            }
        }
    }

    /**
     * The share text is share_trace + title + share_text_default. The link comes from ConfigUtils
     * using the model id and the "traceId" key, and the background image is passed as the share
     * picture.
     */
    private void processShare() {
        String titleStr = model.getTitle();
        StringBuffer textStrBuffer = new StringBuffer();
        textStrBuffer.append(mContext.getString(R.string.share_trace));
        textStrBuffer.append(titleStr);
        textStrBuffer.append(mContext.getString(R.string.share_text_default));
        String textStrShare = textStrBuffer.toString();
        ShareEntity shareEntity = new ShareEntity(model.getId(), "", textStrShare, ConfigUtils.getWxShareUrl(
                String.valueOf(model.getId()), "traceId"), model.getBackImg(), "", true);
        LogUtil.i("mItem.getImage():" + model.getBackImg());
        // The fragment is reused across shares; only its ShareEntity is replaced each time.
        if (mShareFragment == null) {
            mShareFragment = new OpenShareFragment();
        }
        mShareFragment.setShareEntity(shareEntity);
        LogUtil.i("processShare   " + shareEntity.getUrl());
        FragmentHelper.showOrHideFragment(mFragManager, mShareFragment, true);
        mShareFragment.setmContext(mContext);
    }

    /**
     * 获取分享页面
     */
    public OpenShareFragment getShareFragment() {
        if (mShareFragment == null) {
            mShareFragment = new OpenShareFragment();
        }
        return mShareFragment;
    }

    /**
     * Reloads the model from the helper and fills every field. When the helper has no data,
     * nothing changes and the model field becomes null.
     */
    public void updateView() {
        model = mHelper.getData();
        if (model != null) {
            ViewUtils.setTextView(findViewById(R.id.tv_trace_title), model.getTitle());

            ImageView imageView = (ImageView)findViewById(R.id.iv_info_image);
            RelativeLayout imageLayout = (RelativeLayout)findViewById(R.id.rl_info_image);
            // Without a background image the whole image container is hidden, not just the
            // ImageView.
            if (!Utils.isEmpty(model.getBackImg())) {
                ViewHelper.loadImage(imageView, model.getBackImg(), 11);
                ViewUtils.setViewState(imageLayout, View.VISIBLE);
            } else {
                ViewUtils.setViewState(imageLayout, View.GONE);
            }

            View content = findViewById(R.id.tv_info_content);
            View location = findViewById(R.id.tv_info_location);
            ViewUtils.setTextView(content, model.getContent());
            // Runs after the content text has been set, so it processes the text just written from
            // the model.
            MsgViewHolder.processContent((TextView)content, mContext);
            if (!Utils.isEmpty(model.getPlace())) {
                ViewUtils.setTextView(location, model.getPlace());
                ViewUtils.setViewState(location, View.VISIBLE);
            } else {
                ViewUtils.setViewState(location, View.GONE);
            }

            ViewUtils.setTextView(findViewById(R.id.tv_trace_time), Utils.generateTraceTime(model.getPerformDate()));
            // The icon state is set again by updateViewIn below, which reads the same flags
            // through parseBool.
            if (model.getIsJoin()) {
                mJoinIcon.setVisibility(View.VISIBLE);
            } else {
                mJoinIcon.setVisibility(View.INVISIBLE);
            }
            if (model.getIsLike()) {
                mLikeIcon.setVisibility(View.VISIBLE);
            } else {
                mLikeIcon.setVisibility(View.INVISIBLE);
            }
            // The related-images button needs both count and package id to be non-null, and at
            // least one of them positive. Count 0 with package id 5 shows it; count 3 with a null
            // id hides it.
            if (model.getRelatedImgCount() != null && model.getRelatedImgPackageId() != null) {
                if (model.getRelatedImgCount() > 0 || model.getRelatedImgPackageId() > 0) {
                    findViewById(R.id.see_the_releate_images).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.see_the_releate_images).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.see_the_releate_images).setVisibility(View.GONE);
            }
            // Same rule as for images, applied to the video count and video package id.
            if (model.getRelatedVideoCount() != null && model.getRelatedVideoPackageId() != null) {
                if (model.getRelatedVideoCount() > 0 || model.getRelatedVideoPackageId() > 0) {
                    findViewById(R.id.see_the_releate_video).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.see_the_releate_video).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.see_the_releate_video).setVisibility(View.GONE);
            }
            // Fills the counters and icons without animation on a full refresh.
            updateViewIn(false, false);
        }
    }

    /**
     * Reads the helper's data itself instead of the model field. anim turns animation on, and
     * isLike picks the single icon that animates: true for like, false for join. The new state
     * picks in or out; for example, anim=true, isLike=true with the like flag now set plays
     * anim_trace_in on the like icon, while the join icon only has its visibility set.
     */
    private void updateViewIn(boolean anim, boolean isLike) {
        TraceModel model = mHelper.getData();
        if (model != null) {
            ViewUtils.setTextView(findViewById(R.id.tv_item_discuss), Utils.formatNum(model.getCommentCount()));
            ViewUtils.setTextView(mLikeNum, model.getLikeCount());
            ViewUtils.setTextView(mJoinNum, model.getJoinCount());
            if (ViewUtils.parseBool(model.getIsJoin())) {
                mJoinIcon.setVisibility(View.VISIBLE);
                if (anim && !isLike) {
                    Animation anima = AnimationUtils.loadAnimation(mContext, R.anim.anim_trace_in);
                    mJoinIcon.startAnimation(anima);
                }
            } else {
                mJoinIcon.setVisibility(View.INVISIBLE);
                if (anim && !isLike) {
                    Animation anima = AnimationUtils.loadAnimation(mContext, R.anim.anim_trace_out);
                    mJoinIcon.startAnimation(anima);
                }
            }
            if (ViewUtils.parseBool(model.getIsLike())) {
                mLikeIcon.setVisibility(View.VISIBLE);
                if (anim && isLike) {
                    Animation anima = AnimationUtils.loadAnimation(mContext, R.anim.anim_trace_in);
                    mLikeIcon.startAnimation(anima);
                }
            } else {
                mLikeIcon.setVisibility(View.INVISIBLE);
                if (anim && isLike) {
                    Animation anima = AnimationUtils.loadAnimation(mContext, R.anim.anim_trace_out);
                    mLikeIcon.startAnimation(anima);
                }
            }
            // The collection count goes through formatNum here. The icon shows the
            // already-collected drawable when favorited, otherwise the selector.
            ViewUtils.setTextView(mCollectionView, Utils.formatNum(model.getFavoriteCount()));
            if (ViewUtils.parseBool(model.getFavorited())) {
                mCollectionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collection_already_icon, 0, 0, 0);
            } else {
                mCollectionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collection_btn_selector, 0, 0, 0);
            }
        }
    }

    /**
     * Refreshes only the collection counter and icon from the model field. It writes the favorite
     * count as given, without the formatNum step used in updateViewIn.
     */
    private void updateCollecView() {
        ViewUtils.setTextView(mCollectionView, model.getFavoriteCount());

        if (ViewUtils.parseBool(model.getFavorited())) {
            mCollectionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collection_already_icon, 0, 0, 0);
        } else {
            mCollectionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collection_btn_selector, 0, 0, 0);
        }
    }

    /**
     * A result of 0 means success. Types 103 and 104 re-render the counters with the like icon
     * animated, and 105 and 106 with the join icon animated. Types 242 and 243 show a success or
     * failure toast either way, and refresh the collection view only on success.
     */
    public void processTaskFinish(int result, int type, Object object) {
        if (result == 0) {
            // 网络处理完成
            if (type == 103 || type == 104) {
                updateViewIn(true, true);
            } else if (type == 105 || type == 106) {
                updateViewIn(true, false);
            }
        }
        if (type == 242) {
            if (result == 0) {
                StarApp.getMyApplication().showOkToast(mContext.getString(R.string.collection_ok));
                updateCollecView();
            } else {
                StarApp.getMyApplication().showWarnToast(mContext.getString(R.string.collection_failure));
            }
        } else if (type == 243) {
            if (result == 0) {
                StarApp.getMyApplication().showOkToast(mContext.getString(R.string.collection_cancel_ok));
                updateCollecView();
            } else {
                StarApp.getMyApplication().showWarnToast(mContext.getString(R.string.collection_cancel_failure));
            }
        }
    }

    /**
     * Changes only the comment counter, formatted as in updateViewIn, and leaves the model and
     * other views as they are.
     */
    public void updateCMNum(int cmNumber) {
        ViewUtils.setTextView(findViewById(R.id.tv_item_discuss), Utils.formatNum(cmNumber));
    }
}
