package com.quaviro.mobileUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quaviro.tools.utils.LogUtil;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.PurchaseCode;

/**
 * Listener of an SMS billing order. The result goes to the handler as message 10001 whose obj is
 * "9000" for a paid order (the success status the recharge screen also gets from the wallet) or
 * the SDK's result code as text otherwise.
 */
public class IAPListener implements OnSMSPurchaseListener {
    public static final int MSG_PURCHASE_RESULT = 10001;
    public static final String PURCHASE_SUCCESS = "9000";

    private Handler mHandler;

    public IAPListener(Context context, Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onBillingFinish(int code, HashMap<String, String> info) {
        LogUtil.i("billing finish: " + code + " " + (info == null ? "" : info.get("reason")));
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(MSG_PURCHASE_RESULT);
            msg.obj = code == PurchaseCode.ORDER_OK ? PURCHASE_SUCCESS : String.valueOf(code);
            mHandler.sendMessage(msg);
        }
    }
}
