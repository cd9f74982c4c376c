/*
 * Shows one image's detail page on top of StarBaseDetailActivity. initView takes the image id
 * either from a scheme URI in the intent data, which also starts a login check, or from the
 * CONTENT_ITEM_ID extra. It then creates the discussion helper and the StarImageDetailHeader.
 * afterInitView calls loadContent, which asks TaskHelper for the image detail through mListener.
 * updateHeaderView and updateCMNum then pass the loaded model and the comment count into the
 * header.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.util.Log;
import android.view.GestureDetector;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.exo.utils.ConfigUtils;
import com.quaviro.fangarden.exo.view.StarImageDetailHeader;
import com.quaviro.starapp.acthelper.CommonDiscussHelper;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.acthelper.YytOAuthHelper;
import com.quaviro.starapp.database.ImageSingleModel;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.openshare.OpenShareFragment;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

public class StarImageDetailActivity extends StarBaseDetailActivity implements OpenShareFragment.ShareListener {

    /**
     * Stays 0 when neither the URI nor the extras supply an id.
     */
    private long mImageId;
    private long cid = 0;
    public static final String IMG_OR_VIDEO = "img_or_video";
    public static final String IMAGE_INDEX = "image_index";
    public static final String IMAGE_COUNT = "image_count";
    /**
     * True only when the id came from a scheme URI; this is what triggers the login check.
     */
    private boolean mFromUrl = false;


    @Override
    protected void initView() {
        Intent intent = getIntent();
        // Closes when the intent has neither an id extra nor a data URI.
        if (intent == null || (!intent.hasExtra("CONTENT_ITEM_ID") && Utils.isEmpty(intent.getDataString()))) {
            finish();
        }
        mGestureDetector = new GestureDetector(this, new MyGestureListener());
        ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_image_detail);

        String dataString = intent.getDataString();
        // A data URI takes precedence over the CONTENT_ITEM_ID extra when both are present.
        if (!Utils.isEmpty(dataString)) {
            LogUtil.i("dataString=" + dataString);
            // Pulls the id part out of the URI using the image scheme constant; an empty result
            // leaves mImageId at 0 and mFromUrl false.
            String dataId = UtilsHelper.getSchemeData(dataString, ConfigUtils.SCHEME_MSG_INFO_IMAGE);
            LogUtil.i("影像：" + dataId);
            if (!Utils.isEmpty(dataId)) {
                mFromUrl = true;
                // If parsing fails, the screen closes.
                try {
                    mImageId = Long.parseLong(dataId);
                    Log.e("", "id = " + mImageId);
                    LogUtil.i("id=" + mImageId);
                } catch (Exception e) {
                    LogUtil.i(e.getMessage());
                    finish();
                }
            }
        } else if (intent.hasExtra("CONTENT_ITEM_ID")) {
            mImageId = intent.getLongExtra("CONTENT_ITEM_ID", 0);
            cid = intent.getLongExtra("CONTENT_ITEM_CID", 0);
        }

        if (mFromUrl) {
            YytOAuthHelper mYytHelper = new YytOAuthHelper(this, mListener);
            mYytHelper.checkLogin();
        }

        // The discussion helper is bound to whatever id was resolved above, so it must come after
        // the parsing.
        mTaskHelper = new CommonDiscussHelper(mListener, mImageId, 4);

        mType = "image";
        mHeader = new StarImageDetailHeader(this, mHandler);
        // A non-zero CONTENT_ITEM_CID extra makes TaskHelper.deleteComment run with that id as
        // soon as the view is set up.
        if (0 != cid) {
            TaskHelper.deleteComment(this, mListener, cid);
        }
    }

    @Override
    protected void updateHeaderView(Object entity) {
        ImageSingleModel mImage = (ImageSingleModel) entity;
        // A null entity leaves the header as it is.
        if (mImage != null) {
            ((StarImageDetailHeader) mHeader).updateHeaderInfo(mImage);
        }
    }

    @Override
    protected void updateCMNum() {
        ((StarImageDetailHeader) mHeader).updateCMNum(mTaskHelper.getCmNumber());

    }

    @Override
    protected void loadContent(boolean updal) {
        // The updal flag is ignored: every call requests the full detail for mImageId.
        TaskHelper.loadImageDetail(mImageId, this, mListener);
    }

    /**
     * Empty, so a fling gesture never moves to another image on this screen.
     */
    @Override
    protected synchronized void processFling(boolean next) {
    }

    @Override
    protected void afterInitView() {
        // Base setup runs before the first load request.
        super.afterInitView();
        loadContent(false);
    }

    @Override
    public void setShareResult(int shareKey) {
        // Only share key 0 hides the shared share fragment held statically in
        // StarImageDetailHeader; other keys leave it shown.
        if (shareKey == 0) {
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), StarImageDetailHeader.mShareFragment, false);
        }
    }

    @Override
    protected void onDestroy() {
        ((StarImageDetailHeader) mHeader).destroy();
        // The header is torn down before the base class finishes destroying the activity.
        super.onDestroy();
    }
}
