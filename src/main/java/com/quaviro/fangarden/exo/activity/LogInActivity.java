/*
 * Offers the login paths; the account and registration screens run on their own. The microblog
 * path runs here in stages that all come back through processTaskFinish. Request 7 ends the
 * microblog authorization, request 14 ends the server sign-in, and getUserInfo then answers in
 * processGetUser, which opens HomeActivity. onActivityResult must forward each result to the
 * microblog helper, or the authorization never completes.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.acthelper.WeiboOAuthHelper;
import com.quaviro.starapp.acthelper.YytOAuthHelper;
import com.quaviro.tools.openshare.Config;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;

/**
 * The login chooser: account login (YytLoginActivity), registration, microblog sign-in, and, when
 * it is the way into the app, looking around without an account. SHOW_LOGIN true means it was
 * opened from inside the app only to log in: the choices show at once and there is no look-around.
 * The screen closes when a login succeeds, here or in YytLoginActivity.
 */
public class LogInActivity extends BaseFragmentActivity {

    /**
     * The Intent extra key; callers set it to true to open this screen only for logging in.
     */
    public static final String SHOW_LOGIN = "SHOW_LOGIN";

    private boolean mShowLogin;
    private WeiboOAuthHelper mWeiboHelper;
    private YytOAuthHelper mYytHelper;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_login);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves false, the way-into-the-app mode.
            mShowLogin = intent.getBooleanExtra(SHOW_LOGIN, false);
        }
        ViewUtils.setClickListener(findViewById(R.id.iv_yyt_login), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_weibo_login), this);
        ViewUtils.setClickListener(findViewById(R.id.tv_register), this);
        View loginView = findViewById(R.id.ll_login);
        if (mShowLogin) {
            ViewUtils.setViewState(findViewById(R.id.iv_splash_watch), View.GONE);
        } else {
            ViewUtils.setClickListener(findViewById(R.id.iv_splash_watch), this);
            // As the way into the app, the choices fade in over the background.
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            // The fade goes from transparent to opaque over 800 ms.
            fadeIn.setDuration(800);
            loginView.startAnimation(fadeIn);
        }
        // Created at start, because a successful request 7 uses it straight away.
        mYytHelper = new YytOAuthHelper(this, mListener);
        // Registered here so that a login finished in another screen reaches this one.
        regLoginInBroadCast();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_yyt_login:
                startActivity(new Intent(this, YytLoginActivity.class));
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, YytRegisterActivity.class));
                break;
            case R.id.iv_weibo_login:
                // isNetValid already shows the no-network toast, so an offline tap does nothing
                // more.
                if (StarApp.getMyApplication().isNetValid()) {
                    // Created on the first microblog tap and reused after that.
                    if (mWeiboHelper == null) {
                        mWeiboHelper = new WeiboOAuthHelper(this, mListener);
                    }
                    mWeiboHelper.startOAuthSSO(Config.mWeiboParam, "", "", true);
                }
                break;
            case R.id.iv_splash_watch:
                // Looking around opens home without an account and removes this screen from the
                // back stack.
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWeiboHelper != null) {
            // The microblog sign-in answers through an activity result, so the helper needs the
            // result to finish the authorization.
            mWeiboHelper.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        super.processTaskFinish(result, request, entity);
        if (request == 7) {
            // The microblog authorized the app: sign in to the server with its token (14).
            if (result == 0) {
                mLoadingDialog.showDialog();
                mYytHelper.processLoginOpen();
            } else if (result == 1) {
                LogUtil.i("weibo oauth failed:" + entity);
                StarApp.getMyApplication().showWarnToast(R.string.share_oauth_failed);
            }
        } else if (request == 14) {
            if (result == 0) {
                // The loading dialog stays up until gotoHome dismisses it.
                getUserInfo(true);
            } else {
                mLoadingDialog.dismiss();
                StarApp.getMyApplication().showErrorToast(entity);
            }
        }
    }

    @Override
    protected void processGetUser(int result, boolean update, Object entity) {
        // Home opens whatever the user-info result was.
        gotoHome();
    }

    private void gotoHome() {
        mLoadingDialog.dismiss();
        // Tells other screens that a login happened before this one closes.
        sendLoginBroadCast(true);
        Intent intent = new Intent(this, HomeActivity.class);
        // Marks for HomeActivity that it was reached through a login.
        intent.putExtra("login_flag", true);
        startActivity(intent);
        finish();
    }
}
