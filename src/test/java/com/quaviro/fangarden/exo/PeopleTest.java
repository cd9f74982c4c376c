package com.quaviro.fangarden.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.fangarden.exo.activity.HomeActivity;
import com.quaviro.fangarden.exo.activity.LogInActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** People: profile, editing one's info, fans and following, ranking, search, favourites. */
public class PeopleTest extends AppTest {

    @Test
    public void homeMineTileOpensOwnProfileWithMessages() {
        Activity home = logIn("fan@example.com", "garden123");
        home.findViewById(R.id.iv_home_go_info).performClick();
        Activity profile = open(nextStarted());
        waitFor("the profile", () -> "小花".equals(((TextView) profile.findViewById(R.id.tv_title_mid)).getText().toString()));
    }

    /** Logs in through the account login screen and opens home. */
    private static Activity logIn(String account, String password) {
        Activity chooser = open(new Intent(RuntimeEnvironment.getApplication(), LogInActivity.class));
        chooser.findViewById(R.id.iv_yyt_login).performClick();
        Activity login = open(nextStarted());
        ((EditText) login.findViewById(R.id.et_yyt_name)).setText(account);
        ((EditText) login.findViewById(R.id.et_yyt_pwd)).setText(password);
        login.findViewById(R.id.iv_login_ok).performClick();
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return open(home);
    }
}
