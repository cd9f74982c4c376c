/*
 * Shows one ranked message list chosen by an integer type from the launching intent, plus a packed
 * yyyymmdd date for the yesterday and picked-date types. initialize reads the type, sets a title,
 * wires a pull listener and starts the first load through HotMsgHelper. Results come back to
 * processTaskFinish, which refreshes the adapter, ends the pull and hides the loading view. Row
 * button clicks are forwarded to MsgMoreHelper, whose share fragment is hidden on back or on share
 * result zero, and onDestroy releases the adapter, the helper and the pull listener.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.AbstractMsgAdapter;
import com.quaviro.fangarden.exo.adapter.HotMsgListAdapter;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.exo.view.LoginHelper;
import com.quaviro.fangarden.exo.view.MsgMoreHelper;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.starapp.acthelper.HotMsgHelper;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.tools.openshare.OpenShareFragment;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;

public class HotMsgWallActivity extends BaseFragmentActivity implements OpenShareFragment.ShareListener {

	public static final String TOPIC_SOURCE = "topic_from_list";
	public static final String TOPIC_NAME = "topic_name";
	
	
	private PullToLoadListView mPullView;
	private HotMsgHelper mHotMsgHelper;
	private HotMsgListAdapter mAdapter;
	private ListView mListView;
	private MsgMoreHelper mMoreWindow;
	protected LoginHelper mLoginHelper;
	private int mType;
	/**
	 * Packed date as year*10000 + month*100 + day with a 1-based month; it is read from the intent
	 * only for HOT_YESTADY and HOT_MORE, so for the week and month types it stays 0 and 0 is what
	 * gets sent to the helper.
	 */
	private int mDate;
	private TextView title;
	
	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_hot_wall_msg);

		title = (TextView) findViewById(R.id.tv_title_mid);
	
		mLoadingView = findViewById(R.id.rl_loading);

		// Must be created before initView, because the adapter built there receives this helper.
		mHotMsgHelper = new HotMsgHelper(mListener);
				
		mLoginHelper = new LoginHelper(this);

		initView();
		
		Intent intent = getIntent();
		mType = intent.getIntExtra(HotWallActivity.HOT_TYPE, 0);
		
		if(mType == HotWallActivity.HOT_YESTADY || mType == HotWallActivity.HOT_MORE){
			// If the extra is absent, today's packed date from getSysTime is used instead.
			mDate = intent.getIntExtra(HotWallActivity.HOT_DATE, getSysTime());
		}
		
		if(mType == HotWallActivity.HOT_YESTADY){
			title.setText("昨日热门榜");
		}else if(mType == HotWallActivity.HOT_WEEK){
			title.setText("上周热门榜");
		}else if(mType == HotWallActivity.HOT_MONTH){
			title.setText("上月热门榜");
		}else if(mType == HotWallActivity.HOT_MORE){
			// mDate holds a 1-based month, so one is subtracted before the label is built; for a
			// type outside the four handled ones the title is never set and keeps the layout's
			// text.
			String newBirth = ViewUtils.generBirth(getYear(mDate), getMonth(mDate) - 1, getDay(mDate));
			title.setText(newBirth + "热门榜");
		}
		
		mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A negative scroll offset is taken as a pull from the top and reloads through
				// loadTopicMsgList; otherwise loadMoreTopicMsgList is called. Each type has its
				// own pair of request codes, HOT_MORE reuses the yesterday pair, and the same
				// mDate is sent on every pull.
				if (mPullView.getScrollY() < 0) {
					if(mType == HotWallActivity.HOT_YESTADY){
						mHotMsgHelper.loadTopicMsgList(HotMsgWallActivity.this, 195, mDate);
					}else if(mType == HotWallActivity.HOT_WEEK){
						mHotMsgHelper.loadTopicMsgList(HotMsgWallActivity.this, 196, mDate);
					}else if(mType == HotWallActivity.HOT_MONTH){
						mHotMsgHelper.loadTopicMsgList(HotMsgWallActivity.this, 197, mDate);
					}else if(mType == HotWallActivity.HOT_MORE){
						mHotMsgHelper.loadTopicMsgList(HotMsgWallActivity.this, 195, mDate);
					}
				} else {
					if(mType == HotWallActivity.HOT_YESTADY){
						mHotMsgHelper.loadMoreTopicMsgList(HotMsgWallActivity.this, 198, mDate);
					}else if(mType == HotWallActivity.HOT_WEEK){
						mHotMsgHelper.loadMoreTopicMsgList(HotMsgWallActivity.this, 199, mDate);
					}else if(mType == HotWallActivity.HOT_MONTH){
						mHotMsgHelper.loadMoreTopicMsgList(HotMsgWallActivity.this, 200, mDate);
					}else if(mType == HotWallActivity.HOT_MORE){
						mHotMsgHelper.loadMoreTopicMsgList(HotMsgWallActivity.this, 198, mDate);
					}
				}
			}
		});

		// The loading view stays until processTaskFinish runs; for a type outside the four handled
		// ones no request is sent, so it stays shown.
		showListView(false);
		if(mType == HotWallActivity.HOT_YESTADY){
			mHotMsgHelper.loadTopicMsgList(this, 195, mDate);
		}else if(mType == HotWallActivity.HOT_WEEK){
			mHotMsgHelper.loadTopicMsgList(this, 196, mDate);
		}else if(mType == HotWallActivity.HOT_MONTH){
			mHotMsgHelper.loadTopicMsgList(this, 197, mDate);
		}else if(mType == HotWallActivity.HOT_MORE){
			mHotMsgHelper.loadTopicMsgList(this, 195, mDate);
		}
	}
	
	/**
	 * Packs today's date as year*10000 + month*100 + day; Time.month is 0-based and gets +1 first,
	 * so month index 0 and day 5 give low digits 0105.
	 */
	public int getSysTime(){
		Time t = new Time();
		t.setToNow();
		int date = t.monthDay;
		int month = t.month + 1;
		int year = t.year;

		year *= 10000;
		month *= 100;

		return year + month + date;
	}
	
	private int getYear(int date){
		int year = date / 10000;
		
		return year;
	}
	
	/**
	 * Division by 100 leaves year*100 + month, and subtracting year*100 isolates the month; a
	 * value ending in 1207 gives 12.
	 */
	private int getMonth(int date){
		int month = date / 100;
		int year = getYear(date);
		
		month = month - (year * 100);
		
		return month;
	}
	
	/**
	 * Removes the year and month parts, leaving the last two digits; a value ending in 1207 gives
	 * 7.
	 */
	private int getDay(int date){
		int day = 0;
		int year = getYear(date);
		int month = getMonth(date);
		
		day = date - year * 10000 - month * 100;
		
		return day;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		}
	}

	/**
	 * Must run after mHotMsgHelper is assigned, since the adapter takes it.
	 */
	private void initView() {
		mPullView = (PullToLoadListView) findViewById(R.id.lv_wall_list);
		mListView = mPullView.getRefreshableView();
		mAdapter = new HotMsgListAdapter(this, mHandler, mHotMsgHelper, mListener);
		mListView.setAdapter(mAdapter);
		mMoreWindow = new MsgMoreHelper(this, 1);
		
		ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
		ViewUtils.setClickListener(findViewById(R.id.tv_title_mid), this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the existing rows on return without fetching again.
		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * false shows the loading view and hides the divider line; true hides the loading view, and
	 * the line then appears only if the adapter has rows.
	 */
	private void showListView(boolean show) {
		LogUtil.i("showListView:" + show);
		if (show) {
			showbgLine(true);
			ctrlLoadingView(false);
		} else {
			showbgLine(false);
			ctrlLoadingView(true);
		}
	}

	@Override
	protected boolean onBackClick() {
		if (getAdapter() != null) {
			OpenShareFragment fragment = mMoreWindow.getShareFragment();
			if (fragment != null && fragment.isVisible()) {
				FragmentHelper.showOrHideFragment(getSupportFragmentManager(), fragment, false);
				return true;
			}
		}
		finish();
		return true;
	}

	// 重写key函数
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// The back key is routed to onBackClick and consumed; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackClick();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Calls the adapter's onStop on every stop, as long as the adapter still exists.
		stopAudio();
	}
	
	private void uploadMsg() {
		// Only logged-in users reach the upload screen; others see the login hint.
		if (!UserDataController.getInstance().isLogin()) {
			mLoginHelper.showLoginHint();
		} else {
			Intent intent = new Intent(this, UploadMsgActivity.class);
			startActivityForResult(intent, 19);
		}
	}

	@Override
	protected void onDestroy() {
		LogUtil.i("onDestroy");
		// The adapter and helper are released and nulled before super.onDestroy. The refresh
		// listener is detached so the pull view drops the anonymous listener that holds this
		// activity.
		if (mAdapter != null) {
			mAdapter.release();
			mAdapter = null;
		}
		if (mHotMsgHelper != null) {
			mHotMsgHelper.clear();
			mHotMsgHelper = null;
		}
		if (mMoreWindow != null)
			mMoreWindow.onDestroy();
		if (mPullView != null)
			mPullView.setOnRefreshListener(null);
		if (mLoginHelper != null) {
			mLoginHelper = null;
		}
		super.onDestroy();
	}

	private void stopAudio() {
		if (getAdapter() != null) {
			getAdapter().onStop();
		}
	}

	private void updateAdapter() {
		if (getAdapter() != null) {
			getAdapter().updateData();
		}
	}

	private AbstractMsgAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setShareResult(int shareKey) {
		// Only share key 0 hides the share fragment; other keys leave it as is.
		if(shareKey == 0){
			FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mMoreWindow.getShareFragment(), false);
		}
	}

	@Override
	protected void processTaskFinish(int result, int request, Object entity) {
		// result 1 is the failure path and shows the entity as an error toast; any other value
		// reloads the adapter data. Either way the pull indicator ends and the list is revealed.
		if (result == 1) {
			StarApp.getMyApplication().showErrorToast(entity);
		} else {
			updateAdapter();
		}
		if (mPullView != null) {
			mPullView.onRefreshComplete();
		}
		showListView(true);
	}

	private void showbgLine(boolean show) {
		if (getAdapter() != null) {
			// The divider line shows only when asked for and the adapter has at least one row;
			// with no adapter nothing changes.
			if (getAdapter().getCount() > 0 && show) {
				ViewUtils.setViewState(findViewById(R.id.ll_line),
						View.VISIBLE);
			} else {
				ViewUtils.setViewState(findViewById(R.id.ll_line),
						View.GONE);
			}
		}
	}

	public void clickBtn(MsgItem item, View view, int position) {
		if (mMoreWindow != null) {
			mMoreWindow.processClick(item, view, position);
		}
	}

	/**
	 * The row is looked up by a tag equal to the message id and may be null. pos counts as on
	 * screen from one before the first visible position through the last: with first 5 and last
	 * 12, pos 4 to 12 passes the found view and any other pos passes null.
	 */
	public void processlikeOk(MsgItem item, int pos) {
		if (getAdapter() != null) {
			// 优化主动去查找
			View likeView = mListView.findViewWithTag(item.getMsg().getMsgId());
			LogUtil.i("likeView:" + likeView);
			int firstPos = mListView.getFirstVisiblePosition();
			if (((firstPos - 1) <= pos)
					&& (pos <= mListView.getLastVisiblePosition())) {
				getAdapter().processlikeOk(item, pos, likeView);
			} else {
				getAdapter().processlikeOk(item, pos, null);
			}
		}

	}

}
