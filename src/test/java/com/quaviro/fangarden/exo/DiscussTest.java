/*
 * Drives the message detail screen. Each test opens the wall as a user, taps a message's comment
 * button, and then reads the comment list through its adapter, clicking on rows built from it.
 * Server state is checked with direct calls made with the fan account's token, so the list and the
 * stored comments can be compared after comments, replies, deletes and pins. Some tests also call
 * the server as another user to show what it refuses: deleting someone else's comment, posting
 * blank text, or commenting on a deleted message.
 */
package com.quaviro.fangarden.exo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.fangarden.exo.activity.MsgDiscussActivity;
import com.quaviro.fangarden.exo.activity.MsgWallActivity;
import com.quaviro.fangarden.exo.activity.PersonInfoActivity;
import com.quaviro.fangarden.multimedia.BaseAudioFragment;
import com.quaviro.starapp.entity.CommentItem;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A message with its comments: open, like, report, delete; comment, reply, pin. */
public class DiscussTest extends AppTest {

    @Test
    public void messageFromTheWallShowsItsCommentsLikesAndReports() {
        MsgDiscussActivity detail = openDetail("fan@example.com", "garden123", "大家好");
        // The first message has two seeded comments, read in the order the list shows them.
        waitFor("the comments", () -> comments(detail).size() == 2);
        assertEquals("欢迎大家", comments(detail).get(0));
        TextView header = (TextView) WallTest.visible(detail.findViewById(R.id.ll_item), R.id.tv_info_content);
        assertTrue(header.getText().toString().startsWith("大家好"));

        detail.findViewById(R.id.ll_item).findViewById(R.id.tv_info_like_num).performClick();
        waitFor("the like", () -> toastText().equals("已赞"));

        // The report asks for confirmation through the dialog's right button, and it ends in a
        // toast, as the like did.
        detail.findViewById(R.id.iv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dlg_btn_right).performClick();
        waitFor("the report", () -> toastText().equals("举报成功，我们会尽快处理"));
    }

    @Test
    public void voiceCommentPlaysAndMessageShares() {
        // Every media source reports a 2000 ms duration with no preparation delay, so the shadow
        // player can prepare and play the clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        MsgDiscussActivity detail = openDetail("fan@example.com", "garden123", "新歌试听");
        waitFor("the voice comment", () -> comments(detail).size() == 1);
        // A voice comment has empty text, so rowOf finds it by the empty string.
        View row = rowOf(detail, "");
        View bar = WallTest.visible(row, R.id.rl_item_audio_play);
        bar.performClick();
        // The test takes a broadcast of BaseAudioFragment.ACTION_PAUSE as the sign that playback
        // has begun.
        waitFor("playing", () -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .stream().anyMatch(i -> BaseAudioFragment.ACTION_PAUSE.equals(i.getAction())));

        detail.findViewById(R.id.ll_item).findViewById(R.id.tv_item_share).performClick();
        // Idling the main looper commits the share fragment before its visibility is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.ll_fragment_share).isVisible());
    }

    @Test
    public void recordedVoiceCommentIsUploadedAndStored() throws Exception {
        // External storage is set to mounted before recording starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MsgDiscussActivity detail = openDetail("fan@example.com", "garden123", "今天也在听新歌");
        waitFor("the comment bar", () -> detail.findViewById(R.id.ib_discuss_add_audio) != null);
        detail.findViewById(R.id.ib_discuss_add_audio).performClick();
        assertEquals("按住录音", text(detail, R.id.iv_discuss_record));
        // recordClip returns the bytes it recorded. The server's copy at audioUrl must match them
        // byte for byte, and its stored audioDuration must be 2.
        byte[] clip = PostingTest.recordClip(detail.findViewById(R.id.iv_discuss_record));
        waitFor("the voice comment", () -> comments(detail).size() == 1);
        JSONObject voice = serverComments("5003").getJSONObject(0);
        assertEquals(2, voice.getInt("audioDuration"));
        try (InputStream in = new URL(voice.getString("audioUrl")).openStream()) {
            assertArrayEquals(clip, in.readAllBytes());
        }
    }

