/*
 * Drives the candy game screen, the game's own login and authorize screens, a native mini game's
 * server record, and the live list, room and chat screens through Robolectric. The @Before step
 * registers the game host's login-state provider and resets its static loginState to 0, so a game
 * login is absent unless a test sets it. Most tests reach a screen from the cabinet, take the
 * intent the app started with nextStarted, open it, and then poll with waitFor until the
 * asynchronous load has changed the views. Helpers fake an installed game package, query the
 * server with the current user's token, and report which drawable resource a view's background
 * came from.
 */
package com.quaviro.fangarden.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.quaviro.fangarden.exo.activity.CabinetActivity;
import com.quaviro.fangarden.exo.activity.CandyGameActivity;
import com.quaviro.fangarden.exo.activity.GameAuthorizeActivity;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.tools.live.LiveListActivity;
import com.quaviro.tools.live.LiveRoomActivity;
import com.quaviro.tools.live.LivingWatchActivity;


import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The candy game, the native mini game's data and the live rooms. */
public class GamesTest extends AppTest {

    @Before
    public void gameHost() {
        // The provider is registered under LOGIN_STATE_AUTHORITY before each test, so it can be
        // reached through the content resolver in the Robolectric application.
        Robolectric.setupContentProvider(CandyCrazyHost.LoginStateProvider.class, CandyCrazyHost.LOGIN_STATE_AUTHORITY);
        // loginState is static, so it is reset here; a test that sets 1 would otherwise leave the
        // game looking logged in for the next test.
        CandyCrazyHost.loginState = 0;
    }

    @Test
    public void candyGameNotInstalledShowsInfoRankingAndOffersTheDownload() throws Exception {
        CandyGameActivity game = openCandyGame();
        // The info arrives asynchronously, so the arrow and screenshot checks below mean something
        // only after the game name has appeared.
        waitFor("the game info", () -> "疯狂糖果".equals(text(game, R.id.game_name)));
        // With no package installed, the arrow carries the download selector rather than the start
        // selector that the installed-game tests wait for.
        assertEquals(R.drawable.game_load_btn_selector, backgroundOf(game, R.id.iv_arrow));
        // The layout holds one child per screenshot, so 2 means the info carried two screenshots.
        assertEquals(2, ((android.widget.LinearLayout) game.findViewById(R.id.layout)).getChildCount());

        game.findViewById(R.id.iv_game_rank).performClick();
        waitFor("the ranking", () -> "Top2".equals(text(game, R.id.tv_game_rank)));

        // Back on the description, the reloaded info shows the two screenshots once.
        ((android.widget.TextView) game.findViewById(R.id.game_name)).setText("");
        // The name was blanked just before this click, so the wait below can only pass after a
        // fresh load; the count staying at 2 then shows that reloading replaces the screenshots
        // rather than appending them.
        game.findViewById(R.id.iv_game_des).performClick();
        waitFor("the game info again", () -> "疯狂糖果".equals(text(game, R.id.game_name)));
        assertEquals(2, ((android.widget.LinearLayout) game.findViewById(R.id.layout)).getChildCount());

        // The download only goes ahead with external storage mounted;
        // candyGameDownloadWaitsForTheSdCard covers the removed case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        game.findViewById(R.id.iv_arrow).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The package stays in the app's own folder; the installer is granted a content address to it.
        assertTrue(new File(game.getCacheDir(), "game/candycrazy.apk").length() > 0);
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The read grant, plus a first byte read through the activity's own resolver, shows that
        // the content URI handed to the installer resolves to the downloaded package.
        assertTrue(game.getContentResolver().openInputStream(install.getData()).read() != -1);
    }

