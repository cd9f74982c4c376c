/*
 * Shows today's ranked message list under a header of buttons that open HotMsgWallActivity for the
 * yesterday, week, month or picked-date type, and defines the type and date extras that activity
 * reads. Loading goes through HotMsgHelper with today's packed yyyymmdd date, and results come
 * back to processTaskFinish, which refreshes the adapter and hides the loading view. Each launch
 * from a button needs ViewHelper.hasRight() and a valid network. A picked date is checked against
 * today in the dialog callback before toHotMsgAct packs it, and row clicks and share hiding go
 * through MsgMoreHelper.
 */
package com.quaviro.fangarden.exo.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.AbstractMsgAdapter;
import com.quaviro.fangarden.exo.adapter.HotMsgListAdapter;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.exo.view.LoginHelper;
import com.quaviro.fangarden.exo.view.MsgMoreHelper;
import com.quaviro.fangarden.exo.view.ViewHelper;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.starapp.acthelper.HotMsgHelper;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.tools.openshare.OpenShareFragment;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;

import java.util.Calendar;

public class HotWallActivity extends BaseFragmentActivity implements OpenShareFragment.ShareListener {

	/**
	 * Type values sent under HOT_TYPE; HotMsgWallActivity maps each one to a title and request
	 * codes, and only HOT_YESTADY and HOT_MORE also carry HOT_DATE.
	 */
	public static final int HOT_YESTADY = 0;
	public static final int HOT_WEEK = 1;
	public static final int HOT_MONTH = 2;
	public static final int HOT_MORE = 3;
	public static final String HOT_TYPE = "hottype";
	public static final String HOT_DATE = "hotdate";
	
