// Stand-in for the carrier SMS billing SDK's purchase listener (mm.sms.purchasesdk), written for this app's callers.
package mm.sms.purchasesdk;

import java.util.HashMap;

/**
 * Told, on the main thread, how an order of SMSPurchase ended. The codes are in
 * PurchaseCode; info holds "paycode", "userdata" and "reason".
 */
public interface OnSMSPurchaseListener {
    void onBillingFinish(int code, HashMap<String, String> info);
}
