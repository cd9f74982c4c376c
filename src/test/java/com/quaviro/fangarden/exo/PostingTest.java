/*
 * Robolectric tests drive the post-writing screen the way a user would, and check what reaches the
 * server and the microblog. Each test opens the writer through writer(), which mounts external
 * storage, logs in and runs the screen to resumed. The tests then click its views and, because
 * started screens are only recorded, play any camera, crop, search, grid or map screen themselves
 * and feed its result back with receiveResult. Each send is checked by reading the count of
 * Held.messages(server) before the click, waiting until the count grows, and then reading the
 * newest message through last(). Static lists are shared with helper classes: DeviceImages.PATHS
 * feeds the picture grid and StatusesAPI.POSTS collects microblog shares.
 */
package com.quaviro.fangarden.exo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.fangarden.exo.activity.LocationActivity;
import com.quaviro.fangarden.exo.activity.UploadMsgActivity;
import com.quaviro.fangarden.multimedia.CapturePhotoControl;
import com.quaviro.starapp.utils.SaveUtils;

import backend.Held;

import com.weibo.sdk.android.api.StatusesAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Writing a post: text, photos, voice, faces and mentions, a place, the microblog cross-post. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostingTest extends AppTest {

    @Test
    public void textPostIsStored() {
        UploadMsgActivity post = openWriter();
        // The count is read before the send click so that the wait below only passes once this
        // post is stored; last() then returns it.
        int before = Held.messages(server).size();
        ((EditText) post.findViewById(R.id.et_info_content)).setText("第一条");
        // This click turns the cross-post box off. The sharing test skips it and gets an
        // authorisation dialog instead of a send, so every other test makes this click first.
        post.findViewById(R.id.iv_add_sina).performClick();
        post.findViewById(R.id.iv_title_right).performClick();
        waitFor("the post", () -> Held.messages(server).size() > before);

        JSONObject stored = last();
        assertEquals("第一条", stored.optString("text"));
        assertEquals(1001, stored.optLong("uid"));
        // Only once the screen is finishing is its result code final, so the wait comes before the
        // result check.
        waitFor("the screen to close", post::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
    }

    @Test
    public void emptyOrTooLongTextIsNotSent() {
        UploadMsgActivity post = openWriter();
        post.findViewById(R.id.iv_add_sina).performClick();
        int before = Held.messages(server).size();
        // With no text, the send click only shows the null_content toast.
        post.findViewById(R.id.iv_title_right).performClick();
        assertEquals(post.getString(R.string.null_content), toastText());

        ((EditText) post.findViewById(R.id.et_info_content)).setText("花".repeat(501));
        assertEquals("501/500", ((TextView) post.findViewById(R.id.tv_valid_size)).getText().toString());
        post.findViewById(R.id.iv_title_right).performClick();
        assertEquals(post.getString(R.string.over_content), toastText());
        // Advancing the clock one second lets any delayed send run before the unchanged count and
        // the open screen are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before, Held.messages(server).size());
        assertFalse(post.isFinishing());
    }

    @Test
    public void cameraPhotoIsCroppedUploadedAndPosted() throws Exception {
        UploadMsgActivity post = openWriter();
        post.findViewById(R.id.iv_add_sina).performClick();
        post.findViewById(R.id.iv_add_photo).performClick();
        // The photo panel is laid out only after the main looper runs, so the capture button can
        // be clicked only after this idle.
        idle();
        post.findViewById(R.id.iv_capture_photo).performClick();
        // The camera is never launched. The test reads the recorded intent and plays the camera
        // itself.
        Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes the picture where it was asked to and hands back no data.
        writePicture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 400, 300);
        // The result carries a null data intent, so the screen has to read the picture from the
        // EXTRA_OUTPUT path it chose.
        shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);

        // A camera result leads straight to a crop screen, which this helper saves and returns.
        cropAsStarted(post);
        assertEquals(1, ((ViewGroup) post.findViewById(R.id.ll_photo)).getChildCount());

        ((EditText) post.findViewById(R.id.et_info_content)).setText("拍了一张");
        int before = Held.messages(server).size();
        post.findViewById(R.id.iv_title_right).performClick();
        waitFor("the post", () -> Held.messages(server).size() > before);

        JSONObject image = last().getJSONArray("images").getJSONObject(0);
        // The picture written was 400 by 300, so a square cut of it can be at most 300 on a side,
        // the shorter edge.
        Bitmap served = fetchPicture(image.getString("originalPic"));
        // The stand-in cuts the upload to the frame chosen on the crop screen, a square here.
        assertEquals(served.getHeight(), served.getWidth());
        assertTrue(served.getWidth() > 0 && served.getWidth() <= 300);
    }

    @Test
    public void onePickedPhotoIsCroppedThenUpToNineArePosted() throws Exception {
        // Ten pictures of 60 to 69 by 40 are written. None is square, so a square picture served
        // later can only have come from the crop screen.
        for (int i = 0; i < 10; i++) {
            String path = RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/photo" + i + ".png";
            writePicture(path, 60 + i, 40);
            DeviceImages.PATHS.add(path);
        }
        // The provider is registered under the "media" authority, so the grid's MediaStore image
        // query reads DeviceImages.
        Robolectric.buildContentProvider(DeviceImages.class).create("media");
        // The controller is kept rather than only the screen, so pickInGrid can move the writer
        // through its lifecycle.
        ActivityController<UploadMsgActivity> writer = writer();
        UploadMsgActivity post = writer.get();
        post.findViewById(R.id.iv_add_sina).performClick();
        post.findViewById(R.id.iv_add_photo).performClick();
        idle();

        // One picture picked goes to the crop screen on the way back.
        pickInGrid(writer, 0, 1);
        cropAsStarted(post);
        assertEquals(1, ((ViewGroup) post.findViewById(R.id.ll_photo)).getChildCount());

        // Together at most nine: the ninth pick in the grid is refused.
        pickInGrid(writer, 1, 10);
        assertEquals(post.getString(R.string.sel_nine), toastText());
        waitFor("the picked photos in the strip",
                () -> ((ViewGroup) post.findViewById(R.id.ll_photo)).getChildCount() == 9);
        // The strip's views and the CapturePhotoControl list fill separately, so both counts are
        // awaited before sending.
        waitFor("their thumbnails", () -> CapturePhotoControl.getInstance().getList().size() == 9);
        int before = Held.messages(server).size();
        post.findViewById(R.id.iv_title_right).performClick();
        waitFor("the post", () -> Held.messages(server).size() > before);
        JSONArray posted = last().getJSONArray("images");
        assertEquals(9, posted.length());
        // Square pictures are counted, and exactly one is expected: the cropped one. The eight
        // grid picks stay at widths 61 to 68 by 40.
        int cut = 0;
        for (int i = 0; i < posted.length(); i++) {
            Bitmap served = fetchPicture(posted.getJSONObject(i).getString("originalPic"));
            cut += served.getWidth() == served.getHeight() ? 1 : 0;
        }
        assertEquals(1, cut);
    }

    /**
     * Holds the record button for two seconds. What the microphone gave goes into the file the
     * recorder writes: two seconds of AAC at 8 kHz, in ADTS frames of 1024 samples; returns it.
     */
    static byte[] recordClip(View record) throws IOException {
        // The press starts recording. Advancing the main looper by 2100 ms puts just over two
        // seconds on the clock, which shows as "2" in the record time.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The clip is 16 slots of 16 bytes, 256 bytes in all. Each slot starts with the same 7
        // bytes and the other 9 stay zero.
        byte[] clip = new byte[16 * 16];
        for (int i = 0; i < clip.length; i += 16) {
            System.arraycopy(new byte[] {(byte) 0xff, (byte) 0xf1, 0x6c, 0x40, 0x02, 0x1f, (byte) 0xfc}, 0, clip, i, 7);
        }
        // The AAC media path only fixes the directory. The test lists the .aac files in it and
        // takes the name that sorts last as the recording just started.
        File[] recorded = new File(SaveUtils.createMediaPath(SaveUtils.MEDIA_TYPE_AUDIO_AAC)).getParentFile()
                .listFiles((dir, name) -> name.endsWith(".aac"));
        Arrays.sort(recorded);
        // The file is overwritten before the release, so the upload that follows carries exactly
        // these bytes, which the voice test compares with the download.
        Files.write(recorded[recorded.length - 1].toPath(), clip);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return clip;
    }

    /** Picks the one followed user in the search screen that a screen just started, and hands its result back. */
    static void pickFollowed(Activity screen) {
        // The started intent is read here, so the caller must have just made the screen open the
        // search.
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity people = open(search);
        ListView list = (ListView) people.findViewById(R.id.lv_person_list);
        // Exactly one followed user is expected. The list fills asynchronously, hence the wait.
        waitFor("the followed users", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // The search screen's own result code and intent are handed back, as the system would
        // deliver them to the caller.
        shadowOf(screen).receiveResult(search, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
    }

    /** Saves the frame the crop screen that a screen just started offers, and hands the result back. */
    static void cropAsStarted(Activity post) {
        Intent crop = shadowOf(post).getNextStartedActivityForResult().intent;
        Activity cropper = open(crop);
        // The save button is found by its visible text rather than by an id.
        click(cropper, R.string.crop_save_text);
        shadowOf(post).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The caller's handling of the crop result may post work to the main looper, so it is run
        // before the caller checks the strip.
        idle();
    }

    /** Opens the device's pictures from the photo panel, taps those from..to-1 and comes back. */
    private static void pickInGrid(ActivityController<UploadMsgActivity> writer, int from, int to) {
        // The writer is paused and stopped while the grid is in front, and restarted and resumed
        // afterwards, so its lifecycle callbacks run as they would on a device.
        writer.get().findViewById(R.id.iv_select_pic).performClick();
        writer.pause().stop();
        Activity grid = open(nextStarted());
        GridView images = (GridView) grid.findViewById(R.id.gridview);
        // Ten items, one per DeviceImages row.
        assertEquals(10, images.getAdapter().getCount());
        for (int i = from; i < to; i++) {
            // Each tap goes to a fresh item view from the adapter, not to a laid-out grid child.
            // The picks therefore rest on the adapter's shared state, not on the views.
            images.getAdapter().getView(i, null, images).findViewById(R.id.iv_image).performClick();
        }
        grid.findViewById(R.id.btn_title_send).performClick();
        // Pressing send closes the grid. Only then is the writer brought back.
        assertTrue(grid.isFinishing());
        writer.restart().resume();
    }

    @Test
    public void recordedVoiceIsPlayedBackUploadedAndPosted() throws Exception {
        UploadMsgActivity post = openWriter();
        post.findViewById(R.id.iv_add_sina).performClick();
        post.findViewById(R.id.iv_add_audio).performClick();
        idle();
        byte[] clip = recordClip(post.findViewById(R.id.iv_discuss_record));
        assertEquals("2" + post.getString(R.string.audio_unit),
                ((TextView) post.findViewById(R.id.tv_record_time)).getText().toString());

        // Every media source reports a duration of 2000 ms and a preparation delay of 10 ms. The
        // 100 ms idle below outlasts that delay, so playback has started and the play button shows
        // selected.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 10));
        post.findViewById(R.id.iv_record_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(post.findViewById(R.id.iv_record_play).isSelected());

        int before = Held.messages(server).size();
        post.findViewById(R.id.iv_title_right).performClick();
        waitFor("the post", () -> Held.messages(server).size() > before);
        // The posted duration in seconds matches the "2" the record time showed.
        assertEquals(2, last().getInt("audioDuration"));
        try (InputStream in = new URL(last().getString("audioUrl")).openStream()) {
            // The audio served from the posted URL must equal the bytes recordClip wrote, byte for
            // byte.
            assertArrayEquals(clip, in.readAllBytes());
        }
    }

    @Test
    public void facesAndAMentionOfAFollowedUserGoIntoThePost() throws Exception {
        UploadMsgActivity post = openWriter();
        post.findViewById(R.id.iv_add_sina).performClick();
        post.findViewById(R.id.iv_add_facemode).performClick();
        idle();
        // The face grid is the first child of the face panel and exists only after the idle above.
        GridView faces = (GridView) ((ViewGroup) post.findViewById(R.id.ll_face_view)).getChildAt(0);
        faces.performItemClick(null, 25, 25);
        EditText text = (EditText) post.findViewById(R.id.et_info_content);
        assertEquals("[微笑]", text.getText().toString());
        // The text keeps the bracketed face code, and one ImageSpan draws the face over it.
        assertEquals(1, text.getText().getSpans(0, text.length(), ImageSpan.class).length);

        // Appending "@" is what makes the writer start the search screen that pickFollowed reads.
        text.getText().append("@");
        pickFollowed(post);
        // The chosen name is inserted with a space before and after it.
        assertEquals("[微笑] @官方 ", text.getText().toString());

        int before = Held.messages(server).size();
        post.findViewById(R.id.iv_title_right).performClick();
        waitFor("the post", () -> Held.messages(server).size() > before);
        // The stored text lacks the trailing space that the edit box still holds.
        assertEquals("[微笑] @官方", last().getString("text"));
        assertEquals(1, last().getJSONArray("mentions").getJSONObject(0).getLong("uid"));
    }

    @Test
    public void postIsSharedToTheMicroblogOnceAuthorised() throws Exception {
        UploadMsgActivity post = openWriter();
        ((EditText) post.findViewById(R.id.et_info_content)).setText("一起来听新歌");
        int before = Held.messages(server).size();
        post.findViewById(R.id.iv_title_right).performClick();
        // The box is ticked and the microblog not yet authorised: the screen asks first, sends nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dlg_btn_right).performClick();
        waitFor("the authorisation", () -> ShadowToast.getLatestToast() != null
                && post.getString(R.string.share_oauth_success).equals(toastText()));
        assertEquals(before, Held.messages(server).size());

        // The size is read before the second send, so get(shared) is the first share this send
        // adds.
        int shared = StatusesAPI.POSTS.size();
        post.findViewById(R.id.iv_title_right).performClick();
        waitFor("the post", () -> Held.messages(server).size() > before);
        waitFor("the share", () -> StatusesAPI.POSTS.size() > shared);
        // startsWith allows the shared text to carry more after the post text.
        assertTrue(StatusesAPI.POSTS.get(shared).text.startsWith("一起来听新歌"));
    }

    @Test
    public void placeNearTheDeviceIsAttachedToThePost() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and given a fresh last known fix, so the place screen can start
        // from the device's position.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        UploadMsgActivity post = openWriter();
        post.findViewById(R.id.iv_add_sina).performClick();
        // The screen keeps this button hidden (first commit); its click is what the job runs on.
        post.findViewById(R.id.iv_add_gpsinfo).performClick();
        // The place screen is started for a result. The test opens it from the recorded intent.
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        Activity map = open(pick);
        ListView list = (ListView) map.findViewById(R.id.lv_locations);
        waitFor("the places near the device", () -> list.getAdapter().getCount() > 0);
        // The title's right button confirms the place, and its result is handed back to the
        // writer.
        map.findViewById(R.id.iv_title_right).performClick();
        shadowOf(post).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        TextView shown = (TextView) post.findViewById(R.id.tv_upload_location);
        // The writer shows the latitude with six decimals, so 39.9087 appears as "39.908700".
        assertTrue(shown.getText().toString().contains("39.908700"));

        ((EditText) post.findViewById(R.id.et_info_content)).setText("我在这里");
        int before = Held.messages(server).size();
        post.findViewById(R.id.iv_title_right).performClick();
        waitFor("the post", () -> Held.messages(server).size() > before);
        JSONObject geo = last().getJSONObject("geo");
        // The stored place name is the text the writer showed, and the coordinates match the fix
        // within 0.001.
        assertEquals(shown.getText().toString(), geo.getString("location"));
        assertEquals(39.9087, geo.getDouble("lat"), 0.001);
        assertEquals(116.3975, geo.getDouble("lng"), 0.001);
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void placeFoundByKeywordIsListed() {
        // Opened as the writer's place button opens it.
        Activity map = open(new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class));
        ((EditText) map.findViewById(R.id.et_search_text)).setText("体育场");
        map.findViewById(R.id.iv_search_btn).performClick();

        ListView list = (ListView) map.findViewById(R.id.lv_locations);
        waitFor("the place found", () -> list.getAdapter().getCount() == 1);
        // The row joins the address line and the feature name with a space. HostGeocoder sets only
        // those two fields, so the screen does the joining.
        assertEquals("北京市朝阳区工人体育场北路 工人体育场", text(list.getAdapter().getView(0, null, list), R.id.tv_pos_info));
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void placeSearchFindingNothingEmptiesTheListAndClosesTheSpinner() {
        Activity map = open(new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class));
        ListView list = (ListView) map.findViewById(R.id.lv_locations);
        ((EditText) map.findViewById(R.id.et_search_text)).setText("体育场");
        map.findViewById(R.id.iv_search_btn).performClick();
        // The wait is on laid-out children rather than the adapter count, matching the later wait
        // for zero children.
        waitFor("the place found", () -> list.getChildCount() == 1);

        // A name that no place has: the place found before leaves the list, and the spinner closes.
        ((EditText) map.findViewById(R.id.et_search_text)).setText("游泳馆");
        map.findViewById(R.id.iv_search_btn).performClick();
        // Read right after the click, the latest dialog is the search spinner, which must be
        // showing while the search runs.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // "游泳馆" is in neither place name, so the geocoder returns an empty list and the earlier
        // row must go.
        waitFor("the emptied list", () -> list.getChildCount() == 0);
        waitFor("the spinner to close", () -> !loading.isShowing());
    }

    /** The host's geocoder: the known places whose name holds the name searched for. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Each row holds a feature name, an address line, a latitude and a longitude. The doubles
         * are boxed and are read back by cast.
         */
        private static final Object[][] PLACES = {{"工人体育场", "北京市朝阳区工人体育场北路", 39.9298, 116.4473},
                {"首都体育馆", "北京市海淀区中关村南大街", 39.9433, 116.3347}};

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<Address>();
            for (Object[] place : PLACES) {
                // A match is a substring of the feature name. "体育场" matches only the first row,
                // since the second ends in "体育馆". found.size() < max keeps the list within the
                // caller's limit.
                if (((String) place[0]).contains(name) && found.size() < max) {
                    Address address = new Address(Locale.CHINA);
                    address.setFeatureName((String) place[0]);
                    address.setAddressLine(0, (String) place[1]);
                    address.setLatitude((Double) place[2]);
                    address.setLongitude((Double) place[3]);
                    found.add(address);
                }
            }
            return found;
        }
    }

    /** The device's picture store, as the grid reads it: the path of each picture. */
    public static class DeviceImages extends ReadOnlyProvider {
        /**
         * The list is static, so the provider instance Robolectric builds sees the paths the test
         * added before building it.
         */
        static final List<String> PATHS = new ArrayList<String>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One DATA column with one row per path, in the order added. Projection, selection,
            // arguments and sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : PATHS) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }
    }


    /**
     * Held.messages(server) is read again here, so the newest stored message is returned. An empty
     * list makes get fail.
     */
    private static JSONObject last() {
        List<JSONObject> all = Held.messages(server);
        return all.get(all.size() - 1);
    }

    private static void idle() {
        // Runs the main-looper tasks already due, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button of a screen that shows the given text. */
    static void click(Activity screen, int text) {
        // The whole decor view is searched, so dialogs and title bars inside the window count too.
        View button = find(screen.getWindow().getDecorView(), screen.getString(text));
        // The assertion message is the button text, so a failure names the button not found.
        assertNotNull(screen.getString(text), button);
        button.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof check in the condition makes leaf views end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // The search is depth-first, and the first match in child order wins.
        return null;
    }

    static void writePicture(String path, int width, int height) throws IOException {
        // A solid colour is enough, since the tests look only at width and height. PNG keeps those
        // exact, and the quality argument does not change PNG output.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 60));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A picture as the stand-in serves it at a URL it handed out. */
    private static Bitmap fetchPicture(String url) throws IOException {
        // decodeStream gives null for bytes it cannot decode, and the callers' size checks would
        // then fail.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static UploadMsgActivity openWriter() {
        return writer().get();
    }

    /** Logs in as the seeded fan and opens the writer as the wall's write button does. */
    private static ActivityController<UploadMsgActivity> writer() {
        // Storage has to read as mounted before setup, because the screen writes media under
        // external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StartTest.logIn("fan@example.com", "garden123");
        // setup() runs create, start, post-create, resume and visible, so the views can be clicked
        // as soon as this returns.
        return Robolectric.buildActivity(UploadMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UploadMsgActivity.class)).setup();
    }
}
