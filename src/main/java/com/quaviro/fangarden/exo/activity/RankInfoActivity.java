/*
 * Shows the contribution ranking in a list fed by PersonListHelper, which issues the requests and
 * holds the rows. The first page loads at start, and onScroll asks for the next one when the last
 * row is in view. mLoading blocks a second request while one runs, and mNoMore ends the paging.
 * processTaskFinish handles only the ranking requests and compares the row count with the count
 * after the previous result.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.PersonAdapter;
import com.quaviro.starapp.acthelper.PersonListHelper;
import com.quaviro.tools.utils.ViewUtils;

/**
 * 贡献榜: the fans' contribution ranking, paged as the list reaches its end.
 */
public class RankInfoActivity extends BaseActivity {

    private PersonListHelper mHelper;
    private PersonAdapter mAdapter;
    private boolean mLoading;
    private boolean mNoMore;
    /**
     * Row count after the last successful result, used to tell whether a further page added rows.
     */
    private int mCount;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_rank_info);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.title_rank));
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);

        mHelper = new PersonListHelper(mListener);
        mAdapter = new PersonAdapter(this, PersonListHelper.PERSON_RANKS, mHelper);
        ListView listView = (ListView) findViewById(R.id.lv_rank);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Asks only when the last row is in view, no request is running and no earlier
                // page came back without new rows.
                if (!mLoading && !mNoMore && total > 0 && first + visible >= total) {
                    mLoading = true;
                    mHelper.loadMoreRankList(RankInfoActivity.this);
                }
            }
        });
        mLoading = true;
        ctrlLoadingView(true);
        mHelper.loadRankList(this, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            finish();
        }
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        // Only requests 135, 137 and 138 belong to this list.
        if (request != 135 && request != 137 && request != 138) {
            return;
        }
        ctrlLoadingView(false);
        mAdapter.notifyDataSetChanged();
        if (result == 0) {
            // A page that adds nobody ends the paging.
            mNoMore = request == 138 && mAdapter.getCount() == mCount;
            // mCount is updated after the check. With 40 rows before and a request 138 that leaves
            // 40, paging stops; 135 and 137 never stop it.
            mCount = mAdapter.getCount();
            if (mAdapter.getCount() == 0) {
                StarApp.getMyApplication().showWarnToast(R.string.no_data);
            }
        } else {
            StarApp.getMyApplication().showErrorToast(entity);
        }
        // Cleared last and also on failure, so the next scroll to the end can try again.
        mLoading = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return under request 14 redraws the rows.
        if (requestCode == 14) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // The helper is released before the base teardown.
        mHelper.release();
        super.onDestroy();
    }
}
