/*
 * Shows the user's collected items in a pull-to-load list, filtered by one of five categories
 * picked from a drop-down popup under the title bar. CollectionListHelper loads pages for the
 * current category index mCurType, and processTaskFinish then refreshes the adapter and the
 * empty-state view and ends the pull animation. changeSelected is the single place that updates
 * the category, the title image, the popup button backgrounds and the adapter's source type, and
 * it reloads only when the category really changes. Touch dispatch and scroll-state callbacks also
 * open and close the popup, but only while the list is not showing its first item at the top.
 */
package com.quaviro.fangarden.exo.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.CollectionAdapter;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.starapp.acthelper.CollectionListHelper;
import com.quaviro.starapp.entity.CollectionInfo;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;

public class CollectionActivity extends BaseActivity implements AbsListView.OnScrollListener,
        PullToLoadBase.OnScrollYListener {

    private ImageView        mTitleMidView;
    private ImageView        mSeeALL;
    private ImageView        mSeeNews;
    private ImageView        mSeeImages;
    private ImageView        mSeeVideo;
    private ImageView        mSeeTrace;

    /**
     * Category index: 0 all, 1 news, 2 images, 3 video, 4 trace. It starts at -1, but initView
     * sets it to 0 before initMenuView reads it.
     */
    private int              mCurType = -1;

    private PopupWindow      mMenuView;

    private PullToLoadListView mPullView;
    private ListView         mListView;
    private CollectionListHelper mHelper;
    public CollectionAdapter mAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_title_left:
            finish();

            break;
        case R.id.tv_title_mid: {
            // Horizontal offset for the popup: half the screen width minus the title view width,
            // negated after px2dip. Example: screen 1080, view 200 gives popWith 340.
            int popWith = Utils.getScreenWidth() / 2 - v.getWidth();
            // The title image toggles the popup: a tap hides it when shown and shows it otherwise.
            if (mMenuView != null && mMenuView.isShowing()) {
                mMenuView.dismiss();
            } else {
                LogUtil.i(popWith + "");
                mMenuView.showAsDropDown(findViewById(R.id.ll_title), -Utils.px2dip(popWith), -6);
                mMenuView.update();
            }
            break;
        }
        case R.id.btn_see_all:
            changeSelected(mSeeALL);
            break;
        case R.id.btn_see_news:
            changeSelected(mSeeNews);
            break;
        case R.id.btn_see_imgages:
            changeSelected(mSeeImages);
            break;
        case R.id.btn_see_video:
            changeSelected(mSeeVideo);
            break;
        case R.id.btn_see_trace:
            changeSelected(mSeeTrace);
            break;
        default:

            break;
        }
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_collection);

        initView();
        initMenuView();
        ctrlLoadingView(true);
        // A negative scroll offset on the pull view is treated as a pull from the top, which
        // reloads the first page. Any other pull asks the helper for the next page of the current
        // category.
        mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPullView.getScrollY() < 0) {
                    loadList(true);
                } else {
                    mHelper.loadMoreList(mCurType);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first start right after initialize and on every return to the foreground, so
        // the list is always reloaded with the loading view.
        loadList(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed popup dismissals so they cannot run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mMenuView != null && mMenuView.isShowing()) {
            mMenuView.dismiss();
        }
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
        if (mPullView != null) {
            mPullView.setOnRefreshListener(null);
        }
        if (mHelper != null) {
            // Nulling the helper makes a late updateDate call do nothing.
            mHelper.release();
            mHelper = null;
        }
    }

    private void initView() {
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        mTitleMidView = (ImageView) findViewById(R.id.tv_title_mid);
        mTitleMidView.setImageResource(R.drawable.title_btn_collec_all_selector);
        ViewUtils.setClickListener(mTitleMidView, this);

        mPullView = (PullToLoadListView) findViewById(R.id.lv_collection_list);
        mListView = mPullView.getRefreshableView();
        // The adapter is given the helper, so the helper must exist first.
        mHelper = new CollectionListHelper(this, mListener);
        mAdapter = new CollectionAdapter(this, mHelper);

        mListView.setAdapter(mAdapter);
        // Set before initMenuView so the popup opens with "all" selected and no extra load is
        // triggered.
        mCurType = 0;

        // Returns false, so the list still receives and handles every touch.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Scroll-state changes record the first visible item, which dispatchTouchEvent uses to
        // decide whether drags may toggle the popup.
        mPullView.setOnScrollListener(this);
        mPullView.setOnScrollYListener(this);
    }

    private void initMenuView() {
        // Inflated without a parent because it becomes the popup's content view.
        View menuView = LayoutInflater.from(this).inflate(R.layout.vw_collec_menu_popup, null);

        mSeeALL = (ImageView) menuView.findViewById(R.id.btn_see_all);
        mSeeNews = (ImageView) menuView.findViewById(R.id.btn_see_news);
        mSeeImages = (ImageView) menuView.findViewById(R.id.btn_see_imgages);
        mSeeVideo = (ImageView) menuView.findViewById(R.id.btn_see_video);
        mSeeTrace = (ImageView) menuView.findViewById(R.id.btn_see_trace);

        ViewUtils.setClickListener(mSeeALL, this);
        ViewUtils.setClickListener(mSeeNews, this);
        ViewUtils.setClickListener(mSeeImages, this);
        ViewUtils.setClickListener(mSeeVideo, this);
        ViewUtils.setClickListener(mSeeTrace, this);

        // Coming from initialize, mCurType is already 0. changeSelected therefore only paints the
        // backgrounds and sets the adapter source; it does not reload.
        if (mCurType == 0) {
            changeSelected(mSeeALL);
        } else if (mCurType == 1) {
            changeSelected(mSeeNews);
        } else if (mCurType == 2) {
            changeSelected(mSeeImages);
        } else if (mCurType == 3) {
            changeSelected(mSeeVideo);
        } else if (mCurType == 4) {
            changeSelected(mSeeTrace);
        }

        // Full-width and non-focusable, and touches outside do not go to it, so the activity keeps
        // receiving touch events while the popup is open.
        mMenuView = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mMenuView.setAnimationStyle(R.style.PopupAnimation);
        mMenuView.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mMenuView.setOutsideTouchable(false);
        mMenuView.setFocusable(false);
    }

    /**
     * Applies the category of the given popup button. If the category is unchanged, nothing is
     * loaded.
     */
    private void changeSelected(View v) {
        boolean isChanged = false;
        // Looks the title view up again if it has not been assigned yet.
        if (mTitleMidView == null) {
            mTitleMidView = (ImageView) findViewById(R.id.tv_title_mid);
        }
        // Each branch changes state only when the tapped category differs from the current one, so
        // tapping the selected button never reloads.
        if (v.getId() == R.id.btn_see_all) {
            if (mCurType != 0) {
                isChanged = true;
                mCurType = 0;
                mTitleMidView.setImageResource(R.drawable.title_btn_collec_all_selector);
            }
        } else if (v.getId() == R.id.btn_see_news) {
            if (mCurType != 1) {
                isChanged = true;
                mCurType = 1;
                mTitleMidView.setImageResource(R.drawable.title_btn_collec_news_selector);
            }
        } else if (v.getId() == R.id.btn_see_imgages) {
            if (mCurType != 2) {
                isChanged = true;
                mCurType = 2;
                mTitleMidView.setImageResource(R.drawable.title_btn_collec_pics_selector);
            }
        } else if (v.getId() == R.id.btn_see_video) {
            if (mCurType != 3) {
                isChanged = true;
                mCurType = 3;
                mTitleMidView.setImageResource(R.drawable.title_btn_collec_video_selector);
            }
        } else if (v.getId() == R.id.btn_see_trace) {
            if (mCurType != 4) {
                isChanged = true;
                mCurType = 4;
                mTitleMidView.setImageResource(R.drawable.title_btn_collec_trace_selector);
            }
        }

        // All five backgrounds are repainted on every call, and the adapter gets the source type
        // of the selected category ("" for all).
        if (mCurType == 0) {
            mSeeALL.setBackgroundResource(R.drawable.collection_all_sel);
            mAdapter.setSourceType("");
        } else {
            mSeeALL.setBackgroundResource(R.drawable.collection_all);
        }
        if (mCurType == 1) {
            mSeeNews.setBackgroundResource(R.drawable.collection_news_sel);
            mAdapter.setSourceType("News");
        } else {
            mSeeNews.setBackgroundResource(R.drawable.collection_news);
        }
        if (mCurType == 2) {
            mSeeImages.setBackgroundResource(R.drawable.collection_pics_sel);
            mAdapter.setSourceType("Image");
        } else {
            mSeeImages.setBackgroundResource(R.drawable.collection_pics);
        }
        if (mCurType == 3) {
            mSeeVideo.setBackgroundResource(R.drawable.collection_video_sel);
            mAdapter.setSourceType("Video");
        } else {
            mSeeVideo.setBackgroundResource(R.drawable.collection_video);
        }
        if (mCurType == 4) {
            mSeeTrace.setBackgroundResource(R.drawable.collection_trace_sel);
            mAdapter.setSourceType("Trace");
        } else {
            mSeeTrace.setBackgroundResource(R.drawable.collection_trace);
        }
        if (isChanged) {
            // A category switch reloads without the full loading view.
            loadList(false);
        }
        if (mMenuView != null && mMenuView.isShowing()) {
            // The popup closes 300 ms later through mHandler, whose pending callbacks onDestroy
            // clears.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMenuView.dismiss();
                }
            }, 300);
        }
    }

    private void loadList(boolean showLoading) {
        // showLoading is true from onResume and pull-from-top, and false from a category switch.
        mHelper.loadList(mCurType, showLoading);
    }

    /**
     * A null or empty list shows ll_content_none, and the adapter is notified in both cases.
     */
    private void updateDate() {
        // Both branches notify the adapter; only the visibility of the empty-state view differs.
        if (mHelper != null) {
            ArrayList<CollectionInfo> list = mHelper.getList();
            if (list == null || list.size() == 0) {
                ViewUtils.setViewState(findViewById(R.id.ll_content_none), View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            } else {
                ViewUtils.setViewState(findViewById(R.id.ll_content_none), View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void processTaskFinish(int type, int typeTask, Object obj) {
        ctrlLoadingView(false);
        // Type 0 means success. Any other type passes obj to the error toast. The pull animation
        // is completed in both cases.
        if (type == 0) {
            updateDate();
        } else {
            StarApp.getMyApplication().showErrorToast(obj);
        }
        if (mPullView != null) {
            mPullView.onRefreshComplete();
        }
    }

    /**
     * Y of the last down or move event, used as the reference for the drag distance.
     */
    private int mMotionY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int y = (int) ev.getY();

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mMotionY = y;
            Log.d("onTouch", "ACTION_DOWN : y : " + y + ", mMotionY : " + mMotionY);
            break;
        case MotionEvent.ACTION_MOVE:
            // Drags act on the popup only when the last recorded first visible position is not 0.
            if (0 != mLastFirstVisibleItem) {
                Log.d("onTouch", "ACTION_MOVE : y : " + y + ", mMotionY : " + mMotionY);
                // Example: down at 500, move to 450 gives -50 and hides the popup; a move to 545
                // gives +45 and shows it. Because mMotionY is reset on every move, the 40-pixel
                // threshold applies between consecutive move events, not to the whole drag.
                if ((y - mMotionY) < 0) {
                    if ((y - mMotionY) < -40) {
                        if ((mMenuView != null) && mMenuView.isShowing()) {
                            Log.d("onTouch", "ACTION_MOVE : mMenuView.dismiss()");
                            mMenuView.dismiss();
                        }
                    }
                } else if ((y - mMotionY) > 40) {
                    if ((mMenuView != null) && !mMenuView.isShowing()) {
                        Log.d("onTouch", "ACTION_MOVE : mMenuView.showAsDropDown()");
                        int popWith = Utils.getScreenWidth() / 2 - mTitleMidView.getWidth();
                        mMenuView.showAsDropDown(findViewById(R.id.ll_title), -Utils.px2dip(popWith), -6);
                        mMenuView.update();
                    }
                }
                mMotionY = y;
            }
            break;
        case MotionEvent.ACTION_UP:
            Log.d("onTouch", "ACTION_UP : y : " + y + ", mMotionY : " + mMotionY);
            break;
        default:
            break;
        }

        // Events are always passed on, so the list and views handle touches normally.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True during fling or touch scroll; the delayed dismiss checks it to spare a popup the user
     * is scrolling with.
     */
    private boolean mIsScrolling              = false;
    private int     mLastFirstVisibleItem = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            Log.d("onTouch", "scrollState == SCROLL_STATE_IDLE ");
            mIsScrolling = false;

            if ((mMenuView != null) && mMenuView.isShowing() && !mIsScrolling) {
                // After 3 s, the popup closes only if no new scroll has started in the meantime.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsScrolling) {
                            mMenuView.dismiss();
                        }
                    }
                }, 3000);
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            Log.d("onTouch", "scrollState == SCROLL_STATE_FLING ");
            mIsScrolling = true;
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            Log.d("onTouch", "scrollState == SCROLL_STATE_TOUCH_SCROLL ");
            mIsScrolling = true;
        }
        // Records the first visible position on each state change for the drag check in
        // dispatchTouchEvent.
        if (view.getId() == mListView.getId()) {
            mLastFirstVisibleItem = mListView.getFirstVisiblePosition();
        }
    }

    @Override
    public void onScrollY(int y) {
    }
}
