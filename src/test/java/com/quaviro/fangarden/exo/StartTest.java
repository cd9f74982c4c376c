/*
 * Walks the app's start path: the launcher's splash, the guide, the login chooser, account login
 * and home. openAccountLogin opens the chooser and taps its account entry; logIn fills in name and
 * password there and returns whatever intent the login screen starts next, which RechargeTest and
 * WallTest use as their way in. The tests mostly check the intents the app starts and open them
 * only when the next screen's behaviour is under test. Server state confirms the effects: who owns
 * the stored token and the user's sign-in count.
 */
package com.quaviro.fangarden.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quaviro.fangarden.exo.activity.GuideActivity;
import com.quaviro.fangarden.exo.activity.HomeActivity;
import com.quaviro.fangarden.exo.activity.LogInActivity;
import com.quaviro.fangarden.exo.activity.YytLoginActivity;
import com.quaviro.starapp.controller.UserDataController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start path: splash, guide, login chooser, account login and home. */
public class StartTest extends AppTest {

    @Test
    public void firstLaunchGoesFromSplashThroughGuideToLogin() {
        // On a first launch the splash's first started activity must be the guide.
        Activity splash = open(launcherIntent());
        Intent guideIntent = nextStarted();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        Activity guide = open(guideIntent);
        // Tapping start finishes the guide; its result is handed back to the splash with
        // receiveResult so the splash can react and start the login chooser.
        guide.findViewById(R.id.tv_start).performClick();
        assertTrue(guide.isFinishing());
        shadowOf(splash).receiveResult(guideIntent, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());

        assertEquals(LogInActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginWithSeededAccountReachesHomeAndIsStored() {
        Intent home = logIn("fan@example.com", "garden123");

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // login_flag marks that home is reached straight from a login.
        assertTrue(home.getBooleanExtra("login_flag", false));
        String token = UserDataController.getInstance().getYytToken().yytToken;
        // The token the app keeps must belong to user 1001 on the server, the seeded account used
        // here.
        assertEquals(Long.valueOf(1001), server.uidOfToken(token));
        assertTrue(UserDataController.getInstance().isLogin());

        Activity homeScreen = open(home);
        // The sign-in tile appears only after home has loaded; tapping it records a sign-in on the
        // server, whose total is then 16.
        waitFor("the sign-in tile", () -> homeScreen.findViewById(R.id.fl_home_sign).getVisibility() == View.VISIBLE);
        homeScreen.findViewById(R.id.fl_home_sign).performClick();
        waitFor("the sign-in on the server", () -> server.user(1001).optString("lastSignDate").length() > 0);
        assertEquals(16, server.user(1001).optInt("allSignInCount"));
    }

    @Test
    public void laterLaunchWithStoredLoginGoesStraightHome() {
        open(launcherIntent());
        Intent first = nextStarted();
        // The guide may or may not appear depending on what earlier steps left stored, so both
        // cases are handled before logging in.
        if (first.getComponent().getClassName().equals(GuideActivity.class.getName())) {
            open(first).findViewById(R.id.tv_start).performClick();
        }
        logIn("13800000000", "phone456");
        // Clearing the queue of started activities ensures nextStarted below reads the first
        // activity of the second launch only.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        open(launcherIntent());

        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerErrorAndStaysOnLogin() {
        YytLoginActivity login = openAccountLogin();
        ((EditText) login.findViewById(R.id.et_yyt_name)).setText("fan@example.com");
        ((EditText) login.findViewById(R.id.et_yyt_pwd)).setText("wrong-pass");
        login.findViewById(R.id.iv_login_ok).performClick();

        // A wrong password leaves the server's error in a toast, keeps the login screen open and
        // starts nothing.
        assertEquals("用户名或密码错误", toastText());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The login chooser, as the splash opens it, and its account login entry. */
    private static YytLoginActivity openAccountLogin() {
        Activity chooser = open(new Intent(RuntimeEnvironment.getApplication(), LogInActivity.class));
        chooser.findViewById(R.id.iv_yyt_login).performClick();
        // The account entry starts the account login screen, which is opened and returned for
        // typing.
        return open(nextStarted());
    }

    /** Logs in through the account login screen as a user would; returns the intent it goes on with. */
    static Intent logIn(String account, String password) {
        YytLoginActivity login = openAccountLogin();
        ((EditText) login.findViewById(R.id.et_yyt_name)).setText(account);
        ((EditText) login.findViewById(R.id.et_yyt_pwd)).setText(password);
        login.findViewById(R.id.iv_login_ok).performClick();
        // The intent returned is the one started after login, home on success, which callers open
        // or inspect.
        return nextStarted();
    }
}
