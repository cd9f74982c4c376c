package com.quaviro.fangarden.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quaviro.fangarden.exo.activity.ChangePasswordActivity;
import com.quaviro.fangarden.exo.activity.GuideActivity;
import com.quaviro.fangarden.exo.activity.HomeActivity;
import com.quaviro.fangarden.exo.activity.LogInActivity;
import com.quaviro.fangarden.exo.activity.MobileBindOkActivity;
import com.quaviro.fangarden.exo.activity.MobileBindStatusActivity;
import com.quaviro.fangarden.exo.activity.SettingActivity;
import com.quaviro.fangarden.exo.activity.YytLoginActivity;
import com.quaviro.fangarden.exo.activity.YytRegisterActivity;
import com.quaviro.fangarden.exo.activity.YytResetActivity;
import com.quaviro.starapp.controller.UserDataController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Microblog sign-in, register, reset and change password, phone binding, settings, log out. */
public class AccountTest extends AppTest {

    @Test
    public void microblogSignInCreatesTheAccountAndGoesHome() {
        // The microblog button signs in with no form to fill; the test then reads the token that
        // UserDataController stored and checks that the server maps it back to the same uid.
        Activity chooser = open(new Intent(RuntimeEnvironment.getApplication(), LogInActivity.class));
        chooser.findViewById(R.id.iv_weibo_login).performClick();

        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        long uid = UserDataController.getInstance().getYytToken().yytUid;
        assertEquals(Long.valueOf(uid), server.uidOfToken(UserDataController.getInstance().getYytToken().yytToken));
        // An openId starting with "SINA:" shows the account was made by the microblog sign-in, not
        // by a phone or email registration.
        assertTrue(server.user(uid).optString("openId").startsWith("SINA:"));
        // The chooser finishes itself once home is started, so Back from home does not return to
        // it.
        assertTrue(chooser.isFinishing());

        // The same microblog user signs in to the same account.
        open(new Intent(RuntimeEnvironment.getApplication(), LogInActivity.class)).findViewById(R.id.iv_weibo_login).performClick();
        // Taking the second home intent lets the uid check below follow the new sign-in; an
        // unchanged uid shows the openId found the existing account instead of making a second
        // one.
        nextStarted();
        assertEquals(uid, UserDataController.getInstance().getYytToken().yytUid);
    }

    @Test
    public void registerByPhoneSetsNameAndPasswordThenGoesHome() {
        Activity chooser = open(new Intent(RuntimeEnvironment.getApplication(), LogInActivity.class));
        chooser.findViewById(R.id.tv_register).performClick();
        // The register link starts YytRegisterActivity; the test opens it from the intent the
        // click fired.
        YytRegisterActivity register = open(nextStarted());
        type(register, R.id.register_fast_editText, "13911112222");
        register.findViewById(R.id.btn_mobile_register_next).performClick();
        // The code step is a layout inside the same activity that turns visible only once the
        // server accepts the phone, so the test waits for it before typing.
        waitFor("the code step", () -> register.findViewById(R.id.yyt_register_layout).getVisibility() == View.VISIBLE);

        // The SMS code is read straight from the server's record for that phone, since no real
        // text message is sent.
        type(register, R.id.et_mobile_register_mobilecode, server.smsCode("13911112222"));
        register.findViewById(R.id.bt_mobile_register_done).performClick();
        waitFor("the name step", () -> register.findViewById(R.id.ll_yyt_register_name).getVisibility() == View.VISIBLE);
        type(register, R.id.et_yyt_register_name, "新粉丝");
        type(register, R.id.et_yyt_register_psw, "newfan123");
        register.findViewById(R.id.btn_register_ok).performClick();

        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        long uid = UserDataController.getInstance().getYytToken().yytUid;
        // All three values, the name, the password and the phone, land on the one user record that
        // the saved token points to.
        assertEquals("新粉丝", server.user(uid).optString("nickName"));
        assertEquals("newfan123", server.user(uid).optString("password"));
        assertEquals("13911112222", server.user(uid).optString("mobile"));
    }

