package com.quaviro.fangarden.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Held;

import com.quaviro.starapp.controller.FileController;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.tools.openshare.OpenShareFragment;
import com.quaviro.tools.openshare.ShareAlertDialog;
import com.quaviro.tools.openshare.ShareConfig;
import com.quaviro.tools.openshare.ShareEditDialog;
import com.quaviro.tools.openshare.ShareEntity;
import com.renn.rennsdk.RennService;
import com.renn.rennsdk.param.PutShareUrlParam;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weibo.sdk.android.MyAccessToken;
import com.weibo.sdk.android.api.StatusesAPI;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue O: sharing to the microblog, the social network, the messenger and the wall, with share credit. */
public class ShareTest extends AppTest {

    private FragmentActivity mHost;

    /** Logged in as 1001; a screen with the share panel's place, as the message, news and image screens have. */
    @Before
    public void logInAndOpenAHost() {
        StartTest.logIn("fan@example.com", "garden123");
        mHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout place = new FrameLayout(mHost);
        place.setId(R.id.ll_fragment_share);
        mHost.setContentView(place);
        ShareConfig.setSina_token(null);
        StatusesAPI.POSTS.clear();
        RennService.SENT.clear();
        WXAPIFactory.SENT.clear();
    }

    @Test
    public void messageToTheMicroblogSignsInFirstThenPostsWithTheEditedTextAndEarnsCredit() {
        int credit = server.user(1001).optInt("credit");
        OpenShareFragment share = showShare(new ShareEntity(5001, "粉丝花园", "#粉丝花园#大家好，今天的签售会见！",
                "http://share.example/sid/5001", server.baseUrl() + "media/m5001_m.png", "", false), null);

        click(share, R.id.btn_share_to_weibo);
        dialogButton(ShareAlertDialog.class, R.id.share_dlg_btn_right);
        assertEquals(mHost.getString(R.string.share_oauth_success), toastText());
        assertTrue(ShareConfig.getSina_token().isSessionValid());

        click(share, R.id.btn_share_to_weibo);
        waitFor("the edit dialog", () -> ShadowDialog.getLatestDialog() instanceof ShareEditDialog);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.share_dlg_content)).setText("签售会见");
        dialogButton(ShareEditDialog.class, R.id.share_dlg_btn_right);
        assertEquals(mHost.getString(R.string.share_success), toastText());
        StatusesAPI.Status post = StatusesAPI.POSTS.get(0);
        assertEquals("签售会见 http://share.example/sid/5001", post.text);
        assertEquals(server.baseUrl() + "media/m5001_m.png", post.pic);
        waitFor("the share credit", () -> server.user(1001).optInt("credit") == credit + 2);
    }

    @Test
    public void aMessageWithoutPictureTakesTheServersSharePicture() {
        com.quaviro.tools.openshare.Config.setAD_PIC_URL("");
        ShareConfig.setSina_token(new MyAccessToken("sina.1.a.b", "604800", "1"));
        OpenShareFragment share = showShare(new ShareEntity(5002, "粉丝花园", "#粉丝花园#第一次来", "http://share.example/sid/5002",
                "", "", false), null);

        click(share, R.id.btn_share_to_weibo);
        dialogButton(ShareEditDialog.class, R.id.share_dlg_btn_right);

        assertEquals(mHost.getString(R.string.share_success), toastText());
        assertEquals(server.baseUrl() + "media/share.png", StatusesAPI.POSTS.get(0).pic);
    }

    @Test
    public void anExpiredTokenSignsInAgainBeforeSharing() {
        ShareConfig.setSina_token(new MyAccessToken("sina.old", String.valueOf(System.currentTimeMillis() - 1000), "1"));
        OpenShareFragment share = showShare(newsItem(), null);

        click(share, R.id.btn_share_to_weibo);
        waitFor("the sign-in hint", () -> ShadowDialog.getLatestDialog() instanceof ShareAlertDialog);
        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.share_dlg_content);
        assertEquals(mHost.getString(R.string.share_no_setting), hint.getText().toString());
        dialogButton(ShareAlertDialog.class, R.id.share_dlg_btn_right);
        toastText();

        assertTrue(ShareConfig.getSina_token().isSessionValid());
        assertTrue(!"sina.old".equals(ShareConfig.getSina_token().getToken()));
    }

    @Test
    public void aFailedPostIsReportedAndEarnsNoCredit() {
        int credit = server.user(1001).optInt("credit");
        ShareConfig.setSina_token(new MyAccessToken("sina.1.a.b", "604800", "1"));
        OpenShareFragment share = showShare(new ShareEntity(5002, "粉丝花园", "#粉丝花园#图", "http://share.example/sid/5002",
                "/no/such/picture.png", "", false), null);

        click(share, R.id.btn_share_to_weibo);
        dialogButton(ShareEditDialog.class, R.id.share_dlg_btn_right);

        assertEquals(mHost.getString(R.string.share_failed), toastText());
        assertTrue(StatusesAPI.POSTS.isEmpty());
        assertEquals(credit, server.user(1001).optInt("credit"));
    }

    @Test
    public void newsPictureToTheSocialNetworkAndTheMessenger() {
        OpenShareFragment share = showShare(newsItem(), null);

        click(share, R.id.btn_share_to_renren);
        dialogButton(ShareAlertDialog.class, R.id.share_dlg_btn_right);
        assertEquals(mHost.getString(R.string.share_oauth_success), toastText());
        click(share, R.id.btn_share_to_renren);
        dialogButton(ShareEditDialog.class, R.id.share_dlg_btn_right);
        assertEquals(mHost.getString(R.string.share_success), toastText());
        PutShareUrlParam sent = (PutShareUrlParam) RennService.SENT.get(0);
        assertEquals(server.baseUrl() + "media/news_7.png", sent.getUrl());

        // The messenger is installed on the device, as the host has it.
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = WXAPIFactory.MESSENGER;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(messenger);
        click(share, R.id.btn_share_to_wx_group);
        dialogButton(ShareEditDialog.class, R.id.share_dlg_btn_right);
        waitFor("the messenger", () -> WXAPIFactory.SENT.size() == 1);
        assertEquals(1, WXAPIFactory.SENT.get(0).scene);
    }

    @Test
    public void pictureToTheWallUploadsItAndPostsTheMessage() {
        String picture = server.baseUrl() + "media/shake_3.png";
        // The screen has shown the picture (YIYMainActivity's shaken picture), so it is on disk to upload.
        FileController.getInstance().loadImage(new ImageView(mHost), picture, 0);
        waitFor("the picture shown", () -> FileController.getInstance().getImagePath(picture) != null);
        Bundle args = new Bundle();
        args.putBoolean(OpenShareFragment.SHARE_HAS_OWN, true);
        ShareEntity entity = new ShareEntity("粉丝花园", "摇到的图", picture);
        entity.setWallContent("我摇到了一张图");
        int before = Held.messages(server).size();
        OpenShareFragment share = showShare(entity, args);

        click(share, R.id.btn_share_to_wall);

        assertEquals(mHost.getString(R.string.share_success), toastText());
        JSONObject stored = Held.messages(server).get(before);
        assertEquals("我摇到了一张图", stored.optString("text"));
        assertTrue(stored.optString("middlePic").startsWith(server.baseUrl() + "media/"));
    }

    private ShareEntity newsItem() {
        return new ShareEntity(7, "", "今天的行程：下午三点签售会", "http://share.example/newsId/7",
                server.baseUrl() + "media/news_7.png", "", true);
    }

    /** Shows the share panel as the screens do (FragmentHelper), for the given item. */
    private OpenShareFragment showShare(ShareEntity entity, Bundle args) {
        OpenShareFragment share = new OpenShareFragment();
        share.setArguments(args);
        share.setShareEntity(entity);
        FragmentHelper.showOrHideFragment(mHost.getSupportFragmentManager(), share, true);
        share.setmContext(mHost);
        waitFor("the share panel", () -> share.getView() != null);
        return share;
    }

    private static void click(OpenShareFragment share, int id) {
        ShadowToast.reset();
        share.getView().findViewById(id).performClick();
    }
}
