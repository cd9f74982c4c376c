/*
 * Exercises the message wall against the test backend: order and pictures, the header,
 * suggestions, pulls to refresh and to load more, likes, delete, pin, voice playback, place and
 * poster links, text spans, and the local store used offline. openWall logs in, opens home, sends
 * the connectivity broadcast and waits for the wall's admin before opening the wall. rowTexts and
 * row build each row fresh from the adapter and find views through visible(), span picks the
 * clickable piece of a row's text, and pull feeds raw touch events to the list. Changes by other
 * users go straight to the server through token and call, and the wall must then pick them up.
 */
package com.quaviro.fangarden.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaviro.fangarden.exo.activity.HomeActivity;
import com.quaviro.fangarden.exo.activity.LocationShowActivity;
import com.quaviro.fangarden.exo.activity.MsgWallActivity;
import com.quaviro.fangarden.exo.activity.PersonInfoActivity;
import com.quaviro.fangarden.exo.activity.TopicMsgActivity;
import com.quaviro.fangarden.exo.adapter.AbstractMsgAdapter;
import com.quaviro.fangarden.exo.suggestions.SuggestionsBar;
import com.quaviro.fangarden.multimedia.BaseAudioFragment;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.starapp.acthelper.TopMsgHelper;
import com.quaviro.starapp.controller.MsgWallController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.DatabaseManager;
import com.quaviro.starapp.database.MsgType;
import com.quaviro.starapp.entity.MsgItem;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The message wall: its lists, likes, delete, pin, voice, places and spans. */
public class WallTest extends AppTest {

