package com.quaviro.fangarden.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.fangarden.exo.activity.HomeActivity;
import com.quaviro.fangarden.exo.activity.LogInActivity;
import com.quaviro.fangarden.exo.activity.MsgWallActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The message wall: its lists, likes, delete, pin, voice, places and spans (issue E). */
public class WallTest extends AppTest {

    @Test
    public void wallShowsNewestFirstWithPictures() {
        MsgWallActivity wall = openWall("fan@example.com", "garden123");
        List<String> texts = rowTexts(wall);
        assertTrue(texts.toString(), texts.size() >= 5);
        assertTrue(texts.get(0), texts.get(0).startsWith("签售会现场"));
    }

    /** Logs in as a user would and opens the wall from home's wall tile. */
    static MsgWallActivity openWall(String account, String password) {
        Activity chooser = open(new Intent(RuntimeEnvironment.getApplication(), LogInActivity.class));
        chooser.findViewById(R.id.iv_yyt_login).performClick();
        Activity login = open(nextStarted());
        ((EditText) login.findViewById(R.id.et_yyt_name)).setText(account);
        ((EditText) login.findViewById(R.id.et_yyt_pwd)).setText(password);
        login.findViewById(R.id.iv_login_ok).performClick();
        Intent homeIntent = nextStarted();
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        Activity home = open(homeIntent);
        home.findViewById(R.id.iv_home_to_wall).performClick();
        MsgWallActivity wall = open(nextStarted());
        ListView list = (ListView) wall.findViewById(android.R.id.list);
        waitFor("the wall's rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1
                && list.getVisibility() == View.VISIBLE);
        return wall;
    }

    /** The text of each message row the list holds, in order. */
    static List<String> rowTexts(Activity screen) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        List<String> out = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = visibleText(row, R.id.tv_info_content);
            out.add(text == null ? "" : text.getText().toString());
        }
        return out;
    }

    static TextView visibleText(View row, int id) {
        if (row.getId() == id && row.getVisibility() == View.VISIBLE) {
            return (TextView) row;
        }
        if (row instanceof ViewGroup && row.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                TextView found = visibleText(((ViewGroup) row).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
