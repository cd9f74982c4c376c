/*
 * Shows the user's payment records in a pull-to-load list that can be filtered by month.
 * RechargeRecordsHelper fetches pages, which RechargeRecordAdapter displays, and processTaskFinish
 * refreshes the adapter or shows a toast. mChooseTime carries the filter into every fetch: 0 at
 * start and after a pull-down, otherwise a yyyyMM number picked in the date dialog.
 */
package com.quaviro.fangarden.exo.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.RechargeRecordAdapter;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.fangarden.view.MyDatePickerDialog;
import com.quaviro.starapp.acthelper.RechargeRecordsHelper;
import com.quaviro.tools.utils.ViewUtils;

import java.util.Calendar;

/**
 * 充值记录页面，可按月份筛选
 */
public class RechargeRecordsActivity extends BaseActivity {
	private ImageView mTitleRightView;
	private ListView mListView;

	private RechargeRecordsHelper mTaskHelper;
	private RechargeRecordAdapter mAdapter;
	private PullToLoadListView mPullView;
	private DatePickerDialog mPickerDialog;

	//选中的年月与当前年月
	private int mYear, mMonth, mCurYear, mCurMonth;
	/**
	 * 0 or a yyyyMM integer; for example, 2014 with month index 2 gives 201403.
	 */
	private int mChooseTime = 0 ;
	
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.exit_right);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_title_left:
			finish();
			overridePendingTransition(0, R.anim.exit_right);
			break;
			
		case R.id.iv_title_right:
			//选择日期
			showDateDialog();
			break;
		}
	}

	private void showDateDialog() {
		mPickerDialog = new MyDatePickerDialog(this, onDateSetListener, mYear, mMonth);
		mPickerDialog.show();
	}

	@Override
	protected void processTaskFinish(int taskFlag, int whichTask, Object result) {
		// The loading view is looked up on first use and then hidden.
		if(mLoadingView == null){
			mLoadingView = findViewById(R.id.rl_loading);
		}
		ctrlLoadingView(false);
		// taskFlag 0 means success. A failure of task 191 shows the no-records warning, and any
		// other failure shows the error toast.
		if(taskFlag == 0){
			mAdapter.notifyDataSetChanged();
		}else if(whichTask == 191){
			StarApp.getMyApplication().showWarnToast(R.string.recharge_no_records);
		}else{
			StarApp.getMyApplication().showErrorToast(result);
		}
		// Always ends the pull animation, whether the task succeeded or failed.
		mPullView.onRefreshComplete();
	}


	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_recharge_records);
		
		ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
		ViewUtils.setClickListener(findViewById(R.id.iv_title_right), this);
		ViewUtils.setViewState(findViewById(R.id.iv_title_right),View.VISIBLE);
		ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_rechargerecords);
		
		Calendar cal = Calendar.getInstance();
		mCurYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, and so are mMonth and the picker's monthOfYear.
		mCurMonth = cal.get(Calendar.MONTH);
		mYear = mCurYear;
		mMonth = mCurMonth;
		
		mTitleRightView = (ImageView) findViewById(R.id.iv_title_right);
		mTitleRightView.setImageResource(R.drawable.consumer_filter_selector);
		mPullView = (PullToLoadListView) findViewById(R.id.recharge_list);
		mListView = mPullView.getRefreshableView();
		mTaskHelper = new RechargeRecordsHelper(this, mListener);
		mAdapter = new RechargeRecordAdapter(this, mTaskHelper);
		mListView.setAdapter(mAdapter);
		//获取支付详情列表
		mTaskHelper.getPayment(this, 0);
		
		mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
			public void onRefresh() {
				// A negative scroll means a pull from the top: the list reloads without a month
				// filter and the selected month resets to the current one. Otherwise the next page
				// loads with the current filter.
				if (mPullView.getScrollY() < 0) {
					mChooseTime = 0;
					mTaskHelper.getPayment(RechargeRecordsActivity.this, mChooseTime);
					mYear = mCurYear;
					mMonth = mCurMonth;
				} else {
					mTaskHelper.getMorePayment(RechargeRecordsActivity.this, mChooseTime);
				}
			}
		});
	
		
	}

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Only months from index 10 of 2013 (November, zero-based) up to the current month are
			// accepted.
			if(year < 2013 || (year == 2013 && monthOfYear < 10) || year > mCurYear || (year == mCurYear && monthOfYear > mCurMonth)){
				StarApp.getMyApplication().showWarnToast(R.string.date_not_valid);
			}else{
				// A fetch runs only when the month changes or no filter is active, so picking the
				// current month after a pull-down still filters.
				if(year != mYear || monthOfYear != mMonth || mChooseTime == 0){
					// Converts to a one-based month and zero-pads it; for example, index 2 becomes
					// "03" and 2014 gives 201403, while index 10 gives 201411.
					int tempMonth = monthOfYear + 1;
					if(tempMonth < 10){
						mChooseTime = Integer.parseInt(year + "0" + tempMonth);
					}else{
						mChooseTime = Integer.parseInt("" + year + tempMonth);
					}
					mYear = year;
					mMonth = monthOfYear;
					//提交日期参数并请求新数据
					mTaskHelper.getPayment(RechargeRecordsActivity.this, mChooseTime);
				}
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTaskHelper.release();
		mAdapter = null;
	}
}
