/*
 * Checks sharing from the wall, a news page and the shake screen to the microblog, the social
 * network, the messenger and the wall. The share SDK classes keep what they sent in static lists
 * (StatusesAPI.POSTS, RennService.SENT, WXAPIFactory.SENT), and forgetEarlierShares empties them
 * before each test so that index 0 is the test's first share. Every share goes through share(),
 * which waits for the share panel fragment and taps one target; the dialogs that follow, a sign-in
 * hint or an edit box, are answered with dialogButton. Server effects are read back as the user's
 * share credit and the messages the server holds.
 */
package com.quaviro.fangarden.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;

import backend.Held;

import com.quaviro.fangarden.exo.activity.MsgWallActivity;
import com.quaviro.fangarden.exo.activity.StarNewsDetailActivity;
import com.quaviro.fangarden.exo.activity.YIYMainActivity;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.tools.openshare.ShareAlertDialog;
import com.quaviro.tools.openshare.ShareConfig;
import com.quaviro.tools.openshare.ShareEditDialog;
import com.renn.rennsdk.RennService;
import com.renn.rennsdk.param.PutShareUrlParam;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weibo.sdk.android.MyAccessToken;
import com.weibo.sdk.android.api.StatusesAPI;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing to the microblog, the social network, the messenger and the wall, with share credit. */
public class ShareTest extends AppTest {

    @Before
    public void forgetEarlierShares() {
        // These lists are static and outlive a single test; without clearing them, get(0) and
        // size() would also count shares from earlier tests.
        StatusesAPI.POSTS.clear();
        RennService.SENT.clear();
        WXAPIFactory.SENT.clear();
    }

    @Test
    public void messagesToTheMicroblogSignInAgainThenPostTheEditedTextAndEarnCredit() {
        MsgWallActivity wall = WallTest.openWall("fan@example.com", "garden123");
        // Signed in to the microblog a week ago: the token has expired.
        ShareConfig.setSina_token(new MyAccessToken("sina.old", String.valueOf(System.currentTimeMillis() - 1000), "1"));
        // The credit is read before sharing so that the check further down compares against this
        // starting value instead of a fixed number.
        int credit = server.user(1001).optInt("credit");

        // With the expired token the first share shows a sign-in hint instead of sharing; its
        // right button signs in again, after which the token must be valid and no longer the old
        // one.
        share(wall, WallTest.row(wall, "大家好").findViewById(R.id.tv_item_share), R.id.btn_share_to_weibo);
        waitFor("the sign-in hint", () -> ShadowDialog.getLatestDialog() instanceof ShareAlertDialog);
        assertEquals(wall.getString(R.string.share_no_setting),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.share_dlg_content));
        dialogButton(ShareAlertDialog.class, R.id.share_dlg_btn_right);
        assertEquals(wall.getString(R.string.share_oauth_success), toastText());
        assertTrue(ShareConfig.getSina_token().isSessionValid());
        assertNotEquals("sina.old", ShareConfig.getSina_token().getToken());