    @Test
    public void candyGameDownloadWaitsForTheSdCard() {
        CandyGameActivity game = openCandyGame();
        waitFor("the game info", () -> "疯狂糖果".equals(text(game, R.id.game_name)));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShadowToast.reset();
        // The latest dialog is captured before the click so the assertSame below can prove the
        // click opened no new one.
        Dialog shown = ShadowDialog.getLatestDialog();

        game.findViewById(R.id.iv_arrow).performClick();

        // With storage removed, the click only shows the no_sdcard toast.
        assertEquals(game.getString(R.string.no_sdcard), toastText());
        assertSame("no download dialog", shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void installedGameWithItsOwnLoginStartsWithTheUsersInfo() {
        // installGame puts a package with the game's package name into the shadow package manager,
        // which switches the arrow to the start selector.
        installGame("1.2");
        // With loginState 1, the start click opens the game directly; the next test keeps the
        // default 0 and is routed through GameAuthorizeActivity first.
        CandyCrazyHost.loginState = 1;
        CandyGameActivity game = openCandyGame();
        // The start selector appears only after the screen has checked for the installed package,
        // so the test waits for the background instead of asserting at once.
        waitFor("the start button", () -> backgroundOf(game, R.id.iv_arrow) == R.drawable.game_start_btn_selector);

        game.findViewById(R.id.iv_arrow).performClick();

        Intent started = nextStarted();
        assertEquals(CandyGameActivity.GAMEACTIVITY, started.getComponent().getClassName());
        assertTrue(started.getStringExtra("candy_game").contains("小花"));
        // The shared login now carries the logged-in user's uid 1001.
        assertTrue(CandyCrazyHost.sharedLogin(game).contains("\"uid\":1001"));
    }

    @Test
    public void installedGameWithoutLoginIsAuthorizedFirst() {
        installGame("1.2");
        CandyGameActivity game = openCandyGame();
        waitFor("the start button", () -> backgroundOf(game, R.id.iv_arrow) == R.drawable.game_start_btn_selector);
        game.findViewById(R.id.iv_arrow).performClick();
        Intent intent = nextStarted();
        assertEquals(GameAuthorizeActivity.class.getName(), intent.getComponent().getClassName());

        GameAuthorizeActivity authorize = open(intent);
        // Authorizing starts the game with the same user info and finishes the authorize screen.
        authorize.findViewById(R.id.game_authorize).performClick();

        Intent started = nextStarted();
        assertEquals(CandyGameActivity.GAMEACTIVITY, started.getComponent().getClassName());
        assertTrue(started.getStringExtra("candy_game").contains("小花"));
        assertTrue(authorize.isFinishing());
    }

    @Test
    public void gameLoginWithAWrongPasswordIsRefusedAndCancelClearsTheShare() {
        Activity login = open(CandyCrazyHost.askForLogin(RuntimeEnvironment.getApplication()));
        ((EditText) login.findViewById(R.id.et_yyt_name)).setText("fan@example.com");
        ((EditText) login.findViewById(R.id.et_yyt_pwd)).setText("wrong-pass");
        login.findViewById(R.id.iv_login_ok).performClick();

        // A wrong password leaves the refusal sentence as the shared login value, instead of user
        // data.
        waitFor("the refusal", () -> CandyCrazyHost.sharedLogin(login).equals("亲，您没有登录成功，重新登录"));

        GameAuthorizeActivity authorize = open(CandyCrazyHost.askToAuthorize(RuntimeEnvironment.getApplication()));
        // Cancelling on the authorize screen empties the shared login.
        authorize.findViewById(R.id.game_cancel).performClick();
        assertEquals("", CandyCrazyHost.sharedLogin(authorize));
    }

    @Test
    public void nativeMiniGameRequestsAreAnsweredAndKeptByTheServer() throws Exception {
        // Logging in first gives UserDataController the token that get sends with its query.
        open(StartTest.logIn("fan@example.com", "garden123"));

        // After playRound(640), the server's record for game id 1 reports score 640, gold 30,
        // hearts 7, bomb as the first tool and allowHeartPresent false.
        CandyCrazyHost.playRound(640);

        JSONObject me = get("game/user/show.json?gid=1");
        assertEquals(640, me.getInt("score"));
        assertEquals(30, me.getInt("gold"));
        assertEquals(7, me.getInt("hearts"));
        assertEquals("bomb", me.getJSONArray("tools").getString(0));
        assertEquals(false, me.getBoolean("allowHeartPresent"));
    }

    @Test
    public void liveRoomIsWatchedAndChattedIn() throws Exception {
        CabinetActivity cabinet = CabinetTest.openCabinetAs("fan@example.com", "garden123");
        cabinet.findViewById(R.id.iv_cabinet_live).performClick();
        Intent intent = nextStarted();
        assertEquals(LiveListActivity.class.getName(), intent.getComponent().getClassName());
        LiveListActivity lives = open(intent);
        ListView list = ((com.quaviro.fangarden.pullview.PullToLoadListView) lives.findViewById(R.id.lv_live)).getRefreshableView();
        // The test waits both for at least three lives in the adapter and for laid-out rows,
        // because the rows' child views are what gets clicked below.
        waitFor("the lives", () -> list.getAdapter().getCount() >= 3 && list.getChildCount() > 0);
        // Header views come before the data rows, so getHeaderViewsCount is the index of the first
        // data row.
        assertEquals("新歌发布会直播", text(list.getChildAt(list.getHeaderViewsCount()), R.id.tv_live_item_title));

        ShadowToast.reset();
        // The third data row is an ended show: tapping its state only raises the live_finish
        // toast.
        list.getChildAt(list.getHeaderViewsCount() + 2).findViewById(R.id.tv_live_item_state).performClick();
        waitFor("the ended show's hint", () -> ShadowToast.getLatestToast() != null);
        assertEquals(lives.getString(R.string.live_finish), toastText());

        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_live_item_state).performClick();
        intent = nextStarted();
        assertEquals(LiveRoomActivity.class.getName(), intent.getComponent().getClassName());
        LiveRoomActivity rooms = open(intent);
        ListView roomList = rooms.findViewById(R.id.lv_live_room);
        // There are two rooms: the second is full and only toasts live_full, while the first opens
        // LivingWatchActivity.
        waitFor("the rooms", () -> roomList.getChildCount() == 2);
        roomList.getChildAt(1).performClick();
        assertEquals(rooms.getString(R.string.live_full), toastText());
        roomList.getChildAt(0).performClick();
        intent = nextStarted();
        assertEquals(LivingWatchActivity.class.getName(), intent.getComponent().getClassName());

        LivingWatchActivity watch = open(intent);
        // The loading overlay turns GONE once the live info has arrived.
        waitFor("the live info", () -> watch.findViewById(R.id.rl_loading).getVisibility() == android.view.View.GONE);
        assertEquals("新歌发布会直播", text(watch, R.id.tv_title_mid));
        ((EditText) watch.findViewById(R.id.et_discuss_text)).setText("加油！");
        watch.findViewById(R.id.ib_discuss_send).performClick();

        ListView chat = watch.findViewById(R.id.lv_live_chat);
        // The sent comment comes back as the chat adapter's single item.
        waitFor("the chat", () -> chat.getAdapter().getCount() == 1);
        assertEquals("加油！", ((com.quaviro.starapp.entity.CommentItem) chat.getAdapter().getItem(0)).getText());
    }

    /**
     * Logs in, opens the cabinet, taps the candy game tile and opens the started intent after
     * asserting that it targets CandyGameActivity.
     */
    private static CandyGameActivity openCandyGame() {
        CabinetActivity cabinet = CabinetTest.openCabinetAs("fan@example.com", "garden123");
        cabinet.findViewById(R.id.iv_cabinet_candy_game).performClick();
        Intent intent = nextStarted();
        assertEquals(CandyGameActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /** The game app on the device, at a version. */
    private static void installGame(String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = CandyGameActivity.PACKAGENAME;
        info.versionName = version;
        // Once installed in the shadow package manager, the package is visible to package lookups,
        // with the given string as its versionName.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** What the server answers the logged-in user. */
    private static JSONObject get(String path) throws Exception {
        // The reply text of ask, sent with the current token, is parsed as a JSON object, so a
        // reply that is not JSON throws and fails the test.
        return new JSONObject(ask(path, UserDataController.getInstance().getYytToken().yytToken, null));
    }


    /**
     * Returns the resource id that the background drawable was created from, or 0 when the view
     * has none, so tests can compare the result with R.drawable ids.
     */
    private static int backgroundOf(Activity activity, int id) {
        android.graphics.drawable.Drawable background = activity.findViewById(id).getBackground();
        return background == null ? 0 : shadowOf(background).getCreatedFromResId();
    }
}
