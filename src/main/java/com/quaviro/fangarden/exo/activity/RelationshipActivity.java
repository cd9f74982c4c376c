/*
 * Lists either the fans or the followed users of one user; the choice is made once from the intent
 * and kept in mIsFans. PersonListHelper does the requests and holds the rows, and PersonAdapter
 * draws them. A PullToLoadListView triggers both refresh and paging. processTaskFinish handles
 * only the relationship requests, ends the pull state and shows an empty-list text when no rows
 * are held.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.PersonAdapter;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.starapp.acthelper.PersonListHelper;
import com.quaviro.tools.utils.ViewUtils;

/**
 * The fans ("person_type_is_fan" 11) or the followed users (12) of the user "person_id". Rows open
 * the profile and follow or unfollow (PersonAdapter).
 */
public class RelationshipActivity extends BaseActivity {

    /**
     * 0 when the intent carries no person_id.
     */
    private long mUserId;
    private boolean mIsFans;
    private PersonListHelper mListHelper;
    private PersonAdapter mAdapter;
    private PullToLoadListView mPullView;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_relation_ship);
        mUserId = getIntent().getLongExtra("person_id", 0);
        // A missing extra gives fans; any value other than PERSON_FANS, including the
        // followed-users type, gives the followed list.
        mIsFans = getIntent().getIntExtra("person_type_is_fan", PersonListHelper.PERSON_FANS) == PersonListHelper.PERSON_FANS;
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(mIsFans ? R.string.title_fan : R.string.title_favor));
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);

        mListHelper = new PersonListHelper(mListener);
        mAdapter = new PersonAdapter(this, mIsFans ? PersonListHelper.PERSON_FANS : PersonListHelper.PERSON_FIRENDS, mListHelper);
        mPullView = (PullToLoadListView) findViewById(R.id.lv_person_list);
        mPullView.getRefreshableView().setAdapter(mAdapter);
        mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A negative scroll offset marks a pull at the top, which reloads the first page;
                // otherwise the next page of the current list is requested.
                if (mPullView.getScrollY() < 0) {
                    load(true);
                } else if (mIsFans) {
                    mListHelper.loadMoreFanList(RelationshipActivity.this, mUserId);
                } else {
                    mListHelper.loadMoreFavorList(RelationshipActivity.this, mUserId);
                }
            }
        });
        ctrlLoadingView(true);
        // The first load may use what the helper already holds, since only a refresh is sure to
        // ask the server again.
        load(false);
    }

    /**
     * First page; refresh asks the server again even when a list is held.
     */
    private void load(boolean refresh) {
        if (mIsFans) {
            mListHelper.loadFanList(this, mUserId, refresh);
        } else {
            mListHelper.loadFavorList(this, mUserId, refresh);
        }
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        // 72-74 fans, 75-77 followed users.
        if (request < 72 || request > 77) {
            return;
        }
        ctrlLoadingView(false);
        // Ends the pull indicator on both success and failure.
        mPullView.onRefreshComplete();
        if (result == 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            StarApp.getMyApplication().showErrorToast(entity);
        }
        // The empty text is set for the current list type and shown only when no rows are held,
        // also after a failed request.
        View none = findViewById(R.id.tv_person_none);
        ViewUtils.setTextView(none, getString(mIsFans ? R.string.no_fans : R.string.no_favor));
        ViewUtils.setViewState(none, mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 14: back from a profile, where the follow state may have changed.
        if (requestCode == 14) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is dropped before the helper is released, so a late pull cannot start a
        // request.
        mPullView.setOnRefreshListener(null);
        mListHelper.release();
        super.onDestroy();
    }
}
