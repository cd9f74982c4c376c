/*
 * Checks HomeActivity's own jobs after a login: the daily item with its voice clip, the sign-in
 * tile and lottery, the update and chat badges fed by pushes, the free-flow order prompt and page,
 * and the expired-token path back to login. Each test opens home from StartTest.logIn and then
 * polls with waitFor while server replies and pushes arrive on the main looper. Replies can still
 * be in flight when a test ends, so the @After step waits 1.5 s and resets the static
 * HttpUtils_2.IS_ORDER flag. Helpers set up a ready SIM for the free-flow tests and read the last
 * URL a WebView loaded.
 */
package com.quaviro.fangarden.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.PaidOrders;

import com.quaviro.fangarden.exo.activity.FreeFlowWebViewActivity;
import com.quaviro.fangarden.exo.activity.HomeActivity;
import com.quaviro.fangarden.exo.activity.LotteryWebViewActivity;
import com.quaviro.fangarden.exo.activity.YytLoginActivity;
import com.quaviro.fangarden.exo.reciever.PushSdkMsgReceiver;
import com.quaviro.fangarden.exo.utils.ConfigUtils;
import com.quaviro.starapp.controller.OrderController;
import com.quaviro.starapp.controller.PushController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.tools.androidpn.client.XmppUtil;
import com.quaviro.tools.openshare.LotterAlertDialog;
import com.quaviro.tools.openshare.ShareAlertDialog;

import org.androidpn.client.ServiceManager;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Home's own jobs: the daily item, sign-in and lottery, the free-flow order prompt, the token check. */
public class HomeTest extends AppTest {

    /** Lets the replies still on their way reach this test's screens, and drops the order state. */
    @After
    public void settle() {
        // Waiting 1500 ms lets late replies land on this test's screens instead of the next
        // test's.
        pause(1500);
        // IS_ORDER is static: a true left by orderedNumberUsesFreeFlowWithoutPrompt would break
        // the assertFalse in the free-flow prompt test.
        HttpUtils_2.IS_ORDER = false;
    }