        // Now signed in, the same share opens the edit dialog; the posted text is the edited text
        // followed by the message's share link, and the picture is the message's large picture.
        share(wall, WallTest.row(wall, "大家好").findViewById(R.id.tv_item_share), R.id.btn_share_to_weibo);
        waitFor("the edit dialog", () -> ShadowDialog.getLatestDialog() instanceof ShareEditDialog);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.share_dlg_content)).setText("签售会见");
        dialogButton(ShareEditDialog.class, R.id.share_dlg_btn_right);
        assertEquals(wall.getString(R.string.share_success), toastText());
        assertEquals("签售会见 http://www.musicapp.example/apps/share?sid=5001", StatusesAPI.POSTS.get(0).text);
        assertEquals(server.baseUrl() + "media/m5001_l.png", StatusesAPI.POSTS.get(0).pic);
        // Share credit is added asynchronously, so the test waits for exactly two more than before
        // rather than asserting at once.
        waitFor("the share credit", () -> server.user(1001).optInt("credit") == credit + 2);

        // A message without a picture takes the server's share picture.
        share(wall, WallTest.row(wall, "第一次来粉丝花园").findViewById(R.id.tv_item_share), R.id.btn_share_to_weibo);
        // This second post is index 1 in POSTS; for a message without a picture, the post takes
        // the server's share.png.
        dialogButton(ShareEditDialog.class, R.id.share_dlg_btn_right);
        assertEquals(wall.getString(R.string.share_success), toastText());
        assertEquals(server.baseUrl() + "media/share.png", StatusesAPI.POSTS.get(1).pic);
    }

    @Test
    public void newsPictureToTheSocialNetworkAndTheMessenger() {
        open(NewsTest.logIn());
        StarNewsDetailActivity news = open(new Intent(RuntimeEnvironment.getApplication(), StarNewsDetailActivity.class)
                .putExtra("CONTENT_ITEM_ID", 301L));
        waitFor("the news", () -> "新歌MV今日首播".equals(text(news, R.id.tv_news_title)));

        // The first share to the social network asks for sign-in, confirmed with the right button;
        // the second goes through the edit dialog and sends a PutShareUrlParam whose URL is the
        // news picture.
        share(news, news.findViewById(R.id.iv_share), R.id.btn_share_to_renren);
        dialogButton(ShareAlertDialog.class, R.id.share_dlg_btn_right);
        assertEquals(news.getString(R.string.share_oauth_success), toastText());
        share(news, news.findViewById(R.id.iv_share), R.id.btn_share_to_renren);
        dialogButton(ShareEditDialog.class, R.id.share_dlg_btn_right);
        assertEquals(news.getString(R.string.share_success), toastText());
        assertEquals(server.baseUrl() + "media/news_301.png", ((PutShareUrlParam) RennService.SENT.get(0)).getUrl());

        // The messenger is installed on the device, as the host has it.
        PackageInfo messenger = new PackageInfo();
        // Installing a package under WXAPIFactory.MESSENGER makes the messenger look present on
        // the device, which the group share below depends on.
        messenger.packageName = WXAPIFactory.MESSENGER;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(messenger);
        share(news, news.findViewById(R.id.iv_share), R.id.btn_share_to_wx_group);
        dialogButton(ShareEditDialog.class, R.id.share_dlg_btn_right);
        // The messenger send happens asynchronously; the group button's share is recorded with
        // scene 1.
        waitFor("the messenger", () -> WXAPIFactory.SENT.size() == 1);
        assertEquals(1, WXAPIFactory.SENT.get(0).scene);
    }

    @Test
    public void aShakenPictureToTheWallIsUploadedAndPosted() {
        YIYMainActivity shake = CabinetTest.openShake();
        shake.findViewById(R.id.tv_yiy_pic).performClick();
        // The picture mode's alert is confirmed before shaking, so the shake yields a sticker
        // picture.
        dialogButton(ShareAlertDialog.class, R.id.share_dlg_btn_right);
        CabinetTest.shake(shake);
        waitFor("the sticker", () -> "舞台上的他".equals(text(shake, R.id.tv_yiy_pic_info)));
        String picture = server.baseUrl() + "media/sticker_1.png";
        // The wait continues until FileController has a local path for the sticker's picture, so
        // the share below starts with the picture already in the cache.
        waitFor("the sticker's picture shown", () -> FileController.getInstance().getImagePath(picture) != null);
        // The count before sharing is the index the new message will take in the server's held
        // list.
        int before = Held.messages(server).size();

        share(shake, shake.findViewById(R.id.iv_yiy_pic_btn_share), R.id.btn_share_to_wall);

        assertEquals(shake.getString(R.string.share_success), toastText());
        JSONObject stored = Held.messages(server).get(before);
        assertEquals(shake.getString(R.string.yiy_share_pic_inter), stored.optString("text"));
        assertTrue(stored.optString("middlePic").startsWith(server.baseUrl() + "media/"));
    }

    /** Taps a screen's share button, then the share panel's button for a place to share to. */
    private static void share(FragmentActivity screen, View shareButton, int place) {
        // Clearing toasts makes toastText after this call report only what this share shows.
        ShadowToast.reset();
        shareButton.performClick();
        FragmentManager fragments = screen.getSupportFragmentManager();
        // The panel fragment appears only after the click is handled; both its presence and its
        // visibility are required before one of its buttons is tapped.
        waitFor("the share panel", () -> fragments.findFragmentById(R.id.ll_fragment_share) != null
                && fragments.findFragmentById(R.id.ll_fragment_share).isVisible());
        fragments.findFragmentById(R.id.ll_fragment_share).getView().findViewById(place).performClick();
    }
}
