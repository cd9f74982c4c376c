/*
 * Drives the app's messaging screens under Robolectric. Each test signs in through StartTest,
 * opens the message centre from home, and clicks through contacts, chats and notice lists. It then
 * checks both what the lists show and what the server now holds, through direct calls made with
 * the signed-in user's token. Push is exercised two ways: by broadcasting a payload the way the
 * push SDK delivers it, and by posting as a second user so the server's XMPP channel raises a
 * notification. Tests that turn ConfigUtils.PUSH_GETUI or PUSH_XMPP off set them back to true
 * before they return, because these static flags are shared with later tests.
 */
package com.quaviro.fangarden.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.slavesdk.MessageManager;
import com.quaviro.fangarden.exo.activity.ChatContactsActivity;
import com.quaviro.fangarden.exo.activity.ChatSecretActivity;
import com.quaviro.fangarden.exo.activity.HomeActivity;
import com.quaviro.fangarden.exo.activity.MsgDiscussActivity;
import com.quaviro.fangarden.exo.activity.MsgTogetherActivity;
import com.quaviro.fangarden.exo.activity.PersonInfoActivity;
import com.quaviro.fangarden.exo.activity.SendMsgActivity;
import com.quaviro.fangarden.exo.activity.ShowGroupMsgActivity;
import com.quaviro.fangarden.exo.reciever.PushSdkMsgReceiver;
import com.quaviro.fangarden.exo.utils.ConfigUtils;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.tools.androidpn.client.XmppUtil;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.androidpn.client.ServiceManager;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Private messages, notices, group messages and push. */
public class ChatTest extends AppTest {

