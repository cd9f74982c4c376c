/*
 * Shows the wall messages under one topic, read from the "topic_name" extra. TopicMsgHelper keeps
 * both the topic info and the message list: getTopicInfo(this) fetches the info, and its request
 * 177 redraws the header; loadTopicMsgList fetches messages, and its requests 173 and 174 call the
 * adapter's updateData. Rows pass share and like clicks through clickBtn to MsgMoreHelper, which
 * owns the share fragment that back presses and setShareResult hide. Stop, resume, activity
 * results and destroy are passed on to the adapter, helper and window.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.TopicMsgListAdapter;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.exo.view.MsgMoreHelper;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.starapp.acthelper.TopicMsgHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.entity.TopicItem;
import com.quaviro.tools.openshare.OpenShareFragment;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * The wall messages under one #topic# ("topic_name"), below a header with the topic's picture,
 * name and message count. Rows act as on the wall (data source 6).
 */
public class TopicMsgActivity extends BaseFragmentActivity implements OpenShareFragment.ShareListener {

    private String mTopic;
    private TopicMsgHelper mTopicHelper;
    private TopicMsgListAdapter mAdapter;
    private PullToLoadListView mPullView;
    private MsgMoreHelper mMoreWindow;
    private View mHeader;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_topic_status);
        mTopic = getIntent().getStringExtra("topic_name");
        if (mTopic == null) {
            // A missing extra becomes an empty topic, so the title, helper and header never get
            // null.
            mTopic = "";
        }
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), "#" + mTopic + "#");
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);

        mTopicHelper = new TopicMsgHelper(mListener, mTopic);
        mMoreWindow = new MsgMoreHelper(this, 6);
        mPullView = (PullToLoadListView) findViewById(R.id.lv_wall_list);
        ListView listView = mPullView.getRefreshableView();
        mHeader = LayoutInflater.from(this).inflate(R.layout.vw_topic_msg_header, null);
        // The header is added with isSelectable false and takes list position 0, so rows start at
        // position 1 in the ListView.
        listView.addHeaderView(mHeader, null, false);
        mAdapter = new TopicMsgListAdapter(this, mHandler, mTopicHelper, mListener);
        listView.setAdapter(mAdapter);
        mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull from the top reloads both the header info and the first page; any other
                // pull asks for the next page only.
                if (mPullView.getScrollY() < 0) {
                    mTopicHelper.getTopicInfo(TopicMsgActivity.this);
                    mTopicHelper.loadTopicMsgList(TopicMsgActivity.this, true);
                } else {
                    mTopicHelper.loadTopicMsgList(TopicMsgActivity.this, false);
                }
            }
        });
        // The header is drawn before any request returns, from mTopic and whatever info the helper
        // already has.
        updateHeader();
        ctrlLoadingView(true);
        mTopicHelper.getTopicInfo(this);
        mTopicHelper.loadTopicMsgList(this, true);
    }

    public String getTopic() {
        return mTopic;
    }

    /**
     * Share and like buttons of a row.
     */
    public void clickBtn(MsgItem item, View view, int position) {
        if (mMoreWindow != null) {
            mMoreWindow.processClick(item, view, position);
        }
    }

    private void updateHeader() {
        TopicItem info = mTopicHelper.getTopicInfo();
        // The intent's topic is used when no info has arrived or its name is empty.
        String name = info != null && !Utils.isEmpty(info.getName()) ? info.getName() : mTopic;
        ViewUtils.setTextView(mHeader.findViewById(R.id.tv_topic_title), "#" + name + "#");
        if (info != null) {
            ViewUtils.setTextView(mHeader.findViewById(R.id.tv_topic_num_msg),
                    getString(R.string.topic_num_msg, info.getStatusesCount()));
            // The header image is loaded only when the info has a non-empty image address.
            if (!Utils.isEmpty(info.getImage())) {
                FileController.getInstance().loadImage((ImageView) mHeader.findViewById(R.id.iv_image),
                        info.getImage(), 0, false);
            }
        }
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        // Header requests return before the error toast at the end, so a failed 177 is silent.
        if (request == 177) {
            if (result == 0) {
                updateHeader();
            }
            return;
        }
        if (request == 173 || request == 174) {
            // The pull and the loading view end on failure as well as on success.
            mPullView.onRefreshComplete();
            ctrlLoadingView(false);
            if (result == 0) {
                mAdapter.updateData();
            }
        }
        // Any other non-zero result, including codes not handled above, shows an error toast.
        if (result != 0) {
            StarApp.getMyApplication().showErrorToast(entity);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rows are rebound each time the screen comes back to the front.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAdapter != null) {
            mAdapter.onStop();
        }
    }

    @Override
    public void setShareResult(int shareKey) {
        // Only share key 0 hides the share panel; other keys leave it as it is.
        if (shareKey == 0) {
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mMoreWindow.getShareFragment(), false);
        }
    }

    @Override
    protected boolean onBackClick() {
        // Back first closes a visible share panel; otherwise it finishes. Both paths return true.
        OpenShareFragment fragment = mMoreWindow.getShareFragment();
        if (fragment != null && fragment.isVisible()) {
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), fragment, false);
            return true;
        }
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 15 reloads the message list; 32973 is handed to the share helper's Weibo
        // authorization step.
        if (requestCode == 15) {
            mAdapter.updateData();
        } else if (requestCode == 32973) {
            mMoreWindow.setWeiboOauth(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter, helper and share window are released, and the pull listener is dropped,
        // before the base class is destroyed.
        if (mAdapter != null) {
            mAdapter.release();
        }
        mTopicHelper.clear();
        mMoreWindow.onDestroy();
        mPullView.setOnRefreshListener(null);
        super.onDestroy();
    }
}