    @Test
    public void registerRefusesATakenPhoneAndAWrongCode() {
        YytRegisterActivity register = open(new Intent(RuntimeEnvironment.getApplication(), YytRegisterActivity.class));
        type(register, R.id.register_fast_editText, "13800000000");
        register.findViewById(R.id.btn_mobile_register_next).performClick();
        // 13800000000 already belongs to user 1002, so the server refuses it; a null SMS code
        // proves no code was made for it.
        assertEquals("该手机号已注册", toastText());
        assertNull(server.smsCode("13800000000"));

        // Clearing the toasts lets the next check see only what the second attempt shows.
        ShadowToast.reset();
        type(register, R.id.register_fast_editText, "13933334444");
        register.findViewById(R.id.btn_mobile_register_next).performClick();
        waitFor("the code step", () -> register.findViewById(R.id.yyt_register_layout).getVisibility() == View.VISIBLE);
        // Picks a code that surely differs from the real one: "111111" when the real code is
        // "000000", otherwise "000000".
        type(register, R.id.et_mobile_register_mobilecode, "000000".equals(server.smsCode("13933334444")) ? "111111" : "000000");
        register.findViewById(R.id.bt_mobile_register_done).performClick();
        assertEquals("验证码错误", toastText());
        // The name step stays hidden, so a wrong code cannot move registration forward.
        assertEquals(View.GONE, register.findViewById(R.id.ll_yyt_register_name).getVisibility());
    }

    @Test
    public void resetPasswordByPhoneCodeThenLogInWithTheNewOne() {
        YytLoginActivity login = open(new Intent(RuntimeEnvironment.getApplication(), YytLoginActivity.class));
        login.findViewById(R.id.yyt_retrieve_layout).performClick();
        YytResetActivity reset = open(nextStarted());
        type(reset, R.id.register_fast_editText, "13800000000");
        // The resend button asks the server for a code; the test waits until one exists for the
        // phone before typing it.
        reset.findViewById(R.id.bt_resend_verificationcode).performClick();
        waitFor("the SMS code", () -> server.smsCode("13800000000") != null);
        type(reset, R.id.et_mobile_reset_code, server.smsCode("13800000000"));
        type(reset, R.id.et_mobile_recet_password, "fresh789");
        type(reset, R.id.et_mobile_recet_password_again, "fresh789");
        reset.findViewById(R.id.bt_mobile_reset_done).performClick();
        // The reset screen finishes only after the server accepts the new password.
        waitFor("the reset", reset::isFinishing);
        assertEquals("fresh789", server.user(1002).optString("password"));

        // Signing in with the new password leads home, proving the old one no longer matters.
        assertEquals(HomeActivity.class.getName(), StartTest.logIn("13800000000", "fresh789").getComponent().getClassName());
    }

    @Test
    public void changePasswordFromSettingsChecksTheOldOne() {
        Activity home = open(StartTest.logIn("admin@example.com", "admin789"));
        home.findViewById(R.id.iv_home_go_setting).performClick();
        SettingActivity settings = open(nextStarted());
        settings.findViewById(R.id.rl_setting_account).performClick();
        ChangePasswordActivity change = open(nextStarted());

        // Submitting with empty fields shows input_correct_pwd and changes nothing.
        change.findViewById(R.id.btn_change_password_done).performClick();
        assertEquals(change.getString(R.string.input_correct_pwd), toastText());

        fillPasswords(change, "wrong-old", "admin000");
        // A wrong old password is refused, and the stored password of uid 1 stays "admin789".
        assertEquals("原密码错误", toastText());
        assertEquals("admin789", server.user(1).optString("password"));

        fillPasswords(change, "admin789", "admin000");
        waitFor("the change", change::isFinishing);
        assertEquals("admin000", server.user(1).optString("password"));
        // After a change made on this device, the current token still maps to uid 1, so this
        // session stays signed in; compare aPasswordChangedElsewhereAsksToLogInAgainAtHome, where
        // a change through another token ends this session.
        assertEquals(Long.valueOf(1), server.uidOfToken(UserDataController.getInstance().getYytToken().yytToken));
    }

