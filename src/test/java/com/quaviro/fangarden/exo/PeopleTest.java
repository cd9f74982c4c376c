/*
 * Tests the profile, personal info editing, follow lists, fan ranking, user search, microblog
 * friend invites and favourites by driving real screens and checking the fake server's records.
 * Tests share static state: the inherited server, the UserDataController singleton,
 * StatusesAPI.POSTS, and Robolectric's latest toast, dialog and started intent. Because they share
 * these, assertions read the newest entry or compare against a count taken earlier. The logIn
 * helper waits for home to refresh the logged-in user before returning, and later screens rely on
 * that refreshed user. Picture tests mount external storage, write a picture file, deliver the
 * activity result by hand, and then run PostingTest's crop step.
 */
package com.quaviro.fangarden.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.fangarden.exo.activity.CollectionActivity;
import com.quaviro.fangarden.exo.activity.EditDetailActivity;
import com.quaviro.fangarden.exo.activity.EditMyInfoActivity;
import com.quaviro.fangarden.exo.activity.HomeActivity;
import com.quaviro.fangarden.exo.activity.LogInActivity;
import com.quaviro.fangarden.exo.activity.MsgDiscussActivity;
import com.quaviro.fangarden.exo.activity.PersonInfoActivity;
import com.quaviro.fangarden.exo.activity.StarNewsDetailActivity;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.tools.openshare.EditSmallDialog;
import com.weibo.sdk.android.api.StatusesAPI;
import com.quaviro.starapp.controller.UserDataController;

import java.io.File;
import java.io.IOException;

import backend.Favourites;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** People: profile, editing one's info, fans and following, ranking, search, favourites. */
public class PeopleTest extends AppTest {

    @Test
    public void homeMineTileOpensOwnProfileWithMessagesAndCounts() {
        Activity home = logIn("fan@example.com", "garden123");
        home.findViewById(R.id.iv_home_go_info).performClick();
        Activity profile = open(nextStarted());

        // Messages load after the screen opens, so the text is polled. The check searches visible
        // text views for a substring.
        waitFor("the own message", () -> shows(profile, "今天也在听新歌"));
        assertEquals("小花", text(profile, R.id.tv_title_mid));
        // After login, the fan follows one account and has no fans.
        assertEquals("1", text(profile, R.id.tv_person_num_focus));
        assertEquals("0", text(profile, R.id.tv_person_num_fans));
    }

