/*
 * Runs the star section of the app through its screens under Robolectric and checks what appears
 * on them and what the fake server stores. Tests open screens either from an intent they build or
 * by taps, then read the started intent with nextStarted and open it. Because nextStarted returns
 * the next started intent, each tap has to come before the nextStarted call that reads it. Content
 * loads asynchronously, so assertions on server-filled views are wrapped in waitFor polls. The row
 * helper builds list rows outside a real layout pass, and logIn delegates to StartTest and checks
 * that the login lands on home.
 */
package com.quaviro.fangarden.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.quaviro.fangarden.exo.activity.HomeActivity;
import com.quaviro.fangarden.exo.activity.ImageShowActivity;
import com.quaviro.fangarden.exo.activity.StarHomeActicity;
import com.quaviro.fangarden.exo.activity.StarNewsActivity;
import com.quaviro.fangarden.exo.activity.PersonInfoActivity;
import com.quaviro.fangarden.exo.activity.StarImageDetailActivity;
import com.quaviro.fangarden.exo.activity.StarNewsDetailActivity;
import com.quaviro.fangarden.exo.activity.StarRouteActivity;
import com.quaviro.fangarden.exo.activity.StarRouteDetailActivity;
import com.quaviro.fangarden.exo.activity.VerifyListActivity;
import com.quaviro.fangarden.pullview.PullToLoadListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The star's news and schedule: star home, news list and detail, traces, verified list. */
public class NewsTest extends AppTest {

    @Test
    public void starTileLeadsToNewsAndALikeIsStored() {
        // The home intent comes from logIn, and tapping the star tile queues StarHomeActicity's
        // intent for nextStarted to return.
        Activity home = open(logIn());
        home.findViewById(R.id.iv_home_to_star).performClick();
        Activity star = open(nextStarted());
        assertTrue(star instanceof StarHomeActicity);
        star.findViewById(R.id.ib_star_news).performClick();
        Activity list = open(nextStarted());
        assertTrue(list instanceof StarNewsActivity);

        // PullToLoadListView wraps the actual ListView, so adapter counts and rows are read from
        // getRefreshableView.
        ListView rows = ((PullToLoadListView) list.findViewById(R.id.lv_star_news)).getRefreshableView();
        // News arrives from the server after the screen opens, so the count is polled until all
        // three items are in the adapter.
        waitFor("the news", () -> rows.getAdapter().getCount() == 3);
        assertEquals("新歌MV今日首播", text(row(rows, 0), R.id.tv_news_title));
        // The image tap's intent is only checked, not opened, so the next nextStarted call returns
        // the intent from the content tap below.
        row(rows, 0).findViewById(R.id.iv_info_image_show).performClick();
        assertEquals(ImageShowActivity.class.getName(), nextStarted().getComponent().getClassName());
        row(rows, 0).findViewById(R.id.ll_info_content).performClick();

        Activity detail = open(nextStarted());
        assertTrue(detail instanceof StarNewsDetailActivity);
        assertEquals("新歌MV今日首播", text(detail.getWindow().getDecorView(), R.id.tv_news_title));
        detail.findViewById(R.id.tv_like).performClick();
        // The like view's text doubles as its count, so after one tap it is expected to read 1.
        waitFor("the like count", () -> "1".equals(text(detail.getWindow().getDecorView(), R.id.tv_like)));
    }

    @Test
    public void newsCommentAndFavouriteAreKeptByTheServer() {
        open(logIn());
        // CONTENT_ITEM_ID as a long extra opens item 302 directly, without going through the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarNewsDetailActivity.class)
                .putExtra("CONTENT_ITEM_ID", 302L);
        StarNewsDetailActivity detail = open(intent);
        View header = detail.getWindow().getDecorView();
        waitFor("the news", () -> "签售会时间公布".equals(text(header, R.id.tv_news_title)));
        // The comment bar appears only after the item has loaded, so findViewById returns null
        // until then.
        waitFor("the comment bar", () -> detail.findViewById(R.id.et_discuss_text) != null);

        ((EditText) detail.findViewById(R.id.et_discuss_text)).setText("一定到场");
        detail.findViewById(R.id.ib_discuss_send).performClick();
        // The comment is checked in the server's store, keyed by newsId, before the header's count
        // is checked.
        waitFor("the comment on the server", () -> server.comments("newsId", 302).size() == 1);
        waitFor("the comment count", () -> "1".equals(text(header, R.id.tv_item_discuss)));

        detail.findViewById(R.id.iv_collection).performClick();
        waitFor("the favourite count", () -> "1".equals(text(header, R.id.iv_collection)));
    }

    @Test
    public void aSavedNewsItemIsRemovedInOneTap() {
        open(logIn());
        StarNewsDetailActivity detail = open(new Intent(RuntimeEnvironment.getApplication(), StarNewsDetailActivity.class)
                .putExtra("CONTENT_ITEM_ID", 301L));
        waitFor("the news", () -> "新歌MV今日首播".equals(text(detail, R.id.tv_news_title)));
        detail.findViewById(R.id.iv_collection).performClick();
        assertEquals("已取消收藏", toastText());
    }