    @Test
    public void bindChangeAndUnbindAPhone() {
        StartTest.logIn("fan@example.com", "garden123");
        // The own profile must be loaded first, because the binding is checked below through
        // getSelfInfo().getPhone() as well as on the server.
        waitFor("the own profile", () -> UserDataController.getInstance().getSelfInfo() != null);
        bindByCode("bind", "13955556666");
        assertEquals("13955556666", server.user(1001).optString("mobile"));
        assertEquals("13955556666", UserDataController.getInstance().getSelfInfo().getPhone());

        // "changeBind" runs the same two steps but replaces the bound number instead of adding
        // one.
        bindByCode("changeBind", "13955557777");
        assertEquals("13955557777", server.user(1001).optString("mobile"));

        MobileBindStatusActivity unbind = open(new Intent(RuntimeEnvironment.getApplication(), MobileBindStatusActivity.class)
                .putExtra("phoneType", "changeBind"));
        // Unbinding asks for the account password, not an SMS code; afterwards the server drops
        // the "mobile" key entirely.
        type(unbind, R.id.et_yyt_pwd, "garden123");
        unbind.findViewById(R.id.bt_unbind).performClick();
        waitFor("the unbinding", unbind::isFinishing);
        assertFalse(server.user(1001).has("mobile"));
    }

    /** Binds (or changes to) a phone as the profile editor starts it: the number, then the SMS code. */
    private static void bindByCode(String phoneType, String phone) {
        // The "phoneType" extra picks the bind or changeBind flow; the verification button moves
        // on to MobileBindOkActivity, where the code is entered, and the helper returns once that
        // screen finishes.
        MobileBindStatusActivity status = open(new Intent(RuntimeEnvironment.getApplication(), MobileBindStatusActivity.class)
                .putExtra("phoneType", phoneType));
        type(status, R.id.register_fast_editText, phone);
        status.findViewById(R.id.bt_bind_verification).performClick();
        MobileBindOkActivity ok = open(nextStarted());
        type(ok, R.id.et_mobile_register_mobilecode, server.smsCode(phone));
        ok.findViewById(R.id.bt_bind_ok).performClick();
        waitFor("the binding", ok::isFinishing);
    }

    @Test
    public void bindingAPhoneOfAnotherAccountAsksToLogInAgain() {
        // Another device registers the phone first.
        ask("account/check_phone", null, "type=register&phone=13977778888");
        // With no token, these two requests register 13977778888 as a new account, so the number
        // belongs to someone other than uid 1001 when the fan tries to bind it.
        ask("account/register_by_phone", null, "phone=13977778888&code=" + server.smsCode("13977778888"));
        StartTest.logIn("fan@example.com", "garden123");
        MobileBindStatusActivity status = open(new Intent(RuntimeEnvironment.getApplication(),
                MobileBindStatusActivity.class).putExtra("phoneType", "bind"));
        type(status, R.id.register_fast_editText, "13977778888");
        status.findViewById(R.id.bt_bind_verification).performClick();
        MobileBindOkActivity ok = open(nextStarted());
        type(ok, R.id.et_mobile_register_mobilecode, server.smsCode("13977778888"));
        ok.findViewById(R.id.bt_bind_ok).performClick();
        // The refused binding ends in a ShareAlertDialog; its right button leads to
        // YytLoginActivity with PASS_MODIFIED set to true.
        dialogButton(com.quaviro.tools.openshare.ShareAlertDialog.class, R.id.share_dlg_btn_right);
        Intent again = nextStarted();
        assertEquals(YytLoginActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("PASS_MODIFIED", false));
    }

    @Test
    public void aPasswordChangedElsewhereAsksToLogInAgainAtHome() throws Exception {
        // The home intent is kept but opened only after the password change, so home works with
        // the token that change has ended.
        Intent homeIntent = StartTest.logIn("fan@example.com", "garden123");
        // Another device logs in and sets the password again, which ends every other session.
        String token = WallTest.token("fan@example.com", "garden123");
        // Setting the same password again still counts as a change on the server and ends every
        // other session.
        ask("account/change/password", token, "password=garden123&newPassword=garden123");

        open(homeIntent);
        dialogButton(com.quaviro.tools.openshare.ShareAlertDialog.class, R.id.share_dlg_btn_right);
        Intent again = nextStarted();
        assertEquals(YytLoginActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("PASS_MODIFIED", false));
    }

