/*
 * Three-step phone sign-up on one layout, where showStep swaps the visible panel and the header.
 * The number entered in step 0 is kept in mPhone for every later request. A successful code
 * request moves to the code panel. A successful code check stores the returned token and uid and
 * moves to the name panel. A successful name-and-password request loads the profile and broadcasts
 * the login, and processGetUser then closes the screen, first opening HomeActivity unless a GAME
 * extra was passed.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.acthelper.YytOAuthHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.MobileRegisterOkItem;
import com.quaviro.starapp.entity.YytAuthInfo;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * 手机注册: the phone number gets an SMS code (184), the code registers the account (233), and the
 * new account gets its nickname and password (13); then it is logged in and goes Home, or back to
 * the game when GAME is set.
 */
public class YytRegisterActivity extends BaseFragmentActivity {

    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    /**
     * Set only by the next button, so resending and the later steps reuse the step-0 number even
     * if the field changes afterwards.
     */
    private String mPhone;
    /**
     * When this is non-empty, the screen just closes after login without opening HomeActivity.
     */
    private String mGame;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_mobile_register);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.title_mobile_register));
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        int[] ids = {R.id.iv_title_left, R.id.btn_mobile_register_next, R.id.bt_resend_registercode,
                R.id.bt_mobile_register_done, R.id.btn_register_ok};
        for (int id : ids) {
            ViewUtils.setClickListener(findViewById(id), this);
        }
        mPhoneEdit = (EditText) findViewById(R.id.register_fast_editText);
        mCodeEdit = (EditText) findViewById(R.id.et_mobile_register_mobilecode);
        mGame = getIntent().getStringExtra("GAME");
        showStep(0);
    }

    /** Step 0: the phone number; 1: the SMS code; 2: nickname and password. */
    private void showStep(int step) {
        ViewUtils.setViewState(findViewById(R.id.ll_mobile_num), step == 0 ? View.VISIBLE : View.GONE);
        ViewUtils.setViewState(findViewById(R.id.yyt_register_layout), step == 1 ? View.VISIBLE : View.GONE);
        ViewUtils.setViewState(findViewById(R.id.ll_yyt_register_name), step == 2 ? View.VISIBLE : View.GONE);
        // Indexed by step, so step must be 0, 1 or 2; the entries follow the same order as the
        // panels above.
        int[] titles = {R.string.title_mobile_register, R.string.title_mobile_reg_verify, R.string.title_yyt_register};
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(titles[step]));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_mobile_register_next:
            // Both buttons send the same request; only "next" reads the field again, and resend
            // sends to the stored number.
            case R.id.bt_resend_registercode:
                if (v.getId() == R.id.btn_mobile_register_next) {
                    mPhone = mPhoneEdit.getText().toString().trim();
                }
                // The number is checked on resend as well as on next.
                if (!UtilsHelper.phoneCheck(mPhone)) {
                    StarApp.getMyApplication().showWarnToast(R.string.login_phone_error);
                    return;
                }
                mLoadingDialog.showDialog();
                // The reply comes back to processTaskFinish as request 184.
                TaskHelper.mobileRegisterCode(this, mListener, mPhone, "register");
                break;
            case R.id.bt_mobile_register_done:
                String code = mCodeEdit.getText().toString().trim();
                if (Utils.isEmpty(code)) {
                    StarApp.getMyApplication().showWarnToast(R.string.mobile_input_verify_hint);
                    return;
                }
                mLoadingDialog.showDialog();
                // The code is sent together with the phone number from step 0, and success comes
                // back as 233.
                TaskHelper.mobileRegisterNext(this, mListener, mPhone, code);
                break;
            case R.id.btn_register_ok:
                String name = ((EditText) findViewById(R.id.et_yyt_register_name)).getText().toString().trim();
                // Unlike the name, the password is not trimmed, so spaces count toward what
                // checkPsw validates.
                String pwd = ((EditText) findViewById(R.id.et_yyt_register_psw)).getText().toString();
                if (Utils.isEmpty(name)) {
                    StarApp.getMyApplication().showWarnToast(R.string.yyt_register_nickname_error);
                    return;
                }
                if (!StringUtils.checkPsw(pwd)) {
                    StarApp.getMyApplication().showWarnToast(R.string.yyt_register_password_error);
                    return;
                }
                mLoadingDialog.showDialog();
                // Reply 13 from this request completes the sign-up.
                new YytOAuthHelper(this, mListener).processYytRegister(mPhone, name, pwd);
                break;
            default:
                break;
        }
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        // The base class sees every result first; only the three sign-up replies are acted on
        // here.
        super.processTaskFinish(result, request, entity);
        if (request != 184 && request != 233 && request != 13) {
            return;
        }
        // Any failure keeps the current step, closes the dialog and shows the error.
        if (result != 0) {
            mLoadingDialog.dismiss();
            StarApp.getMyApplication().showErrorToast(entity);
            return;
        }
        if (request == 184) {
            mLoadingDialog.dismiss();
            showStep(1);
        } else if (request == 233) {
            mLoadingDialog.dismiss();
            // The entity of reply 233 is cast directly, so on success that request must deliver a
            // MobileRegisterOkItem.
            MobileRegisterOkItem item = (MobileRegisterOkItem) entity;
            // The new account is marked as logged in and bound. The token is then kept in memory,
            // saved through FileController, and stored under its uid.
            YytAuthInfo info = new YytAuthInfo();
            info.yytToken = item.getAccess_token();
            info.yytUid = item.getUid();
            info.isLogin = true;
            info.isBindYyt = true;
            UserDataController.getInstance().setYytToken(info);
            FileController.getInstance().saveYytToken(info);
            FileController.getInstance().putUserInfo(info.yytUid, info);
            showStep(2);
        } else {
            // The dialog stays open here; processGetUser closes it when the profile load reports
            // back.
            getUserInfo(true);
            sendLoginBroadCast(true);
        }
    }

    @Override
    protected void processGetUser(int result, boolean update, Object entity) {
        mLoadingDialog.dismiss();
        // HomeActivity is opened with login_flag only when no GAME was given; in either case the
        // screen finishes.
        if (Utils.isEmpty(mGame)) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("login_flag", true);
            startActivity(intent);
        }
        finish();
    }
}
