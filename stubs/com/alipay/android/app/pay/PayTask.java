// Stand-in for the wallet payment SDK's PayTask (com.alipay.android.app.pay), written for this app's callers.
package com.alipay.android.app.pay;

import android.content.Context;

/**
 * Keeps the partner id. The payment itself is PayActivity, reached by the intent action
 * "com.alipay.mobilepay.android".
 */
public class PayTask {
    private static String sPartnerId;

    public static void initialization(Context context, String partnerId) {
        sPartnerId = partnerId;
    }

    static String getPartnerId() {
        return sPartnerId;
    }
}
