// Stand-in for the carrier SMS billing SDK's SMSPurchase (mm.sms.purchasesdk), written for this app's callers.
package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Carrier billing by SMS. No billing message can be sent here, so every order is reported
 * unpaid (PurchaseCode.ORDER_UNPAID) through the listener, on the main thread.
 */
public class SMSPurchase {
    private static SMSPurchase sInstance;

    private String mAppId;
    private String mAppKey;

    public static synchronized SMSPurchase getInstance() {
        if (sInstance == null) {
            sInstance = new SMSPurchase();
        }
        return sInstance;
    }

    public void setAppInfo(String appId, String appKey) {
        mAppId = appId;
        mAppKey = appKey;
    }

    public void smsOrder(Context context, String paycode, final OnSMSPurchaseListener listener, String userData) {
        final int code = (mAppId == null || mAppKey == null || paycode == null || paycode.length() == 0)
                ? PurchaseCode.ORDER_INVALID : PurchaseCode.ORDER_UNPAID;
        final HashMap<String, String> info = new HashMap<String, String>();
        info.put("paycode", paycode);
        info.put("userdata", userData);
        info.put("reason", PurchaseCode.getReason(code));
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onBillingFinish(code, info);
                }
            });
        }
    }
}
