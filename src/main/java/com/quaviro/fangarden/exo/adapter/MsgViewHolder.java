/*
 * Binds one message item to the views of a list row and builds clickable text for message content.
 * initHolder looks up the row's child views once. displayItem then fills the header (avatar,
 * nickname, verify badge, time, type line), picks one of three content layouts and fills the
 * button bar. The content layout is the thumb layout when the item has an rt message and is not
 * shown in content, the single audio layout when the display model has audio but no middle pic,
 * and otherwise the org layout with an image pager. The static processContent adds title colour,
 * link, topic, mention and face spans to a TextView's text; it and the nested span classes share
 * static strings and colours loaded lazily, mostly by initResource. initHolder must run before
 * displayItem, and setAudioView uses the audio bar chosen by the latest displayItem.
 */
package com.quaviro.fangarden.exo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.activity.MsgDiscussActivity;
import com.quaviro.fangarden.exo.activity.PersonInfoActivity;
import com.quaviro.fangarden.exo.activity.TopicMsgActivity;
import com.quaviro.fangarden.exo.view.MsgWallPicViewPager;
import com.quaviro.fangarden.exo.view.ObserverViewpager;
import com.quaviro.fangarden.view.FaceModeSelectView;
import com.quaviro.fangarden.view.TouchConsumeTextView;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.MsgImages;
import com.quaviro.starapp.database.MsgModel;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.entity.AudioInfo;
import com.quaviro.starapp.entity.MentionsList;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

public class MsgViewHolder {

    /**
     * Each displayImages call that finds images appends the adapter it creates here; nothing in
     * this class ever removes entries.
     */
    public List<ImagesPagerAdapter> listAdapters = new ArrayList<ImagesPagerAdapter>();
    public TextView header_nick, header_type, header_type_hint;
    public View mContentLayout, mSingleAudioView, mOrgLayout, mThumbLayout;
    public View mPicLayout;
    public MsgWallPicViewPager mImages;
    private RelativeLayout mRelativeLayout;
    public TextView mImagesNum, mLocation;
    public TouchConsumeTextView mThumbContent, mOrgContent;
    public Button mPlayVideoBtn;
    public TextView mDiscussBtn, mShareBtn, mHeadTime;
    public TextView mLikeBtn;

    public ImageView mInfoPic, mInfoPicShow, mTopCancel;
    public ImageView mThumbPic, mDelete, mTop;

    public View mBtnLayout;
    public View mAllLayout;
    public RelativeLayout mTopicLayout;
    public ImageView mVerfifyView;////////企业认证
    public ImageView mAvatarView;
    public View mAudioBar;
    private ImagesPagerAdapter mImagesPagerAdapter;
    private Context mContext;
    public RelativeLayout mHotTopLayout;
    public TextView mHotToptext;

    /**
     * Static and shared by every caller and holder; processContent reads it to decide whether to
     * colour a title prefix, and this class never assigns it, so callers set it before calling
     * processContent.
     */
    public static String extSource = null;
    public MsgViewHolder(Context ctx) {
        mContext = ctx;
    }

    /**
     * The value is handed to every ImagesPagerAdapter built by displayImages, so it must be set
     * before displayItem; until then mDataSrc stays -1.
     */
    public void setDataSrc(int src) {
        mDataSrc = src;
    }