    @Test
    public void chatFromContactsSendsTextPictureAndVoiceDeletesOneAndClears() throws Exception {
        MsgTogetherActivity centre = openMessageCentre("fan@example.com", "garden123");
        centre.findViewById(R.id.btn_box_msg).performClick();
        ListView contacts = (ListView) centre.findViewById(R.id.lv_chat_contacts);
        // The seeded data gives this account exactly one contact: a row with two unread messages
        // and the last text shown under the name.
        waitFor("the contacts", () -> contacts.getAdapter().getCount() == 1);
        View row = row(contacts, 0);
        assertEquals("小叶", text(row, R.id.tv_user_name));
        assertEquals("下午两点门口见", text(row, R.id.tv_last_msg));
        assertEquals("2", text(row, R.id.tv_contacts_msg_num));

        row.findViewById(R.id.rl_content_layout).performClick();
        // The row click starts the chat screen, and its intent names the partner by chat_uid (1002
        // here).
        Intent chatIntent = nextStarted();
        assertEquals(1002L, chatIntent.getLongExtra("chat_uid", 0));
        ChatSecretActivity chat = open(chatIntent);
        ListView list = ((PullToLoadListView) chat.findViewById(R.id.lv_chat_list)).getRefreshableView();
        // List counts below follow from the seeded conversation: three messages at first, then one
        // more for each text, picture and voice clip sent (4, 5, 6), and one fewer after the
        // delete (5).
        waitFor("the chat", () -> list.getAdapter().getCount() == 3);
        assertEquals("下午两点门口见", text(row(list, 2).findViewById(R.id.content_friend_layout), R.id.tv_chat_msg));
        // Once the chat has opened and loaded its messages, the server's unread message count for
        // this user reads zero.
        assertEquals("0", get("star/remind/unread_count", token()).getString("msgNum"));

        ((EditText) chat.findViewById(R.id.et_discuss_text)).setText("好的，不见不散");
        chat.findViewById(R.id.ib_discuss_send).performClick();
        waitFor("the sent text", () -> list.getAdapter().getCount() == 4);
        View mine = row(list, 3);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.content_me_layout).getVisibility());
        assertEquals("好的，不见不散", text(mine.findViewById(R.id.content_me_layout), R.id.tv_chat_msg));

        // External storage is set to mounted before the picture button is pressed, so the picture
        // flow runs with storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chat.findViewById(R.id.ib_discuss_add_photo).performClick();
        waitFor("the picture panel", () -> chat.findViewById(R.id.btn_select_pic) != null);
        chat.findViewById(R.id.btn_select_pic).performClick();
        Intent gallery = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        String picture = RuntimeEnvironment.getApplication().getCacheDir() + "/photo.png";
        PostingTest.writePicture(picture, 120, 80);
        // Robolectric runs no gallery, so the result is fed back by hand: RESULT_OK with a file
        // Uri to a PNG written into the cache directory, sized 120 and 80.
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture))));
        waitFor("the sent picture", () -> list.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.content_me_layout)
                .findViewById(R.id.fl_chat_pic).getVisibility());

        chat.findViewById(R.id.ib_discuss_add_audio).performClick();
        // recordClip drives the record button as a press and hold; the clip it makes is sent as
        // the sixth message.
        PostingTest.recordClip(chat.findViewById(R.id.iv_discuss_record));
        waitFor("the sent voice clip", () -> list.getAdapter().getCount() == 6);
        assertEquals(View.VISIBLE, row(list, 5).findViewById(R.id.content_me_layout)
                .findViewById(R.id.ll_chat_audio).getVisibility());

        // Row 3 is the text sent above. A long press asks to delete it, and confirming leaves five
        // messages both in the list and on the server.
        row(list, 3).findViewById(R.id.content_me_layout).performLongClick();
        confirmDialog();
        waitFor("the deleted message", () -> list.getAdapter().getCount() == 5);
        assertEquals(5, get("star/message/conversations?uid=1002&offset=0&size=20", token())
                .getJSONArray("messages").length());

        chat.findViewById(R.id.iv_title_left).performClick();
        assertTrue(chat.isFinishing());
        // The test delivers the chat's result code to the centre itself with receiveResult; after
        // that the contact row's unread badge is expected to go.
        shadowOf(centre).receiveResult(chatIntent, shadowOf(chat).getResultCode(), null);
        waitFor("the read chat", () -> row(contacts, 0).findViewById(R.id.tv_contacts_msg_num).getVisibility() == View.GONE);
        // Deleting a message and clearing the chat are both per user: the partner, asking with
        // their own token for the conversation with uid 1001, still sees all six messages, the
        // deleted text included.
        row(contacts, 0).findViewById(R.id.rl_content_layout).performLongClick();
        confirmDialog();
        waitFor("the cleared chat", () -> contacts.getAdapter().getCount() == 0);
        assertEquals(0, get("star/message/contacts?offset=0&size=20", token()).getJSONArray("contacts").length());
        String other = WallTest.token("13800000000", "phone456");
        assertEquals(6, get("star/message/conversations?uid=1001&offset=0&size=20", other)
                .getJSONArray("messages").length());
    }

    @Test
    public void chatWithOneselfIsRefused() {
        // 1001 is the signed-in account's own uid (the partner's query above asks for uid=1001),
        // so opening a chat with it and sending is refused with a toast.
        StartTest.logIn("fan@example.com", "garden123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatSecretActivity.class);
        intent.putExtra("chat_uid", 1001L);
        ChatSecretActivity chat = open(intent);
        ((EditText) chat.findViewById(R.id.et_discuss_text)).setText("自言自语");
        chat.findViewById(R.id.ib_discuss_send).performClick();

        assertEquals("不能给自己发私信", toastText());
    }

    @Test
    public void noticesByKindOpenWhatTheyPointToAndCanBeDeleted() throws Exception {
        MsgTogetherActivity centre = openMessageCentre("fan@example.com", "garden123");
        JSONObject unread = get("star/remind/unread_count", token());
        // The comment on a deleted message is no longer counted or listed.
        assertEquals("1", unread.getString("comment"));

        // The single comment notice points at message 5003. Tapping it opens the message detail by
        // id and marks the comment read, so the unread comment count goes from 1 to 0.
        ChatContactsActivity comments = openNotices(centre, R.id.rl_msg_review, "Comment");
        ListView list = ((PullToLoadListView) comments.findViewById(R.id.lv_chat_contacts)).getRefreshableView();
        waitFor("the comments", () -> list.getAdapter().getCount() == 1);
        assertEquals("小叶评论了你：好听！", text(row(list, 0), R.id.tv_last_msg));
        row(list, 0).findViewById(R.id.rl_content_layout).performClick();
        Intent message = nextStarted();
        assertEquals(MsgDiscussActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(5003L, message.getLongExtra("CONTENT_ITEM_ID", 0));
        assertEquals("0", get("star/remind/unread_count", token()).getString("comment"));
        // The notice names the message by its id only: the detail loads it.
        Activity detail = open(message);
        waitFor("the message by its id", () -> {
            TextView header = (TextView) WallTest.visible(detail.findViewById(R.id.ll_item), R.id.tv_info_content);
            return header != null && header.getText().toString().startsWith("今天也在听新歌");
        });

        // Deleting the only notice empties the list, and the empty view is shown in its place.
        row(list, 0).findViewById(R.id.rl_content_layout).performLongClick();
        confirmDialog();
        waitFor("the deleted notice", () -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, comments.findViewById(R.id.ll_content_none).getVisibility());

        ChatContactsActivity likes = openNotices(centre, R.id.rl_msg_like, "Like");
        ListView likeList = ((PullToLoadListView) likes.findViewById(R.id.lv_chat_contacts)).getRefreshableView();
        waitFor("the likes", () -> likeList.getAdapter().getCount() == 1);
        // The clear button removes all like notices at once, and the server's Like list is empty
        // afterwards as well.
        likes.findViewById(R.id.btn_box_clear).performClick();
        confirmDialog();
        waitFor("the cleared likes", () -> likeList.getAdapter().getCount() == 0);
        assertEquals(0, get("star/box/me?type=Like&offset=0&size=20", token()).getJSONArray("notifications").length());

        ChatContactsActivity follows = openNotices(centre, R.id.rl_msg_attention, "Attention");
        ListView followList = ((PullToLoadListView) follows.findViewById(R.id.lv_chat_contacts)).getRefreshableView();
        waitFor("the new followers", () -> followList.getAdapter().getCount() == 1);
        // A follow notice opens the follower's profile with their uid, not a message.
        row(followList, 0).findViewById(R.id.rl_content_layout).performClick();
        Intent person = nextStarted();
        assertEquals(PersonInfoActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(1002L, person.getLongExtra("person_id", 0));
    }

    @Test
    public void longPressOnANoticeOnlyAsksToDeleteIt() {
        MsgTogetherActivity centre = openMessageCentre("fan@example.com", "garden123");
        ChatContactsActivity follows = openNotices(centre, R.id.rl_msg_attention, "Attention");
        ListView list = ((PullToLoadListView) follows.findViewById(R.id.lv_chat_contacts)).getRefreshableView();
        // Waits for a real child view after the list's headers, so the touch events below land on
        // a row the list has laid out, not on one built by getView.
        waitFor("the new follower's row", () -> list.getChildCount() > list.getHeaderViewsCount());
        View content = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.rl_content_layout);

        // The finger is held past the long-press time, then lifted.
        long t = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling the main looper past getLongPressTimeout lets the posted long-press check fire
        // while the finger is still down.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        content.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();

        // The long press shows the delete dialog, and no activity was started, so lifting the
        // finger afterwards was not also taken as a tap.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void verifiedUserSendsGroupMessageThatFollowersSeeAsNotice() throws Exception {
        MsgTogetherActivity centre = openMessageCentre("admin@example.com", "admin789");
        // Only the verified account sees the title's right button; tapping it opens the group
        // message composer.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.iv_title_right).getVisibility());
        centre.findViewById(R.id.iv_title_right).performClick();
        SendMsgActivity send = open(nextStarted());
        ((EditText) send.findViewById(R.id.et_info_content)).setText("今晚八点直播");
        // The counter shows the characters typed against the 400 limit: the six-character text
        // gives 6/400.
        assertEquals("6/400", text(send.getWindow().getDecorView(), R.id.tv_valid_size));
        send.findViewById(R.id.iv_title_right).performClick();
        waitFor("the group message", send::isFinishing);

        // Clears the intents left from the admin's session, so nextStarted below returns only
        // those started for the fan.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MsgTogetherActivity fanCentre = openMessageCentre("fan@example.com", "garden123");
        ChatContactsActivity notices = openNotices(fanCentre, R.id.rl_msg_notice, "Notify");
        ListView list = ((PullToLoadListView) notices.findViewById(R.id.lv_chat_contacts)).getRefreshableView();
        // The fan's notice list holds two entries, with the new group message listed first.
        waitFor("the notices", () -> list.getAdapter().getCount() == 2);
        assertEquals("今晚八点直播", text(row(list, 0), R.id.tv_last_msg));
        row(list, 0).findViewById(R.id.rl_content_layout).performClick();
        Activity shown = open(nextStarted());
        assertEquals(ShowGroupMsgActivity.class, shown.getClass());
        assertEquals("官方", text(shown.getWindow().getDecorView(), R.id.tv_person_nick));
        assertEquals("今晚八点直播", text(shown.getWindow().getDecorView(), R.id.et_info_content));
    }

    @Test
    public void onlyVerifiedUsersGetTheGroupMessageButton() {
        MsgTogetherActivity centre = openMessageCentre("fan@example.com", "garden123");
        assertEquals(View.INVISIBLE, centre.findViewById(R.id.iv_title_right).getVisibility());
    }

    @Test
    public void pushMessageShowsNotificationThatOpensItsScreenUnlessSilenced() {
        StartTest.logIn("fan@example.com", "garden123");
        Context app = RuntimeEnvironment.getApplication();
        // The push SDK is initialised, and the test waits until the receiver holds a client id
        // before it pushes anything.
        MessageManager.getInstance().initialize(app);
        waitFor("the client id", () -> PushSdkMsgReceiver.CLIENTID.length() > 0);

        ConfigUtils.PUSH_GETUI = true;
        // A chat payload names its sender by fromUid, and the NOTIFY_CHAT notification opens that
        // chat: fromUid 1 becomes chat_uid 1.
        push(app, "{\"type\":\"chat\",\"alert\":\"官方：在吗？\",\"fromUid\":\"1\",\"unreadCount\":\"1\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification chat = shadowOf(manager).getNotification(PushSdkMsgReceiver.NOTIFY_CHAT);
        assertNotNull(chat);
        assertEquals("官方：在吗？", shadowOf(chat).getContentText().toString());
        Intent opens = shadowOf(chat.contentIntent).getSavedIntent();
        assertEquals(ChatSecretActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(1L, opens.getLongExtra("chat_uid", 0));
        ChatSecretActivity tapped = open(opens);
        waitFor("the sender's name", () -> "官方".equals(text(tapped.getWindow().getDecorView(), R.id.tv_title_mid)));

        // A comment payload goes to the separate NOTIFY_NOTICE slot and opens the notice list of
        // the payload's type, Comment.
        push(app, "{\"type\":\"Comment\",\"alert\":\"小叶评论了你\",\"source\":\"comment\",\"data\":{\"sid\":5003}}");
        Notification notice = shadowOf(manager).getNotification(PushSdkMsgReceiver.NOTIFY_NOTICE);
        assertEquals("Comment", shadowOf(notice.contentIntent).getSavedIntent()
                .getStringExtra(ChatContactsActivity.INFO_LIST_TYPE));

        // All notifications are cancelled first, so a leftover chat notification cannot satisfy
        // the null check after PUSH_GETUI is turned off.
        manager.cancelAll();
        ConfigUtils.PUSH_GETUI = false;
        push(app, "{\"type\":\"chat\",\"alert\":\"又来了\",\"fromUid\":\"1002\"}");
        assertNull(shadowOf(manager).getNotification(PushSdkMsgReceiver.NOTIFY_CHAT));
        ConfigUtils.PUSH_GETUI = true;
    }

    @Test
    public void xmppPushFromTheServerShowsTheChatUnlessItsSwitchIsOff() throws Exception {
        // Signing in as the admin brings up the XMPP connection. Posting to uid 1 as another
        // account then makes the server push to this client.
        openMessageCentre("admin@example.com", "admin789");
        waitFor("the XMPP push connection", XmppUtil::isXmppCon);
        assertTrue(ConfigUtils.PUSH_XMPP);
        String other = WallTest.token("13800000000", "phone456");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        get("star/message/post?uid=1&text=" + URLEncoder.encode("在吗？", "UTF-8"), other);
        waitFor("the chat notification", () -> shadowOf(manager).getNotification(PushSdkMsgReceiver.NOTIFY_CHAT) != null);
        Notification chat = shadowOf(manager).getNotification(PushSdkMsgReceiver.NOTIFY_CHAT);
        // The notification text is the sender's nickname, a full-width colon and the message, and
        // it opens the chat with the sender's uid, 1002.
        assertEquals("小叶：在吗？", shadowOf(chat).getContentText().toString());
        assertEquals(1002L, shadowOf(chat.contentIntent).getSavedIntent().getLongExtra("chat_uid", 0));

        manager.cancelAll();
        ConfigUtils.PUSH_XMPP = false;
        get("star/message/post?uid=1&text=silent", other);
        // With PUSH_XMPP off the client still hands the push over (the second one seen), but no
        // notification follows. Idling the main looper lets any pending handling finish before the
        // null check.
        waitFor("the silenced push", () -> pushesSeen() == 2);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(manager).getNotification(PushSdkMsgReceiver.NOTIFY_CHAT));
        ConfigUtils.PUSH_XMPP = true;
        get("star/message/post?uid=1&text=again", other);
        waitFor("the next push", () -> shadowOf(manager).getNotification(PushSdkMsgReceiver.NOTIFY_CHAT) != null);
        // Three pushes were seen in all, and the third, sent with the switch back on, is the one
        // shown.
        assertEquals(3, pushesSeen());
        assertEquals("小叶：again", shadowOf(shadowOf(manager).getNotification(PushSdkMsgReceiver.NOTIFY_CHAT))
                .getContentText().toString());
    }

    @Test
    public void anotherUsersLikeReachesThePostersNoticesAndHomesBadge() throws Exception {
        // Logs in as the poster of message 5002, whose home badge starts hidden.
        Activity home = open(StartTest.logIn("13800000000", "phone456"));
        waitFor("the XMPP push connection", XmppUtil::isXmppCon);
        assertEquals(View.GONE, home.findViewById(R.id.tv_home_go_msg_num).getVisibility());
        String liker = WallTest.token("admin@example.com", "admin789");

        get("star/statuses/like?sid=5002", liker);
        // A like from another account reaches the poster over the push connection, and the badge
        // on home appears with no action by the test.
        waitFor("home's badge", () -> home.findViewById(R.id.tv_home_go_msg_num).getVisibility() == View.VISIBLE);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.iv_home_go_msg).performClick();
        ChatContactsActivity likes = openNotices(open(nextStarted()), R.id.rl_msg_like, "Like");
        ListView list = ((PullToLoadListView) likes.findViewById(R.id.lv_chat_contacts)).getRefreshableView();
        waitFor("the like", () -> list.getAdapter().getCount() == 1);
        assertEquals("官方赞了你的消息", text(row(list, 0), R.id.tv_last_msg));
        row(list, 0).findViewById(R.id.rl_content_layout).performClick();
        Intent message = nextStarted();
        assertEquals(MsgDiscussActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(5002L, message.getLongExtra("CONTENT_ITEM_ID", 0));
    }

    /** The notifications the XMPP client has handed to the app so far. */
    private static long pushesSeen() {
        // Counts the ACTION_SHOW_NOTIFICATION broadcasts among all those Robolectric has recorded.
        // The number only grows within a test, so callers compare it with the running total (2,
        // then 3).
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> ServiceManager.ACTION_SHOW_NOTIFICATION.equals(intent.getAction())).count();
    }

    /** Sends a message to the app as the push SDK delivers it. */
    private static void push(Context app, String json) {
        // Built like the SDK's delivery: it is limited to the app's own package and carries
        // GET_MSG_DATA with the JSON as UTF-8 bytes under payload. Idling the main looper
        // afterwards runs the receiver, so any notification exists when this returns.
        Intent intent = new Intent(MessageManager.ACTION);
        intent.setPackage(app.getPackageName());
        intent.putExtra("action", PushSdkMsgReceiver.GET_MSG_DATA);
        intent.putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /** Logs in, opens home and its message tile, and returns the message centre. */
    private static MsgTogetherActivity openMessageCentre(String account, String password) {
        // The login must lead to HomeActivity. The test waits for the self info to load before the
        // message tile is tapped, and clears earlier started intents so nextStarted returns the
        // message centre.
        Intent home = StartTest.logIn(account, password);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Activity homeScreen = open(home);
        waitFor("home's user info", () -> UserDataController.getInstance().getSelfInfo() != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        homeScreen.findViewById(R.id.iv_home_go_msg).performClick();
        return open(nextStarted());
    }

    /**
     * Switches the centre to its notices tab and taps one tile. The started intent must carry the
     * expected list type (Comment, Like, Attention or Notify) before the list is opened.
     */
    private static ChatContactsActivity openNotices(MsgTogetherActivity centre, int tile, String type) {
        centre.findViewById(R.id.btn_box_info).performClick();
        centre.findViewById(tile).performClick();
        Intent intent = nextStarted();
        assertEquals(type, intent.getStringExtra(ChatContactsActivity.INFO_LIST_TYPE));
        return open(intent);
    }

    private static String token() {
        // The token of whoever is signed in now, used for the direct server checks.
        return UserDataController.getInstance().getYytToken().yytToken;
    }

    /** Asks the server directly, as the signed-in user, what it now holds. */
    private static JSONObject get(String route, String token) throws org.json.JSONException {
        // A reply that is not a JSON object makes the JSONObject constructor throw JSONException,
        // so the test fails there.
        return new JSONObject(ask(route, token, null));
    }

    private static void confirmDialog() {
        // Confirms the latest dialog with its right button and checks that the click also closed
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.share_dlg_btn_right).performClick();
        assertFalse(dialog.isShowing());
    }

    /** A row of a list as the list shows it. */
    private static View row(ListView list, int position) {
        // A fresh row is built from the adapter with no view to recycle, so it reflects the
        // adapter's data as it is now, whether or not the list has been laid out again.
        return list.getAdapter().getView(position, null, list);
    }
}
