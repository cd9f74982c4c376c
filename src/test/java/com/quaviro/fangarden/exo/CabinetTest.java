/*
 * Robolectric tests that drive the cabinet screens through their real views against the class-wide
 * backend server from AppTest. Most tests log in, open home, follow a tile and wait for background
 * replies with waitFor before asserting on views, toasts, dialogs or started intents. The server
 * object lives for the whole class, so tests that change its announcement or user records put the
 * values back in a finally block. The shake tests need an accelerometer registered with the sensor
 * service before the shake screen opens; shake then feeds it alternating readings.
 */
package com.quaviro.fangarden.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.fangarden.exo.activity.AiDuReaderActivity;
import com.quaviro.fangarden.exo.activity.AlarmClockListActivity;
import com.quaviro.fangarden.exo.activity.CabinetActivity;
import com.quaviro.fangarden.exo.activity.ImageShowActivity;
import com.quaviro.fangarden.exo.activity.VideoPlayerActivity;
import com.quaviro.fangarden.exo.activity.VipDetailActivity;
import com.quaviro.fangarden.exo.activity.YIYMainActivity;
import com.quaviro.fangarden.exo.activity.YIYSettingActivity;
import com.quaviro.fangarden.multimedia.BaseAudioFragment;
import com.quaviro.starapp.controller.UserDataController;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The cabinet: its header, the daily card, shake, the alarm clock list and the VIP details. */
public class CabinetTest extends AppTest {

    /**
     * The nickname and the daily text both arrive from server requests, so each is awaited rather
     * than read right after the click.
     */
    @Test
    public void cabinetFromHomeShowsUserAndTheDailyCard() {
        CabinetActivity cabinet = openCabinet();
        waitFor("the header", () -> "小花".equals(text(cabinet, R.id.tv_person_nick)));

        cabinet.findViewById(R.id.iv_cabinet_daily).performClick();

        waitFor("the daily text", () -> "今天的行程：下午三点签售会".equals(text(cabinet, R.id.tv_audio_text)));
        assertEquals(View.VISIBLE, cabinet.findViewById(R.id.rl_info_image).getVisibility());
    }

    /**
     * The server's announcement record is shared by every test in the class, so the finally block
     * resets audio, its duration and video to empty values for the tests that follow.
     */
    @Test
    public void dailyCardPlaysItsVoiceAndOpensItsVideo() throws Exception {
        server.announce().put("audio", "/media/daily_voice.mp3").put("audioDuration", 15);
        try {
            CabinetActivity cabinet = openCabinet();
            cabinet.findViewById(R.id.iv_cabinet_daily).performClick();
            // An audioDuration of 15 seconds is shown as "00:15", which signals that the voice row
            // is ready.
            waitFor("the voice", () -> "00:15".equals(text(cabinet, R.id.tv_radio_time)));
            // Robolectric's media player needs media info for the source before playback; this
            // gives a 15000 ms duration and a 10 ms preparation delay.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 10));
            cabinet.findViewById(R.id.rl_item_audio_play).performClick();
            // Playing, the card tells the app's other players to pause.
            waitFor("the voice playing", () -> shadowOf(cabinet.getApplication()).getBroadcastIntents().stream()
                    .anyMatch(sent -> BaseAudioFragment.ACTION_PAUSE.equals(sent.getAction())));
            cabinet.findViewById(R.id.iv_hide_icon).performClick();

            // With the audio cleared and a video path set, the same daily tile must show the video
            // frame instead of the voice row.
            server.announce().put("audio", "").put("video", "/media/daily.mp4");
            cabinet.findViewById(R.id.iv_cabinet_daily).performClick();
            waitFor("the video", () -> cabinet.findViewById(R.id.fl_daily_video).getVisibility() == View.VISIBLE);
            cabinet.findViewById(R.id.iv_daily_video_play).performClick();
            Intent intent = nextStarted();
            assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
            // The announced path "/media/daily.mp4" is expected as baseUrl plus "media/daily.mp4",
            // so the joined address has exactly one slash between the server base and the path.
            assertEquals(server.baseUrl() + "media/daily.mp4", intent.getStringExtra("video_url"));
            assertEquals("今天的行程：下午三点签售会", intent.getStringExtra("video_title"));
        } finally {
            server.announce().put("audio", "").put("audioDuration", 0).put("video", "");
        }
    }