    @Test
    public void aProfileRowsCommentButtonOpensTheMessage() {
        logIn("fan@example.com", "garden123");
        // 1001 is the id of the account logged in above, the same id server.user(1001) reads
        // elsewhere.
        PersonInfoActivity profile = openProfile(1001);
        waitFor("the own message", () -> WallTest.rowTexts(profile).size() == 1);
        WallTest.row(profile, "今天也在听新歌").findViewById(R.id.tv_item_discuss).performClick();
        assertEquals(MsgDiscussActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void followAndUnfollowFromAnotherProfile() {
        logIn("fan@example.com", "garden123");
        Activity profile = openProfile(1002);
        // On someone else's profile the follow toolbar shows and the background-change control
        // stays hidden.
        waitFor("the toolbar", () -> profile.findViewById(R.id.rl_person_toolbar).getVisibility() == View.VISIBLE);
        assertFalse(profile.findViewById(R.id.tv_person_back).isShown());

        // The same control toggles between follow and unfollow, so the first tap follows and the
        // second unfollows.
        profile.findViewById(R.id.tv_person_menu_add).performClick();
        waitFor("the follow", () -> "1".equals(text(profile, R.id.tv_person_num_fans)));
        // The fan count of 1002 changing from 0 to 1 only shows the screen's view, so the server's
        // relation is checked directly as well.
        assertTrue(server.follows(1001, 1002));
        assertEquals("关注成功", toastText());

        profile.findViewById(R.id.tv_person_menu_add).performClick();
        waitFor("the unfollow", () -> "0".equals(text(profile, R.id.tv_person_num_fans)));
        assertFalse(server.follows(1001, 1002));
    }

    @Test
    public void theStarsProfileHasNoFollowBarWhenOpenedAgain() {
        logIn("fan@example.com", "garden123");
        // The follow bar is already hidden on the first opening, before the star's info has been
        // cached.
        assertEquals(View.GONE, openProfile(1).findViewById(R.id.rl_person_toolbar).getVisibility());
        // Opened again, the star's info is known at once.
        assertEquals(View.GONE, openProfile(1).findViewById(R.id.rl_person_toolbar).getVisibility());
    }

    @Test
    public void newBackgroundFromAPictureIsUploadedAndShown() throws IOException {
        logInWithStorage();
        PersonInfoActivity profile = openProfile(1001);
        pickPicture(profile, R.id.tv_person_back);
        // An uploaded background is stored under a path that begins with /media/upload_.
        waitFor("the uploaded background", () -> server.user(1001).optString("bgImage").startsWith("/media/upload_"));
        // The image view changes only after the upload and download, so the pixel check is polled.
        waitFor("the new background", () -> showsPicture(profile.findViewById(R.id.iv_person_back)));
    }

    @Test
    public void officialThemeChosenFromThePanelBecomesTheBackground() {
        logInWithStorage();
        PersonInfoActivity profile = openProfile(1001);
        ImageView back = profile.findViewById(R.id.iv_person_back);
        Drawable before = back.getDrawable();
        profile.findViewById(R.id.tv_person_back).performClick();
        waitFor("the photo panel", () -> profile.findViewById(R.id.btn_official_theme) != null);
        profile.findViewById(R.id.btn_official_theme).performClick();

        // The picker intent is kept because the themes screen's result is delivered back against
        // it below.
        Intent pick = nextStarted();
        Activity themes = open(pick);
        GridView grid = themes.findViewById(R.id.gv_official_theme_list);
        waitFor("the themes", () -> grid.getAdapter().getCount() == 2);
        // A null view is accepted by performItemClick. Position 1 chooses the second of the two
        // themes.
        grid.performItemClick(null, 1, 0);
        Activity preview = open(nextStarted());
        // The set control is tapped only once the loading overlay has gone, that is, once the
        // image has arrived.
        waitFor("the theme image", () -> preview.findViewById(R.id.rl_loading).getVisibility() != View.VISIBLE);
        preview.findViewById(R.id.iv_image_set_official_theme).performClick();
        // Robolectric does not route the themes screen's result to the profile on its own. The
        // test passes the result code and intent across, keyed by the intent that started the
        // picker.
        shadowOf(profile).receiveResult(pick, shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
        waitFor("the theme background", () -> "/media/theme_602.png".equals(server.user(1001).optString("bgImage")));
        // Checks by identity that the view now holds a different drawable object than before the
        // change.
        waitFor("the theme shown", () -> back.getDrawable() != before);
    }

    @Test
    public void newAvatarFromTheCameraIsUploadedAndShown() throws IOException {
        logInWithStorage();
        EditMyInfoActivity info = openInfo(1001);
        info.findViewById(R.id.iv_person_avatar).performClick();
        waitFor("the photo panel", () -> info.findViewById(R.id.btn_capture_photo) != null);
        info.findViewById(R.id.btn_capture_photo).performClick();

        Intent camera = nextStarted();
        // The camera intent names its output file in EXTRA_OUTPUT. Writing a 120 by 80 picture at
        // that path plays the part of the photo, so RESULT_OK needs no data intent.
        PostingTest.writePicture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 120, 80);
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop screen started from the camera result is finished with a frame before the
        // upload starts.
        PostingTest.cropAsStarted(info);
        // The avatar is recorded by picture id rather than by path, so only the key's presence is
        // checked.
        waitFor("the new avatar", () -> server.user(1001).has("avatarPicId"));
        waitFor("the new avatar shown", () -> showsPicture(info.findViewById(R.id.iv_person_avatar)));
    }

    /** Opens the photo panel with the view's tap, picks a picture in the gallery and keeps the crop screen's frame. */
    static void pickPicture(Activity screen, int opener) throws IOException {
        screen.findViewById(opener).performClick();
        waitFor("the photo panel", () -> screen.findViewById(R.id.btn_select_pic) != null);
        screen.findViewById(R.id.btn_select_pic).performClick();
        // The picked file goes to the app's cache directory, which the test can write to without
        // storage permissions.
        String picture = RuntimeEnvironment.getApplication().getCacheDir() + "/picked.png";
        PostingTest.writePicture(picture, 120, 80);
        // The gallery result carries the picture as a file Uri in the intent's data.
        shadowOf(screen).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture))));
        PostingTest.cropAsStarted(screen);
    }

    /** Whether the image view shows the picture that PostingTest.writePicture paints (a JPEG copy of it). */
    static boolean showsPicture(ImageView view) {
        // A placeholder that is not a bitmap, or a null drawable, means the picture has not
        // arrived yet.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        // Pixel (1,1) is compared with RGB (200,80,60) by summed absolute difference, with a
        // margin of 12 for JPEG drift. For example, (196,83,62) gives 4+3+2=9, which counts as a
        // match.
        int pixel = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
        return Math.abs(Color.red(pixel) - 200) + Math.abs(Color.green(pixel) - 80) + Math.abs(Color.blue(pixel) - 60) < 12;
    }

    /** Logs in on a device whose storage is ready for pictures. */
    private static void logInWithStorage() {
        // The app checks that storage is mounted before writing picture files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logIn("fan@example.com", "garden123");
    }

    @Test
    public void nicknameEditedInDetailScreenIsSaved() {
        // The phone-number account is user 1002.
        logIn("13800000000", "phone456");
        EditDetailActivity edit = openNameEditor(1002);
        ((EditText) edit.findViewById(R.id.ll_edit_name).findViewById(R.id.et_content)).setText("花花");
        edit.findViewById(R.id.iv_title_right).performClick();

        waitFor("the saved nickname", () -> "花花".equals(server.user(1002).optString("nickName")));
        waitFor("the editor to close", edit::isFinishing);
        // The editor returns the saved name to its caller under edit_last_content.
        assertEquals("花花", shadowOf(edit).getResultIntent().getStringExtra("edit_last_content"));
    }

    @Test
    public void invalidNicknameIsRefusedBeforeSending() {
        logIn("fan@example.com", "garden123");
        EditDetailActivity edit = openNameEditor(1001);
        // A one-character name and a name with angle brackets get the same refusal. The unchanged
        // server record then shows that no update was sent.
        for (String nick : new String[] {"花", "<花花>"}) {
            ((EditText) edit.findViewById(R.id.ll_edit_name).findViewById(R.id.et_content)).setText(nick);
            edit.findViewById(R.id.iv_title_right).performClick();
            assertEquals("昵称为2到20个字", toastText());
        }
        assertFalse(edit.isFinishing());
        assertEquals("小花", server.user(1001).optString("nickName"));
    }

    @Test
    public void genderPlaceAndBirthdayArePickedAndSaved() {
        logIn("fan@example.com", "garden123");
        Activity info = openInfo(1001);
        info.findViewById(R.id.rl_person_gender).performClick();
        // The first gender item is stored on the server as "m".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitFor("the saved gender", () -> "m".equals(server.user(1001).optString("gender")));

        info.findViewById(R.id.rl_person_location).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the saved place", () -> "北京 东城区".equals(server.user(1001).optString("location")));

        waitFor("the update's toast", () -> ShadowToast.getLatestToast() != null);
        // Waiting for the place update's toast and then resetting means toastText below returns
        // the birthday check's toast, not the earlier one.
        ShadowToast.reset();
        info.findViewById(R.id.rl_person_birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so this is 1 January 2099. A date after today is refused
        // on the device.
        picker.updateDate(2099, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("生日不能晚于今天", toastText());

        info.findViewById(R.id.rl_person_birth).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 4 is May, so this is 20 May 1996. Only the year is checked, because the server's
        // date format beyond it is not asserted.
        picker.updateDate(1996, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the saved birthday", () -> server.user(1001).optString("birthday").startsWith("1996"));
    }

    @Test
    public void followingListUnfollowsAndFollowsAgainFromItsRow() {
        logIn("fan@example.com", "garden123");
        PersonInfoActivity profile = openProfile(1001);
        profile.findViewById(R.id.btn_person_num_focus).performClick();
        Intent intent = nextStarted();
        // In the person_type_is_fan extra, 12 marks the following list rather than the fans list.
        assertEquals(12, intent.getIntExtra("person_type_is_fan", 0));
        Activity list = open(intent);
        waitFor("the followed user", () -> shows(list, "官方"));
        assertEquals("关注", text(list, R.id.tv_title_mid));

        ListView rows = ((PullToLoadListView) list.findViewById(R.id.lv_person_list)).getRefreshableView();
        // The first child is the followed star's row, and its arrow toggles the follow.
        rows.getChildAt(0).findViewById(R.id.iv_arrow).performClick();
        waitFor("the unfollow", () -> !server.follows(1001, 1));
        assertEquals("已取消关注", toastText());
        rows.getChildAt(0).findViewById(R.id.iv_arrow).performClick();
        waitFor("the follow", () -> server.follows(1001, 1));
    }

    @Test
    public void homeRankTileListsFansByCredit() {
        Activity home = logIn("fan@example.com", "garden123");
        home.findViewById(R.id.iv_home_go_rank).performClick();
        Activity rank = open(nextStarted());
        ListView rows = (ListView) rank.findViewById(R.id.lv_rank);
        // The seeded fans lead; an account that another test of the class makes by microblog sign-in ranks below them.
        waitFor("the ranking", () -> rows.getChildCount() >= 2);

        // Row 0 holds the fan ranked 1, and row 1 is ranked 2.
        assertEquals("小花", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_tank_num)).getText().toString());
        assertEquals("2", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_tank_num)).getText().toString());
        // The official account does not take part in the fan ranking.
        assertFalse(shows(rank, "官方"));
    }

    @Test
    public void homeSearchTileFindsUsersAndKeepsTheKeyword() {
        Activity search = openSearch();
        ((EditText) search.findViewById(R.id.et_search_text)).setText("官");
        search.findViewById(R.id.iv_search_btn).performClick();
        waitFor("the found user", () -> shows(search, "官方"));
        // The match is on the name, so the fan's own name, which lacks the keyword, is not listed.
        assertFalse(shows(search, "小花"));

        // The keyword is kept and offered the next time, above the row that clears the history
        // (once the list's further page, asked for as its end showed, has come back).
        long settled = System.currentTimeMillis() + 1000;
        waitFor("the further page", () -> System.currentTimeMillis() > settled);
        // Copying the intent opens a fresh search screen that reads the stored history.
        Activity again = open(new Intent(search.getIntent()));
        ListView rows = (ListView) again.findViewById(R.id.lv_person_list);
        // populateItems creates the list's child views, so getChildAt works without a layout pass.
        shadowOf(rows).populateItems();
        assertEquals("官", ((TextView) rows.getChildAt(0).findViewById(R.id.search_text)).getText().toString());
        assertEquals(again.getString(R.string.search_history_text_delete),
                ((TextView) rows.getChildAt(1).findViewById(R.id.search_text)).getText().toString());
    }

    @Test
    public void emptySearchAsksForAKeyword() {
        Activity search = openSearch();
        // With an empty field, the tap only shows a toast and starts no search.
        search.findViewById(R.id.iv_search_btn).performClick();
        assertEquals(search.getString(R.string.please_input_search_msg), toastText());
        assertFalse(shows(search, "官方"));
    }

    @Test
    public void aSearchWithNoMatchesDropsTheEarlierResults() {
        Activity search = openSearch();
        ((EditText) search.findViewById(R.id.et_search_text)).setText("官");
        search.findViewById(R.id.iv_search_btn).performClick();
        waitFor("the found user", () -> shows(search, "官方"));

        ((EditText) search.findViewById(R.id.et_search_text)).setText("无此人");
        search.findViewById(R.id.iv_search_btn).performClick();
        // An empty result is reported by the no_data toast and also clears the earlier rows.
        waitFor("the empty result", () -> search.getString(R.string.no_data).equals(toastText()));
        assertFalse(shows(search, "官方"));
    }

    @Test
    public void microblogEntryListsFriendsToInviteOnce() {
        // Signed in through the microblog, whose account follows two microblog users; one of them has an account here.
        open(new Intent(RuntimeEnvironment.getApplication(), LogInActivity.class)).findViewById(R.id.iv_weibo_login).performClick();
        Activity home = open(nextStarted());
        home.findViewById(R.id.iv_home_go_search).performClick();
        Activity search = open(nextStarted());

        search.findViewById(R.id.iv_weibo).performClick();
        Intent intent = nextStarted();
        // Type 22 opens the microblog friends list. Friends who already have an account here are
        // left out, so only one is offered.
        assertEquals(22, intent.getIntExtra("type", 0));
        Activity list = open(intent);
        waitFor("the friend to invite", () -> shows(list, "微博好友乙"));
        assertFalse(shows(list, "微博好友甲"));

        ListView rows = ((PullToLoadListView) list.findViewById(R.id.search_list)).getRefreshableView();
        // POSTS is a static list shared by tests, so its size is recorded to find the invite post
        // by index and to count new posts.
        int posts = StatusesAPI.POSTS.size();
        rows.getChildAt(0).findViewById(R.id.iv_arrow).performClick();
        assertEquals(list.getString(R.string.invite_ok), toastText());
        // The post names the friend first, then the invite text.
        assertTrue(StatusesAPI.POSTS.get(posts).text.startsWith("@微博好友乙 " + list.getString(R.string.invite_friends)));
        // Idling the main looper runs queued work after each tap. The final count then shows that
        // a second tap on the same row posts nothing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rows.getChildAt(0).findViewById(R.id.iv_arrow).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(posts + 1, StatusesAPI.POSTS.size());
    }

    @Test
    public void sameCityEntryOpensTheListWhereAnotherCityIsChosen() {
        Activity search = openSearch();
        search.findViewById(R.id.rl_change_city).performClick();
        Intent intent = nextStarted();
        // Type 20 opens the same-city list, with the user's stored location passed as the search
        // term.
        assertEquals(20, intent.getIntExtra("type", 0));
        assertEquals(server.user(1001).optString("location"), intent.getStringExtra("search"));
        Activity list = open(intent);

        list.findViewById(R.id.rl_special).performClick();
        // Item 1 of the city dialog picks the other city. The list then holds only user 1002.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("上海", text(list, R.id.search_keywords));
        ListView rows = ((PullToLoadListView) list.findViewById(R.id.search_list)).getRefreshableView();
        waitFor("the user in Shanghai", () -> rows.getChildCount() == 1);
        assertEquals(server.user(1002).optString("nickName"),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void fanClubChooserTakesItsTrailingOtherRow() {
        Activity search = openSearch();
        search.findViewById(R.id.rl_special).performClick();
        Intent intent = nextStarted();
        // Type 21 opens the fan club chooser.
        assertEquals(21, intent.getIntExtra("type", 0));
        Activity list = open(intent);

        list.findViewById(R.id.rl_special).performClick();
        // The fan club list is fetched from the server, so the dialog's list view is polled.
        waitFor("the fan clubs", () -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        CharSequence[] rows = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertEquals("其他", rows[rows.length - 1].toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(rows.length - 1);
        assertEquals("其他", text(list, R.id.search_keywords));
    }

    @Test
    public void favouritesAreListedByKindAndOpened() {
        logIn("fan@example.com", "garden123");
        PersonInfoActivity profile = openProfile(1001);
        profile.findViewById(R.id.iv_title_right).performClick();
        Activity favourites = open(nextStarted());
        ListView rows = ((PullToLoadListView) favourites.findViewById(R.id.lv_collection_list)).getRefreshableView();
        waitFor("the favourites", () -> rows.getChildCount() == 2);
        assertTrue(shows(favourites, "幕后花絮 1"));
        assertTrue(shows(favourites, "新歌MV今日首播"));

        favourites.findViewById(R.id.tv_title_mid).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_see_news).performClick();
        waitFor("the news alone", () -> rows.getChildCount() == 1 && !shows(favourites, "幕后花絮 1"));
        rows.getChildAt(0).findViewById(R.id.collec_layout).performClick();
        Intent detail = nextStarted();
        assertEquals(StarNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(301L, detail.getLongExtra("CONTENT_ITEM_ID", 0));
    }

    @Test
    public void anExpandedPictureRowStaysOpenWhenItsRowIsReused() throws JSONException {
        // Gives user 1002 a picture row in favourites. The strip shows 7 cells while collapsed and
        // 8 once opened.
        Favourites.addPictures(server, 1002, 403, 8);
        logIn("13800000000", "phone456");
        openProfile(1002).findViewById(R.id.iv_title_right).performClick();
        CollectionActivity favourites = open(nextStarted());
        ListView rows = ((PullToLoadListView) favourites.findViewById(R.id.lv_collection_list)).getRefreshableView();
        waitFor("the picture row", () -> rows.getChildCount() == 1);
        ViewGroup strip = rows.getChildAt(0).findViewById(R.id.ll_image_layout);
        assertEquals(7, strip.getChildCount());
        // The shade on the seventh cell opens the rest of the strip.
        strip.getChildAt(6).findViewById(R.id.textview_shade).performClick();

        // A scrolled list binds the position again with another row view.
        strip = favourites.mAdapter.getView(0, null, rows).findViewById(R.id.ll_image_layout);
        assertEquals(8, strip.getChildCount());
        assertEquals(View.GONE, strip.getChildAt(6).findViewById(R.id.textview_shade).getVisibility());
    }

    /** Logs in and opens search from home's tile. */
    private static Activity openSearch() {
        Activity home = logIn("fan@example.com", "garden123");
        home.findViewById(R.id.iv_home_go_search).performClick();
        return open(nextStarted());
    }

    @Test
    public void remarkOnAFollowedUserIsSavedAndShown() {
        logIn("fan@example.com", "garden123");
        // The star's profile is opened before the info screen, which then shows the remark row for
        // this followed user.
        openProfile(1);
        Activity info = openInfo(1);
        assertEquals(View.VISIBLE, info.findViewById(R.id.rl_person_remark).getVisibility());

        info.findViewById(R.id.tv_person_remark_btn).performClick();
        EditSmallDialog dialog = (EditSmallDialog) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText("哥哥");
        // The right button saves the remark and closes the dialog.
        dialog.findViewById(R.id.share_dlg_btn_right).performClick();

        waitFor("the remark", () -> "哥哥".equals(text(info, R.id.tv_person_remark)));
        assertEquals("备注已保存", toastText());
        // Each poll opens a new profile screen until one shows the saved remark.
        waitFor("the profile's remark", () -> "哥哥".equals(text(openProfile(1), R.id.tv_person_remark)));
    }

    @Test
    public void fanClubIsPickedFromTheServersList() {
        logIn("fan@example.com", "garden123");
        Activity info = openInfo(1001);
        info.findViewById(R.id.rl_person_from).performClick();
        waitFor("the fan clubs", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        // Item 1 is the second club in the server's list. It is stored with id 2 alongside its
        // name.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);

        waitFor("the saved fan club", () -> "上海后援会".equals(server.user(1001).optString("fanclub")));
        assertEquals(2, server.user(1001).optInt("fanclubId"));
    }

    private static PersonInfoActivity openProfile(long uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class);
        intent.putExtra("person_id", uid);
        PersonInfoActivity profile = open(intent);
        // The profile counts as loaded once both the fan count and the title are filled.
        waitFor("the profile", () -> text(profile, R.id.tv_person_num_fans).length() > 0
                && !text(profile, R.id.tv_title_mid).isEmpty());
        return profile;
    }

    private static EditMyInfoActivity openInfo(long uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditMyInfoActivity.class);
        intent.putExtra("person_id", uid);
        EditMyInfoActivity info = open(intent);
        // The info screen is ready once the name row has text.
        waitFor("the info", () -> !text(info, R.id.tv_person_name).isEmpty());
        return info;
    }

    private static EditDetailActivity openNameEditor(long uid) {
        Activity info = openInfo(uid);
        info.findViewById(R.id.rl_person_name).performClick();
        Intent intent = nextStarted();
        // edit_type 1 marks the name editor.
        assertEquals(1, intent.getIntExtra("edit_type", 0));
        return open(intent);
    }



    /** Whether any text view on the screen shows the text. */
    private static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Walks the view tree depth-first and returns at the first shown text view whose text contains
     * the substring. Hidden views never match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Logs in through the account login screen and opens home. */
    private static Activity logIn(String account, String password) {
        // StartTest.logIn returns the intent that the login screen started. It must be home for
        // the account to count as logged in.
        Intent home = StartTest.logIn(account, password);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Activity screen = open(home);
        // Home refreshes the user that the login reply gave only in part.
        waitFor("home's user refresh", () -> UserDataController.getInstance().getSelfInfo() != null
                && UserDataController.getInstance().getSelfInfo().getVerifiedType() != null);
        return screen;
    }
}
