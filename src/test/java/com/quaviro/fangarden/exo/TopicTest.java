/*
 * Checks topics and the hot lists, starting from the wall that WallTest.openWall opens. A topic
 * span in a message opens TopicMsgActivity with that topic's messages and count; the wall's hot
 * button opens HotWallActivity, whose header leads to last week's, yesterday's and a chosen day's
 * lists and to the hot topics. Rows are read through WallTest.rowTexts and WallTest.row, which
 * build each row fresh from the adapter. Each started intent is taken with nextStarted and opened
 * only when the next screen is checked.
 */
package com.quaviro.fangarden.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.fangarden.exo.activity.HotMsgWallActivity;
import com.quaviro.fangarden.exo.activity.HotWallActivity;
import com.quaviro.fangarden.exo.activity.MsgDiscussActivity;
import com.quaviro.fangarden.exo.activity.MsgWallActivity;
import com.quaviro.fangarden.exo.activity.TopicListActivity;
import com.quaviro.fangarden.exo.activity.TopicMsgActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Topics and the hot lists. */
public class TopicTest extends AppTest {

    @Test
    public void topicInAMessageListsItsMessagesAndOpensThem() {
        MsgWallActivity wall = WallTest.openWall("fan@example.com", "garden123");
        // The span is clicked with the decor view as its widget; it starts the topic screen for
        // that topic.
        WallTest.span(wall, "今天也在听新歌", "#新歌#").onClick(wall.getWindow().getDecorView());
        TopicMsgActivity topic = open(nextStarted());
        waitFor("the topic's messages", () -> WallTest.rowTexts(topic).size() == 1);
        assertEquals("今天也在听新歌 #新歌#", WallTest.rowTexts(topic).get(0));
        // The header is filled separately from the rows, so it gets its own wait: one message for
        // this topic.
        waitFor("the topic's header", () -> text(topic, R.id.tv_topic_num_msg).equals("1条消息"));
        assertEquals("#新歌#", text(topic, R.id.tv_topic_title));

        WallTest.row(topic, "今天也在听新歌").findViewById(R.id.tv_item_discuss).performClick();
        assertEquals(MsgDiscussActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Opening a message's discussion from the topic screen starts MsgDiscussActivity and
        // finishes the topic screen.
        assertTrue(topic.isFinishing());
    }

    @Test
    public void hotWallShowsPeriodsAndHotTopics() {
        // The device's clock reads today (the hot list asks for today's date).
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The clock is set before the wall opens, so the date the hot list asks for is today.
        MsgWallActivity wall = WallTest.openWall("fan@example.com", "garden123");
        ListView list = (ListView) wall.findViewById(android.R.id.list);
        // Positions in getView include the list's headers, so getHeaderViewsCount() + 1 is the
        // second row after them; with one header that is position 2, whose hot button opens the
        // hot wall.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.hotbtn).performClick();
        HotWallActivity hot = open(nextStarted());
        waitFor("today's hot list", () -> WallTest.rowTexts(hot).contains("签售会现场 http://example.com/live"));

        ListView hotList = (ListView) hot.findViewById(android.R.id.list);
        // The hot list's header is built once at position 0, and each of its buttons is clicked on
        // that same view.
        android.view.View header = hotList.getAdapter().getView(0, null, hotList);
        header.findViewById(R.id.iv_hot_topic_btn_week).performClick();
        Intent weekIntent = nextStarted();
        assertEquals(HotMsgWallActivity.class.getName(), weekIntent.getComponent().getClassName());
        HotMsgWallActivity week = open(weekIntent);
        assertEquals("上周热门榜", text(week, R.id.tv_title_mid));
        // Ranked by likes and comments: the message with two comments leads.
        waitFor("last week's list", () -> WallTest.rowTexts(week).size() >= 4);
        // The message with the most likes and comments last week comes first.
        assertTrue(WallTest.rowTexts(week).get(0).startsWith("大家好"));
        WallTest.row(week, "大家好").findViewById(R.id.tv_item_discuss).performClick();
        assertEquals(MsgDiscussActivity.class.getName(), nextStarted().getComponent().getClassName());

        header.findViewById(R.id.iv_hot_topic_btn_yestday).performClick();
        HotMsgWallActivity yesterday = open(nextStarted());
        assertEquals("昨日热门榜", text(yesterday, R.id.tv_title_mid));

        // A chosen day: the picker refuses the future and opens that day's list.
        header.findViewById(R.id.iv_hot_topic_btn_more).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2099, 0, 1 is 1 January 2099; a date after today is
        // refused with a toast and starts no list.
        picker.updateDate(2099, 0, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor("the refusal", () -> toastText().equals("不能选择今天以后的日期"));
        header.findViewById(R.id.iv_hot_topic_btn_more).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // 2014, 2, 5 means 5 March 2014, and HOT_DATE carries it as year * 10000 + month * 100 +
        // day, i.e. 20140305.
        picker.updateDate(2014, 2, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Intent day = nextStarted();
        assertEquals(20140305, day.getIntExtra(HotWallActivity.HOT_DATE, 0));
        // A chosen day's screen takes a title ending with the hot-list suffix rather than one of
        // the fixed titles.
        assertTrue(text(open(day), R.id.tv_title_mid).endsWith("热门榜"));

        header.findViewById(R.id.rl_hot_topic).performClick();
        TopicListActivity topics = open(nextStarted());
        ListView topicList = (ListView) topics.findViewById(android.R.id.list);
        // The hot topics arrive asynchronously; exactly one topic is expected.
        waitFor("the hot topics", () -> topicList.getAdapter().getCount() == 1);
        android.view.View row = topicList.getAdapter().getView(0, null, topicList);
        assertEquals("#新歌#", ((TextView) row.findViewById(R.id.tv_topic_title)).getText().toString());
        // Clicking the topic starts TopicMsgActivity with topic_name given without the surrounding
        // # marks.
        topicList.performItemClick(row, 0, 0);
        Intent topic = nextStarted();
        assertEquals(TopicMsgActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("新歌", topic.getStringExtra("topic_name"));
    }
}
