/*
 * Lets the user pick a number of meal tickets and a payment route, gets a signed order from the
 * server, and passes it either to an Alipay intent or to the SMSPurchase SDK. initialize asks
 * RechargeHelper for prices, and processTaskFinish task 194 fills the amount and price lists, then
 * enables the selector and the confirm button. Confirming asks for a signature (task 190), whose
 * result starts the payment. Alipay results return through onActivityResult and SMS results
 * through mHandler message 10001; both add to totalFee and show a success dialog, or a failure
 * dialog that offers a retry. On leaving, judgeRecharge hands totalFee back as the activity result
 * if any payment succeeded.
 */
package com.quaviro.fangarden.exo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.app.pay.PayTask;
import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.mobileUtils.IAPListener;
import com.quaviro.starapp.acthelper.RechargeHelper;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.httputils.DeviceInfoUtilsV1;
import com.quaviro.tools.openshare.BaseDialog;
import com.quaviro.tools.openshare.ShareAlertDialog;
import com.quaviro.tools.openshare.ShareHintDialog;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;

import mm.sms.purchasesdk.SMSPurchase;

/**
 * 充值页面：选择充值数量与支付方式（支付宝或手机话费），默认支付宝
 */
public class RechargeActivity extends BaseActivity {
	private ImageView mTitleRightView;
	private RechargeHelper mTaskHelper;

	private RelativeLayout mTicketAmountSelector; 								//充值数量选择器

	private TextView mRechargeConfirmView, mUserIdView, mRechargeAmountView, mRechargeMoneyView;
	private RadioButton mAlipayView, mMobliepayView;
	

	public static final int ALI_PAY = 1;
	public static final int RAY_PAY = 2;
	public static final int TRADE_NUMBER = 3;
	public static final String TOTAL_FEE = "total_fee";
	public static final String APP_NAME = "exo";
	public static final String ALI_SUCCESS = "9000";
	public static final String		CHINA_MOBILE		= "chinamobile";															//中国移动
	public static final String 	CHINA_UNICOM 		= "chinaunicome";															//中国联通
	public static final String 	CHINA_TEL 			= "chinatelecom";															//中国电信
	/**
	 * Created only when hasSimCard is true. It is handed to smsOrder and is built with mHandler,
	 * which handles message 10001.
	 */
	private IAPListener mMobileListner;

	private AlertDialog dialog;

	private String mNickname;
	private String mSource;
	private double mTicketFee;
	private String mSignData;
	private int mTicketAmount = 0;
	private String mTradeNo = null;
	private long mUserId;
	private ProgressDialog mProgressDlg;

	/**
	 * Set by any successful payment and never reset, so one success still yields RESULT_OK after
	 * later failures.
	 */
	private boolean isPurchased = false;
	public boolean isAlipay;
	private boolean hasSimCard = true;
	/**
	 * Sum of mTicketAmount over every successful payment during this visit; for example, buying 10
	 * and then 20 tickets returns 30.
	 */
	private int totalFee = 0;
	private int mTicketIndex = 0;
	/**
	 * These arrays are static and so shared by all instances. ticketAmount_Local points at the
	 * Alipay or the mobile array, depending on the chosen payment route. Each entry is a number
	 * followed by the R.string.recharge_mealticket text, which is stripped before parsing.
	 */
	private static String[] ticketAmount_Local_alipay;
	private static String[] ticketAmount_Local_mobilepay;
	private static String[] ticketAmount_Local;
	/**
	 * Price lists are parallel to the matching amount arrays by index, and paycodes is indexed the
	 * same way as the selected tier.
	 */
	private ArrayList<String> aliPrices = null;
	private ArrayList<String> mobilePrices = null;
	private ArrayList<String> paycodes = null;
	private SMSPurchase mPurchase;
	private RadioGroup mRechargeWayView;
	private String mPaycode = "";
	private String mTicketPrice = "";
	private String mMobilePlatform = "";

