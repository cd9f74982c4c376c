/*
 * Runs the account login screen, which can also bind an email or phone number to the current user
 * or sign into the candy game. initialize reads the intent flags. If a uid is already stored, it
 * clears the shared bearer header and the push bindings, then calls initView to wire the field
 * listeners. A click on the login button validates the input through checkInput. The credentials
 * then go either to CandyGameTaskHelper on a background thread, or to processYytLogin or
 * processYytBind behind the loading dialog. The replies come back through processTaskFinish, keyed
 * by request code, and processGetUser finally opens HomeActivity.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.contprovider.ShareData;
import com.quaviro.fangarden.exo.game.CandyGameTaskHelper;
import com.quaviro.fangarden.exo.reciever.PushSdkMsgReceiver;
import com.quaviro.fangarden.exo.utils.ConfigUtils;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.acthelper.YytOAuthHelper;
import com.quaviro.starapp.controller.PushController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

public class YytLoginActivity extends BaseFragmentActivity {

    private EditText mEmailText;
    private EditText mPswText;

    private TextView mLoginBtn;
    private ImageView mDelEmail;
    private ImageView mDelPsw;

    private YytOAuthHelper mYytHelper;
    public static final String BIND_EMAIL = "BIND_EMAIL";
    /**
     * When true, the screen binds instead of logging in: the register link is hidden, the password
     * stays visible, and the email is checked when its field loses focus.
     */
    private boolean mBindEmail;
    public static final String PASS_MODIFIED = "PASS_MODIFIED";
    /**
     * When true, leaving the screen sends a logged-out broadcast and reopens LogInActivity with
     * SHOW_LOGIN set to false.
     */
    private boolean mPassModified;
    /**
     * Any non-empty value sends the login to the game helper and makes initialize call checkLogin.
     */
    private String mSource;
    /**
     * This is the key of the intent extra that is read into mSource, not the source value itself.
     */
    private static final String CANDY_GAME_LOGIN = "candy_game";

    @Override
    protected void initialize(Bundle bundle) {
        setContentView(R.layout.act_yyt_login);
        ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_yyt_login);
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_login_ok), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.yyt_retrieve_layout), this);
        Intent intent = getIntent();
        if (intent != null) {
            mBindEmail = intent.getBooleanExtra(BIND_EMAIL, false);
            LogUtil.i("mBindEmail  1 = " + mBindEmail);
            mPassModified = intent.getBooleanExtra(PASS_MODIFIED, false);
            mSource = intent.getStringExtra(CANDY_GAME_LOGIN);
        }
        if (mBindEmail) {
            ViewUtils.setViewState(findViewById(R.id.yyt_register_layout), View.GONE);
            TextView hint = (TextView)findViewById(R.id.tv_login_hint);
            hint.setText(getString(R.string.yyt_bind));
        } else ViewUtils.setClickListener(findViewById(R.id.yyt_register_layout), this);

        initView();
        mYytHelper = new YytOAuthHelper(this, mListener);
        // A non-zero yytUid means an earlier session is still stored, so the static
        // OAUTH_BEARER_HEADER is emptied and the push bindings are dropped before anyone signs in.
        if (0 != UserDataController.getInstance().getYytToken().yytUid) {
            HttpUtils_2.OAUTH_BEARER_HEADER = "";
            cancelApnsBind();
            PushController.getInstance().clear();
        }
        // The delete runs on every open, whether or not a session existed.
        ShareData data = new ShareData();
        data.delete();
        if (!Utils.isEmpty(mSource)) {
            mYytHelper.checkLogin();
        }
    }

    /***
     * 取消推送绑定消息，包括Getui和XMPP
     */
    private void cancelApnsBind() {
        // The Getui binding is sent only when a client id exists, and that id goes out with a
        // "gt-" prefix; the XMPP binding depends only on its config flag.
        if (ConfigUtils.PUSH_GETUI && !Utils.isEmpty(PushSdkMsgReceiver.CLIENTID)) {
            LogUtil.e("cancelApnsBind:" + PushSdkMsgReceiver.CLIENTID);
            TaskHelper.bindApns(null, mListener, "gt-" + PushSdkMsgReceiver.CLIENTID);
        }
        if (ConfigUtils.PUSH_XMPP) TaskHelper.bindApns(null, mListener);
    }

    /*
     * 初始化界面
     */
    private void initView() {
        MyTextWatcher watcher = new MyTextWatcher();
        mEmailText = (EditText)findViewById(R.id.et_yyt_name);
        mEmailText.requestFocus();
        findViewById(R.id.iv_yyt_email).setBackgroundResource(R.drawable.yyt_login_email_icon_ok);
        mEmailText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // In bind mode, leaving the field with valid input sends checkEmail, and the
                // answer comes back as request 9. Invalid input shows a warning toast from
                // checkAdmin instead.
                if (!hasFocus && mBindEmail && checkAdmin()) mYytHelper.checkEmail(mEmailText.getText().toString()); // 发送检测邮箱是否已被注册
                if (hasFocus) findViewById(R.id.iv_yyt_email).setBackgroundResource(R.drawable.yyt_login_email_icon_ok);
                else findViewById(R.id.iv_yyt_email).setBackgroundResource(R.drawable.yyt_login_email_icon);
            }
        });
        mPswText = (EditText)findViewById(R.id.et_yyt_pwd);
        // Bind mode keeps the layout's input type, so the password stays readable until existEmail
        // changes it.
        if (!mBindEmail) mPswText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); // 登录时隐藏密码
        mPswText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) findViewById(R.id.iv_yyt_psw).setBackgroundResource(R.drawable.yyt_login_psw_icon_ok);
                else findViewById(R.id.iv_yyt_psw).setBackgroundResource(R.drawable.yyt_login_psw_icon);
            }
        });
        mLoginBtn = (TextView)findViewById(R.id.iv_login_ok);
        mLoginBtn.setOnClickListener(this);
        // The button starts disabled, and only MyTextWatcher enables it.
        mLoginBtn.setBackgroundResource(R.drawable.button_cancel);
        mLoginBtn.setEnabled(false);
        mDelEmail = (ImageView)findViewById(R.id.iv_email_clear);
        mDelEmail.setOnClickListener(this);
        mDelPsw = (ImageView)findViewById(R.id.iv_pwd_clear);
        mDelPsw.setOnClickListener(this);
        mEmailText.addTextChangedListener(watcher);
        mPswText.addTextChangedListener(watcher);
    }

    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both lengths are measured after trimming. For example, "ab@c" (4) with "1234" (4)
            // enables the button, while "  abc " trims to 3 and keeps it disabled. A field of only
            // spaces counts as 0, so its clear icon is hidden.
            int emailLength = mEmailText.getText().toString().trim().length();
            int pswLength = mPswText.getText().toString().trim().length();
            if (emailLength >= 4 && pswLength >= 4) {
                mLoginBtn.setBackgroundResource(R.drawable.button_ok_selector);
                mLoginBtn.setTextAppearance(YytLoginActivity.this, R.style.textview_shadow_black);
                mLoginBtn.setEnabled(true);
            } else {
                mLoginBtn.setBackgroundResource(R.drawable.button_cancel);
                mLoginBtn.setTextAppearance(YytLoginActivity.this, R.style.title_shadow_black);
                mLoginBtn.setEnabled(false);
            }
            if (emailLength > 0) mDelEmail.setVisibility(View.VISIBLE);
            else mDelEmail.setVisibility(View.GONE);
            if (pswLength > 0) mDelPsw.setVisibility(View.VISIBLE);
            else mDelPsw.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /*
     * 验证账号输入
     */
    private boolean checkAdmin() {
        String email = mEmailText.getText().toString().trim();
        if (mBindEmail) {
            if (Utils.isEmpty(email)) {
                StarApp.getMyApplication().showWarnToast(getString(R.string.bind_email_null));
                return false;
            } else if (!StringUtils.emailCheck(email) && !UtilsHelper.phoneCheck(email)) {
                StarApp.getMyApplication().showWarnToast(getString(R.string.bind_email_error));
                return false;
            }
        } else {
            if (Utils.isEmpty(email)) {
                StarApp.getMyApplication().showWarnToast(getString(R.string.login_email_null));
                return false;
            } else if (!StringUtils.emailCheck(email) && !UtilsHelper.phoneCheck(email)) {
                StarApp.getMyApplication().showWarnToast(getString(R.string.login_email_error));
                return false;
            }
        }
        return true;
    }

    /*
     * 验证输入信息
     */
    private boolean checkInput() {
        // The password is not trimmed, unlike the email. Both modes use the bind_pwd warning
        // strings.
        if (!checkAdmin()) return false;
        String pwd = mPswText.getText().toString();
        if (Utils.isEmpty(pwd)) {
            StarApp.getMyApplication().showWarnToast(getString(R.string.bind_pwd_null));
            return false;
        } else if (!StringUtils.checkPsw(pwd)) {
            StarApp.getMyApplication().showWarnToast(getString(R.string.bind_pwd_error));
            return false;
        } else return true;
    }

    @Override
    protected boolean onBackClick() {
        StarApp.getMyApplication().ctrlInputSoft(mEmailText, false);
        StarApp.getMyApplication().ctrlInputSoft(mPswText, false);
        if (mPassModified) {
            sendLoginBroadCast(false);
            Intent intent = new Intent(this, LogInActivity.class);
            intent.putExtra("SHOW_LOGIN", false);
            startActivity(intent);
        }
        finish();
        return true;
    }

    /*
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                StarApp.getMyApplication().ctrlInputSoft(mEmailText, false);
                StarApp.getMyApplication().ctrlInputSoft(mPswText, false);
                if (mPassModified) {
                    sendLoginBroadCast(false);
                    Intent intent = new Intent(this, LogInActivity.class);
                    intent.putExtra("SHOW_LOGIN", false);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.iv_pwd_clear:
                mPswText.setText("");
                break;
            case R.id.iv_email_clear:
                mEmailText.setText("");
                break;
            case R.id.iv_login_ok:
                // The isFinishing check keeps a second tap from sending a request while the
                // activity is closing.
                if (!checkInput() || isFinishing()) break;
                // On the game path, the activity finishes at once without waiting for the thread.
                // The loading dialog and processTaskFinish play no part here.
                if (!Utils.isEmpty(mSource)) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            CandyGameTaskHelper.getInatance(YytLoginActivity.this).gotoLogin(mEmailText.getText().toString().trim(),
                                    mPswText.getText().toString());
                        }
                    }).start();
                    finish();
                    break;
                }
                // The dialog is dismissed only when a login reply has result 1. On success, the
                // screen leaves through gotoHome.
                mLoadingDialog.showDialog();
                LogUtil.i("mBindEmail  2 = " + mBindEmail);
                // The trimmed account is kept in the static TaskHelper.login_account before the
                // request is sent.
                TaskHelper.login_account = mEmailText.getText().toString().trim();
                if (mBindEmail) mYytHelper.processYytBind(mEmailText.getText().toString().trim(), mPswText.getText().toString());
                else {
                    mYytHelper.processYytLogin(mEmailText.getText().toString().trim(), mPswText.getText().toString());
                }
                break;
            case R.id.yyt_register_layout:
                gotoRegister();
                break;
            case R.id.yyt_retrieve_layout:
                gotoRetrieve();
                break;
            default:
                break;
        }
    }

    /*
     * 登录成功，直接进入首页
     */
    private void gotoHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("login_flag", true);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /*
     * 直接进入注册页面
     */
    private void gotoRegister() {
        // The game source is passed on as "GAME", and this screen closes, so back does not return
        // to it.
        Intent intent = new Intent(this, YytRegisterActivity.class);
        intent.putExtra("GAME", mSource);
        startActivity(intent);
        finish();
    }

    /*
     * 进入找回密码页面
     */
    private void gotoRetrieve() {
        // Unlike gotoRegister, this does not finish, so back from the reset screen returns here.
        Intent intent = new Intent(this, YytResetActivity.class);
        startActivity(intent);
    }

    /*
     * 获取用户信息之后调用
     */
    @Override
    protected void processGetUser(int result, boolean update, Object entity) {
        // Ignores result and update, so every call goes to the home screen.
        gotoHome(); // 直接进入首页
    }

    /*
     * 任务完成
     */
    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        // The base class handles the result first, and then this method reacts by request code.
        super.processTaskFinish(result, request, entity);
        // Requests 10 and 11 are both handled as account logins. Result 1 shows the error entity
        // and closes the dialog, and result 0 continues the login. Any other result leaves the
        // dialog open.
        if (request == 11 || request == 10) { // 账号登录
            if (result == 1) {
                StarApp.getMyApplication().showErrorToast(entity);
                mLoadingDialog.dismiss();
            } else if (result == 0) {
                // After success, user info is requested, a logged-in broadcast is sent, and the
                // push bindings are reset, in that order.
                getUserInfo(true);
                sendLoginBroadCast(true);
                cancelApnsBind();
            }
        } else if (request == 9) { // 验证邮箱是否存在
            // The reply is used only when it succeeded and carries a Boolean.
            if (result == 0 && null != entity && entity instanceof Boolean) {
                Boolean exist = (Boolean)entity;
                existEmail(exist);
            }
        } else if (request == 15) {
            // When request 15 succeeds, the game user info for the stored yytUid is fetched on a
            // background thread.
            if (0 == result) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        CandyGameTaskHelper.getInatance(YytLoginActivity.this).getUserInfo(UserDataController.getInstance().getYytToken().yytUid,
                                false);
                    }
                }).start();
            }
        }
    }

    /***
     * 验证邮箱是否存在
     */
    public void existEmail(boolean exist) {
        // Acts only in bind mode. If the email exists, the password is masked and the name row
        // hidden. If not, the row shows the user's own nickname and the password becomes plain
        // text.
        Context context = StarApp.getMyApplication().getContext();
        if (mBindEmail) {
            View nameLayout = findViewById(R.id.ll_yyt_register_name);
            if (exist) {
                StarApp.getMyApplication().showWarnToast(context.getString(R.string.bind_email_exist));
                mPswText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                nameLayout.setVisibility(View.GONE);
            } else {
                StarApp.getMyApplication().showWarnToast(context.getString(R.string.bind_email_not_exist));
                nameLayout.setVisibility(View.VISIBLE);
                TextView name = (TextView)nameLayout.findViewById(R.id.tv_yyt_register_name);
                name.setText(UserDataController.getInstance().getSelfInfo().getNickName());
                mPswText.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }
    }
}
