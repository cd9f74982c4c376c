/*
 * Shows the news list in a pull-to-refresh list backed by StarNewsAdapter. initialize sets up the
 * title bar, adapter and refresh listener, then starts loadNewsList. Every finished task reaches
 * processTaskFinish, which refreshes the adapter on success or shows an error toast, and in both
 * cases ends the pull gesture and hides the spinner. Coming back from an activity started with
 * request code 20 also reloads the adapter, and back navigation goes through checkBackDisplay
 * before finishing.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.StarNewsAdapter;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.starapp.controller.StarDataController;
import com.quaviro.tools.utils.ViewUtils;

public class StarNewsActivity extends BaseActivity {

    private StarNewsAdapter mAdapter;

    private PullToLoadListView mPullView;

    private ListView mListView;

    @Override
    public void onClick(View v) {

        if (null != v) {
            switch (v.getId()) {
                // The title back arrow does the same as the back key in onKeyDown.
                case R.id.iv_title_left:

                    checkBackDisplay(StarHomeActicity.class);
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void processTaskFinish(int event, int id, Object obj) {

        // The task id is ignored: any successful task reloads the adapter data.
        if (0 == event) {
            mAdapter.updateData();
        } else {
            StarApp.getMyApplication().showErrorToast(obj);
        }
        mPullView.onRefreshComplete();
        // initialize never looks up the loading view, so it is found here when still null, before
        // ctrlLoadingView uses it.
        if (mLoadingView == null) {
            mLoadingView = findViewById(R.id.rl_loading);
        }
        ctrlLoadingView(false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {

        setContentView(R.layout.act_star_news);
        // init title
        ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_news);
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        mPullView = (PullToLoadListView)findViewById(R.id.lv_star_news);
        mListView = mPullView.getRefreshableView();
        mAdapter = new StarNewsAdapter(this);
        mListView.setAdapter(mAdapter);
        mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A negative scroll offset means the list was pulled down from the top, so the
                // update gets true; any other offset gets false.
                if (mPullView.getScrollY() < 0) {
                    StarDataController.getInstance().updateNewsList(StarNewsActivity.this,
                            mListener, true);
                } else {
                    StarDataController.getInstance().updateNewsList(StarNewsActivity.this,
                            mListener, false);
                }
            }
        });

        StarDataController.getInstance().loadNewsList(this, mListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 20 triggers a reload; resultCode and data are ignored.
        if (requestCode == 20) {
            mAdapter.updateData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = false;
        // The back key is consumed (returns true) after finishing; every other key goes to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkBackDisplay(StarHomeActicity.class);
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