    /**
     * Calls initResource first so the hint strings and colours used by displayHeader are loaded.
     * The layout-specific children (content text, location, audio bar) are not resolved here;
     * displayContent re-resolves them on every bind inside whichever layout it shows.
     */
    public void initHolder(View parent) {
        initResource();

        mAvatarView = (ImageView) parent
                .findViewById(R.id.iv_person_avatar);
        mVerfifyView = (ImageView) parent
                .findViewById(R.id.iv_person_verify);
        mHeadTime = (TextView) parent.findViewById(R.id.tv_info_time);
        header_nick = (TextView) parent.findViewById(R.id.tv_person_nick);
        header_type = (TextView) parent
                .findViewById(R.id.tv_person_msg_type);
        header_type_hint = (TextView) parent
                .findViewById(R.id.tv_msg_type_hint);

        //decide layout
        mContentLayout = parent.findViewById(R.id.ll_item_content);
        mSingleAudioView = parent.findViewById(R.id.rl_single_audio);
        mOrgLayout = parent.findViewById(R.id.ll_org_text);

        // displayImages shows or hides this pager together with mRelativeLayout.
        mImages = (MsgWallPicViewPager) parent
                .findViewById(R.id.vp_info_images);
        mRelativeLayout = (RelativeLayout) parent.findViewById(R.id.rl_view);

        mImagesNum = (TextView)parent.findViewById(R.id.tv_info_image_num);
        mPicLayout = parent.findViewById(R.id.rl_info_image);
        mPlayVideoBtn = (Button)parent.findViewById(R.id.bt_info_videoplay);

        mThumbLayout = parent.findViewById(R.id.rl_thumb_text);
        mThumbPic = (ImageView) parent.findViewById(R.id.iv_info_image_thumb);
        mThumbContent = (TouchConsumeTextView)parent.findViewById(R.id.tv_info_content_thumb);

        mDiscussBtn = (TextView) parent.findViewById(R.id.tv_item_discuss);
        mShareBtn = (TextView) parent.findViewById(R.id.tv_item_share);
        mLikeBtn = (TextView) parent.findViewById(R.id.tv_info_like_num);
        mDelete = (ImageView) parent.findViewById(R.id.iv_item_delete);
        mTop = (ImageView) parent.findViewById(R.id.iv_item_top);
        mTopCancel = (ImageView) parent.findViewById(R.id.iv_close_topmsg);
        mBtnLayout = parent.findViewById(R.id.rl_btn_view);
        mAllLayout = parent.findViewById(R.id.ll_item);
        mAllLayout = parent.findViewById(R.id.ll_item);
        mTopicLayout = (RelativeLayout) parent.findViewById(R.id.rl_topic);
        mHotTopLayout = (RelativeLayout) parent.findViewById(R.id.rl_hot_top);
        mHotToptext = (TextView) parent.findViewById(R.id.tv_hot_top_num);
    }

    /**
     * List form with in_content false, so items carrying an rt message get the thumb layout and
     * the header hint.
     */
    public void displayItem(MsgItem msgItem) {
        displayItem(msgItem, false);
    }

    /**
     * @param msgItem
     * @param in_content control display while msg in content
     */
    public void displayItem(MsgItem msgItem, boolean in_content) {
        // Set to true only outside content when the item has an rt message. It chooses both the
        // header hint line and the thumb content layout.
        boolean like = false;
        if (msgItem != null) {
            MsgModel msg;
            // In content, the header and body both use the display model and like stays false, so
            // the org or audio layout is always used and the header shows the "from" text.
            if (in_content) {
                msg = msgItem.getDisplayModel();
                msgItem.getDisplayModel();
                displayHeader(msg, false, "");
                displayContent(msgItem, false, in_content);
            } else {
                if (msgItem.getRtMsg() != null) {
                    like = true;
                }
                // Outside content the header shows the item's own message while the body shows the
                // display model. rtName is the display model's user name for the hint line, or ""
                // when there is no display model.
                msg = msgItem.getMsg();
                MsgModel tmp = msgItem.getDisplayModel();
                String name = "";
                if (tmp != null) {
                    name = tmp.getUserName();
                }
                displayHeader(msg, like, name);
                displayContent(msgItem, like, in_content);
            }
            // 热度
            ViewUtils.setTextView(mHotToptext,msg.getTotalCount());

            // msg is the same model the header used, so the like count, comment count and delete
            // button belong to that message, not to the display model. The hot count set above
            // also comes from it.
            displayBtn(msg, msgItem.showBtn());
        }
    }

    /**
     * -1 until setDataSrc is called.
     */
    private int mDataSrc = -1;