    @Test
    public void settingsLogOutClearsTheLoginAndALaterLaunchGoesToLogin() {
        // A first launch may show the guide; tapping its start button only when it appears keeps
        // the test working whether or not the guide was seen.
        open(launcherIntent());
        Intent first = nextStarted();
        if (first.getComponent().getClassName().equals(GuideActivity.class.getName())) {
            open(first).findViewById(R.id.tv_start).performClick();
        }
        Activity home = open(StartTest.logIn("fan@example.com", "garden123"));
        String token = UserDataController.getInstance().getYytToken().yytToken;
        home.findViewById(R.id.iv_home_go_setting).performClick();
        SettingActivity settings = open(nextStarted());
        settings.findViewById(R.id.iv_logoff).performClick();
        // Log out goes through a confirm dialog; only its positive button signs out.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(LogInActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Logging out removes the token on the server and clears the local login.
        assertNull(server.uidOfToken(token));
        assertFalse(UserDataController.getInstance().isLogin());
        // Dropping the intents started so far makes the relaunch's first intent the one checked
        // next.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        open(launcherIntent());
        assertEquals(LogInActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void settingsCheckForUpdateDownloadsItAndSwitchTheSound() {
        Activity home = open(StartTest.logIn("fan@example.com", "garden123"));
        home.findViewById(R.id.iv_home_go_setting).performClick();
        SettingActivity settings = open(nextStarted());
        settings.findViewById(R.id.rl_setting_check).performClick();
        // A ProgressDialog is also an AlertDialog, so it is skipped; the wait ends only on the
        // update prompt.
        waitFor("the update dialog", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && !(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        ShadowToast.reset();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends at the second toast after the reset, and the latest one must be
        // download_finish.
        waitFor("the download", () -> ShadowToast.shownToastCount() == 2);
        assertEquals(settings.getString(R.string.download_finish), toastText());
        // The package is written under the cache dir at update/fangarden-2.0.apk and must not be
        // empty.
        assertTrue(new java.io.File(settings.getCacheDir(), "update/fangarden-2.0.apk").length() > 0);

        // Sound starts on; one click on the switch turns it off.
        assertTrue(com.quaviro.starapp.controller.PushController.getInstance().isSoundOn());
        settings.findViewById(R.id.push_set_sound_btn).performClick();
        assertFalse(com.quaviro.starapp.controller.PushController.getInstance().isSoundOn());
    }

    @Test
    public void settingsSendFeedbackAndShowHelp() {
        Activity home = open(StartTest.logIn("fan@example.com", "garden123"));
        home.findViewById(R.id.iv_home_go_setting).performClick();
        SettingActivity settings = open(nextStarted());
        settings.findViewById(R.id.rl_setting_suggest).performClick();
        Activity feedback = open(nextStarted());
        type(feedback, R.id.feed_content_text, "希望多一些行程提醒");
        type(feedback, R.id.feed_email_text, "fan@example.com");
        // The title's right button sends the feedback; the screen finishes once the server accepts
        // it.
        feedback.findViewById(R.id.iv_title_right).performClick();
        waitFor("the feedback", feedback::isFinishing);
        assertEquals(feedback.getString(R.string.send_ok), toastText());

        settings.findViewById(R.id.rl_setting_guide).performClick();
        Activity help = open(nextStarted());
        android.widget.ExpandableListView list = help.findViewById(R.id.lv_text);
        // Help shows four groups, and the first group has at least one entry.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertNotNull(list.getExpandableListAdapter().getChild(0, 0));
    }

    private static void fillPasswords(Activity change, String old, String fresh) {
        // Clearing the toasts first makes the check after each call read only that attempt's
        // toast.
        ShadowToast.reset();
        type(change, R.id.et_original_password, old);
        type(change, R.id.et_new_password, fresh);
        type(change, R.id.et_new_password_again, fresh);
        change.findViewById(R.id.btn_change_password_done).performClick();
    }

    /**
     * The text is set directly, without key events; an id that is not an EditText would fail the
     * cast.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
