/*
 * Routes the payment screen's sale-list, order, Alipay trade, verification-code, order-status and
 * member-info requests to TaskHelper. Each one passes the activity's listener, so results skip
 * this class, whose own onTaskFinish is empty. It also runs a background countdown that posts the
 * remaining resend seconds to a Handler the caller supplies.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quaviro.starapp.entity.PayOrderItem;
import com.quaviro.starapp.task.ITaskListener;

public class AlipayHelper implements ITaskListener{

	private Context mContext;

	private ITaskListener mActListener; // activity传过来的监听

    public static final int GET_CODE_WHAT = 100;
    public static final int ORDER_VIEW_UN = 0, ORDER_VIEW_SUCCESS = 1, ORDER_VIEW_FAILED = 2;
	private Handler mHandler;
    /**
     * Remaining countdown seconds. startCodeTime writes it, then the countdown thread reads and
     * decrements it.
     */
    private int time = 0; //验证码重发时间

	/**
	 * Leaves the context and listener null, so the request methods would forward nulls to
	 * TaskHelper.
	 */
	public AlipayHelper(){}
	
	public AlipayHelper(Context context, ITaskListener actListener){
		this.mActListener = actListener;
		this.mContext = context;
	}

	public void loadSaleList(){
        TaskHelper.loadSalelist(mContext,mActListener);
	}

    //生成用户订单
    public void createOrder(long saleId){
        TaskHelper.createOrder(mContext,mActListener,saleId);
    }

    //获取订单信息，付款所用
    public void getOrderInfo(PayOrderItem orderItem){
        TaskHelper.tradeAlipay(mContext, mActListener, orderItem);
    }

    //发送手机验证码
    public void sendPhoneCode(String phone, String longincode, String authcode){
        TaskHelper.getAuthcode(mContext, mActListener, phone, longincode, authcode);
    }

    //验证码倒计时，每秒向handler发送一次剩余秒数，最多60秒
    public void startCodeTime(int codeTime, Handler handler){
        this.time = codeTime;
        mHandler = handler;
        Thread countDownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(time > 60){
                    time = 60;
                }
                // Using >= 0 means the last message carries 0.
                while(time >= 0){
                    try {
                        sendCodeMsg(time);
                        Thread.sleep(1000);
                        time--;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        countDownThread.start();
    }

    private void sendCodeMsg(int time){
        Message message = Message.obtain();
        message.what = GET_CODE_WHAT;
        message.arg1 = time;
        mHandler.sendMessage(message);
    }
    public void getOrderViewStatus(String activeId){
        TaskHelper.orderViewStatus(mContext, mActListener,activeId);
    }
    public void setMemberInfo(String passWord, String phone, String code, String name, String birth, String iden){
        TaskHelper.setMemberInfo(mContext, mActListener, passWord, phone, code, name, birth, iden);
    }

    @Override
    public void onTaskFinish(int result, int requestCode, Object data) {

    }

}
