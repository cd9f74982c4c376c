// Stand-in for the wallet payment SDK's payment page (com.alipay.android.app.pay), written for this app's callers.
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Answers a payment request (action "com.alipay.mobilepay.android", extra "order_info"). No
 * money can move here, so every order comes back unpaid: resultStatus "6001" (the payer left
 * without paying), or "4000" when the order or the partner id is missing; memo says why and
 * result echoes the order.
 */
public class PayActivity extends Activity {
    public static final String ACTION_PAY = "com.alipay.mobilepay.android";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String order = getIntent() != null ? getIntent().getStringExtra("order_info") : null;
        Intent data = new Intent(ACTION_PAY);
        if (order == null || order.length() == 0 || PayTask.getPartnerId() == null) {
            data.putExtra("resultStatus", "4000");
            data.putExtra("memo", "订单信息不完整，支付失败");
        } else {
            data.putExtra("resultStatus", "6001");
            data.putExtra("memo", "未完成支付");
        }
        data.putExtra("result", order != null ? order : "");
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