    @Test
    public void aPictureOpensTheMessage() {
        MsgWallActivity wall = WallTest.openWall("fan@example.com", "garden123");
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager)
                WallTest.row(wall, "签售会现场").findViewById(R.id.vp_info_images);
        // The first picture page is built straight from the pager's adapter, so its image can be
        // clicked without the pager laying it out.
        View page = (View) pager.getAdapter().instantiateItem(pager, 0);
        page.findViewById(R.id.iv_info_image).performClick();
        Intent fromPicture = nextStarted();
        assertEquals(MsgDiscussActivity.class.getName(), fromPicture.getComponent().getClassName());
    }

    @Test
    public void commentReplyAndDeleteOwnComment() throws Exception {
        MsgDiscussActivity detail = openDetail("fan@example.com", "garden123", "大家好");
        waitFor("the comments", () -> comments(detail).size() == 2);
        waitFor("the comment bar", () -> detail.findViewById(R.id.et_discuss_text) != null);
        send(detail, "我也去");
        waitFor("the new comment", () -> comments(detail).contains("我也去"));
        // A comment just posted shows its time as one minute ago.
        assertEquals("1分钟前", text(rowOf(detail, "我也去"), R.id.tv_info_time));

        // A reply to 小叶's comment, with an @ of a followed user picked in the search screen.
        rowOf(detail, "签售会一定到！").findViewById(R.id.iv_item_reply).performClick();
        detail.findViewById(R.id.ib_discuss_add_alert).performClick();
        PostingTest.pickFollowed(detail);
        EditText text = (EditText) detail.findViewById(R.id.et_discuss_text);
        text.append("一起");
        detail.findViewById(R.id.ib_discuss_send).performClick();
        waitFor("the reply", () -> comments(detail).size() == 4);
        // The reply is the first comment the server returns for 5001. It points at comment 7001
        // and carries one mention, uid 1, the followed user picked.
        JSONObject reply = serverComments("5001").getJSONObject(0);
        assertEquals(7001, reply.getJSONObject("replyComment").getLong("id"));
        assertEquals(1, reply.getJSONArray("mentions").getJSONObject(0).getLong("uid"));

        // Only one's own comments have a delete button; the server keeps the others' too.
        assertEquals(View.GONE, rowOf(detail, "签售会一定到！").findViewById(R.id.iv_item_delete).getVisibility());
        String other = WallTest.token("13800000000", "phone456");
        // Another account cannot delete this user's reply; the server answers with an error_code.
        assertTrue(WallTest.call("star/comments/delete", other, "id", String.valueOf(reply.getLong("id"))).has("error_code"));
        View delete = WallTest.visible(rowOf(detail, "我也去"), R.id.iv_item_delete);
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dlg_btn_right).performClick();
        waitFor("the comment to go", () -> !comments(detail).contains("我也去"));
        // After the delete, 5001 holds three comments: the two seeded ones and the reply.
        assertEquals(3, serverComments("5001").length());

        // Tapping a commenter's avatar opens their profile with their uid, 1002.
        rowOf(detail, "签售会一定到！").findViewById(R.id.iv_person_avatar).performClick();
        Intent profile = nextStarted();
        assertEquals(PersonInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1002L, profile.getLongExtra("person_id", 0));
    }

    @Test
    public void adminPinsACommentAndOwnerDeletesTheMessage() throws Exception {
        MsgDiscussActivity detail = openDetail("admin@example.com", "admin789", "大家好");
        waitFor("the comments", () -> comments(detail).size() >= 2);
        // Pinning is done from the admin account, through the pin button on another user's
        // comment.
        View top = WallTest.visible(rowOf(detail, "签售会一定到！"), R.id.iv_item_top);
        top.performClick();
        waitFor("the pinned comment first", () -> comments(detail).get(0).equals("签售会一定到！"));
        // After the pin, the pinned comment comes first in the list and is flagged top on the
        // server.
        assertTrue(serverComments("5001").getJSONObject(0).getBoolean("top"));

        // The delete in the message header removes the message itself and closes the detail;
        // asking the server for 5001 afterwards returns error_code 30101.
        detail.findViewById(R.id.ll_item).findViewById(R.id.iv_item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dlg_btn_right).performClick();
        waitFor("the detail to close", detail::isFinishing);
        JSONObject gone = WallTest.call("star/statuses/show", WallTest.token("fan@example.com", "garden123"), "sid", "5001");
        assertEquals(30101, gone.getInt("error_code"));
    }

    @Test
    public void emptyCommentAndDeletedMessageAreRefused() throws Exception {
        String fan = WallTest.token("fan@example.com", "garden123");
        // The server refuses whitespace-only text. The send pressed with an empty box on screen
        // adds nothing either, so 5002 keeps zero comments.
        assertTrue(WallTest.call("star/comments/post", fan, "sid", "5002", "text", "  ").has("error_code"));
        MsgDiscussActivity detail = openDetail("fan@example.com", "garden123", "第一次来粉丝花园");
        waitFor("the comment bar", () -> detail.findViewById(R.id.et_discuss_text) != null);
        detail.findViewById(R.id.ib_discuss_send).performClick();
        assertEquals(0, serverComments("5002").length());

        // The poster deletes the message while the detail stays open; the next comment sent then
        // makes the screen show its not-exist view.
        WallTest.call("star/statuses/delete", WallTest.token("13800000000", "phone456"), "id", "5002");
        send(detail, "还在吗");
        waitFor("the not-exist view", () -> detail.findViewById(R.id.tv_no_exist).getVisibility() == View.VISIBLE);
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the wall as a user and a message's detail from its comment button. */
    private static MsgDiscussActivity openDetail(String account, String password, String message) {
        // The comment button on the wall row must start MsgDiscussActivity, and the detail is
        // opened from that intent.
        MsgWallActivity wall = WallTest.openWall(account, password);
        WallTest.row(wall, message).findViewById(R.id.tv_item_discuss).performClick();
        Intent intent = nextStarted();
        assertEquals(MsgDiscussActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    private static void send(MsgDiscussActivity detail, String words) {
        ((EditText) detail.findViewById(R.id.et_discuss_text)).setText(words);
        detail.findViewById(R.id.ib_discuss_send).performClick();
    }

    /** The comment texts the list shows, in order. */
    private static List<String> comments(Activity detail) {
        // The comments list has the id android.R.id.list. Adapter items that are not CommentItem
        // are skipped, so the result holds comment texts only.
        ListView list = (ListView) detail.findViewById(android.R.id.list);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof CommentItem) {
                out.add(((CommentItem) list.getAdapter().getItem(i)).getText());
            }
        }
        return out;
    }

    /**
     * Returns a fresh row for the first comment whose text equals the given one, and fails the
     * test if no comment has it.
     */
    private static View rowOf(Activity detail, String text) {
        ListView list = (ListView) detail.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CommentItem && ((CommentItem) item).getText().equals(text)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no comment " + text);
    }

    /**
     * Reads a message's comments with the fan account's token, whichever user the screen is signed
     * in as.
     */
    private static JSONArray serverComments(String sid) throws Exception {
        return WallTest.call("star/comments/show", WallTest.token("fan@example.com", "garden123"), "sid", sid)
                .getJSONArray("comments");
    }
}