	private PullToLoadListView mPullView;
	private HotMsgHelper mHotMsgHelper;
	private HotMsgListAdapter mAdapter;
	private ListView mListView;
	private MsgMoreHelper mMoreWindow;
	protected LoginHelper mLoginHelper;
	private View headerView;
	private ImageView title;
	/**
	 * Last date accepted from the picker, with a 1-based month.
	 */
	private int mYear;
	private int mMonth;
	private int mDate;
	private DatePickerDialog mPickerDialog;
	
	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_hot_topic);

		title = (ImageView) findViewById(R.id.iv_title_mid);
		title.setImageResource(R.drawable.title_topwall);
		
		mLoadingView = findViewById(R.id.rl_loading);

		// The header is inflated without a parent so initView can add it to the list; its buttons
		// get click listeners here, before the list exists.
		headerView = LayoutInflater.from(this).inflate(R.layout.vm_hot_topic_header, null);
		
		ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
		ViewUtils.setClickListener(headerView.findViewById(R.id.iv_hot_topic_btn_yestday), this);
		ViewUtils.setClickListener(headerView.findViewById(R.id.iv_hot_topic_btn_week), this);
		ViewUtils.setClickListener(headerView.findViewById(R.id.iv_hot_topic_btn_mouth), this);
		ViewUtils.setClickListener(headerView.findViewById(R.id.iv_hot_topic_btn_more), this);
		ViewUtils.setClickListener(headerView.findViewById(R.id.rl_hot_topic), this);
		
		// Created before initView, whose adapter needs it.
		mHotMsgHelper = new HotMsgHelper(mListener);
				
		mLoginHelper = new LoginHelper(this);

		initView();
		
		mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A negative scroll offset reloads from the top; otherwise more is requested.
				// Today's date is recomputed on every pull.
				if (mPullView.getScrollY() < 0) {
					mHotMsgHelper.loadTopicMsgList(HotWallActivity.this, 195, getSysTime());
				} else {
					mHotMsgHelper.loadMoreTopicMsgList(HotWallActivity.this, 198, getSysTime());
				}
			}
		});

		showListView(false);
		// The loading view stays until processTaskFinish reports this first load.
		mHotMsgHelper.loadTopicMsgList(this, 195, getSysTime());
	}
	
	/**
	 * Same packing as the list screen: year*10000 + (0-based Time.month + 1)*100 + day.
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
	
	
	
	/**
	 * Packs the date with a 1-based month, so month 3 and day 7 add 307. Without access rights the
	 * login hint shows; with rights but no valid network nothing happens.
	 */
	public void toHotMsgAct(int year, int month, int date){
		int time = year * 10000 + month * 100 + date;
		if (ViewHelper.hasRight()) {
			if (StarApp.getMyApplication().isNetValid()) {
				Intent intent = new Intent(HotWallActivity.this, HotMsgWallActivity.class);
				intent.putExtra(HOT_TYPE, HOT_MORE);
				intent.putExtra(HOT_DATE, time);
				startActivity(intent);
			}
		} else {
			mLoginHelper.showLoginHint();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		// Opens the topic list with no access or network check.
		case R.id.rl_hot_topic:
			 Intent intent = new Intent(this, TopicListActivity.class);
			 startActivity(intent);
			break;
		case R.id.iv_hot_topic_btn_yestday:
			if(ViewHelper.hasRight()){
				if (StarApp.getMyApplication().isNetValid()) {
					Intent intent1 = new Intent(this, HotMsgWallActivity.class);
					intent1.putExtra(HOT_TYPE, HOT_YESTADY);
					
					//截止日期减1
					Calendar yest = Calendar.getInstance();
					yest.add(Calendar.DAY_OF_MONTH, -1);
					intent1.putExtra(HOT_DATE, yest.get(Calendar.YEAR) * 10000
							+ (yest.get(Calendar.MONTH) + 1) * 100 + yest.get(Calendar.DAY_OF_MONTH));
					
					startActivity(intent1);
				}
			}else{
				mLoginHelper.showLoginHint();
			}
			 
			break;
		// The week and month launches send no date, so the list screen keeps 0 as its date.
		case R.id.iv_hot_topic_btn_week:
			if(ViewHelper.hasRight()){
				if (StarApp.getMyApplication().isNetValid()) {
					Intent intent12 = new Intent(this, HotMsgWallActivity.class);
					intent12.putExtra(HOT_TYPE, HOT_WEEK);
					startActivity(intent12);
				}
			}else{
				mLoginHelper.showLoginHint();
			}
			break;
		case R.id.iv_hot_topic_btn_mouth:
			if(ViewHelper.hasRight()){
				if (StarApp.getMyApplication().isNetValid()) {
					Intent intent123 = new Intent(this, HotMsgWallActivity.class);
					intent123.putExtra(HOT_TYPE, HOT_MONTH);
					startActivity(intent123);
				}
			}else{
				mLoginHelper.showLoginHint();
			}
			break;
		case R.id.iv_hot_topic_btn_more:
			// Nothing is launched here; the date dialog's callback launches after validation.
			chooseBirthday();
			break;
		}
	}
	
	DatePickerDialog.OnDateSetListener onDateSetListener=new DatePickerDialog.OnDateSetListener() {
		    @Override
		    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

		    	Calendar calendar = Calendar.getInstance();
		    	int curYear = calendar.get(Calendar.YEAR);
		    	int curMouth = calendar.get(Calendar.MONTH);
		    	int curDay = calendar.get(Calendar.DAY_OF_MONTH);
		    	
		    	//not valid
		    	if(curYear < year || (curYear == year && curMouth < monthOfYear)
		    			|| (curYear == year && curMouth == monthOfYear && curDay < dayOfMonth)){
		    		StarApp.getMyApplication().showWarnToast(R.string.hot_date_not_valid);
		    	}else{
		    		mYear = year;
			    	// DatePicker months are 0-based, so one is added to match the packed format.
			    	mMonth = monthOfYear + 1;
			    	mDate = dayOfMonth;
			    	
			    	toHotMsgAct(mYear, mMonth, mDate);
		    	}
		    }
	};
	
	/**
	 * Builds a new dialog preset to today on each call, replacing the one held in mPickerDialog.
	 */
	private void chooseBirthday() {
        
		Calendar calendar = Calendar.getInstance();
        int curYear=calendar.get(Calendar.YEAR);
        int curMouth=calendar.get(Calendar.MONTH);
        int curDay=calendar.get(Calendar.DAY_OF_MONTH);
        mPickerDialog=new DatePickerDialog(this, onDateSetListener,
                curYear, curMouth, curDay);
        mPickerDialog.show();
	}
	
	private void initView() {
		mPullView = (PullToLoadListView) findViewById(R.id.lv_wall_list);
		mListView = mPullView.getRefreshableView();
		// The header is added before setAdapter, which older Android versions require, and it
		// takes list position 0 ahead of the adapter's rows.
		mListView.addHeaderView(headerView);
		mAdapter = new HotMsgListAdapter(this, mHandler, mHotMsgHelper, mListener);
		mListView.setAdapter(mAdapter);
		mMoreWindow = new MsgMoreHelper(this, 1);
		
		ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
		ViewUtils.setClickListener(findViewById(R.id.tv_title_mid), this);
	}

	@Override
	public void onResume() {
		// Redraws the rows on return without reloading.
		super.onResume();
		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
		}
	}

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
		// Closes a visible share fragment first and otherwise finishes; the event is always
		// consumed.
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
		// The back key goes to onBackClick and is consumed; other keys go to the base class.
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
		// Calls the adapter's onStop on every stop while the adapter exists.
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
		// The adapter and helper are released and nulled, and the refresh listener is detached so
		// the pull view drops the anonymous listener that holds this activity.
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
		// Share key 0 hides the share fragment; other keys do nothing.
		if(shareKey == 0){
			FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mMoreWindow.getShareFragment(), false);
		}
	}

	@Override
	protected void processTaskFinish(int result, int request, Object entity) {
		// result 1 shows the entity as an error toast, and other values reload the adapter data;
		// the pull indicator ends and the list shows either way.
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
			// The divider shows only when asked for and the adapter has rows.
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

	public void processlikeOk(MsgItem item, int pos) {
		if (getAdapter() != null) {
			// 优化主动去查找
			View likeView = mListView.findViewWithTag(item.getMsg().getMsgId());
			LogUtil.i("likeView:" + likeView);
			int firstPos = mListView.getFirstVisiblePosition();
			// pos passes if it lies from one before the first visible list position through the
			// last: with first 3 and last 9, pos 2 to 9 gets the found view and any other pos gets
			// null.
			if (((firstPos - 1) <= pos)
					&& (pos <= mListView.getLastVisiblePosition())) {
				getAdapter().processlikeOk(item, pos, likeView);
			} else {
				getAdapter().processlikeOk(item, pos, null);
			}
		}

	}

}
