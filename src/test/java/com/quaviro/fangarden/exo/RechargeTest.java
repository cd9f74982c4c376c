/*
 * Drives the top-up screen against the test backend in four cases: a wallet payment left unpaid, a
 * wallet payment the test settles, an SMS payment, and an order started from the top-up web page
 * and checked when the user comes back. The wallet tests log in and open the screen through
 * openRecharge, then confirm taps the confirm button and returns the intent sent to the wallet.
 * The wallet's answer is fed back with receiveResult, and each outcome is checked on the dialog
 * text, on the user's fanTicket count on the server, and on the records screen. To mark an order
 * paid, the test calls PaidOrders.settle before the result or the return reaches the app, so the
 * app's own check finds it paid.
 */
package com.quaviro.fangarden.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.pay.PayActivity;
import com.quaviro.fangarden.exo.activity.CabinetActivity;
import com.quaviro.fangarden.exo.activity.CabinetPayActivity;
import com.quaviro.fangarden.exo.activity.RechargeActivity;
import com.quaviro.fangarden.exo.activity.RechargeRecordsActivity;
import com.quaviro.fangarden.exo.activity.WebViewActivity;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.tools.openshare.ShareAlertDialog;
import com.quaviro.tools.openshare.ShareHintDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.PaidOrders;

/** Top-up: meal tickets by wallet or SMS, the records, and the web payment of an order. */
public class RechargeTest extends AppTest {

    /**
     * Nothing is tapped in the wallet here: it is only built through setup, and whatever result
     * code and intent it leaves are handed back. The app must treat that as unpaid: an alert
     * dialog, zero tickets on the server, and a toast instead of rows on the records screen.
     */
    @Test
    public void walletPaymentStaysUnpaidAndLeavesNoRecord() {
        RechargeActivity recharge = openRecharge("fan@example.com", "garden123");
        Intent pay = confirm(recharge);

        // The wallet runs on a copy of the pay intent, so the original stays unchanged for
        // receiveResult, which ties the result to the request by that intent.
        Activity wallet = Robolectric.buildActivity(PayActivity.class, new Intent(pay)).setup().get();
        shadowOf(recharge).receiveResult(pay, shadowOf(wallet).getResultCode(), shadowOf(wallet).getResultIntent());

        assertEquals("60饭票充值未完成，是否重新支付？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.share_dlg_content));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareAlertDialog);
        assertEquals(0, server.user(1001).optInt("fanTicket"));
        // Clearing toasts first makes the wait below end only on a toast from the records screen,
        // not on one left over from the payment step.
        ShadowToast.reset();
        open(new Intent(recharge, RechargeRecordsActivity.class));
        waitFor("the records answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("暂无充值记录", toastText());
    }

    @Test
    public void paidWalletPaymentCreditsTicketsAndShowsInRecords() throws Exception {
        RechargeActivity recharge = openRecharge("fan@example.com", "garden123");
        Intent pay = confirm(recharge);

        // The test plays the wallet and its provider: the order is paid.
        PaidOrders.settle(server, orderId(pay.getStringExtra("order_info")));
        // The order is already settled on the server when this result arrives, so whatever the app
        // checks on return sees it paid.
        shadowOf(recharge).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("resultStatus", "9000"));

        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareHintDialog);
        assertEquals("60饭票充值成功", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.share_dlg_content));
        // The title's left button ends the screen, and its result carries TOTAL_FEE, 60 here for
        // the single entry in the price list.
        recharge.findViewById(R.id.iv_title_left).performClick();
        assertEquals(60, shadowOf(recharge).getResultIntent().getIntExtra(RechargeActivity.TOTAL_FEE, 0));
        assertEquals(60, server.user(1001).optInt("fanTicket"));

