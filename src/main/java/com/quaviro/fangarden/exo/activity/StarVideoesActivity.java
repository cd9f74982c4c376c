/*
 * Lists the star's packages in a grid with two tabs. showTab sets mIsImg, shows the items the
 * adapter already holds for that tab, and asks StarDataController for the list; reaching the end
 * of the grid asks for the next page with updatePackageList. Both requests report through
 * mListener to processTaskFinish, which only handles codes 113 to 118, clears mInLoading, and
 * refreshes the adapter only when the finished request belongs to the visible tab. mInLoading
 * stops a page request while another is outstanding, and mIsImg is passed to StarImageListActivity
 * with the clicked package.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.StarPackageAdapter;
import com.quaviro.starapp.controller.StarDataController;
import com.quaviro.starapp.database.ImagePackageModel;
import com.quaviro.tools.utils.ViewUtils;

/**
 * The star's image and video packages, one tab each. A package opens StarImageListActivity.
 */
public class StarVideoesActivity extends BaseActivity {

    private StarPackageAdapter mAdapter;
    /**
     * True for the image tab, false for videos; it picks which list loads and what a click passes
     * on.
     */
    private boolean mIsImg = true;
    /**
     * Set when a list request is sent and cleared in processTaskFinish; while true, scrolling
     * starts no further page request.
     */
    private boolean mInLoading;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_star_videoes);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.btn_see_imgages), this);
        ViewUtils.setClickListener(findViewById(R.id.btn_see_video), this);

        GridView gridView = (GridView) findViewById(R.id.gv_star_packages);
        mAdapter = new StarPackageAdapter(this);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImagePackageModel model = mAdapter.getItem(position);
                if (model != null) {
                    Intent intent = new Intent(StarVideoesActivity.this, StarImageListActivity.class);
                    intent.putExtra(StarImageListActivity.PACKAGE_ID, model.getId());
                    intent.putExtra(StarImageListActivity.PACKAGE_TITLE, model.getTitle());
                    // A package with no image count is sent as 0.
                    intent.putExtra(StarImageDetailActivity.IMAGE_COUNT,
                            model.getImageCount() == null ? 0 : model.getImageCount().intValue());
                    intent.putExtra(StarImageDetailActivity.IMG_OR_VIDEO, mIsImg);
                    startActivity(intent);
                }
            }
        });
        // Reaching the end of the grid loads the next page.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only once scrolling stops, so a fling does not fire repeatedly; for
                // example, with 20 items, a last visible position of 19 meets 19 >= 19 and loads
                // the next page.
                if (scrollState == SCROLL_STATE_IDLE && !mInLoading
                        && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    mInLoading = true;
                    StarDataController.getInstance().updatePackageList(StarVideoesActivity.this, mListener, false, mIsImg);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        // The screen opens on the image tab.
        showTab(true);
    }

    private void showTab(boolean isImg) {
        mIsImg = isImg;
        findViewById(R.id.btn_see_imgages).setSelected(isImg);
        findViewById(R.id.btn_see_video).setSelected(!isImg);
        // Items already held for the tab are shown at once, and the full loading view appears only
        // when there are none.
        mAdapter.updateItems(isImg);
        // Setting the flag here also blocks end-of-grid paging while the first load is still
        // running.
        mInLoading = true;
        ctrlLoadingView(mAdapter.getCount() == 0);
        StarDataController.getInstance().loadPackageList(this, mListener, isImg);
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        // 113-115 are the video lists, 116-118 the image lists.
        if (request < 113 || request > 118) {
            return;
        }
        mInLoading = false;
        ctrlLoadingView(false);
        if (result == 0) {
            // Codes of 116 and above are image lists; for example, a video reply (114) that
            // arrives after the user switched to images still clears the loading flag but does not
            // redraw the grid.
            if ((request >= 116) == mIsImg) {
                mAdapter.updateItems(mIsImg);
            }
        } else {
            // Errors are shown whichever tab the request belonged to.
            StarApp.getMyApplication().showErrorToast(entity);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_see_imgages:
                // Tapping the tab that is already selected does nothing, so it causes no reload.
                if (!mIsImg) {
                    showTab(true);
                }
                break;
            case R.id.btn_see_video:
                if (mIsImg) {
                    showTab(false);
                }
                break;
        }
    }
}