	/**
	 * A result code arrives in msg.obj and counts as success only when it equals ALI_SUCCESS.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10001:
				String purchaseResult = (String) msg.obj;
				if (purchaseResult.equals(ALI_SUCCESS)) {
					isPurchased = true;
					totalFee += mTicketAmount;
					showRechargeSuccessDilg();
				}else {
					showRechargeFailedDilg();
				}
				break;
			}
		}

	};

	@Override
	public void onBackPressed() {
		judgeRecharge();		
		finish();
		overridePendingTransition(R.anim.hold_on, R.anim.exit_right);
	}
	/**
	 * 判断并设置Result
	 */
	private void judgeRecharge(){
		if(isPurchased){
			Intent intent = new Intent();
			intent.putExtra(TOTAL_FEE, totalFee);
			setResult(RESULT_OK, intent);
		}else{
			setResult(RESULT_CANCELED);
		}
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = null;

		switch (view.getId()) {
		case R.id.iv_title_left:
			judgeRecharge();
			finish();
			overridePendingTransition(R.anim.hold_on, R.anim.exit_right);
			break;

			// 充值金额选择
		case R.id.rl_recharge_amountselector:
			if(Utils.isNetValid(this)){
				showAliTicketAmountDlg();
			}else{
				StarApp.getMyApplication().showWarnToast(R.string.no_net);
			}
			break;
			
			//确认支付
		case R.id.tv_recharge_confirm:
			if(Utils.isNetValid(this)){
				// This progress dialog is dismissed when task 190 finishes in processTaskFinish.
				mProgressDlg = ProgressDialog.show(this, null, getString(R.string.recharge_loading), true);
				// The two getSignInfo overloads take their arguments in different orders. The
				// Alipay call passes a partner id, and the mobile call passes the carrier platform
				// string.
				if (isAlipay) {
					mTaskHelper.getSignInfo(this, mTicketAmount, mUserId, "10221013", mSource, "YOUR_ALIPAY_PARTNER_ID");
				} else {
					mTaskHelper.getSignInfo(this, "10221013", mTicketAmount, mUserId, mSource, mMobilePlatform);
				}
			}else{
				StarApp.getMyApplication().showWarnToast(R.string.no_net);
			}
			break;
		case R.id.iv_title_right:
			intent = new Intent(this, RechargeRecordsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.enter_right, R.anim.hold_on);
			break;
		}
	}

	@Override
	protected void processTaskFinish(int taskFlag, int whichTask, Object result) {
		//获取充值资费列表
		if(whichTask == 194 && taskFlag == 0){
			// Result layout: index 0 holds the Alipay amount labels and index 1 the Alipay prices.
			// Indexes 2, 3 and 4 hold the mobile amounts, mobile prices and paycodes, and are read
			// only when hasSimCard is true.
			aliPrices = (ArrayList<String>) ((ArrayList<?>) result).get(1);
			ArrayList<String> ticketAmounts = (ArrayList<String>) ((ArrayList<?>)result).get(0);
			ticketAmount_Local_alipay = new String[ticketAmounts.size()];
			ticketAmounts.toArray(ticketAmount_Local_alipay);
			if (hasSimCard) {
				paycodes = (ArrayList<String>) ((ArrayList<?>) result).get(4);
				mobilePrices = (ArrayList<String>) ((ArrayList<?>) result).get(3);
				ArrayList<String> amounts = (ArrayList<String>) ((ArrayList<?>)result).get(2);
				ticketAmount_Local_mobilepay = new String[amounts.size()];
				amounts.toArray(ticketAmount_Local_mobilepay);
				if(paycodes.size() != 0){
					mPaycode = paycodes.get(0);
				}
			}
			// The selection starts at the first Alipay tier; for example, a first label of "10"
			// plus the ticket suffix gives mTicketAmount 10 and the price at aliPrices index 0.
			ticketAmount_Local = ticketAmount_Local_alipay;
			mTicketAmount = Integer.parseInt(ticketAmount_Local[0].replace(getString(R.string.recharge_mealticket), ""));
			mTicketPrice = aliPrices.get(0);
			mTicketFee = Double.parseDouble(aliPrices.get(0));
			mTicketIndex = 0;
			ViewUtils.setTextView(mRechargeAmountView, mTicketAmount + getString(R.string.recharge_mealticket));
			ViewUtils.setTextView(mRechargeMoneyView, mTicketFee + getString(R.string.recharge_yuan));
			mRechargeAmountView.invalidate();
			mRechargeMoneyView.invalidate();
			// The controls are enabled only now, because the selector and the confirm button index
			// into the lists filled above.
			mTicketAmountSelector.setClickable(true);
			mRechargeConfirmView.setClickable(true);
		}
		
		//获取充值签名
		if(whichTask == 190){
			// The dialog is dismissed whatever the outcome; when taskFlag is non-zero, nothing
			// further happens.
			mProgressDlg.dismiss();
			if(taskFlag == 0){
				mSignData = (String) result;
				if(isAlipay){
					LogUtil.i("signData -------------" + mSignData);
					Intent intent2 = new Intent();
					// The result comes back through onActivityResult with request code 1.
					intent2.setPackage(getPackageName());
					intent2.setAction("com.alipay.mobilepay.android");
					intent2.putExtra("order_info", mSignData);
					startActivityForResult(intent2, 1);
				}else{
					if(CHINA_MOBILE.equals(mMobilePlatform)){
						// The SMS order uses the paycode of the current tier together with the
						// signed data.
						mPurchase.smsOrder(this, mPaycode, mMobileListner, mSignData);
					}else if(CHINA_UNICOM.equals(mMobilePlatform)){
					}else if(CHINA_TEL.equals(mMobilePlatform)){
					}
				}
			}
		}
		
	}