        Activity records = open(new Intent(recharge, RechargeRecordsActivity.class));
        // PullToLoadListView wraps the real list; getRefreshableView gives the inner ListView
        // whose adapter holds the records.
        ListView list = ((PullToLoadListView) records.findViewById(R.id.recharge_list)).getRefreshableView();
        waitFor("the record", () -> list.getAdapter().getCount() > 0);
        // Passing a null convertView makes the adapter build a fresh row, so the check reads
        // adapter data rather than a laid-out child.
        TextView money = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_rechargerecords_money);
        assertEquals("60饭票", money.getText().toString());

        // Filtered to last month, when nothing was paid.
        ShadowToast.reset();
        // The title's right button opens a date picker for the month to filter by.
        records.findViewById(R.id.iv_title_right).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        java.time.LocalDate lastMonth = java.time.LocalDate.now().minusMonths(1);
        // DatePicker months are zero-based, hence getMonthValue() - 1: if today is in March,
        // lastMonth is February, which is passed as 1. Day 1 is used because only the year and
        // month matter to the filter.
        picker.updateDate(lastMonth.getYear(), lastMonth.getMonthValue() - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the empty month", () -> ShadowToast.getLatestToast() != null);
        assertEquals("暂无充值记录", toastText());
    }

    @Test
    public void smsPaymentOnChinaMobileSimStaysUnpaid() {
        // The SIM state and operator code are set before the top-up screen opens, so they are
        // already in place whenever the screen reads them.
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("46000");
        RechargeActivity recharge = openRecharge("fan@example.com", "garden123");
        // rb_mobilepay switches to SMS payment before confirming; the unpaid alert comes later,
        // hence the wait below.
        recharge.findViewById(R.id.rb_mobilepay).performClick();
        recharge.findViewById(R.id.tv_recharge_confirm).performClick();

        waitFor("the unpaid answer", () -> ShadowDialog.getLatestDialog() instanceof ShareAlertDialog);
        assertEquals("60饭票充值未完成，是否重新支付？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.share_dlg_content));
        assertEquals(0, server.user(1001).optInt("fanTicket"));
    }

    @Test
    public void webPaymentOfTopUpPageOrderIsCheckedOnReturn() throws Exception {
        StartTest.logIn("fan@example.com", "garden123");
        // url_type 2 opens the top-up web page, and its URL carries the user's access token after
        // the mobile path.
        Activity topUp = open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url_type", 2));
        WebView web = topUp.findViewById(R.id.webview_news);
        String pageUrl = shadowOf(web).getLastLoadedUrl();
        assertTrue(pageUrl.startsWith(server.baseUrl() + "mobile/?access_token="));

        // The user follows the page's link to the product.
        Matcher link = Pattern.compile("href=\"(fangarden://pay[^\"]*)\"").matcher(fetch(pageUrl));
        // The test fetches the page itself and takes the first link with the app's pay scheme, so
        // the link comes from the server's HTML as the user would see it.
        assertTrue(link.find());
        // The link goes to the WebViewClient as a tap would; the app answers by starting an
        // activity, and resolve shows that the package manager maps that intent to
        // CabinetPayActivity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        Intent payLink = nextStarted();
        assertEquals(CabinetPayActivity.class.getName(), resolve(payLink));

        // setClassName pins the intent to CabinetPayActivity; the controller is kept so the
        // screen's lifecycle can be driven later to simulate coming back from the web page.
        ActivityController<CabinetPayActivity> controller = Robolectric.buildActivity(CabinetPayActivity.class,
                payLink.setClassName(RuntimeEnvironment.getApplication(), CabinetPayActivity.class.getName())).setup();
        CabinetPayActivity cabinetPay = controller.get();
        assertEquals("10.00", ((TextView) cabinetPay.findViewById(R.id.cabinet_recharge_price_text)).getText().toString());
        cabinetPay.findViewById(R.id.cabinet_recharge_web_paybtn).performClick();
        Intent wap = nextStarted();
        // Web payment starts a web screen with url_type 3, whose page is the server's WapTrade
        // servlet for this order's subject_id.
        assertEquals(3, wap.getIntExtra("url_type", 0));
        Activity wapPage = open(wap);
        assertTrue(shadowOf((WebView) wapPage.findViewById(R.id.webview_news)).getLastLoadedUrl()
                .startsWith(server.baseUrl() + "servlet/WapTrade?subject_id=" + wap.getStringExtra("subject_id")));

        // Back without paying: the order is still open.
        ShadowToast.reset();
        // Going through pause, stop, restart, start and resume acts out the return from the
        // payment page; on resume the screen checks the order, and this one is still unpaid.
        controller.pause().stop().restart().start().resume();
        waitFor("the order status", () -> ShadowToast.getLatestToast() != null);
        assertEquals("订单尚未支付", toastText());

        // Paid (by the test, as the provider): the member opens the cabinet.
        cabinetPay.findViewById(R.id.cabinet_recharge_web_paybtn).performClick();
        // Each tap opens a new payment page; the subject_id of this second one is the order the
        // test settles.
        Intent second = nextStarted();
        PaidOrders.settle(server, Long.parseLong(second.getStringExtra("subject_id")));
        // On this return the settled order sends the member on to CabinetActivity with a success
        // toast, and the server has marked the user vip.
        controller.pause().stop().restart().start().resume();
        Intent cabinet = nextStarted();
        assertEquals(CabinetActivity.class.getName(), cabinet.getComponent().getClassName());
        assertEquals("支付成功", toastText());
        assertTrue(server.user(1001).optBoolean("vip"));
    }

    /** Logs in and opens the top-up screen as the profile editor does; waits for the price list. */
    private static RechargeActivity openRecharge(String account, String password) {
        StartTest.logIn(account, password);
        RechargeActivity recharge = open(new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)
                .putExtra("source", "userInfo"));
        // The price list is loaded asynchronously, so the test waits until the amount label shows
        // the first price before checking its money label.
        waitFor("the price list", () -> "60饭票".equals(text(recharge, R.id.tv_recharge_amount)));
        assertEquals("6.0元", text(recharge, R.id.tv_recharge_money));
        return recharge;
    }

    /** Confirms the payment by wallet; returns the intent the app sends to the wallet. */
    private static Intent confirm(RechargeActivity recharge) {
        recharge.findViewById(R.id.tv_recharge_confirm).performClick();
        Intent pay = nextStarted();
        // Checking the action shows the app hands off to the wallet by action, not by an explicit
        // class.
        assertEquals("com.alipay.mobilepay.android", pay.getAction());
        return pay;
    }

    /**
     * Pulls the digits of out_trade_no out of the order_info string, e.g. out_trade_no="123" gives
     * 123; the assertion fails when the field is absent.
     */
    private static long orderId(String orderInfo) {
        Matcher m = Pattern.compile("out_trade_no=\"(\\d+)\"").matcher(orderInfo);
        assertTrue(m.find());
        return Long.parseLong(m.group(1));
    }

    /**
     * Answers which activity class the package manager picks for an intent, so the test sees where
     * a link leads without starting it.
     */
    private static String resolve(Intent intent) {
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    /**
     * Reads the whole response body and decodes it as UTF-8; try-with-resources closes the stream
     * even when reading fails.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