    /** Runs the main looper for a while, as the user would wait. */
    private static void pause(long millis) {
        // waitFor keeps running queued main-looper work until the wall clock passes end;
        // pause(1500) started at time t returns just after t+1500.
        long end = System.currentTimeMillis() + millis;
        waitFor("the time to pass", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void dailyItemShowsOnHome() {
        Activity home = open(StartTest.logIn("fan@example.com", "garden123"));

        // The audio text view may not exist until the item is loaded, so it is null-checked before
        // the image visibility is read.
        waitFor("the daily item", () -> home.findViewById(R.id.tv_audio_text) != null
                && home.findViewById(R.id.rl_info_image).getVisibility() == View.VISIBLE);
        assertEquals("今天的行程：下午三点签售会", text(home, R.id.tv_audio_text));
        // Today's item carries a voice clip: its button shows the length and a tap plays it.
        View voice = home.findViewById(R.id.rl_item_audio_play);
        assertEquals(View.VISIBLE, voice.getVisibility());
        // The clip length is shown as mm:ss, here 00:03.
        assertEquals("00:03", text(home, R.id.tv_radio_time));
        voice.performClick();
        // Playback is detected by the play button's background turning into an AnimationDrawable.
        waitFor("the voice playing", () -> home.findViewById(R.id.iv_item_audio_play).getBackground() instanceof AnimationDrawable);
    }

    @Test
    public void signInShowsLotteryThatOpensLotteryPageAndSignsOnlyOncePerDay() {
        Activity home = open(StartTest.logIn("fan@example.com", "garden123"));
        waitFor("the sign-in tile", () -> home.findViewById(R.id.fl_home_sign).getVisibility() == View.VISIBLE);
        pause(1000); // home reloads the user 300 ms after it starts
        home.findViewById(R.id.fl_home_sign).performClick();

        waitFor("the lottery dialog", () -> ShadowDialog.getLatestDialog() instanceof LotterAlertDialog);
        // The seeded run of two days has no sign-in yesterday: it starts again.
        assertEquals("1", text(home, R.id.tv_home_sign_num));
        Dialog lottery = ShadowDialog.getLatestDialog();
        // The right button opens the lottery page, whose WebView must load cube/index with the
        // current access token appended.
        lottery.findViewById(R.id.share_dlg_btn_right).performClick();
        Intent page = nextStarted();
        assertEquals(LotteryWebViewActivity.class.getName(), page.getComponent().getClassName());
        Activity lotteryPage = open(page);
        String token = UserDataController.getInstance().getYytToken().yytToken;
        assertEquals(server.baseUrl() + "cube/index?access_token=" + token, loadedUrl(lotteryPage, R.id.webview_news));

        // Signed in already today: a later home keeps the tile, but it no longer signs in.
        Activity later = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // View.performClick returns false when no click listener is set, so false here means the
        // tile no longer reacts once today's sign-in is done.
        assertFalse(later.findViewById(R.id.fl_home_sign).performClick());
        // The server's total sign-in count for user 1001 is 16 after today's single sign-in.
        assertEquals(16, server.user(1001).optInt("allSignInCount"));
    }

    @Test
    public void updatePushBadgeStaysWhenHomeStartsAgain() {
        // A controller is used instead of open so the same home instance can later be paused,
        // stopped and restarted.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                StartTest.logIn("fan@example.com", "garden123")).setup();
        View badge = home.get().findViewById(R.id.iv_home_new_version);
        assertEquals(View.GONE, badge.getVisibility());
        // The update push is delivered through the XMPP path below, so the test waits until
        // ConfigUtils.PUSH_XMPP has turned true.
        waitFor("the XMPP push setting", () -> ConfigUtils.PUSH_XMPP);

        // The XMPP client hands the push to the app's receiver.
        Intent push = new Intent(ServiceManager.ACTION_SHOW_NOTIFICATION).setPackage(home.get().getPackageName());
        // The broadcast carries the GET_MSG_DATA action and an update payload as bytes; setPackage
        // limits delivery to this app's receivers.
        home.get().sendBroadcast(push.putExtra("action", PushSdkMsgReceiver.GET_MSG_DATA)
                .putExtra("payload", "{\"type\":\"update\"}".getBytes()));
        waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE);
        home.pause().stop();
        home.restart().start().resume();
        // The badge survives a full stop and restart, so resuming home does not clear it.
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void chatPushRaisesTheBadgeWhileHomeIsShown() throws Exception {
        Activity home = open(StartTest.logIn("admin@example.com", "admin789"));
        // The XMPP connection has to be up before the message is posted, or the push would find no
        // client.
        waitFor("the XMPP push connection", XmppUtil::isXmppCon);
        assertEquals(View.GONE, home.findViewById(R.id.tv_home_go_msg_num).getVisibility());
        String other = WallTest.token("13800000000", "phone456");

        // The message is posted with another user's token, and home, logged in as the admin user,
        // then shows a badge of 1.
        ask("star/message/post?uid=1&text=hi", other, null);
        waitFor("the badge", () -> "1".equals(text(home, R.id.tv_home_go_msg_num))
                && home.findViewById(R.id.tv_home_go_msg_num).getVisibility() == View.VISIBLE);
    }

    @Test
    public void freeFlowPromptLeadsToOrderPageWhoseSubscriptionIsRefused() throws Exception {
        // The SIM is set up before home opens, and the order prompt asserted next appears for it.
        unicomSim();
        Activity home = open(StartTest.logIn("fan@example.com", "garden123"));

        waitFor("the order prompt", () -> ShadowDialog.getLatestDialog() instanceof ShareAlertDialog);
        // The prompt appears while IS_ORDER is still false, that is, while no order is known for
        // the number.
        assertFalse(HttpUtils_2.IS_ORDER);
        assertEquals("开通免流量服务，在联通网络下使用不耗流量，是否立即开通？",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.share_dlg_content));
        // The right button accepts the prompt and starts FreeFlowWebViewActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dlg_btn_right).performClick();
        Intent order = nextStarted();
        assertEquals(FreeFlowWebViewActivity.class.getName(), order.getComponent().getClassName());

        // The test waits until OrderController has the mobile number 18612345678 before it opens
        // the order page.
        waitFor("the phone number", () -> "18612345678".equals(OrderController.getInstance().getMobileEntity().getPhone()));
        Activity page = open(order);
        String token = UserDataController.getInstance().getYytToken().yytToken;
        String view = "product/subscribe_view?access_token=" + token;
        assertEquals(server.baseUrl() + view, loadedUrl(page, R.id.order_webview));
        // Opening the order page leaves home running.
        assertFalse(home.isFinishing());

        // 立即开通: the page's script has the app encrypt the number (jsObj.encryptPhone) and sends the result.
        Matcher script = Pattern.compile("'[^']*/(product/subscribe\\?[^']*)'.*encryptPhone\\('(\\d+)'\\)")
                .matcher(ask(view, null, null));
        // In the page's script, group 1 is the relative subscribe URL up to its closing quote and
        // group 2 is the digit string passed to encryptPhone; the encrypted digits are appended to
        // group 1 and sent.
        assertTrue(script.find());
        Object jsObj = shadowOf((WebView) page.findViewById(R.id.order_webview)).getJavascriptInterface("jsObj");
        Method encryptPhone = jsObj.getClass().getMethod("encryptPhone", String.class);
        // setAccessible lets reflection call the method even when the bridge object's class is not
        // public.
        encryptPhone.setAccessible(true);
        assertTrue(ask(script.group(1) + encryptPhone.invoke(jsObj, script.group(2)), null, null).contains("暂时无法开通"));
        // The refusal leaves the product status at 0 for this token.
        assertTrue(ask("product/status", token, null).contains("\"productStatus\":\"0\""));

        // The page's confirm dialog (jsObj.displayDialog, type 2) is answered on the UI thread, not the bridge's.
        Method displayDialog = jsObj.getClass().getMethod("displayDialog", String.class, String.class, int.class);
        displayDialog.setAccessible(true);
        // Calling displayDialog on a separate thread behaves like a call from the JavaScript
        // bridge; bridge.get waits for the call to return and rethrows any failure it raised.
        FutureTask<Object> bridge = new FutureTask<>(() -> displayDialog.invoke(jsObj, "暂时无法开通", "someAction", 2));
        new Thread(bridge).start();
        bridge.get();
        // Right after the call the WebView still shows the subscribe view, which shows the answer
        // is posted to the UI thread rather than run on the bridge's thread.
        assertEquals(server.baseUrl() + view, loadedUrl(page, R.id.order_webview));
        // Once the looper runs, the dialog's confirm callback is loaded as a javascript: URL that
        // carries the action.
        waitFor("the dialog's answer", () -> "javascript:dialogConfirmCallback('someAction')".equals(loadedUrl(page, R.id.order_webview)));
    }

    @Test
    public void orderedNumberUsesFreeFlowWithoutPrompt() {
        unicomSim();
        // User 1002 already has a free-flow order on the server before login, so home sets
        // IS_ORDER and shows no prompt.
        PaidOrders.subscribeFreeFlow(server, 1002);
        open(StartTest.logIn("13800000000", "phone456"));

        waitFor("the order status", () -> HttpUtils_2.IS_ORDER);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShareAlertDialog);
    }

