/*
 * Shows a month calendar of traces above a pull-to-refresh list, loading one month at a time
 * through StarDataController. Changing month in RouteCanlender builds the first and last date
 * strings and requests that month. processTaskFinish then refreshes the adapter for that month and
 * regroups its items by day into mDayMap, which drives the calendar marks and day filtering.
 * Tapping a day shows that day's traces, or the whole month's, and tapping a row opens the trace
 * detail with the month. ctrlLoading switches the overlay among loading, failure with retry, empty
 * and hidden.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.calendar.RouteCanlender;
import com.quaviro.fangarden.calendar.SchedualItem;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.StarRouteAdapter;
import com.quaviro.fangarden.exo.view.LoginHelper;
import com.quaviro.fangarden.exo.view.ViewHelper;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.starapp.controller.StarDataController;
import com.quaviro.starapp.database.TraceModel;
import com.quaviro.starapp.task.ResultParser;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class StarRouteActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Months, stored as their first-day string, that finished loading; whether a month is present
     * is passed to loadTraces as its last argument. A month is added again on each success, which
     * contains does not mind.
     */
    private ArrayList<String> mInitList = new ArrayList<String>();
    /**
     * Maps day of month to that day's traces for the shown month. It is rebuilt on each load, then
     * cleared and nulled in onDestroy.
     */
    private SparseArray<ArrayList<TraceModel>> mDayMap = new SparseArray<ArrayList<TraceModel>>();

    private View mProgressView;
    private TextView mLoadingText;
    private View mLoadingView;
    private RouteCanlender mCalenderLayout;
    private StarDataController mController;
    private PullToLoadListView mPullView;
    private ListView mListView;
    private StarRouteAdapter mAdapter;
    private LoginHelper mHintHelper;
    /**
     * First day of the shown month as "yyyy-MM-01", also used as the key for mInitList and the
     * adapter.
     */
    private String mCurMouth;
    /**
     * Last day of the shown month, built as "yyyy-MM-" plus the calendar's lastDay.
     */
    private String mEndDate;

    private RouteCanlender.OnChangeMouthListener mChangeMouthListener = new RouteCanlender.OnChangeMouthListener() {

        @Override
        public void OnChange(int year, int mouth, int lastDay) {
            String temp;
            // Months below 10 get a leading zero. For example, month 3 with lastDay 31 yields
            // start "<year>-03-01" and end "<year>-03-31".
            if(mouth < 10) {
                temp = year + "-0" + mouth;
            } else {
                temp = year + "-" + mouth;
            }
            mCurMouth = temp + "-" + "01";
            mEndDate = temp + "-" + lastDay;

            // The request starts first and the overlay shows loading until processTaskFinish hides
            // it. Meanwhile the adapter is switched at once to whatever it holds for the new
            // month.
            mController.loadTraces(StarRouteActivity.this, mListener, mCurMouth, mEndDate, mInitList.contains(mCurMouth));
            ctrlLoading(true, false, false);

            if (mAdapter != null) {
                mAdapter.updateItems(mCurMouth);
            }
        }

        @Override
        public void OnClickItem(int theDay, boolean showAll) {
            if (mAdapter != null) {
                LogUtil.i("theDay:" + theDay + ", showAll:" + showAll);
                // showAll passes null for the day list. A day without traces also yields null from
                // the SparseArray, the same value that is passed for showAll.
                if (showAll) {
                    mAdapter.showItems(null, mCurMouth);
                } else {
                    mAdapter.showItems(mDayMap.get(theDay), mCurMouth);
                }

            }

        }

    };

    private void updateCalender(ArrayList<TraceModel> items) {
        // This check covers calls that arrive after onDestroy has set mDayMap to null.
        if (mDayMap != null) {
            mDayMap.clear();
            if(items != null && items.size() > 0) {
                HashMap<Integer, SchedualItem> data = new HashMap<Integer, SchedualItem>();
                Calendar calendar = Calendar.getInstance();
                long seconds;
                for(TraceModel traceModel : items) {
                    // The perform date must be a numeric string. It is read as epoch milliseconds
                    // and only its day of month is kept, so traces from different months with the
                    // same day number would share a key.
                    seconds = Long.parseLong(traceModel.getPerformDate());

                    calendar.setTimeInMillis(seconds);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // The first trace for a day creates that day's list, and later ones append to
                    // it in adapter order.
                    if(mDayMap.indexOfKey(day) >= 0) {
                        mDayMap.get(day).add(traceModel);
                    } else {
                        ArrayList<TraceModel> list = new ArrayList<TraceModel>();
                        list.add(traceModel);
                        mDayMap.put(day, list);
                    }
                }

                for(int i = 0; i < mDayMap.size(); i++) {
                    ArrayList<TraceModel> list = mDayMap.valueAt(i);
                    // A single trace sets the day's mark type directly.
                    if(list.size() == 1) {
                        SchedualItem item = new SchedualItem();
                        item.type = ViewUtils.parseInt(list.get(0).getType());
                        data.put(mDayMap.keyAt(i), item);
                    } else {
                        SchedualItem item = new SchedualItem();
                        // With several traces, the first type that is not TRACE_OTHER wins. For
                        // example, types OTHER, A, B give A, and an all-OTHER day keeps OTHER from
                        // the last trace.
                        for (TraceModel traceModel : list) {
                            item.type = ViewUtils.parseInt(traceModel.getType());
                            if(item.type != ResultParser.TRACE_OTHER) {
                                break;
                            }
                        }
                        data.put(mDayMap.keyAt(i), item);
                    }
                }
                mCalenderLayout.updateCanlender(data);
            } else {
                // With no items, passing null clears the calendar marks.
                mCalenderLayout.updateCanlender(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                // The title back button and the back key both run checkBackDisplay with the home
                // screen class before finishing.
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
    protected void processTaskFinish(int result, int request, Object entity) {
        if (mPullView != null) {
            // The pull indicator is stopped for every result, success or failure.
            mPullView.onRefreshComplete();
        }
        if (result == 0) {
            LogUtil.i("mCurMouth:"+mCurMouth);
            // On success the current month is marked as loaded, and the adapter's items for it
            // become the calendar source, so the calendar follows the list.
            mInitList.add(mCurMouth);

            mAdapter.updateItems(mCurMouth);
            updateCalender(mAdapter.getItems());

            // An empty month shows the empty message; otherwise the overlay is hidden.
            if (mAdapter.getCount() == 0) {
                ctrlLoading(false, false, true);
            } else {
                ctrlLoading(false, false, false);
            }

        } else {
            // On failure the retry text shows, along with an error toast built from the result
            // entity.
            ctrlLoading(false, true, false);
            StarApp.getMyApplication().showErrorToast(entity);
        }
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {

        setContentView(R.layout.act_star_route);
        ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid),
                R.drawable.title_trace);
        ViewUtils.setViewState(findViewById(R.id.iv_title_right),
                View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);

        mLoadingText = (TextView) findViewById(R.id.tv_loading);
        mLoadingView = findViewById(R.id.ll_loading);
        mProgressView = findViewById(R.id.pb_loading);

        mController = StarDataController.getInstance();

        mCalenderLayout = new RouteCanlender(this);

        // The debut cell bitmaps are decoded only while the shared static
        // RouteCanlender.mHitDebutBmp is null; otherwise null bitmaps are passed.
        if(RouteCanlender.mHitDebutBmp == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.calender_cell_debut);
            Bitmap bitmapp = BitmapFactory.decodeResource(getResources(), R.drawable.calender_cell_debut_p);

            mCalenderLayout.init(this, mChangeMouthListener, bitmap, bitmapp);
        } else {
            mCalenderLayout.init(this, mChangeMouthListener, null, null);
        }

        mPullView = (PullToLoadListView) findViewById(R.id.lv_schedual);
        mListView = mPullView.getRefreshableView();
        // The calendar is the list's header, which shifts adapter rows by one position;
        // onItemClick depends on that shift.
        mListView.addHeaderView(mCalenderLayout);

        mAdapter = new StarRouteAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mHintHelper = new LoginHelper(this, true);


        mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Only a pull down from the top, seen as a negative scroll, reloads the month,
                // always with true as the last argument.
                if (mPullView.getScrollY() < 0) {
                    mController.loadTraces(StarRouteActivity.this, mListener, mCurMouth, mEndDate, true);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Users without rights get the login hint instead of the detail screen.
        if (!ViewHelper.hasRight()) {
            mHintHelper.showLoginHint();
        } else {
            LogUtil.i("position:" + position);
            // Position 0 is the calendar header, so row positions are reduced by one before
            // reading the adapter.
            TraceModel model = mAdapter.getItem(position - 1);
            if (model != null) {
                Intent intent = new Intent(this, StarRouteDetailActivity.class);
                intent.putExtra("CONTENT_ITEM", model);
                // The month goes along with the trace so the detail screen can hand it to
                // TraceDetailHelper.setData.
                intent.putExtra(StarRouteDetailActivity.TRACE_MOUTH, mCurMouth);
                startActivity(intent);
            }
        }
    }

    private void ctrlLoading(boolean isStart, boolean failed, boolean ifnull) {
        // Flags are checked in the order failed, ifnull, isStart, and all three false hides the
        // whole overlay.
        if (isStart || failed || ifnull) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingText.setVisibility(View.VISIBLE);
            if (failed) {
                mProgressView.setVisibility(View.GONE);
                mLoadingText.setText(getString(R.string.trace_failed));
                // The failure text becomes a retry button that reloads with false as the last
                // argument and shows the spinner again. The other states remove that listener.
                mLoadingText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mController.loadTraces(StarRouteActivity.this,
                                mListener, mCurMouth, mEndDate, false);
                        ctrlLoading(true, false, false);
                    }
                });
            } else if (ifnull) {
                mProgressView.setVisibility(View.GONE);
                mLoadingText.setText(getString(R.string.trace_null));
                mLoadingText.setOnClickListener(null);
            } else if (isStart) {
                mProgressView.setVisibility(View.VISIBLE);
                mLoadingText.setText(getString(R.string.waiting));
                mLoadingText.setOnClickListener(null);
            }
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mDayMap is nulled after clearing, which is what updateCalender checks for.
        mDayMap.clear();
        mDayMap = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back is always consumed and runs the same checkBackDisplay and finish as the title
        // button; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkBackDisplay(StarHomeActicity.class);
            finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