    /**
     * Reached only from the org-layout branch of displayContent. The play button appears only when
     * the display model's extSource is "VIDEO", and a new pager adapter is built on every call.
     */
    private void displayImages(final MsgItem msgItem) {

        final List<MsgImages> list = msgItem.getImagesList();
        LogUtil.i("pager list null = "+String.valueOf(list == null));
        if(list != null && list.size() != 0) {

            boolean isVideo = false;
            if("VIDEO".equals(msgItem.getDisplayModel().getExtSource()))
                isVideo = true;

            if(isVideo){
                mPlayVideoBtn.setVisibility(View.VISIBLE);
            }else {
                mPlayVideoBtn.setVisibility(View.GONE);
            }

            // A fresh adapter per bind, so a row reused for another item never shows the previous
            // item's pages.
            mImagesPagerAdapter = new ImagesPagerAdapter(mContext, msgItem, mDataSrc);

            listAdapters.add(mImagesPagerAdapter);
            mImages.setVisibility(View.VISIBLE);
            mImages.setAdapter(mImagesPagerAdapter);
            // The 10 px page margin, together with setClipChildren(false) below, lets pages draw
            // beyond the pager's bounds so neighbouring images peek in.
            mImages.setPageMargin(10);
            mImagesPagerAdapter.notifyDataSetChanged();
            // Setting the limit to the image count keeps every page's view created. The page
            // listener relies on this because it finds pages with getChildAt by page position.
            mImages.setOffscreenPageLimit(list.size());

            // Width is the screen width and height is the screen width minus 36 dp. For example, a
            // 1080 px screen where 36 dp is 108 px gives a 1080 x 972 pager, centred in its
            // parent.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.getScreenWidth(), Utils.getScreenWidth() - Utils.dip2px(mContext, 36));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mImages.setLayoutParams(params);
            mImages.setClipChildren(false);
            // The listener gets the image count so it can bound its neighbour lookups.
            mImages.setOnPageChangeListener(new ImagesOnPageChangeListener(mImages, list.size()));
            LogUtil.i("pager mImages.getChildCount() = "+mImages.getChildCount());

            if(list != null && list.size() != 0) {
                mRelativeLayout.setVisibility(View.VISIBLE);
            }else {
                mRelativeLayout.setVisibility(View.GONE);
            }

        }else {
            // A null or empty list hides the pager, its container and the play button, so a reused
            // row drops the previous item's images and video button.
            mImages.setVisibility(View.GONE);
            mRelativeLayout.setVisibility(View.GONE);
            mPlayVideoBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Shows exactly one of three layouts and repoints mAudioBar, mOrgContent and mLocation to the
     * children inside the chosen one. setAudioView and any later processContent call act on
     * whichever views were picked here.
     */
    private void displayContent(MsgItem msg, boolean like, boolean in_content) {
        MsgModel tmp = msg.getDisplayModel();
        // Thumb branch: a null display model hides only the thumb picture, and the thumb text and
        // dividers keep whatever state they had before.
        if (like) {
            ViewUtils.setViewState(mOrgLayout, View.GONE);
            ViewUtils.setViewState(mSingleAudioView, View.GONE);
            ViewUtils.setViewState(mThumbLayout, View.VISIBLE);
            mAudioBar = mThumbLayout.findViewById(R.id.rl_item_audio_play);
            if (tmp != null) {
                // Content is trimmed directly, so it must be non-null here. Whitespace-only
                // content counts as no text.
                boolean noText = Utils.isEmpty(tmp.getContent().trim());
                boolean noAudio = Utils.isEmpty(tmp.getAudioUrl());
                if (noText) {
                    ViewUtils.setViewState(mThumbContent, View.GONE);
                } else {
                    ViewUtils.setViewState(mThumbContent, View.VISIBLE);

                    ViewUtils.setTextView(mThumbContent,
                            Utils.parseHtml(tmp.getContent().trim()));

                    // The text is capped at 200 dp wide without audio and 140 dp with audio, so it
                    // is narrower when the audio bar shares the row.
                    if (noAudio) {
                        mThumbContent.setMaxWidth(UtilsHelper.dip2px(200));
                    } else {
                        mThumbContent.setMaxWidth(UtilsHelper.dip2px(140));
                    }
                }

                // Divider 1 follows the thumb picture. It is hidden when there is no picture, or
                // when there is a picture but neither text nor audio. Example: picture plus text
                // only shows divider 1 and hides divider 2.
                if (Utils.isEmpty(tmp.getThumbPic())) {
                    ViewUtils.setViewState(mThumbPic, View.GONE);
                    ViewUtils.setViewState(mThumbLayout.findViewById(R.id.tv_divider_1),
                            View.GONE);
                } else {
                    ViewUtils.setViewState(mThumbPic, View.VISIBLE);
                    FileController.getInstance().loadImage(mThumbPic, tmp.getThumbPic(),
                            5);
                    if (noAudio && noText) {
                        ViewUtils.setViewState(mThumbLayout.findViewById(R.id.tv_divider_1),
                                View.GONE);
                    } else {
                        ViewUtils.setViewState(mThumbLayout.findViewById(R.id.tv_divider_1),
                                View.VISIBLE);
                    }
                }

                // Divider 2 shows only when both audio and text are present.
                if (noAudio || noText) {
                    ViewUtils.setViewState(mThumbLayout.findViewById(R.id.tv_divider_2),
                            View.GONE);
                } else {
                    ViewUtils.setViewState(mThumbLayout.findViewById(R.id.tv_divider_2),
                            View.VISIBLE);
                }
            } else {
                ViewUtils.setViewState(mThumbPic, View.GONE);
            }
        } else {
            // In this branch tmp must be non-null: the else path and the content and location
            // checks below call it directly, and isOnlyAudio alone tolerates null.
            if (isOnlyAudio(tmp)) {
                ViewUtils.setViewState(mOrgLayout, View.GONE);
                ViewUtils.setViewState(mThumbLayout, View.GONE);
                ViewUtils.setViewState(mSingleAudioView, View.VISIBLE);
                mAudioBar = mSingleAudioView.findViewById(R.id.rl_item_audio_play);
                mOrgContent = (TouchConsumeTextView)mSingleAudioView.findViewById(R.id.tv_info_content);
                mLocation = (TextView)mSingleAudioView.findViewById(R.id.tv_info_location);
            } else {
                ViewUtils.setViewState(mOrgLayout, View.VISIBLE);
                ViewUtils.setViewState(mThumbLayout, View.GONE);
                ViewUtils.setViewState(mSingleAudioView, View.GONE);
                mOrgContent = (TouchConsumeTextView)mOrgLayout.findViewById(R.id.tv_info_content);
                mLocation = (TextView)mOrgLayout.findViewById(R.id.tv_info_location);
                mAudioBar = mOrgLayout.findViewById(R.id.rl_item_audio_play);
                // Images are shown only in the org layout; the audio-only layout never calls
                // displayImages.
                displayImages(msg);
                // The blank spacer shows only when the model has both audio and a middle picture.
                if (!Utils.isEmpty(tmp.getAudioUrl())&& !Utils.isEmpty(tmp.getMiddlePic())) {
                    ViewUtils.setViewState(mOrgLayout.findViewById(R.id.tv_image_blank),
                            View.VISIBLE);
                } else {
                    ViewUtils.setViewState(mOrgLayout.findViewById(R.id.tv_image_blank),
                            View.GONE);
                }
            }

            // Text is set plain here. Links, topics and mentions appear only if a caller later
            // runs processContent on mOrgContent.
            if (Utils.isEmpty(tmp.getContent().trim())) {
                ViewUtils.setViewState(mOrgContent, View.GONE);
            } else {
                ViewUtils.setViewState(mOrgContent, View.VISIBLE);
                ViewUtils.setTextView(mOrgContent, tmp.getContent().trim());
            }

            // Location text comes from the chosen layout's own location view and is hidden when
            // empty.
            if (Utils.isEmpty(tmp.getGeo_location())) {
                ViewUtils.setViewState(mLocation, View.GONE);
            } else {
                ViewUtils.setViewState(mLocation, View.VISIBLE);
                mLocation.setText(tmp.getGeo_location());
            }
        }
    }

    /**
     * Defaults fromMsgGen to false, so topics are not linked, and passes no mentions list.
     */
    public static void processContent(TextView text, Context ctx) {
        processContent(text, ctx, false, null);
    }

    /**
     * Also defaults fromMsgGen to false, so only links and resolvable mentions become clickable.
     */
    public static void processContent(TextView text, Context ctx, MentionsList mentionsList) {
        processContent(text, ctx, false, mentionsList);
    }

    /**
     * Rewrites the view's current text in place. The steps are optional title colouring, link
     * spans, topic spans (only when fromMsgGen), mention spans (only with a valid list), then
     * faces. It returns untouched for a null view, a view that is not VISIBLE, or empty text.
     */
    public static void processContent(TextView text, Context ctx, boolean fromMsgGen, MentionsList mentionsList) {
        if (text == null || text.getVisibility() != View.VISIBLE) {
            return;
        }

        String content = text.getText().toString();
        if (Utils.isEmpty(content)) {
            return;
        }

        LogUtil.e("content:" + content);

        SpannableString spanString = new SpannableString(content);
        // For the four listed extSource values, "Title|Body" becomes "Title  Body" with characters
        // 0 to 5 coloured. "Title|" splits to just ["Title"], so the content stays "Title|" but
        // "Title" is still coloured. "|Body" leaves the content unchanged and uncoloured.
        if(!Utils.isEmpty(extSource)&&("IMAGE".equals(extSource)||"NEWS".equals(extSource)||"VIDEO".equals(extSource)||"TRACE".equals(extSource))) {
            // A value of 0 means not loaded yet; initResource normally fills it first.
            if (top_color == 0) {
                top_color = ctx.getResources().getColor(R.color.msg_top_color);
            }
            // "title|body" is shown as the colored title followed by the body
            String[] topString = content.split("\\|");
            if (topString != null && topString.length >= 2 && !Utils.isEmpty(topString[0])
                    && !Utils.isEmpty(topString[1]))
                content = topString[0] + "  " + topString[1];

            spanString = new SpannableString(content);
            if (topString != null && !Utils.isEmpty(topString[0])) {
                spanString.setSpan(new ForegroundColorSpan(top_color), 0, topString[0].length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        boolean clickable = false;

        Matcher matcher;
        // Matching runs on content, which equals the span string's text after the rewrite above,
        // so the match offsets line up with the spans.
        matcher = UtilsHelper.getLinkPattern().matcher(content);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            // The URL is trimmed before it is stored, so surrounding whitespace inside the match
            // is not passed to the browser.
            spanString.setSpan(new UrlClicker(ctx, spanString.subSequence(start, end).toString().trim()), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            clickable = true;
        }

        if (fromMsgGen) {
            matcher = UtilsHelper.getTopicPattern().matcher(content);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();

                // The whole match, delimiters included, is passed on; TopicClicker drops its first
                // and last characters.
                String topic = spanString.subSequence(start, end).toString();
                // check topic
                if (UtilsHelper.checkTopic(topic)) {
                    spanString.setSpan(new TopicClicker(ctx,
                                    topic),
                            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    clickable = true;
                }
            }
        }//topic process

        if (mentionsList != null && mentionsList.isValid()) {
            mentionsList.copyList();
            matcher = UtilsHelper.getAtPattern().matcher(content);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();

                // Skips the first matched character. A name becomes clickable only if the mentions
                // list maps its trimmed form to a uid greater than 0.
                String atName = spanString.subSequence(start + 1, end).toString();
                if (!Utils.isEmpty(atName)) {
                    long uid = mentionsList.getUidFromName(atName.trim());
                    if (uid > 0) {
                        spanString.setSpan(new AtClickable(atName, ctx, uid), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        clickable = true;
                    }
                }
            }
        }//user name AT click

        // A movement method is set only when at least one clickable span was added, and never on
        // an EditText. TouchConsumeTextView gets its own LocalLinkMovementMethod instead of the
        // platform one.
        if (clickable && !(text instanceof EditText)) {
            LogUtil.i("contentView.setMovementMethod");
            if (text instanceof TouchConsumeTextView) {
                text.setMovementMethod(TouchConsumeTextView.LocalLinkMovementMethod.getInstance_2());
            } else {
                text.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }//movement

        // Faces are processed over the full content after the clickable spans are in place.
        FaceModeSelectView.processContentFace(ctx, spanString, 0, content.length());

        // An EditText gets an EDITABLE buffer so it stays editable; other views get a SPANNABLE
        // one.
        if (text instanceof EditText) {
            text.setText(spanString, TextView.BufferType.EDITABLE);
        } else {
            text.setText(spanString, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * True when there is an audio URL and no middle picture; false for a null model.
     */
    private boolean isOnlyAudio(MsgModel msg2) {
        return msg2 != null && !Utils.isEmpty(msg2.getAudioUrl())
                && Utils.isEmpty(msg2.getMiddlePic());
    }

    /**
     * Hides the whole bar when showBtn is false. Otherwise the delete icon shows only for the
     * current user's own message. The like button's tag holds the message id, and its icon
     * reflects the liked state. Like and comment counts must be non-null because intValue is
     * called on them.
     */
    private void displayBtn(MsgModel msg, boolean showBtn) {
        if (msg != null) {
            if (!showBtn) {
                ViewUtils.setViewState(mBtnLayout, View.GONE);
            } else {
                ViewUtils.setViewState(mBtnLayout, View.VISIBLE);
                if (UserDataController.getInstance().isSelf(msg.getUserId())) {
                    ViewUtils.setViewState(mDelete, View.VISIBLE);
                } else {
                    ViewUtils.setViewState(mDelete, View.GONE);
                }
                mLikeBtn.setTag(msg.getMsgId());
                if (msg.getLiked()) {
                    mLikeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wall_btn_like_selector, 0, 0, 0);
                } else {
                    mLikeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wall_btn_like_no_selector, 0, 0, 0);
                }
                ViewUtils.setTextView(mLikeBtn, Utils.formatNum(msg.getLikeNum().intValue()));
                ViewUtils.setTextView(mDiscussBtn, Utils.formatNum(msg.getCommentNum().intValue()));
            }
        }
    }

    /**
     * For the current user's own messages, the nickname, avatar and verify data come from
     * UserDataController's self profile rather than from the message. Verify type 1 and 2 each set
     * a badge background; any other type leaves the background from an earlier bind. An empty
     * avatar URL clears the image.
     */
    private void displayHeader(MsgModel msg, boolean hasLike, String rtName) {
        if (msg != null) {
            String picUrl = null;
            boolean verify = false;////////////////////判断是否为企业账户
            int verityType = -1;////////////////////企业加V
            if (UserDataController.getInstance().isSelf(msg.getUserId())) {
                UserModel userModel = UserDataController.getInstance()
                        .getSelfInfo();
                ViewUtils.setTextView(header_nick, userModel.getNickName());
                picUrl = userModel.getS_avatar();
                verify = userModel.getIsVerified();
                verityType = userModel.getVerifiedType();
            } else {
                ViewUtils.setTextView(header_nick, msg.getUserName());
                picUrl = msg.getUserAvatar();
                verify = msg.getVerified();
                verityType = msg.getVerifiedType();
                LogUtil.e("verify"+verify);
                LogUtil.e("verityType"+verityType);
                LogUtil.e("this.header_nick"+msg.getUserName());
            }
            if (Utils.isEmpty(picUrl)) {
                mAvatarView.setImageDrawable(null);
            } else {
                FileController.getInstance().loadImage(mAvatarView, picUrl, 2);
            }
            if(verify) {
                mVerfifyView.setVisibility(View.VISIBLE);
                if(1==verityType)
                    mVerfifyView.setBackgroundResource(R.drawable.group_verify_icon);
                else if(2==verityType)
                    mVerfifyView.setBackgroundResource(R.drawable.person_verify_icon);
                LogUtil.e("-----------------------");
            }else{
                mVerfifyView.setVisibility(View.GONE);
            }

            ViewUtils.setTextView(mHeadTime, Utils.format(msg.getCreateTime().longValue()));

            // Rt case: header_type shows like_hint in like_color and the hint line shows rtName
            // followed by msg_hint. Otherwise header_type shows the "from" string plus
            // msg.getFrom() in org_color and the hint line is hidden.
            if (hasLike) {
                ViewUtils.setViewState(header_type_hint, View.VISIBLE);
                ViewUtils.setTextView(header_type, like_hint);
                ViewUtils.setTextView(header_type_hint, rtName
                        + msg_hint);
                header_type.setTextColor(like_color);
            } else {
                header_type.setTextColor(org_color);
                ViewUtils.setTextView(header_type, UtilsHelper
                        .getContext().getString(R.string.from)
                        + msg.getFrom());
                ViewUtils.setViewState(header_type_hint, View.GONE);
            }
        }
    }

    /**
     * Must follow displayItem, because mAudioBar is chosen by displayContent. Nothing happens when
     * mAudioBar or audioItem is null; with no audio URL the bar is hidden.
     */
    public void setAudioView(MsgAudioItemHelper audioItem, AudioInfo info) {
        boolean hasAudio = info != null && !Utils.isEmpty(info.getAudioUrl());
        if (mAudioBar != null && audioItem != null) {
            if (hasAudio) {
                audioItem.updateView(info, mAudioBar);
                ViewUtils.setViewState(mAudioBar, View.VISIBLE);
            } else {
                ViewUtils.setViewState(mAudioBar, View.GONE);
            }
        }
    }

    /**
     * Static caches filled once by initResource and shared by every holder.
     */
    private static String TIME_M = "", TIME_D = "";
    private static String like_hint = "", msg_hint = "", org_hint = "";

    /**
     * Cached colours, where 0 means not loaded. topic_color and at_color are loaded lazily by
     * their spans; initResource does not load them.
     */
    private static int like_color, org_color, link_color, top_color, topic_color,at_color;

    /**
     * The argument is passed straight to Date, which takes milliseconds. A result containing "-"
     * is kept as is, one containing ":" gets TIME_D prefixed (e.g. "10:30" becomes TIME_D +
     * "10:30"), any other result gets TIME_M appended, and null becomes "".
     */
    public static String displayTM(long sec) {
        initResource();

        Date msgDate = new Date(sec);
        String timeStr = Utils.generateTime(msgDate);
        if (timeStr != null) {
            if (timeStr.contains("-")) {
                //keep
            } else if (timeStr.contains(":")) {
                timeStr = TIME_D + timeStr;
            } else {
                timeStr += TIME_M;
            }
        } else {
            timeStr = "";
        }
        return timeStr;
    }

    /**
     * Loads once, guarded by TIME_M being empty, using the application context so no activity
     * context is held in the static fields.
     */
    static void initResource() {
        if (Utils.isEmpty(TIME_M)) {
            Context ctx = StarApp.getMyApplication().getContext();
            TIME_M = ctx.getString(R.string.msg_time_m);
            TIME_D = ctx.getString(R.string.msg_time_d);
            like_hint = ctx.getString(R.string.msg_type_like);
            msg_hint = ctx.getString(R.string.msg_type_hint);
            org_hint = ctx.getString(R.string.msg_type_original);
            like_color = ctx.getResources().getColor(R.color.msg_item_type_like);
            org_color = ctx.getResources().getColor(R.color.msg_item_type_org);
            link_color = ctx.getResources().getColor(R.color.msg_link_color);
            top_color = ctx.getResources().getColor(R.color.msg_top_color);
        }
    }

    /**
     * Draws mentions in at_color without underline. A click with a uid above 0 opens
     * PersonInfoActivity with person_id and person_name extras; any other uid is only logged.
     */
    static class AtClickable extends ClickableSpan {
        private Context mContext = null;
        private String mNickName;
        private long mUid;

        public AtClickable(String name, Context context, long uid) {
            super();
            mContext = context;
            mUid = uid;
            mNickName = name;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (at_color == 0) {
                at_color = mContext.getResources().getColor(R.color.msg_at_color);
            }
            ds.setColor(at_color);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if (mUid <= 0) {
                LogUtil.e("AtClickable invalid uid:" + mUid);
            } else {
                Intent intent = new Intent();
            intent.setClass(mContext, PersonInfoActivity.class);
            intent.putExtra("person_id", mUid);
            intent.putExtra("person_name", mNickName);
            mContext.startActivity(intent);
                LogUtil.i("AtClickable:" + mNickName + "," + mUid);
            }
        }

    }

    /**
     * Draws underlined text in link_color. A click opens the stored URL in the default browser,
     * and a browser_none warning toast is shown when opening fails.
     */
    private static class UrlClicker extends ClickableSpan {
        private String mUrlPath;
        private Context mContext;

        public UrlClicker(Context context, String urlPath) {
            super();
            mContext = context;
            mUrlPath = urlPath;
        }

        @Override
        public void onClick(View widget) {
            if (!UtilsHelper.openUrlByDefaultBrowser(mContext, mUrlPath)) {
                StarApp.getMyApplication().showWarnToast(
                        R.string.browser_none);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (link_color == 0) {
                link_color = mContext.getResources().getColor(R.color.msg_link_color);
            }
            ds.setColor(link_color);
            ds.setUnderlineText(true);
        }
    }

    /**
     * Draws topics in topic_color without underline. A click opens TopicMsgActivity for the topic,
     * does nothing when the topic is empty or already shown by the current TopicMsgActivity, and
     * finishes a MsgDiscussActivity host after starting the new page.
     */
    private static class TopicClicker extends ClickableSpan {
        private Context mContext;
        private String mTopic;

        @Override
        public void onClick(View widget) {
            if (Utils.isEmpty(mTopic)) {
                return;
            }
            if ((mContext instanceof TopicMsgActivity)) {
                TopicMsgActivity activity = ((TopicMsgActivity) mContext);
                if (activity.getTopic().equals(mTopic)) {
                    return;
                }
            }

            Intent intent = new Intent(mContext, TopicMsgActivity.class);
            intent.putExtra("topic_name", mTopic);
            mContext.startActivity(intent);

            if ((mContext instanceof MsgDiscussActivity)) {
                MsgDiscussActivity activity = ((MsgDiscussActivity) mContext);
                activity.finish();
            }
        }

        public TopicClicker(Context context, String topic) {
            super();
            mContext = context;
            // Drops the first and last characters, so "xabcx" becomes "abc"; a match shorter than
            // 2 characters would make substring throw.
            mTopic = topic.substring(1, topic.length() - 1);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (topic_color == 0) {
                topic_color = mContext.getResources().getColor(R.color.msg_topic_color);
            }
            ds.setColor(topic_color);
            ds.setUnderlineText(false);
        }
    }

    // 显示超出的图片
    class ImagesObserverViewpager implements ObserverViewpager {
        private int				tempP		= 5;
        private TextView tv;

        public ImagesObserverViewpager(TextView textView) {
            tv = textView;
        }

        /**
         * Returns while the pager has no children. The text view stays visible while the scroll
         * offset l is below the first child's width and is hidden once scrolled that far.
         */
        @Override
        public void onScrollChanged(MsgWallPicViewPager vp, int l, int t, int oldl, int oldt) {
            LogUtil.i("pager is child null = "+String.valueOf(vp.getChildAt(0) != null));
            if(vp.getChildAt(0) == null) {
                return;
            }
            LogUtil.i("pager item wid = "+vp.getChildAt(0).getWidth());
            int wid = vp.getChildAt(0).getWidth();
            if(l < wid) {
                tv.setVisibility(View.VISIBLE);
            }else {
                tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On selection, makes iv_info_image_show visible in the selected page and hides it in the
     * pages directly before and after. For example, with 3 images, selecting page 1 shows it in
     * child 1 and hides it in children 0 and 2; count keeps the lookups inside the child range.
     */
    class ImagesOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private MsgWallPicViewPager vp;
        private int count;

        public ImagesOnPageChangeListener(
                MsgWallPicViewPager vp, int size) {
            this.vp = vp;
            count = size;
        }

        @Override
        public void onPageSelected(int arg0) {
            vp.getChildAt(arg0).findViewById(R.id.iv_info_image_show)
                    .setVisibility(View.VISIBLE);
            if (arg0 < count - 1) {
                vp.getChildAt(arg0 + 1)
                        .findViewById(R.id.iv_info_image_show)
                        .setVisibility(View.GONE);
            }

            if (arg0 > 0) {
                vp.getChildAt(arg0 - 1)
                        .findViewById(R.id.iv_info_image_show)
                        .setVisibility(View.GONE);
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Redraws on every scroll step so that pages drawn outside the pager's bounds update.
            vp.invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

}