    @Test
    public void expiredTokenSendsUserToLogin() {
        Intent homeIntent = StartTest.logIn("fan@example.com", "garden123");
        // The token is swapped after login but before home opens, so home's server calls go out
        // with the expired value.
        UserDataController.getInstance().getYytToken().yytToken = "expired-token";
        Activity home = open(homeIntent);

        waitFor("the login hint", () -> ShadowDialog.getLatestDialog() instanceof ShareAlertDialog);
        assertEquals(home.getString(R.string.password_modified), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.share_dlg_content));
        // The hint's right button starts YytLoginActivity with PASS_MODIFIED set to true and
        // finishes home.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dlg_btn_right).performClick();
        Intent login = nextStarted();
        assertEquals(YytLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("PASS_MODIFIED", false));
        assertTrue(home.isFinishing());
    }

    /** A China Unicom SIM whose subscriber id ends in 12345678. */
    private static void unicomSim() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM state, operator code and subscriber id are all set on the shadow
        // TelephonyManager.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("46001");
        shadowOf(tm).setSubscriberId("460010012345678");
    }

    private static String loadedUrl(Activity activity, int webViewId) {
        // The shadow WebView records the last URL passed to loadUrl, including javascript: URLs,
        // which the free-flow test relies on.
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }


    @Test
    public void unreadBadgeShowsTheServersCountUntilTheChatIsRead() {
        // A controller is used so home can be stopped while other screens are open and then
        // restarted.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                StartTest.logIn("13800000000", "phone456")).setup();
        View badge = home.get().findViewById(R.id.tv_home_go_msg_num);
        assertEquals(View.GONE, badge.getVisibility());

        // The wall asks for the counts; back on home the badge shows them.
        home.get().findViewById(R.id.iv_home_to_wall).performClick();
        // Home is stopped while the wall is in front, so the later restart runs home's restart and
        // resume steps.
        home.pause().stop();
        open(nextStarted());
        // The wait ends once PushController holds a positive unread count from the wall's request.
        waitFor("the counts", () -> PushController.getInstance().getUnreadCount() > 0);
        home.restart().start().resume();
        assertEquals(View.VISIBLE, badge.getVisibility());
        // After the restart, the badge shows the server's count of 1.
        assertEquals("1", ((TextView) badge).getText().toString());

        home.get().findViewById(R.id.iv_home_go_msg).performClick();
        home.pause().stop();
        Activity centre = open(nextStarted());
        centre.findViewById(R.id.btn_box_msg).performClick();
        ListView contacts = (ListView) centre.findViewById(R.id.lv_chat_contacts);
        waitFor("the contacts", () -> contacts.getAdapter().getCount() == 1);
        // The single contact's row is built with getView and its content layout is clicked to open
        // the chat.
        contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.rl_content_layout).performClick();
        open(nextStarted());
        // Reading the chat brings the unread count to 0, and home hides the badge on its next
        // restart.
        waitFor("the chat read", () -> PushController.getInstance().getUnreadCount() == 0);
        home.restart().start().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }
}
