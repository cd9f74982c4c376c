/*
 * Shows the list of live broadcasts and routes a tap on a row's status button to that broadcast's
 * rooms. TaskHelper.getLiveList loads the list on each onStart and on a downward pull, and every
 * result comes back through processTaskFinish, which refills LiveAdapter. A status tap sets
 * mInRequest and mRequestId, shows the loading dialog and refetches; processTaskFinish then opens
 * LiveRoomActivity or shows a toast, depending on the status of the tapped item. When
 * DeviceInfoUtilsV1.isUnicomNetNum() holds and checkWifi() does not, hintNoFlow either shows a
 * data-cost dialog or first queries the order status, whose reply (request id 170) updates the
 * shared HttpUtils_2.IS_ORDER flag.
 */
package com.quaviro.tools.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.starapp.acthelper.ProductStatusHelper;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.entity.LiveItem;
import com.quaviro.starapp.entity.ProductStatusEntity;
import com.quaviro.starapp.httputils.DeviceInfoUtilsV1;
import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.tools.openshare.BaseDialog;
import com.quaviro.tools.openshare.ShareAlertDialog;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;

public class LiveListActivity extends BaseActivity {

    private LayoutInflater mInflater;
    private LiveAdapter mAdapter;
    private PullToLoadListView mPullView;
    private ListView mListView;
    /**
     * List position of the row whose status button was last tapped, read by processTaskFinish when
     * the refetch returns.
     */
    private int mRequestId;
    /**
     * True from a status tap until the next task result; it blocks further taps from starting
     * fetches and tells processTaskFinish to dismiss the loading dialog and act on mRequestId.
     */
    private boolean mInRequest;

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

    @SuppressLint("NewApi")
    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_live_list);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_live_list);
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        mInflater = LayoutInflater.from(this);
        mPullView = (PullToLoadListView) findViewById(R.id.lv_live);
        mListView = mPullView.getRefreshableView();
        mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // getScrollY() is negative only while the view is pulled down past its top, so
                // only such a pull triggers a reload.
                if (mPullView.getScrollY() < 0) {
                    TaskHelper.getLiveList(LiveListActivity.this, mListener);
                }
            }
        });
        mAdapter = new LiveAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setClickable(false);

        // Runs once per creation of the activity, not on each onStart.
        hintNoFlow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads each time the activity becomes visible, including on return from
        // LiveRoomActivity.
        TaskHelper.getLiveList(this, mListener);
    }

    private void hintNoFlow() {
        if (!DeviceInfoUtilsV1.isUnicomNetNum() || DeviceInfoUtilsV1.checkWifi()) {
            return;
        }
        // The order-status reply only sets the flag and shows nothing, so the dialog appears on a
        // later creation of this activity once IS_ORDER is true; the flag is static and shared
        // across the app.
        if (HttpUtils_2.IS_ORDER) {
            // 给出流量提示
            showDialog();
        } else {
            ifOrder();
        }
    }

    /**
     * 是否订购包月流量
     */
    private void ifOrder() {
        // The helper reports through mListener, so its reply arrives in processTaskFinish with
        // request id 170.
        ProductStatusHelper helper = new ProductStatusHelper(this, mListener);
        helper.loadProductStatus();
    }

    private void showDialog() {
        // The listener returns true whichever button is pressed, so the dialog only informs.
        ShareAlertDialog alertDlg = new ShareAlertDialog(this, new BaseDialog.MyDialogListener() {
            @Override
            public boolean onResult(boolean isOK) {
                return true;
            }
        }, 9, getString(R.string.not_free_hint));
        alertDlg.show();
    }

    @Override
    protected void processTaskFinish(int taskId, int requestId, Object object) {
        // Every result, success or failure and whatever the request, hides the loading view and
        // ends the pull-refresh state.
        ctrlLoadingView(false);
        mPullView.onRefreshComplete();
        // Any non-zero taskId is a failure: a pending tap is dropped and the list stays as it was.
        if (taskId != 0) {
            if (mInRequest) {
                mInRequest = false;
                mLoadingDialog.dismiss();
            }
            return;
        }

        // Request id 170 is the order-status query from ifOrder; every other id is handled as a
        // live-list reply.
        if (requestId == 170) {
            // 订购产品的状态信息
            if (taskId == 0) {
                ProductStatusEntity statusEntity = (ProductStatusEntity) object;
                LogUtil.i("订购状态" + statusEntity.getProductStatus());
                // Status "2" counts as ordered; "3" counts only with positive spare time, so a
                // spare time of 0 gives false; any other status gives false.
                if ("2".equals(statusEntity.getProductStatus())) {
                    HttpUtils_2.IS_ORDER = true;
                } else if ("3".equals(statusEntity.getProductStatus())) {
                    // 判断是否有包月流量可用
                    if (statusEntity.getSpareTime() > 0) {
                        HttpUtils_2.IS_ORDER = true;
                    } else {
                        HttpUtils_2.IS_ORDER = false;
                    }
                } else {
                    HttpUtils_2.IS_ORDER = false;
                }
            }
        } else {
            if (mInRequest) {
                mInRequest = false;
                mLoadingDialog.dismiss();

                // getItem runs before setData below, so the status is read from the list held
                // before this reply, at the tapped position; a position past its end gives null
                // and nothing opens.
                LiveItem item = mAdapter.getItem(mRequestId);
                if (item != null) {
                    // Only status "2" opens the room, passing the item as a serializable extra;
                    // "0" and "1" show a toast, and other values do nothing.
                    if (item.getStatues().equals("2")) {
                        Intent intent = new Intent(this, LiveRoomActivity.class);
                        intent.putExtra(LiveRoomActivity.LIVE_ITEM, item);
                        startActivity(intent);
                    } else if (item.getStatues().equals("0")) {
                        StarApp.getMyApplication().showWarnToast(R.string.live_finish);
                    } else if (item.getStatues().equals("1")) {
                        StarApp.getMyApplication().showWarnToast(R.string.live_prepare);
                    }
                }
            }

            if (mAdapter != null) {
                mAdapter.setData((ArrayList) object);
                mAdapter.notifyDataSetChanged();
                // The root turns white once a reply has at least one item; an empty reply does not
                // set it back.
                if (mAdapter.mData.size() > 0) {
                    ((RelativeLayout) findViewById(R.id.act_root_allview)).setBackgroundColor(Color.WHITE);
                }
            }
        }
    }

    class LiveAdapter extends BaseAdapter {
        private ArrayList<LiveItem> mData;

        /**
         * The previous list is cleared in place before being replaced, so anything else still
         * holding that list sees it empty.
         */
        public void setData(ArrayList<LiveItem> data) {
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
        public LiveItem getItem(int position) {
            // Positions past the end give null instead of throwing.
            return mData != null && mData.size() > position ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LiveItemHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.vw_live_list_item, null);
                holder = new LiveItemHolder();
                holder.initView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (LiveItemHolder) convertView.getTag();
            }
            holder.displayItem(getItem(position));
            // A new listener is attached on every bind, so a recycled row's button always uses its
            // current position.
            holder.mStatuesView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps while a fetch from an earlier tap is pending are ignored.
                    if (!mInRequest) {
                        mInRequest = true;
                        mRequestId = position;
                        mLoadingDialog.showDialog();
                        TaskHelper.getLiveList(LiveListActivity.this, mListener);
                    }
                }
            });
            return convertView;
        }
    }
}
