package com.quaviro.fangarden.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.fangarden.exo.activity.HomeActivity;
import com.quaviro.fangarden.exo.activity.LogInActivity;
import com.quaviro.fangarden.exo.activity.StarHomeActicity;
import com.quaviro.fangarden.exo.activity.StarNewsActivity;
import com.quaviro.fangarden.exo.activity.StarNewsDetailActivity;
import com.quaviro.fangarden.pullview.PullToLoadListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The star's news and schedule: star home, news list and detail, traces, verified list. */
public class NewsTest extends AppTest {

    @Test
    public void starTileLeadsToNewsAndALikeIsStored() {
        Activity home = open(logIn());
        home.findViewById(R.id.iv_home_to_star).performClick();
        Activity star = open(nextStarted());
        assertTrue(star instanceof StarHomeActicity);
        star.findViewById(R.id.ib_star_news).performClick();
        Activity list = open(nextStarted());
        assertTrue(list instanceof StarNewsActivity);

        ListView rows = ((PullToLoadListView) list.findViewById(R.id.lv_star_news)).getRefreshableView();
        waitFor("the news", () -> rows.getAdapter().getCount() == 3);
        assertEquals("新歌MV今日首播", text(row(rows, 0), R.id.tv_news_title));
        row(rows, 0).findViewById(R.id.ll_info_content).performClick();

        Activity detail = open(nextStarted());
        assertTrue(detail instanceof StarNewsDetailActivity);
        assertEquals("新歌MV今日首播", text(detail.getWindow().getDecorView(), R.id.tv_news_title));
        detail.findViewById(R.id.tv_like).performClick();
        waitFor("the like count", () -> "1".equals(text(detail.getWindow().getDecorView(), R.id.tv_like)));
    }

    static android.view.View row(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs in as the seeded fan through the account login screen; returns home's intent. */
    static Intent logIn() {
        Activity chooser = open(new Intent(RuntimeEnvironment.getApplication(), LogInActivity.class));
        chooser.findViewById(R.id.iv_yyt_login).performClick();
        Activity login = open(nextStarted());
        ((EditText) login.findViewById(R.id.et_yyt_name)).setText("fan@example.com");
        ((EditText) login.findViewById(R.id.et_yyt_pwd)).setText("garden123");
        login.findViewById(R.id.iv_login_ok).performClick();
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }
}
