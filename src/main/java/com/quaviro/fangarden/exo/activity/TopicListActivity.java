/*
 * Lists hot topics in a pull-to-load list. TopicListHelper owns the topic data and does the
 * loading; its results come through mListener to processTaskFinish as request 175 or 176, which
 * ends the pull animation and rebinds the adapter with the helper's adapterData. The list is
 * loaded once in initialize, and each pull calls loadTopicList again. A row click passes the topic
 * name as "topic_name", the key TopicMsgActivity reads.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.adapter.RowAdapter;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.starapp.acthelper.TopicListHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.entity.TopicItem;
import com.quaviro.tools.utils.ViewUtils;

/**
 * The hot topics; a topic opens its messages in TopicMsgActivity.
 */
public class TopicListActivity extends BaseActivity {

    private TopicListHelper mTopicHelper;
    private PullToLoadListView mPullView;
    private TopicAdapter mAdapter;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_topic_list);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        mTopicHelper = new TopicListHelper(mListener);
        mPullView = (PullToLoadListView) findViewById(R.id.topic_list);
        ListView listView = mPullView.getRefreshableView();
        mAdapter = new TopicAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TopicItem item = (TopicItem) parent.getItemAtPosition(position);
                // A position without an item is ignored.
                if (item != null) {
                    Intent intent = new Intent(TopicListActivity.this, TopicMsgActivity.class);
                    intent.putExtra("topic_name", item.getName());
                    startActivity(intent);
                }
            }
        });
        mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A negative scroll offset means the pull came from the top, which passes true, as
                // the first load does; any other pull passes false.
                mTopicHelper.loadTopicList(TopicListActivity.this, mPullView.getScrollY() < 0);
            }
        });
        ctrlLoadingView(true);
        mTopicHelper.loadTopicList(this, true);
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        // mListener is shared, so other request codes are ignored and cannot end the refresh or
        // replace the rows.
        if (request != 175 && request != 176) {
            return;
        }
        ctrlLoadingView(false);
        // The pull is completed on failure too, so the indicator never stays open.
        mPullView.onRefreshComplete();
        if (result == 0) {
            mAdapter.setData(mTopicHelper.adapterData());
        } else {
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
    protected void onDestroy() {
        // Drops the anonymous listener, which holds this activity, before the activity is
        // destroyed.
        mPullView.setOnRefreshListener(null);
        super.onDestroy();
    }

    private class TopicAdapter extends RowAdapter<TopicItem> {
        TopicAdapter() {
            super(TopicListActivity.this, R.layout.vw_topic_item);
        }

        @Override
        protected void bindRow(View row, TopicItem item) {
            // Each row shows the name wrapped in # marks and the message count formatted into
            // topic_num_msg; hot_topic_avatar is the placeholder image.
            ViewUtils.setTextView(row.findViewById(R.id.tv_topic_title), "#" + item.getName() + "#");
            ViewUtils.setTextView(row.findViewById(R.id.tv_topic_num_msg),
                    getString(R.string.topic_num_msg, item.getStatusesCount()));
            FileController.getInstance().loadImage((ImageView) row.findViewById(R.id.iv_image),
                    item.getImage(), R.drawable.hot_topic_avatar);
        }
    }
}