    @Test
    public void calendarSwitchesMonthsAndOpensATraceToJoinLikeAndComment() {
        open(logIn());
        StarRouteActivity route = open(new Intent(RuntimeEnvironment.getApplication(), StarRouteActivity.class));
        ListView rows = ((PullToLoadListView) route.findViewById(R.id.lv_schedual)).getRefreshableView();
        // The calendar is the list's header; its title row holds the previous and next buttons.
        ViewGroup title = (ViewGroup) ((ViewGroup) rows.getAdapter().getView(0, null, rows)).getChildAt(0);
        // The count is the header plus three traces for the current month.
        waitFor("this month's traces", () -> rows.getAdapter().getCount() == 1 + 3);

        title.getChildAt(2).performClick();
        // A month with no traces shows the trace_null text in the loading view and leaves only the
        // header in the adapter.
        waitFor("an empty next month", () -> route.getString(R.string.trace_null)
                .equals(text(route.getWindow().getDecorView(), R.id.tv_loading)));
        assertEquals(1, rows.getAdapter().getCount());

        // Two taps back from the empty next month go next → current → previous.
        title.getChildAt(0).performClick();
        title.getChildAt(0).performClick();
        waitFor("last month's trace", () -> rows.getAdapter().getCount() == 1 + 1);
        assertEquals("上海演唱会", text(row(rows, 1), R.id.tv_star_route_info));

        // Position 1 is passed because position 0 is the header, so this opens the only trace.
        rows.performItemClick(row(rows, 1), 1, 0);
        StarRouteDetailActivity detail = open(nextStarted());
        View header = detail.getWindow().getDecorView();
        assertEquals("上海演唱会", text(header, R.id.tv_trace_title));
        detail.findViewById(R.id.ll_trace_join).performClick();
        waitFor("the join count", () -> "1".equals(text(header, R.id.tv_trace_join_num)));
        detail.findViewById(R.id.ll_trace_like).performClick();
        waitFor("the like count", () -> "1".equals(text(header, R.id.tv_trace_like_num)));
        waitFor("the comment bar", () -> detail.findViewById(R.id.et_discuss_text) != null);
        ((EditText) detail.findViewById(R.id.et_discuss_text)).setText("下次一定去");
        detail.findViewById(R.id.ib_discuss_send).performClick();
        // This trace's comments are stored under traceId 504.
        waitFor("the comment on the server", () -> server.comments("traceId", 504).size() == 1);
    }

    @Test
    public void verifiedListOpensAProfile() {
        // No login is needed for the verified list.
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), VerifyListActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.lv_star_list);
        waitFor("the verified accounts", () -> rows.getAdapter().getCount() == 1);
        assertEquals("官方", text(row(rows, 0), R.id.tv_star_name));
        rows.performItemClick(row(rows, 0), 0, 0);
        Intent profile = nextStarted();
        assertEquals(PersonInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The default 0 would mean the extra is missing, so this checks that the row's account id
        // is passed through.
        assertEquals(1L, profile.getLongExtra("person_id", 0));
    }

    @Test
    public void linksOpenDetailsById() {
        open(logIn());
        // A VIEW intent with a fangarden URI carries the id as the newsId query parameter rather
        // than as an extra. The explicit class sends the intent straight to the detail screen.
        Activity news = open(new Intent(Intent.ACTION_VIEW, Uri.parse("fangarden://news?newsId=303"),
                RuntimeEnvironment.getApplication(), StarNewsDetailActivity.class));
        waitFor("the linked news", () -> "杂志封面拍摄花絮".equals(text(news.getWindow().getDecorView(), R.id.tv_news_title)));
        Activity trace = open(new Intent(RuntimeEnvironment.getApplication(), StarRouteDetailActivity.class)
                .putExtra("CONTENT_ITEM_ID", 503L));
        waitFor("the trace", () -> "出道纪念日".equals(text(trace.getWindow().getDecorView(), R.id.tv_trace_title)));
        Activity video = open(new Intent(Intent.ACTION_VIEW, Uri.parse("fangarden://image?imageId=405002"),
                RuntimeEnvironment.getApplication(), StarImageDetailActivity.class));
        // Image 405002 is shown as a video, so the play icon becomes visible. The screen must also
        // not have closed itself on the link.
        waitFor("the linked video", () -> video.findViewById(R.id.iv_daily_video_play).getVisibility() == View.VISIBLE);
        assertFalse(video.isFinishing());
    }

    @Test
    public void aRemovedNewsItemShowsThatItNoLongerExists() {
        // Without login, item 399 is expected to be unknown to the server, so the screen shows its
        // not-found view instead of content.
        Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), StarNewsDetailActivity.class)
                .putExtra("CONTENT_ITEM_ID", 399L));
        waitFor("the not-found notice", () -> detail.findViewById(R.id.tv_no_exist).getVisibility() == View.VISIBLE);
    }

    /**
     * Builds row views for a list that has never been laid out in a window.
     */
    static View row(ListView list, int position) {
        // measure and layout with fixed 480 by 2000 bounds give the list a size before its adapter
        // builds a view.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // A null convertView makes the adapter inflate a fresh view on every call, so two calls
        // for the same position return different view objects.
        return list.getAdapter().getView(position, null, list);
    }

    /** Logs in as the seeded fan through the account login screen; returns home's intent. */
    static Intent logIn() {
        Intent home = StartTest.logIn("fan@example.com", "garden123");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }
}
