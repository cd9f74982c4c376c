/*
 * Single-form password reset: the resend button asks for an SMS code for the entered number, and
 * the done button sends the code, the number and the new password together. Each click reads the
 * phone field again, checks the input locally and shows the loading dialog before calling
 * TaskHelper. processTaskFinish closes the dialog on every reply, shows the error on failure, and
 * finishes the screen only after a successful reset.
 */
package com.quaviro.fangarden.exo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * 找回密码: the SMS code sent to the phone (234) resets the password (235).
 */
public class YytResetActivity extends BaseActivity {

    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    private EditText mPwdEdit;
    private EditText mPwdAgainEdit;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_mobile_reset_verification);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.title_mobile_retrieve_passsword));
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.bt_resend_verificationcode), this);
        ViewUtils.setClickListener(findViewById(R.id.bt_mobile_reset_done), this);
        mPhoneEdit = (EditText) findViewById(R.id.register_fast_editText);
        mCodeEdit = (EditText) findViewById(R.id.et_mobile_reset_code);
        mPwdEdit = (EditText) findViewById(R.id.et_mobile_recet_password);
        mPwdAgainEdit = (EditText) findViewById(R.id.et_mobile_recet_password_again);
    }

    @Override
    public void onClick(View v) {
        // The phone field is read on every click, so the code request and the reset each use what
        // the field holds at that moment.
        String phone = mPhoneEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.bt_resend_verificationcode:
                if (!UtilsHelper.phoneCheck(phone)) {
                    StarApp.getMyApplication().showWarnToast(R.string.login_phone_error);
                    return;
                }
                mLoadingDialog.showDialog();
                // A successful reply comes back as 234.
                TaskHelper.mobileGetResetCode(this, mListener, phone, "reset");
                break;
            case R.id.bt_mobile_reset_done:
                String code = mCodeEdit.getText().toString().trim();
                String pwd = mPwdEdit.getText().toString();
                // The checks run in order and stop at the first failure (phone, then a non-empty
                // code, then the password format, then the repeat), so each tap shows at most one
                // warning.
                if (!UtilsHelper.phoneCheck(phone)) {
                    StarApp.getMyApplication().showWarnToast(R.string.login_phone_error);
                } else if (Utils.isEmpty(code)) {
                    StarApp.getMyApplication().showWarnToast(R.string.mobile_input_verify_hint);
                } else if (!StringUtils.checkPsw(pwd)) {
                    StarApp.getMyApplication().showWarnToast(R.string.input_correct_pwd_format);
                } else if (!pwd.equals(mPwdAgainEdit.getText().toString())) {
                    StarApp.getMyApplication().showWarnToast(R.string.pwd_differ_error);
                } else {
                    mLoadingDialog.showDialog();
                    TaskHelper.mobileResetPassword(this, mListener, code, phone, pwd, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        // The dialog is dismissed for every request and result, so it never stays up after a
        // reply.
        mLoadingDialog.dismiss();
        if (result != 0) {
            StarApp.getMyApplication().showErrorToast(entity);
            return;
        }
        // Reply 234 reuses the enter-code hint as its success message and leaves the screen open
        // so the code can be typed.
        if (request == 234) {
            StarApp.getMyApplication().showOkToast(R.string.mobile_input_verify_hint);
        } else if (request == 235) {
            StarApp.getMyApplication().showOkToast(R.string.change_password_success);
            finish();
        }
    }
}
