// Stand-in for the carrier SMS billing SDK's result codes (mm.sms.purchasesdk), written for this app's callers.
package mm.sms.purchasesdk;

/**
 * Result codes of OnSMSPurchaseListener.
 */
public class PurchaseCode {
    /** The order was paid. */
    public static final int ORDER_OK = 0;
    /** The order was not paid. */
    public static final int ORDER_UNPAID = 1;
    /** The app info or the pay code is missing. */
    public static final int ORDER_INVALID = 2;

    public static String getReason(int code) {
        switch (code) {
        case ORDER_OK:
            return "订购成功";
        case ORDER_UNPAID:
            return "未完成支付：无法发送计费短信";
        case ORDER_INVALID:
            return "计费信息不完整";
        default:
            return "未知结果";
        }
    }
}
