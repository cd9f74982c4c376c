package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.MobileRegisterOkItem;
import com.quaviro.starapp.entity.YytAuthInfo;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * 手机注册: the phone number gets an SMS code (184), the code registers the account (233); the new
 * account is logged in and goes Home, or back to the game when GAME is set.
 */
public class YytRegisterActivity extends BaseFragmentActivity {

    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    private String mPhone;
    private String mGame;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_mobile_register);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.title_mobile_register));
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        int[] ids = {R.id.iv_title_left, R.id.btn_mobile_register_next, R.id.bt_resend_registercode,
                R.id.bt_mobile_register_done};
        for (int id : ids) {
            ViewUtils.setClickListener(findViewById(id), this);
        }
        mPhoneEdit = (EditText) findViewById(R.id.register_fast_editText);
        mCodeEdit = (EditText) findViewById(R.id.et_mobile_register_mobilecode);
        mGame = getIntent().getStringExtra("GAME");
        showStep(false);
    }

    private void showStep(boolean code) {
        ViewUtils.setViewState(findViewById(R.id.ll_mobile_num), code ? View.GONE : View.VISIBLE);
        ViewUtils.setViewState(findViewById(R.id.yyt_register_layout), code ? View.VISIBLE : View.GONE);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid),
                getString(code ? R.string.title_mobile_reg_verify : R.string.title_mobile_register));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_mobile_register_next:
            case R.id.bt_resend_registercode:
                if (v.getId() == R.id.btn_mobile_register_next) {
                    mPhone = mPhoneEdit.getText().toString().trim();
                }
                if (mPhone == null || !mPhone.matches("1\\d{10}")) {
                    StarApp.getMyApplication().showWarnToast(R.string.login_phone_error);
                    return;
                }
                mLoadingDialog.showDialog();
                TaskHelper.mobileRegisterCode(this, mListener, mPhone, "register");
                break;
            case R.id.bt_mobile_register_done:
                String code = mCodeEdit.getText().toString().trim();
                if (Utils.isEmpty(code)) {
                    StarApp.getMyApplication().showWarnToast(R.string.mobile_input_verify_hint);
                    return;
                }
                mLoadingDialog.showDialog();
                TaskHelper.mobileRegisterNext(this, mListener, mPhone, code);
                break;
            default:
                break;
        }
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        super.processTaskFinish(result, request, entity);
        if (request != 184 && request != 233) {
            return;
        }
        if (result != 0) {
            mLoadingDialog.dismiss();
            StarApp.getMyApplication().showErrorToast(entity);
            return;
        }
        if (request == 184) {
            mLoadingDialog.dismiss();
            showStep(true);
        } else {
            MobileRegisterOkItem item = (MobileRegisterOkItem) entity;
            YytAuthInfo info = new YytAuthInfo();
            info.yytToken = item.getAccess_token();
            info.yytUid = item.getUid();
            info.isLogin = true;
            info.isBindYyt = true;
            UserDataController.getInstance().setYytToken(info);
            FileController.getInstance().putUserInfo(info.yytUid, info);
            getUserInfo(true);
            sendLoginBroadCast(true);
        }
    }

    @Override
    protected void processGetUser(int result, boolean update, Object entity) {
        mLoadingDialog.dismiss();
        if (Utils.isEmpty(mGame)) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("login_flag", true);
            startActivity(intent);
        }
        finish();
    }
}