    @Test
    public void wallShowsNewestFirstWithPicturesAndRefreshes() throws Exception {
        MsgWallActivity wall = openWall("fan@example.com", "garden123");
        List<String> texts = rowTexts(wall);
        int count = texts.size();
        // The newest message is first and the oldest last; the text is the failure message, so a
        // wrong order shows what was found.
        assertTrue(texts.get(0), texts.get(0).startsWith("签售会现场"));
        assertTrue(texts.get(count - 1), texts.get(count - 1).startsWith("大家好"));
        // The header: the wall's background picture and the online fans.
        assertNotNull(((android.widget.ImageView) wall.findViewById(R.id.iv_person_back)).getDrawable());
        // The online fans appear after their own request; the count here is one.
        waitFor("the online count", () -> wall.findViewById(R.id.ll_wall_onlineuser).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) wall.findViewById(R.id.tv_wall_onlineuser_count)).getText().toString());
        // The suggestions bar among the rows, with what the server suggests.
        ListView list = (ListView) wall.findViewById(android.R.id.list);
        // ListView wraps an adapter in a HeaderViewListAdapter when it has headers, so
        // getWrappedAdapter reaches the wall's own adapter and its suggestions bar.
        SuggestionsBar bar = ((AbstractMsgAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).mSuggestionsBar;
        waitFor("the suggestions", () -> bar.mFrameViewPagerLayout.getVisibility() == View.VISIBLE);
        assertEquals("http://example.com/song", MsgWallController.getInstance().getSuggestionsList().get(0).getUrl());
        // The message with pictures shows them in a ViewPager with two pages.
        ViewPager pager = (ViewPager) row(wall, "签售会现场").findViewById(R.id.vp_info_images);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getAdapter().getCount());

        // Another user deletes a message; a pull from the top brings the wall up to date, once each.
        call("star/statuses/delete", token("13800000000", "phone456"), "id", "5002");
        // After another user deletes a message on the server, a top pull must shrink the list by
        // exactly one; the HashSet check shows no row appears twice.
        pull(wall, true);
        waitFor("the refreshed wall", () -> rowTexts(wall).size() == count - 1);
        assertEquals(count - 1, new HashSet<String>(rowTexts(wall)).size());
        assertFalse(rowTexts(wall).contains("第一次来粉丝花园，请多关照"));

        // A pull from the bottom asks for older messages: there are none, and nothing doubles.
        pull(wall, false);
        // A bottom pull loads older messages; the wait ends when the list stops refreshing, and
        // the row count must be unchanged.
        waitFor("the load to end", () -> !((PullToLoadBase<?>) wall.findViewById(R.id.lv_wall_list)).isRefreshing());
        assertEquals(count - 1, rowTexts(wall).size());
    }

    @Test
    public void wallBackgroundFromAPictureIsKeptAndServedBack() throws Exception {
        // External storage is reported mounted before the wall opens, so the picture pick below
        // sees it that way.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MsgWallActivity wall = openWall("fan@example.com", "garden123");
        PeopleTest.pickPicture(wall, R.id.tv_person_back);
        // The server keeps the uploaded background under a path starting /media/upload_.
        waitFor("the kept background", () -> server.user(1001).optString("wallBgImage").startsWith("/media/upload_"));
        waitFor("the new background", () -> PeopleTest.showsPicture(wall.findViewById(R.id.iv_person_back)));
        // The update's answer reaches the user's own info on its own turn of the main thread.
        String kept = server.baseUrl() + server.user(1001).getString("wallBgImage").substring(1);
        waitFor("the user's own info", () -> kept.equals(UserDataController.getInstance().getSelfInfo().getWallBgImage()));
    }

    @Test
    public void starAndFriendsWallsShowTheirOwnMessages() {
        MsgWallActivity wall = openWall("fan@example.com", "garden123");
        // Tapping the title opens a popup menu, whose buttons switch the wall type.
        wall.findViewById(R.id.tv_title_mid).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_see_star_msg).performClick();
        // The star wall has loaded once rows are present and the fan's topic message is gone;
        // every row must start with one of the two messages the test allows.
        waitFor("the star wall", () -> !rowTexts(wall).isEmpty() && !rowTexts(wall).contains("今天也在听新歌 #新歌#"));
        for (String text : rowTexts(wall)) {
            assertTrue(text, text.startsWith("新歌试听") || text.startsWith("大家好"));
        }

        // The friends' wall is recognised by the controller's current type 2 together with the
        // mention message, and must hold neither of the two messages excluded below.
        menu.getContentView().findViewById(R.id.btn_see_fri_msg).performClick();
        // 小花 follows the official account: her own messages and its.
        waitFor("the friends' wall", () -> MsgWallController.getInstance().getCurType() == 2
                && rowTexts(wall).contains("新歌试听，@小花 听听看"));
        for (String text : rowTexts(wall)) {
            assertFalse(text, text.startsWith("签售会现场") || text.startsWith("第一次来"));
        }
    }

    @Test
    public void likeAndUnlikeShowTheCount() {
        MsgWallActivity wall = openWall("fan@example.com", "garden123");
        // Each click toggles the like; row is fetched again after each toast because a fresh view
        // is what shows the updated count.
        row(wall, "大家好").findViewById(R.id.tv_info_like_num).performClick();
        waitFor("the like toast", () -> toastText().equals("已赞"));
        assertEquals("1", ((TextView) row(wall, "大家好").findViewById(R.id.tv_info_like_num)).getText().toString());

        row(wall, "大家好").findViewById(R.id.tv_info_like_num).performClick();
        waitFor("the unlike toast", () -> toastText().equals("已取消赞"));
        assertEquals("0", ((TextView) row(wall, "大家好").findViewById(R.id.tv_info_like_num)).getText().toString());
    }

    @Test
    public void deleteOwnMessageOnlyAfterConfirming() {
        MsgWallActivity wall = openWall("fan@example.com", "garden123");
        // The delete button shows only on the user's own messages.
        assertEquals(View.GONE, row(wall, "大家好").findViewById(R.id.iv_item_delete).getVisibility());
        View delete = row(wall, "今天也在听新歌").findViewById(R.id.iv_item_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Deleting needs the dialog's right button; only then does the row leave the list.
        dialog.findViewById(R.id.share_dlg_btn_right).performClick();

        waitFor("the row to go", () -> !rowTexts(wall).contains("今天也在听新歌 #新歌#"));
    }

    @Test
    public void adminUnpinsThePinnedMessage() throws Exception {
        // Pinning is refused for a fan with an error_code and accepted for the admin, so the wall
        // opened as admin starts with the pinned message.
        String admin = token("admin@example.com", "admin789");
        JSONObject other = call("star/statuses/top", token("fan@example.com", "garden123"), "sid", "5004");
        assertTrue(other.has("error_code"));
        assertTrue(call("star/statuses/top", admin, "sid", "5004").optBoolean("success"));

        MsgWallActivity wall = openWall("admin@example.com", "admin789");
        assertTrue(rowTexts(wall).get(0).startsWith("新歌试听"));
        View top = row(wall, "新歌试听").findViewById(R.id.iv_item_top);
        assertEquals(View.VISIBLE, top.getVisibility());
        // Unpinning shows a toast, and a top pull then brings the wall back to time order.
        top.performClick();
        waitFor("the unpin toast", () -> toastText().equals("已取消置顶"));
        pull(wall, true);
        waitFor("the wall in time order", () -> rowTexts(wall).get(0).startsWith("签售会现场"));
    }

    @Test
    public void voiceMessagePlaysAndPauses() {
        // Every media source reports a 2000 ms duration and no preparation delay, so playback can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        MsgWallActivity wall = openWall("fan@example.com", "garden123");
        View bar = visible(row(wall, "新歌试听"), R.id.rl_item_audio_play);
        bar.performClick();
        // The last play or pause broadcast flips with each tap, which is how playing and paused
        // are told apart.
        waitFor("playing", () -> lastAudioBroadcast().equals(BaseAudioFragment.ACTION_PAUSE));
        bar.performClick();
        waitFor("paused", () -> lastAudioBroadcast().equals(BaseAudioFragment.ACTION_PLAY));
    }

    @Test
    public void placeAndPosterOpenTheirScreens() {
        MsgWallActivity wall = openWall("fan@example.com", "garden123");
        View row = row(wall, "今天也在听新歌");
        // visible() returns null for a hidden place label, so the cast and assertion fail if the
        // row hides it.
        TextView place = (TextView) visible(row, R.id.tv_info_location);
        assertEquals("北京", place.getText().toString());
        place.performClick();
        Activity map = open(nextStarted());
        assertTrue(map instanceof LocationShowActivity);
        assertEquals("北京", ((TextView) map.findViewById(R.id.tv_location_name)).getText().toString());

        // Tapping the poster's nickname starts the profile with person_id 1.
        row(wall, "大家好").findViewById(R.id.tv_person_nick).performClick();
        Intent profile = nextStarted();
        assertEquals(PersonInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1L, profile.getLongExtra("person_id", 0));
    }

    @Test
    public void mentionTopicAndLinkSpansOpenTheirTargets() {
        MsgWallActivity wall = openWall("fan@example.com", "garden123");
        // Each span leads elsewhere: a mention opens the profile of user 1001, a topic opens the
        // topic screen, and a link starts ACTION_VIEW with its address.
        span(wall, "新歌试听", "@小花").onClick(wall.getWindow().getDecorView());
        Intent profile = nextStarted();
        assertEquals(PersonInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1001L, profile.getLongExtra("person_id", 0));

        span(wall, "今天也在听新歌", "#新歌#").onClick(wall.getWindow().getDecorView());
        Intent topic = nextStarted();
        assertEquals(TopicMsgActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("新歌", topic.getStringExtra("topic_name"));

        span(wall, "签售会现场", "http://example.com/live").onClick(wall.getWindow().getDecorView());
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://example.com/live", web.getDataString());
    }

    @Test
    public void storeKeepsEachWallsPageWithItsImages() {
        MsgWallActivity wall = openWall("fan@example.com", "garden123");
        int count = rowTexts(wall).size();
        // The page is written to the store asynchronously; the first stored item is message 5005
        // with its two images, and the star wall's store stays empty.
        waitFor("the page in the store", () -> DatabaseManager.getInstance().getStatusItems(MsgType.MSG_PUBLIC).size() == count);
        List<MsgItem> stored = DatabaseManager.getInstance().getStatusItems(MsgType.MSG_PUBLIC);
        assertEquals(5005L, stored.get(0).getMsg().getMsgId().longValue());
        assertEquals(2, stored.get(0).getImagesList().size());
        assertEquals(0, DatabaseManager.getInstance().getStatusItems(MsgType.MSG_STAR).size());
        // The wall bits: each wall type has its own bit, and a node on several walls is found under each.
        MsgType type = new MsgType();
        // Each wall type has one bit: public is 1 and verify 16, so 17 = 16 + 1 is a node on both
        // and counts under verify but not under friends.
        assertEquals(1L, type.getBasic(MsgType.MSG_PUBLIC));
        assertEquals(16L, type.getBasic(MsgType.MSG_VERIFY));
        assertTrue(type.getValues(MsgType.MSG_VERIFY).contains(17L));
        assertFalse(type.getValues(MsgType.MSG_FRIEND).contains(17L));

        // Offline, a new start of the wall shows what the store holds.
        wall.finish();
        // Dropping the controller and stopping the server makes the new wall start without
        // in-memory rows and without a server, so only the store can supply them.
        dropController();
        server.stop();
        try {
            Activity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
            home.findViewById(R.id.iv_home_to_wall).performClick();
            MsgWallActivity offline = open(nextStarted());
            waitFor("the stored rows", () -> rowTexts(offline).size() == count);
        } finally {
            // The server is restarted and its address published again whatever happened above, so
            // later tests reach a live server.
            server = backend.BackendServer.start();
            System.setProperty("starapp.server", server.baseUrl());
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in as a user would and opens the wall from home's wall tile. */
    static MsgWallActivity openWall(String account, String password) {
        Intent homeIntent = StartTest.logIn(account, password);
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        Activity home = open(homeIntent);
        // The system's sticky connectivity broadcast, which home answers by loading the wall's admin.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the wall's admin", () -> TopMsgHelper.getAdminId() == 1);
        home.findViewById(R.id.iv_home_to_wall).performClick();
        MsgWallActivity wall = open(nextStarted());
        // More than one row means the wall has loaded; clearing started activities leaves callers'
        // nextStarted to see only what they trigger.
        waitFor("the wall's rows", () -> rowTexts(wall).size() > 1);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return wall;
    }

    /**
     * Sets MsgWallController's static mInstance to null by reflection; any reflection failure
     * fails the test as an AssertionError.
     */
    private static void dropController() {
        try {
            java.lang.reflect.Field f = MsgWallController.class.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of each message row the list holds, in order. */
    static List<String> rowTexts(Activity screen) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        List<String> out = new ArrayList<String>();
        // An empty list is returned when the list is missing, has no adapter or is not shown, so
        // waits on rowTexts simply keep waiting.
        if (list == null || list.getAdapter() == null || list.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Counting starts after the header views; a row without visible content text is recorded
        // as an empty string.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) visible(list.getAdapter().getView(i, null, list), R.id.tv_info_content);
            out.add(text == null ? "" : text.getText().toString());
        }
        return out;
    }

    /** A fresh view of the row whose text starts so. */
    static View row(Activity screen, String start) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = (TextView) visible(row, R.id.tv_info_content);
            if (text != null && text.getText().toString().startsWith(start)) {
                return row;
            }
        }
        // When no row matches, the error lists the current row texts.
        throw new AssertionError("no row " + start + " in " + rowTexts(screen));
    }

    /**
     * Depth-first search for the first view with this id, skipping any view that is not VISIBLE
     * with its whole subtree; null when none is found.
     */
    static View visible(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = visible(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The clickable span over a piece of a row's text. */
    static ClickableSpan span(Activity screen, String start, String piece) {
        TextView text = (TextView) visible(row(screen, start), R.id.tv_info_content);
        Spanned spanned = (Spanned) text.getText();
        // The piece is located by its first occurrence; exactly one span must cover it and must
        // start there.
        int at = spanned.toString().indexOf(piece);
        ClickableSpan[] spans = spanned.getSpans(at, at + piece.length(), ClickableSpan.class);
        assertEquals(piece, 1, spans.length);
        assertEquals(at, spanned.getSpanStart(spans[0]));
        return spans[0];
    }

    /** Pulls the wall's list from the top (or up from the bottom) and lets go, as a finger would. */
    static void pull(Activity screen, boolean fromTop) {
        View pull = screen.findViewById(R.id.lv_wall_list);
        long t = SystemClock.uptimeMillis();
        // The gesture goes down at y 300 and moves eight steps of 60 pixels, ending at 780 from
        // the top or at -180 from the bottom, then goes up.
        float y = 300;
        float step = fromTop ? 60 : -60;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 8; i++) {
            // Moves are 10 ms apart and the release comes at t + 100, so the gesture has a steady
            // finger-like timing.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + i * step, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y + 8 * step, 0));
    }

    private static String lastAudioBroadcast() {
        // Broadcasts are scanned from the newest back; an empty string means neither play nor
        // pause was sent.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            String action = sent.get(i).getAction();
            if (BaseAudioFragment.ACTION_PLAY.equals(action) || BaseAudioFragment.ACTION_PAUSE.equals(action)) {
                return action;
            }
        }
        return "";
    }

    /** A token of a seeded user, straight from the stand-in. */
    static String token(String account, String password) throws Exception {
        // Logs in with no token and returns the access_token from the answer.
        return call("account/login", null, "username", account, "password", password).getString("access_token");
    }

    /** One request to the stand-in as the app sends it. */
    static JSONObject call(String route, String token, String... params) throws Exception {
        // params come in name and value pairs; only values are URL-encoded, e.g. "id", "5002"
        // gives id=5002, and the route gets .json appended.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        return new JSONObject(ask(route + ".json", token, body.toString()));
    }
}