    /**
     * The video address ends in a query whose last parameter is br=3; the test only requires that
     * the player opens and shows the daily title.
     */
    @Test
    public void dailyVideoWhoseBitrateEndsItsAddressPlays() throws Exception {
        server.announce().put("audio", "").put("video", "/media/daily.mp4?videoId=7&br=3");
        try {
            CabinetActivity cabinet = openCabinet();
            cabinet.findViewById(R.id.iv_cabinet_daily).performClick();
            // The null check covers the moment before the video frame is in the layout, when
            // findViewById still returns null.
            waitFor("the video", () -> cabinet.findViewById(R.id.fl_daily_video) != null
                    && cabinet.findViewById(R.id.fl_daily_video).getVisibility() == View.VISIBLE);
            cabinet.findViewById(R.id.iv_daily_video_play).performClick();
            VideoPlayerActivity player = open(nextStarted());
            assertEquals("今天的行程：下午三点签售会", text(player, R.id.tv_title));
        } finally {
            server.announce().put("video", "");
        }
    }

    /**
     * Native graphics mode makes Robolectric draw real bitmaps, which the couple picture needs
     * before it can be saved.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shakeFindsAStarCoupleAndSavesIt() {
        YIYMainActivity shake = openShake();

        shake(shake);

        waitFor("the couple", () -> shake.findViewById(R.id.rl_yiy_cp_view).getVisibility() == View.VISIBLE);
        assertTrue(text(shake, R.id.tv_yiy_cp_info).contains("92%"));
        // Clearing earlier toasts, such as any from logging in, makes the wait below match only
        // the toast that the save produces.
        ShadowToast.reset();
        shake.findViewById(R.id.iv_yiy_cp_btn_save).performClick();
        waitFor("the saved picture", () -> ShadowToast.getLatestToast() != null);
        assertEquals("图片已保存到相册", toastText());
    }

    /**
     * Choosing stickers shows the credit warning at once, so the dialog is read without waiting;
     * its right button must close it.
     */
    @Test
    public void shakeForAStickerWarnsOfTheCreditThenShowsItAndKeepsItInTheHistory() {
        YIYMainActivity shake = openShake();
        shake.findViewById(R.id.tv_yiy_pic).performClick();
        android.app.Dialog hint = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("摇到的贴图会消耗积分", ((TextView) hint.findViewById(R.id.share_dlg_content)).getText().toString());
        hint.findViewById(R.id.share_dlg_btn_right).performClick();
        assertFalse(hint.isShowing());

        shake(shake);

        waitFor("the sticker", () -> "舞台上的他".equals(text(shake, R.id.tv_yiy_pic_info)));
        shake.findViewById(R.id.iv_title_right).performClick();
        YIYSettingActivity settings = open(nextStarted());
        settings.findViewById(R.id.rl_yiy_setting_pic).performClick();
        android.widget.GridView found = settings.findViewById(R.id.gridview);
        // The history grid fills from a server request, so its single found sticker is awaited
        // before it is clicked.
        waitFor("the stickers found", () -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        assertEquals(ImageShowActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aFanWithoutCreditKeepsShakingForCouples() throws Exception {
        // User 1002 is given no credit, and the finally block restores 30 so later tests can still
        // shake for stickers.
        server.user(1002).put("credit", 0);
        try {
            YIYMainActivity shake = openShake("13800000000", "phone456");
            ShadowToast.reset();
            shake.findViewById(R.id.tv_yiy_pic).performClick();

            // Without credit, the mode stays on couples: the couple button is still checked and
            // the centre hint still names couples.
            assertEquals("积分不足，不能摇贴图", toastText());
            assertTrue(((android.widget.RadioButton) shake.findViewById(R.id.tv_yiy_cp)).isChecked());
            assertTrue(text(shake, R.id.tv_center_hint).endsWith("明星CP"));
        } finally {
            server.user(1002).put("credit", 30);
        }
    }

    /**
     * Three shakes in a row depend on the server's answers: first a fan not yet followed, then,
     * after following, the followed official account, then nothing.
     */
    @Test
    public void shakeForFansFollowsOneThenFindsTheFollowedOneThenNothing() throws Exception {
        YIYMainActivity shake = openShake();
        shake.findViewById(R.id.tv_yiy_person).performClick();

        shake(shake);
        waitFor("a fan", () -> "小叶".equals(text(shake, R.id.tv_person_name)));
        // Icons are compared by the drawable resource each image was created from, read through
        // imageOf.
        assertEquals(R.drawable.yiy_btn_person_follow_selector, imageOf(shake, R.id.iv_yiy_user_btn_follow));
        shake.findViewById(R.id.iv_yiy_user_btn_follow).performClick();
        waitFor("the follow", () -> imageOf(shake, R.id.iv_yiy_user_btn_follow) == R.drawable.yiy_btn_person_unfollow_selector);
        // Reading the server's list confirms that the follow was stored, not only that the icon
        // changed.
        assertTrue(shakenUser(1002).getBoolean("following"));

        shake.findViewById(R.id.iv_yiy_user_btn_retry).performClick();
        shake(shake);
        waitFor("the followed star", () -> "官方".equals(text(shake, R.id.tv_person_name)));
        assertEquals(R.drawable.yiy_btn_person_unfollow_selector, imageOf(shake, R.id.iv_yiy_user_btn_follow));

        shake.findViewById(R.id.iv_yiy_user_btn_retry).performClick();
        ShadowToast.reset();
        shake(shake);
        waitFor("nothing found", () -> ShadowToast.getLatestToast() != null);
        assertEquals("附近暂时没有摇到新的粉丝", toastText());
        // When a shake finds nobody, a toast is shown and the user card is hidden.
        assertEquals(View.GONE, shake.findViewById(R.id.rl_yiy_user_view).getVisibility());
    }

    /**
     * Both the shake screen and its settings screen stay alive, so a change made in settings is
     * seen by the next shake.
     */
    @Test
    public void shakeSettingsTurnTheSoundIntoVibrationAndListTheFansFound() {
        YIYMainActivity shake = openShake("13800000000", "phone456");
        shake.findViewById(R.id.iv_title_right).performClick();
        Intent intent = nextStarted();
        assertEquals(YIYSettingActivity.class.getName(), intent.getComponent().getClassName());
        YIYSettingActivity settings = open(intent);
        // Sound is on by default; one tap on the row turns it off.
        assertTrue(settings.findViewById(R.id.yiy_set_music_btn).isSelected());
        settings.findViewById(R.id.rl_yiy_setting_music).performClick();
        assertFalse(settings.findViewById(R.id.yiy_set_music_btn).isSelected());

        shake.findViewById(R.id.tv_yiy_person).performClick();
        shake(shake);
        Vibrator vibrator = (Vibrator) shake.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // With sound off, the shake vibrates for 150 ms; this is checked right after the shake,
        // before the fan reply is awaited.
        assertEquals(150, shadowOf(vibrator).getMilliseconds());
        waitFor("a fan", () -> shake.findViewById(R.id.rl_yiy_user_view).getVisibility() == View.VISIBLE);

        // The settings list of fans found reads the fan that the shake above just found.
        settings.findViewById(R.id.rl_yiy_setting_user).performClick();
        android.widget.ListView found = settings.findViewById(R.id.lv_person_list);
        waitFor("the fans found", () -> found.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, found.getVisibility());
    }

    @Test
    public void alarmClockListsTheStarsVoicesSetsOneAndCancelsIt() throws Exception {
        CabinetActivity cabinet = openCabinet();
        cabinet.findViewById(R.id.iv_cabinet_clock).performClick();
        Intent intent = nextStarted();
        assertEquals(AlarmClockListActivity.class.getName(), intent.getComponent().getClassName());
        AlarmClockListActivity alarms = open(intent);
        android.widget.ListView list = alarms.findViewById(R.id.lv_alarmclock_list);
        // The server lists two alarm voices, and the list fills once that reply arrives.
        waitFor("the alarms", () -> list.getAdapter().getCount() == 2);

        ShadowToast.reset();
        // The first tap downloads that voice and schedules the alarm; the toast only appears after
        // the download, so it is awaited.
        shadowOf(list).performItemClick(0);

        waitFor("the download", () -> ShadowToast.getLatestToast() != null);
        assertEquals("闹铃已设好，将在 07:00 响起", toastText());
        AlarmManager alarmService = (AlarmManager) alarms.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmService).getNextScheduledAlarm();
        Intent ring = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, ring.getAction());
        // The player is another app: it is granted a content address, as a file address may not leave the app.
        assertEquals("content", ring.getData().getScheme());
        assertTrue((ring.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading one byte through the content resolver shows the granted address points to a
        // non-empty downloaded file.
        assertTrue(alarms.getContentResolver().openInputStream(ring.getData()).read() != -1);

        // A second tap on the same item cancels the alarm, leaving nothing scheduled.
        shadowOf(list).performItemClick(0);

        assertEquals("闹铃已取消", toastText());
        assertNull(shadowOf(alarmService).getNextScheduledAlarm());
    }


    @Test
    public void readerOpensTheServersReaderPageForTheUser() {
        CabinetActivity cabinet = openCabinet();
        cabinet.findViewById(R.id.iv_cabinet_read).performClick();
        Intent intent = nextStarted();
        assertEquals(AiDuReaderActivity.class.getName(), intent.getComponent().getClassName());

        AiDuReaderActivity reader = open(intent);

        String url = shadowOf((WebView) reader.findViewById(R.id.view_aidu_reader)).getLastLoadedUrl();
        // The reader address is the server base, "reader?access_token=" and the signed-in user's
        // token, read after login from the user singleton.
        assertEquals(server.baseUrl() + "reader?access_token=" + UserDataController.getInstance().getYytToken().yytToken, url);
        // The page the view loads from there: the book's first chapter.
        assertTrue(ask(url.substring(server.baseUrl().length()), null, null).contains("第一章 初见"));
    }

    @Test
    public void vipLevelOpensItsDetails() throws Exception {
        // The expiry is 30 days ahead: 86400000L times 30 gives 2,592,000,000 ms, past the int
        // range of 2,147,483,647, so the long literal keeps the product from overflowing.
        server.user(1001).put("vip", true).put("vipLevel", 2).put("vipExpire", System.currentTimeMillis() + 86400000L * 30);
        CabinetActivity cabinet = openCabinet();
        waitFor("the VIP row", () -> cabinet.findViewById(R.id.ll_vip_level).getVisibility() == View.VISIBLE);

        cabinet.findViewById(R.id.iv_cabinet_level).performClick();
        Intent intent = nextStarted();
        assertEquals(VipDetailActivity.class.getName(), intent.getComponent().getClassName());
        VipDetailActivity vip = open(intent);

        // The level label is on screen as soon as the activity opens, but the member number needs
        // a request and is awaited.
        assertEquals("VIP2会员", text(vip, R.id.vipdetail_cabinet_textview));
        waitFor("the member info", () -> "VIP1001".equals(text(vip, R.id.vipdetail_cabinet_memberNum)));
    }

    private static CabinetActivity openCabinet() {
        return openCabinetAs("fan@example.com", "garden123");
    }

    /** Logs in, opens home and its cabinet tile. */
    static CabinetActivity openCabinetAs(String account, String password) {
        // StartTest.logIn gives the intent the app starts after a successful login, and opening it
        // yields the home screen.
        Activity home = open(StartTest.logIn(account, password));
        home.findViewById(R.id.iv_home_to_vip).performClick();
        Intent intent = nextStarted();
        assertEquals(CabinetActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /**
     * Package-visible so other test classes can open the shake screen with the default account.
     */
    static YIYMainActivity openShake() {
        return openShake("fan@example.com", "garden123");
    }

    /** The device's accelerometer (the host's part), then the shake screen from the cabinet. */
    private static YIYMainActivity openShake(String account, String password) {
        // Robolectric's sensor manager lists no accelerometer until one is added, and shake looks
        // up this default sensor when it sends readings.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        CabinetActivity cabinet = openCabinetAs(account, password);
        cabinet.findViewById(R.id.iv_cabinet_facemode).performClick();
        YIYMainActivity shake = open(nextStarted());
        // The wait lets the main looper run until the shake screen's mode buttons are in its
        // layout.
        waitFor("the shake buttons", () -> shake.findViewById(R.id.tv_yiy_cp) != null);
        return shake;
    }

    /** Shakes the phone: strong swings of the accelerometer, as the sensor service reports them. */
    static void shake(Activity activity) {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Five readings alternate x between 20 and -20 (20, -20, 20, -20, 20) with z at 9.8,
        // spaced 90 ms apart, so the listener sees repeated strong swings over about 450 ms.
        for (int i = 0; i < 5; i++) {
            float x = i % 2 == 0 ? 20f : -20f;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {x, 0f, 9.8f}).build());
            try {
                Thread.sleep(90);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The user as the server now lists it among those the logged-in user found by shaking. */
    private static JSONObject shakenUser(long uid) throws Exception {
        // The request carries the signed-in user's token, so the server answers with that user's
        // shake results under a users array.
        JSONArray users = new JSONObject(ask("star/shake/my_user.json",
                UserDataController.getInstance().getYytToken().yytToken, null)).getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getLong("uid") == uid) {
                return users.getJSONObject(i);
            }
        }
        // A uid missing from the server's list fails the test instead of returning null.
        throw new AssertionError("not found: " + uid);
    }

    /**
     * Returns the resource id the view's drawable was created from, so callers compare icons by
     * resource.
     */
    private static int imageOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
