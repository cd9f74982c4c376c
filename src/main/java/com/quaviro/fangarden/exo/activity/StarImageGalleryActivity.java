/*
 * Shows a swipeable gallery of ImageSingleModel items for one package id. It lets a logged-in user
 * send text or voice comments on the page being viewed. initialize reads the package id, start
 * index, total count and list kind from the intent, clones the matching list from
 * StarDataController and attaches AwesomePagerAdapter. Each live page has an ImageGalleryHelper
 * stored in mViewMap by position; sends and reply resets go through the helper of the current
 * page. Paging near the end requests more items, and processTaskFinish merges them in. The same
 * callback toggles the title and bottom bars, and editChanged pads the pager to fit the input bar.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.MsgAudioItemHelper;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.exo.view.ImageGalleryHelper;
import com.quaviro.fangarden.exo.view.LoginHelper;
import com.quaviro.fangarden.exo.view.StarImageDetailHeader;
import com.quaviro.fangarden.multimedia.AtTextHelper;
import com.quaviro.fangarden.multimedia.BaseAudioFragment;
import com.quaviro.fangarden.multimedia.RecordAudioFragment;
import com.quaviro.starapp.controller.StarDataController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.ImageSingleModel;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.openshare.OpenShareFragment;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class StarImageGalleryActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        BaseAudioFragment.RecordListner, BaseAudioFragment.AlertSendListener, OpenShareFragment.ShareListener {
    /**
     * These two title views are always hidden and shown together by changeTitleState.
     */
    private View mTitleBar, mTempTitle;
    private TextView mIndexView;
    private AwesomePagerAdapter mAdapter;
    private ViewPager mViewPager;
    private StarDataController mController;
    /**
     * The total number of items expected, which can be larger than the number loaded so far; the
     * index label and the load-more check both use it.
     */
    private int mCount;
    /**
     * mInLoadingMore stops a second load from starting before processTaskFinish clears it;
     * mIsShowTitleBar records whether the title and bottom bars are visible.
     */
    private boolean mInLoadingMore, mIsShowTitleBar = true;
    private long mPid;
    private ArrayList<ImageSingleModel> mList;
    /**
     * Holds one helper per instantiated page; entries are added in instantiateItem and removed in
     * destroyItem, so it covers only pages the pager keeps alive.
     */
    private HashMap<Integer, ImageGalleryHelper> mViewMap = new HashMap<Integer, ImageGalleryHelper>();
    private LayoutInflater mInflater;
    private MsgAudioItemHelper mAudioHelper;
    private LoginHelper mLoginHelper;
    private AtTextHelper mAtTextHelper;
    /**
     * Null selects the main image list; a non-null value selects a related list and also blocks
     * the reload on request code 121.
     */
    private String mIsImgOrViedo = null;



    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_star_videoes_gallery);
        // 添加返回按钮事件
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        mInflater = LayoutInflater.from(this);
        mAudioHelper = new MsgAudioItemHelper();
        int index = 0;
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("package_id")) {
            mPid = intent.getLongExtra("package_id", 0);
            index = intent.getIntExtra("image_index", 0);
            mCount = intent.getIntExtra("image_count", 0);
            mIsImgOrViedo = intent.getStringExtra("related_img_or_viedeo");

        }
        mIndexView = (TextView) findViewById(R.id.tv_title_mid);
        mController = StarDataController.getInstance();
        // A value other than the four known strings leaves mList null, and the activity then
        // finishes below.
        if (mIsImgOrViedo != null) {
            if (mIsImgOrViedo.equals("related_news_images")) {
                mList = mController.cloneRelatedNewsImageList(mPid);
            } else if (mIsImgOrViedo.equals("related_news_videos")) {
                mList = mController.cloneRelatedNewsVideoList(mPid);
            } else if (mIsImgOrViedo.equals("related_route_images")) {
                mList = mController.cloneRouteNewsImageList(mPid);
            } else if (mIsImgOrViedo.equals("related_route_videos")) {
                mList = mController.cloneRouteNewsVideoList(mPid);
            }
        } else {
            mList = mController.cloneImageList(mPid);
        }

        // With no count extra, the loaded size is used, e.g. 12 items gives a "1/12" label.
        if (mCount == 0 && mList != null) {
            mCount = mList.size();
        }

        if (mList == null) {
            finish();
        } else {
            // The label is 1-based: start index 2 with count 20 shows "3/20".
            mIndexView.setText(new StringBuilder(String.valueOf(index + 1)).append("/").append(mCount).toString());
            mViewPager = (ViewPager) findViewById(R.id.viewpager_img);
            mAdapter = new AwesomePagerAdapter();
            mViewPager.setAdapter(mAdapter);
            mViewPager.setCurrentItem(index);
            mViewPager.setOnPageChangeListener(this);
            mTitleBar = findViewById(R.id.rl_title);
            mTempTitle = findViewById(R.id.tv_title);
            mLoginHelper = new LoginHelper(this, false);
            // The record/input fragment exists only for logged-in users. It is added 200 ms later,
            // and the pager is then padded by 54 dp so the bar does not cover the page.
            if (UserDataController.getInstance().isLogin()) {
                mAudioFragment = new RecordAudioFragment();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mAudioFragment, true);// 添加语音播放器
                        editChanged(UtilsHelper.dip2px(54.0F), false);
                    }
                }, 200);
            }
            // Runs once for the start page, so opening near the end of a short list already
            // triggers a load.
            checkNeedLoadMore(index);
            mAtTextHelper = new AtTextHelper();
        }

    }

    /**
     * mPrevoisChange is the pager's current bottom padding; mLastChange keeps the padding from
     * before it was last collapsed to 0, so showing the bars again restores it.
     */
    private int mPrevoisChange = 0, mLastChange = 0; // 底部栏切换的标记

    /**
     * 标题栏、底部栏显示隐藏效果
     */
    private void changeTitleState() {
        if (mIsShowTitleBar) {
            mTitleBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.title_drop_hide));
            mTitleBar.setVisibility(View.GONE);
            mTempTitle.setVisibility(View.GONE);
            mIsShowTitleBar = false;
            // Calling editChanged with 0 saves the current padding into mLastChange before
            // clearing it.
            editChanged(0, false);

        } else {
            mTitleBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.title_drop_show));
            mTitleBar.setVisibility(View.VISIBLE);
            mTempTitle.setVisibility(View.VISIBLE);
            mIsShowTitleBar = true;
            editChanged(mLastChange, false);
        }
        // The bottom bar always follows the title bar's visibility.
        if (mAudioFragment != null) {
            mAudioFragment.showBottomBar(mIsShowTitleBar);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.iv_title_left:
                    if (mAudioFragment != null) {
                        mAudioFragment.hideInputKeyboard();
                    }
                    finish();
                    break;
            }
        }
    }

    /**
     * 重新加载图片列表
     */
    public void updateItems() {

        // The old list is emptied before it is replaced; this always reclones the main image list,
        // whatever mIsImgOrViedo holds.
        if (mList != null) {
            mList.clear();
        }
        mList = mController.cloneImageList(mPid);

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        LogUtil.i("onPageScrollStateChanged arg0:" + arg0);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        LogUtil.i("onPageScrolled arg0:" + arg0 + ",arg1:" + arg1 + ",arg2:" + arg2);
        // If the user drags on the last page while a load is still running, the loading dialog is
        // shown.
        if (arg0 == mAdapter.getCount() - 1 && arg1 < 0.5f) {
            if (mInLoadingMore) {
                mLoadingDialog.showDialog();
            }
        }

    }

    @Override
    public void onPageSelected(int arg0) {
        LogUtil.i("onPageSelected arg0:" + arg0);
        mIndexView.setText(new StringBuilder(String.valueOf(arg0 + 1)).append("/").append(mCount).toString());
        if (mAdapter != null) {
            checkNeedLoadMore(arg0);
        }
    }

    private void checkNeedLoadMore(int curPos) {
        // Loads more only when the page is among the last two loaded, fewer than mCount are
        // loaded, and no load is running. With 10 loaded and mCount 30, position 8 triggers it (8
        // > 7) but position 7 does not.
        if (curPos > mAdapter.getCount() - 3 && mAdapter.getCount() < mCount && !mInLoadingMore) {// 判断是否需要加载更多的图片
            mInLoadingMore = true;
            // processTaskFinish handles request code 121 by recloning the list and clearing
            // mInLoadingMore.
            mController.updateImageList(this, mListener, mPid, false);
        }
    }

    class AwesomePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            View v = (View) object;
            // Assumes the helper for this position was stored by instantiateItem; it is released
            // before its entry and view are removed.
            mViewMap.get(position).release();
            mViewMap.remove(position);
            ((ViewPager) container).removeView(v);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Each call inflates a fresh page. The helper is also kept in the activity's helper
            // field, which onBackClick checks to see whether any page was ever created.
            View parentView = mInflater.inflate(R.layout.vw_star_image_detail, null);
            helper = new ImageGalleryHelper();
            helper.init(container.getContext(), parentView, mList.get(position), mAudioHelper, mListener);
            ((ViewPager) container).addView(parentView, 0);
            mViewMap.put(position, helper);
            return parentView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no pager state is saved.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 35 is the one onSelectAtUser starts AlertSearchActivity with. The chosen
        // name is prefixed with "@" and padded with spaces in the input. The id is recorded in
        // mAtTextHelper so getAtUids can later resolve it from the text.
        if (requestCode == 35) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                Long fansId = bundle.getLong("person_id");
                String fansName = bundle.getString("person_name");
                fansName = "@" + fansName;
                if (mAudioFragment != null)
                    mAudioFragment.addAtUserName(" " + fansName + " ");
                if (mAtTextHelper != null) {
                    mAtTextHelper.addItem(fansId, fansName);
                }
            }
        } else if (requestCode == 32973) {
            // 新浪微博登录时的回调函数
            if (StarImageDetailHeader.mShareFragment != null)
                StarImageDetailHeader.mShareFragment.setWeiboOauth(requestCode, resultCode, data);
        }
    }

    @Override
    public void setRecordResult(String path, int time) {
        LogUtil.i("path:" + path + ",length:" + time);
        // A recording with zero length or no file path is dropped silently.
        if (time == 0 || Utils.isEmpty(path)) {
            return;
        }

        if (!UserDataController.getInstance().isLogin()) {
            mLoginHelper.showLoginHint();
        } else {
            mLoadingDialog.showDialog();
            // Voice comments go to the helper of the current page, with empty text and no @ ids.
            mViewMap.get(mViewPager.getCurrentItem()).sendDiscuss(path, time, "", "");
        }
    }

    @Override
    public void setRecordResult(String text) {
        LogUtil.i("text:" + text);
        if (!UserDataController.getInstance().isLogin()) {
            mLoginHelper.showLoginHint();
        } else {
            mLoadingDialog.showDialog();
            String atUids = null;
            if (mAtTextHelper != null) {
                // The @ user ids are taken from the names still present in the text, so names
                // deleted from the input are not sent.
                atUids = mAtTextHelper.getAtUids(text);
            }
            mViewMap.get(mViewPager.getCurrentItem()).sendDiscuss(null, 0, text, atUids);
        }
    }

    @Override
    protected void processTaskFinish(int state, int requestCode, Object result) {
        // Code -1 is the page tap that toggles the bars; unlike the other codes, it leaves the
        // loading dialog alone.
        if (requestCode == -1) {
            LogUtil.i("changeTitleState processTaskFinish");
            changeTitleState();
        } else {
            if (requestCode == 121) {
                // Only the main list is recloned and redrawn; related lists are not refreshed, but
                // the loading flag is cleared either way.
                if (state == 0 && mAdapter != null && mIsImgOrViedo == null) {
                    mList = mController.cloneImageList(mPid);
                    mAdapter.notifyDataSetChanged();
                }
                mInLoadingMore = false;
            } else if (mAudioFragment != null) {
                mAudioFragment.resetAudio(state == 0);
                if (state == 0 && mAtTextHelper != null) {
                    mAtTextHelper.clearData();
                }
            }
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void editChanged(int height, boolean needClear) {
        // needClear closes the reply target on the current page before the padding is handled.
        if (needClear && mViewMap != null && mViewPager != null) {
            ImageGalleryHelper v = mViewMap.get(mViewPager.getCurrentItem());
            v.setReplyItem(null); // 关闭回复条目
        }
        // The padding changes only when the height changes. Example: at 120, editChanged(0, false)
        // saves 120 into mLastChange and sets padding to 0; showing the bars later calls
        // editChanged(120) to restore it.
        if (mPrevoisChange != height) {
            if (height == 0 && !needClear) {
                mLastChange = mPrevoisChange;
            }
            mPrevoisChange = height;
            mViewPager.setPadding(0, 0, 0, height);
        }
    }

    public void setReplay(String replay) {
        if (mAudioFragment != null) {
            // A reply needs the input bar, so hidden bars are shown first.
            if (!mIsShowTitleBar) {
                changeTitleState();
            }
            mAudioFragment.setReplay(replay);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases every live page helper before the shared audio helper and the map are dropped.
        for (ImageGalleryHelper v : mViewMap.values()) {
            v.release();
        }
        mAudioHelper.release();
        mAudioHelper = null;
        mController = null;
        if (mViewMap != null) {
            mViewMap.clear();
            mViewMap = null;
        }
        // Exceptions during pager teardown are logged so that super.onDestroy still runs.
        try {
            if (mViewPager != null) {
                mViewPager.removeAllViews();
                mViewPager.setAdapter(null);
                mViewPager.setOnPageChangeListener(null);
                mViewPager = null;
            }
        } catch (Exception e) {
            LogUtil.i("Exception:" + e);
        }
        super.onDestroy();
    }

    @Override
    public void onError(String message) {
        StarApp.getMyApplication().showWarnToast(message);
    }

    @Override
    public void onStartRecord() {
        // Refreshes the shared audio helper both when a recording starts and when the activity
        // stops.
        if (mAudioHelper != null) {
            mAudioHelper.refresh();
        }
    }

    @Override
    protected void onStop() {
        if (mAudioHelper != null) {
            mAudioHelper.refresh();
        }
        super.onStop();
    }

    @Override
    public void onSelectAtUser() {
        Intent intent = new Intent(this, AlertSearchActivity.class);
        // The result comes back in onActivityResult under the same code, 35.
        this.startActivityForResult(intent, 35);
    }

    /**
     * The last page helper created by instantiateItem; onBackClick checks it only for null.
     */
    private ImageGalleryHelper helper = null;

    @Override
    public void setShareResult(int shareKey) {
        if (shareKey == 0) {
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), StarImageDetailHeader.mShareFragment, false);
        }
    }

    @Override
    protected boolean onBackClick() {
        // When the superclass does not handle back: a visible share fragment is hidden instead of
        // closing, as long as a page has been created; otherwise the activity finishes. Back is
        // always reported as handled.
        if (!super.onBackClick()) {
            if (helper != null) {
                OpenShareFragment fragment = StarImageDetailHeader.mShareFragment;
                if (fragment != null && fragment.isVisible()) {
                    FragmentHelper.showOrHideFragment(getSupportFragmentManager(), fragment, false);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
        return true;
    }
}
