/*
 * Runs a recharge page that reads a sale item from JSON, shows its price and creates an order
 * through AlipayHelper when a pay button is tapped. The JSON comes either from a scheme URI's data
 * parameter or from the "sale_info_jsonstr" extra. Results come back through processTaskFinish by
 * request type: 88 carries the created order, 89 the in-app payment info and 90 the order status.
 * The in-app button asks for payment info. The web button opens WebViewActivity for the order, and
 * mWapFlag then makes onStart query the status on return. A status of 1 broadcasts
 * CabinetActivity.ORDER_SUCCESS and reopens the cabinet.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.utils.ConfigUtils;
import com.quaviro.starapp.acthelper.AlipayHelper;
import com.quaviro.starapp.entity.PayOrderItem;
import com.quaviro.starapp.entity.PaySaleItem;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影币充值页(对接支付宝)
 */
public class CabinetPayActivity extends BaseActivity{


    private static final String TAG = "CabinetPayActivity";
    private AlipayHelper mAlipayHelper;
    /**
     * True selects the web path for the next 88 result and the status query in onStart. It is
     * cleared once that query starts or order creation fails.
     */
    private boolean mWapFlag = false;
    private PaySaleItem mSaleItem;
    private TextView mPriceText;
    /**
     * The order from the latest request-88 success. Its id is used for the web page and the status
     * query.
     */
    private PayOrderItem mPayOrderItem;



    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_cabinet_recharge);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.title_wap_pay));
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        initView() ;
        mAlipayHelper = new AlipayHelper(this, mListener);
        mLoadingDialog.showDialog();

        Intent mIntent = getIntent();
        String jsonStr ;
        // A launch from a URI carries data. The value of the ConfigUtils.SCHEME_PAY_DATA parameter
        // is extracted and percent-decoded before parsing.
        String dataString = mIntent.getDataString();
        if (!Utils.isEmpty(dataString)) {
            jsonStr = Uri.decode(UtilsHelper.getSchemeData(dataString, ConfigUtils.SCHEME_PAY_DATA)) ;
        }else{
            jsonStr = mIntent.getStringExtra("sale_info_jsonstr");
        }

        if (!Utils.isEmpty(jsonStr)) {
            mSaleItem = getPayModel(jsonStr) ;
        }

        mLoadingDialog.dismiss();
        // No data, or JSON that does not parse, leaves mSaleItem null, and the page closes without
        // showing anything.
        if (mSaleItem == null) {
            finish();
            return;
        }
        mPriceText.setText(mSaleItem.getPrice());
    }

    private void initView() {
        ViewUtils.setClickListener(findViewById(R.id.cabinet_recharge_app_paybtn), this);
        ViewUtils.setClickListener(findViewById(R.id.cabinet_recharge_web_paybtn), this);
        mPriceText = (TextView) findViewById(R.id.cabinet_recharge_price_text);
    }

    /**
     * 获取购买描述信息
     */
    private PaySaleItem getPayModel(String jsonStr) {
        // Each key is optional, and a missing one leaves the item's default. For
        // {"id":"12","price":"6.00"} the id is 12L and the price is "6.00". Reading id via
        // optString also accepts a numeric 12.
        PaySaleItem mItem = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj != null) {
                mItem = new PaySaleItem();
                if (jsonObj.has("id")) {
                    mItem.setId(Long.parseLong(jsonObj.optString("id"))) ;
                }
                if (jsonObj.has("productName")) {
                    mItem.setProductName(jsonObj.optString("productName")) ;
                }
                if (jsonObj.has("description")) {
                    mItem.setDescription(jsonObj.optString("description"));
                }
                if (jsonObj.has("price")) {
                    mItem.setPrice(jsonObj.optString("price"));
                }
            }
        } catch (JSONException e) {
            LogUtil.e(e.getMessage() + "");
            mItem = null;
        }
        return mItem;
    }

    @Override
    public void onClick(View v) {
        // Both pay buttons show the loading dialog, which the request-88 result dismisses.
        switch (v.getId()){
            case R.id.cabinet_recharge_app_paybtn :
                mLoadingDialog.showDialog();

                mWapFlag = false ;
                mAlipayHelper.createOrder(mSaleItem.getId());
                break ;
            case R.id.cabinet_recharge_web_paybtn :
                mLoadingDialog.showDialog();
                mAlipayHelper.createOrder(mSaleItem.getId());
                mWapFlag = true ;
                break ;

            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs when the page becomes visible again after the web payment. Clearing the flag limits
        // the query to once per order.
        if (mWapFlag && mPayOrderItem != null){
            mLoadingDialog.showDialog();
            mWapFlag = false ;
            mAlipayHelper.getOrderViewStatus(String.valueOf(mPayOrderItem.getOrderId()));
        }
    }

    private void gotoCabinet(){
        Intent intent = new Intent();
        intent.setClass(this, CabinetActivity.class);
        startActivity(intent);
    }

    @Override
    public void processTaskFinish(int eventId, int requestType, Object obj) {

        // On success the app path asks for payment info, answered as request 89. The web path
        // opens WebViewActivity with url_type 3 and the order id as subject_id.
        if(requestType == 88){
            mLoadingDialog.dismiss();
            if(eventId == 0 && obj != null){
                mPayOrderItem = (PayOrderItem) obj;
                if (!mWapFlag) {
                    mAlipayHelper.getOrderInfo(mPayOrderItem);
                }else {
                    Intent intent = new Intent(CabinetPayActivity.this, WebViewActivity.class);
                    intent.putExtra("url_type", 3);
                    intent.putExtra("subject_id", String.valueOf(mPayOrderItem.getOrderId()));
                    startActivity(intent);
                }
            } else{
                // A failed order resets the web flag, so onStart does not query a status.
                mWapFlag = false ;
                StarApp.getMyApplication().showErrorToast(obj);
            }
        } else if(requestType == 89) {
            if(eventId == 0 && obj != null) {
                String alipayInfo = (String)obj;
                Log.i(TAG,"alipayInfo = "+alipayInfo);
                mLoadingDialog.dismiss();
            } else{
                StarApp.getMyApplication().showErrorToast(obj);
            }
        } else if(requestType == 90) {
            mLoadingDialog.dismiss();
            if(eventId == 0 && obj != null){
                // The status arrives as a string: 1 is paid, 2 is failed and 0 is unpaid. Any
                // other value shows nothing.
                int payStatus = Integer.parseInt((String)obj);
                if (payStatus == 1){
                    StarApp.getMyApplication().showOkToast(getResources().getString(R.string.cabinet_pay_orderview_success));
                    // CabinetActivity's OrderReceiver catches this and reloads the user before the
                    // cabinet page opens.
                    Intent intent = new Intent(CabinetActivity.ORDER_SUCCESS);
                    sendBroadcast(intent);
                    gotoCabinet();
                }else if (payStatus == 2){
                    StarApp.getMyApplication().showWarnToast(getResources().getString(R.string.cabinet_pay_orderview_failed));
                }else if (payStatus == 0){
                    StarApp.getMyApplication().showWarnToast(getResources().getString(R.string.cabinet_pay_orderview_un));
                }

            } else{
                StarApp.getMyApplication().showErrorToast(obj);
            }
        }

    }


    /**
     * 回调Handler
     */
    private Handler alixpayHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            try {
                String strRet = (String) msg.obj;
                Log.i(TAG, strRet);
                mLoadingDialog.dismiss();
                int what = msg.what;
                super.handleMessage(msg);
            } catch (Exception e) {
                LogUtil.e(e+ "");
            }
        }
    };
}
