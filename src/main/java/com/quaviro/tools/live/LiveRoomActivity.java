/*
 * Shows one live broadcast, passed in as a serialized LiveItem under LIVE_ITEM, with its join
 * count in a header and its rooms in a list. initialize renders the header through LiveItemHolder
 * and requests the rooms with TaskHelper.getLiveRoomList. processTaskFinish fills RoomAdapter on
 * success or shows a retry view on failure, and tapping that view repeats the request. Tapping a
 * room that is not full starts LivingWatchActivity with request code 31; on return, RESULT_OK
 * closes this activity too and any other result reloads the rooms. Without an item in the intent
 * the activity finishes at once.
 */
package com.quaviro.tools.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.entity.LiveItem;
import com.quaviro.starapp.entity.LiveRoomData;
import com.quaviro.starapp.entity.LiveRoomItem;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;

public class LiveRoomActivity extends BaseActivity {

    /**
     * Intent extra key under which LiveListActivity passes the chosen LiveItem.
     */
    public static final String LIVE_ITEM = "live_item";
    private LiveItem mItem;
    private LiveItemHolder mItemHolder;
    private View mHeaderView;
    private ListView mListView;
    private RoomAdapter mAdapter;
    private LayoutInflater mInflater;
    /**
     * Theme color resolved once in initialize, used to highlight numbers in the header and in room
     * rows.
     */
    private int numColor;
    /**
     * Shown after a failed room load; hidden on success and when tapped.
     */
    private View mRetryView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        LogUtil.i("initialize");
        setContentView(R.layout.act_live_choose_room);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_live_room);
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);

        if (getIntent() != null) {
            mItem = (LiveItem) getIntent().getSerializableExtra(LIVE_ITEM);
        }
        numColor = getResources().getColor(R.color.theme_color);
        mRetryView = findViewById(R.id.tv_retry);
        mRetryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRetryView.setVisibility(View.GONE);
                ctrlLoadingView(true);
                // Hides itself and shows the loading view before re-requesting, so
                // processTaskFinish decides again whether it reappears.
                TaskHelper.getLiveRoomList(LiveRoomActivity.this, mListener, mItem.getLiveId());
            }
        });

        mInflater = LayoutInflater.from(this);
        if (mItem != null) {
            mHeaderView = findViewById(R.id.ll_live_item);
            mItemHolder = new LiveItemHolder();
            mItemHolder.initView(mHeaderView);
            mItemHolder.displayItem(mItem);
            // Removes the status badge background set by displayItem, since in the header this
            // view shows the join count text instead.
            mItemHolder.mStatuesView.setBackgroundResource(0);
            updateNumView(mItemHolder.mStatuesView, mItem.getJoinNum());

            mListView = (ListView) findViewById(R.id.lv_live_room);
            mAdapter = new RoomAdapter();
            mListView.setAdapter(mAdapter);
            ViewUtils.setViewState(findViewById(R.id.iv_live_home_icon), View.VISIBLE);
            TaskHelper.getLiveRoomList(this, mListener, mItem.getLiveId());
        } else {
            finish();
        }
    }

    /**
     * Shows the join count text with the number highlighted in the theme color.
     */
    private void updateNumView(TextView view, long num) {
        // Formats live_chat_num with the number, then colors the first place where the number's
        // digits occur in that text; for example, a text of "25 joined" with num 25 colors
        // characters 0 to 2. If the same digits occur earlier in the template, that earlier spot
        // is colored instead.
        view.setText(String.format(getString(R.string.live_chat_num), num));
        String text = view.getText().toString();
        String numString = String.valueOf(num);
        int index = text.indexOf(numString);
        LogUtil.i(text + ":" + index);
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new ForegroundColorSpan(numColor), text.indexOf(numString), text.indexOf(numString) + numString.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        view.setText(sp);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 31 is the request code used when starting LivingWatchActivity from a room row.
        if (requestCode == 31) {// 退出房间，刷新
            LogUtil.i("onActivityResult:" + resultCode);
            if (resultCode != RESULT_OK) {
                TaskHelper.getLiveRoomList(this, mListener, mItem.getLiveId());
            } else {
                finish();
            }
        }
    }

    @Override
    protected void processTaskFinish(int taskId, int requestId, Object object) {
        ctrlLoadingView(false);
        // On failure the error payload goes to showErrorToast and the retry view is shown.
        if (taskId == 0) {
            ViewUtils.setViewState(mRetryView, View.GONE);
            LiveRoomData data = (LiveRoomData) object;
            // A null reply leaves the list as it was, with the retry view still hidden.
            if (data != null && mAdapter != null) {
                mAdapter.setData(data.getRoomItems());
                mAdapter.notifyDataSetChanged();
                // The count comes from mItem, the item received in the intent, which this reply
                // does not change.
                updateNumView(mItemHolder.mStatuesView, mItem.getJoinNum());
            }
        } else {
            StarApp.getMyApplication().showErrorToast(object);
            ViewUtils.setViewState(mRetryView, View.VISIBLE);
        }
    }

    class RoomAdapter extends BaseAdapter {
        private ArrayList<LiveRoomItem> mData;
        /**
         * Label built on first use from live_online plus two spaces and kept for later rows; its
         * length marks where the number starts.
         */
        private String online_hint;

        public void setData(ArrayList<LiveRoomItem> data) {
            if (mData != null) {
                mData.clear();
            }
            mData = data;
        }

        @Override
        public int getCount() {
            return mData != null ? mData.size() : 0;
        }

        @Override
        public LiveRoomItem getItem(int position) {
            return mData != null && mData.size() > position ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.vw_live_room_item, null);
                holder = new ViewHolder();
                holder.mTitleView = (TextView) convertView.findViewById(R.id.tv_live_room_title);
                holder.mOnlineView = (TextView) convertView.findViewById(R.id.tv_live_room_online);
                holder.mStateView = (ImageView) convertView.findViewById(R.id.iv_live_room_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (Utils.isEmpty(online_hint)) {
                online_hint = new StringBuilder(getString(R.string.live_online)).append("  ").toString();
            }

            final LiveRoomItem item = getItem(position);
            ViewUtils.setTextView(holder.mTitleView, item.getTitle());
            // For example, a label "Online  " of 8 characters and a join count of 12 give "Online
            // 12", and the span from 8 to 10 colors only the number.
            SpannableString sp = new SpannableString(new StringBuilder(online_hint).append(item.getJoinNum()).toString());
            sp.setSpan(new ForegroundColorSpan(numColor), online_hint.length(), sp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.mOnlineView.setText(sp);
            // The first row gets the top background, the last the bottom one and the rest the
            // middle one; a lone row is position 0 and so gets the top one.
            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.live_item_up_bg_selector);
            } else if (position == getCount() - 1) {
                convertView.setBackgroundResource(R.drawable.live_item_down_bg_selector);
            } else {
                convertView.setBackgroundResource(R.drawable.live_item_mid_bg_selector);
            }
            // Each bind replaces the row's click listener, so a recycled row never keeps the
            // previous room's action; full rooms only show a toast.
            if (item.isFull()) {
                holder.mStateView.setImageResource(R.drawable.live_icon_full);
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StarApp.getMyApplication().showWarnToast(R.string.live_full);
                    }
                });
            } else {
                holder.mStateView.setImageResource(R.drawable.live_icon_go_room);
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes the broadcast id, room id and broadcast title; request code 31
                        // routes the result to onActivityResult.
                        Intent i = new Intent(LiveRoomActivity.this, LivingWatchActivity.class);
                        i.putExtra("live_item_id", mItem.getLiveId());
                        i.putExtra("live_item_room_id", item.getRoomId());
                        i.putExtra("live_item_title", mItem.getTitle());
                        startActivityForResult(i, 31);
                    }
                });
            }
            return convertView;
        }

        /**
         * Caches the three views found once per inflated row, kept as that row's tag.
         */
        class ViewHolder {
            public TextView mTitleView;
            public TextView mOnlineView;
            public ImageView mStateView;
        }
    }
}