	@Override
	protected void initialize(Bundle savedInstanceState) {
		PayTask.initialization(this.getApplicationContext(), "YOUR_ALIPAY_PARTNER_ID");
		// The source extra gets an "exo_" prefix; if the extra is missing, string concatenation
		// gives "exo_null".
		mSource = "exo_" + getIntent().getStringExtra("source"); 
		mTaskHelper = new RechargeHelper(mListener); // 初始化控制

		mMobilePlatform = DeviceInfoUtilsV1.getMobilePlatform();
		// An empty platform string means there is no SIM. China Unicom and China Telecom are also
		// treated as no SIM, so the SMS route is set up only for China Mobile.
		if("".equals(mMobilePlatform)){
			hasSimCard = false;
		}
		
		if (CHINA_UNICOM.equals(mMobilePlatform) || CHINA_TEL.equals(mMobilePlatform)) {
			hasSimCard = false;
		}
		if (hasSimCard) {
			mPurchase = SMSPurchase.getInstance();
			mMobileListner = new IAPListener(this, mHandler);
			// Failures from setAppInfo are printed and otherwise ignored.
			try {
				mPurchase.setAppInfo("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The price list is handled in processTaskFinish under task 194.
		mTaskHelper.getMealTicketsPrice(this, mMobilePlatform, "10221013");
		
		mUserId = UserDataController.getInstance().getYytToken().yytUid;
		UserModel user = UserDataController.getInstance().getSelfInfo();
		if(user != null)
			mNickname= user.getNickName();
		initViews();
	}
	/**
	 * 初始化页面
	 */
	private void initViews(){
		setContentView(R.layout.act_recharge);

		ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.VISIBLE);
		ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
		ViewUtils.setClickListener(findViewById(R.id.iv_title_right), this);
		ViewUtils.setClickListener(findViewById(R.id.rb_mobilepay), this);
		ViewUtils.setClickListener(findViewById(R.id.tv_recharge_confirm), this);

		ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_recharge);
		mMobliepayView = (RadioButton) findViewById(R.id.rb_mobilepay);
		// Without SIM support, the mobile-pay radio cannot be clicked.
		if (!hasSimCard) {
			mMobliepayView.setClickable(false);
		}
		mRechargeConfirmView = (TextView) findViewById(R.id.tv_recharge_confirm);
		mTitleRightView = (ImageView) findViewById(R.id.iv_title_right);
		mTitleRightView.setImageResource(R.drawable.consumer_records_selector);
		mUserIdView = (TextView) findViewById(R.id.tv_recharge_account);
		mRechargeAmountView = (TextView) findViewById(R.id.tv_recharge_amount);
		mRechargeMoneyView = (TextView) findViewById(R.id.tv_recharge_money);
		mRechargeWayView = (RadioGroup) findViewById(R.id.rg_recharge_way);
		mAlipayView = (RadioButton) findViewById(R.id.rb_ali);
		mTicketAmountSelector = (RelativeLayout) findViewById(R.id.rl_recharge_amountselector);

		// Both controls stay disabled until processTaskFinish enables them.
		mRechargeConfirmView.setClickable(false); // 未获取到餐票信息时不允许进行其他操作
		mTicketAmountSelector.setClickable(false);
		ViewUtils.setClickListener(mTicketAmountSelector, this);

		//设置用户名
		if (mNickname != null && mNickname != "") {
			ViewUtils.setTextView(mUserIdView, mNickname);
		}
		//默认设置支付选项
		if(((RadioButton)findViewById(R.id.rb_ali)).isChecked()){
			isAlipay = true;
		}else{
			isAlipay = false;
		}
		
		//选择支付方式
		mRechargeWayView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId ==  R.id.rb_ali){
					isAlipay = true;
					RechargeActivity.ticketAmount_Local = ticketAmount_Local_alipay;
				}else{
					isAlipay = false;
					RechargeActivity.ticketAmount_Local = ticketAmount_Local_mobilepay;
				}
				ArrayList<String> prices = isAlipay ? aliPrices : mobilePrices;
				if (ticketAmount_Local != null && ticketAmount_Local.length > 0 && prices != null && prices.size() > 0) {
					mTicketIndex = 0;
					mTicketPrice = prices.get(0);
					mTicketAmount = Integer.parseInt(ticketAmount_Local[0].replace(getString(R.string.recharge_mealticket), ""));
					if (paycodes != null && paycodes.size() != 0) {
						mPaycode = paycodes.get(0);
					}
					ViewUtils.setTextView(mRechargeAmountView, ticketAmount_Local[0]);
					ViewUtils.setTextView(mRechargeMoneyView, prices.get(0) + getString(R.string.recharge_yuan));
				}
				
			}
		});
	
	}


	/**
	 * A single-choice list of the current route's tiers. Picking the index that is already
	 * selected only closes the dialog.
	 */
	private void showAliTicketAmountDlg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(ticketAmount_Local, mTicketIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(mTicketIndex != which){
					mTicketIndex = which;
					ArrayList<String> prices = isAlipay ? aliPrices : mobilePrices;
					mTicketPrice = prices.get(which);
					mTicketAmount = Integer.parseInt(ticketAmount_Local[which].replace(getString(R.string.recharge_mealticket), ""));
					if (hasSimCard) {
						// A tier beyond the paycode list disables the mobile radio; for example,
						// with 5 Alipay tiers and 3 paycodes, picking index 3 or 4 disables it.
						if (which > paycodes.size() - 1) {
							mMobliepayView.setClickable(false);
						} else {
							mMobliepayView.setClickable(true);
							if(paycodes.size() != 0){
								mPaycode = paycodes.get(mTicketIndex);
							}
						}
					}
					ViewUtils.setTextView(mRechargeAmountView, ticketAmount_Local[which]);
					ViewUtils.setTextView(mRechargeMoneyView, prices.get(which) + getString(R.string.recharge_yuan));
				}
				RechargeActivity.this.dialog.dismiss();
			}
		});

		dialog = builder.create();
		dialog.show();
	}

	private void showRechargeFailedDilg() {
		 // Confirming (cancel is false) repeats the signature request with the current amount and
		 // route; cancelling just closes the dialog.
		 ShareAlertDialog failedDlg = new ShareAlertDialog(this, new BaseDialog.MyDialogListener() {
			
			@Override
			public boolean onResult(boolean cancel) {
				// 重新发起支付
				if (!cancel) {
					mProgressDlg = ProgressDialog.show(RechargeActivity.this, null, getString(R.string.recharge_loading), true);
					if (isAlipay) {
						mTaskHelper.getSignInfo(RechargeActivity.this, mTicketAmount, mUserId, "10221013", mSource, "YOUR_ALIPAY_PARTNER_ID");
					} else {
						mTaskHelper.getSignInfo(RechargeActivity.this, "10221013", mTicketAmount, mUserId, mSource, mMobilePlatform);
					}
				}
				return true;
			}
		}, 13, new StringBuilder().append(mTicketAmount).append(getString(R.string.recharge_dialog_failed)).toString());
		
		 failedDlg.show();
	}

	private void showRechargeSuccessDilg() {
		
		ShareHintDialog successDialog = new ShareHintDialog(this, new BaseDialog.MyDialogListener() {
			
			@Override
			public boolean onResult(boolean cancel) {
				return true;
			}
		}, new StringBuilder().append(mTicketAmount).append(getString(R.string.recharge_dialog_success)).toString(), null);
		successDialog.show();
	}

	
	/**
	 * 处理充值后的支付的返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the Alipay launch in processTaskFinish. A null data intent
		// produces no dialog at all.
		if (requestCode == 1 && data != null) {
			String action = data.getAction();
			String resultStatus = data.getStringExtra("resultStatus");
			String memo = data.getStringExtra("memo");
			String result = data.getStringExtra("result");
			LogUtil.i("action = [" + action + "], resultStatus = " + resultStatus + ", memo = [" + memo
					+ "], result = [" + result + "]");
			if (ALI_SUCCESS.equals(resultStatus)) {
				isPurchased = true;
				totalFee += mTicketAmount;
				showRechargeSuccessDilg();
			}else {
				showRechargeFailedDilg();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.recycle();
			mHandler = null;
		}
		mListener = null;
		if(aliPrices != null){
			aliPrices.clear();
			aliPrices = null;
		}
		// ticketAmount_Local is static, so it is cleared here for the next instance.
		ticketAmount_Local = null;
		super.onDestroy();
	}
}
