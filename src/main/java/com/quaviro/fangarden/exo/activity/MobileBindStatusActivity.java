/*
 * Uses the cached user's phone to decide whether unbinding is offered and which phoneType applies
 * when the caller gives none. Binding checks the typed number and asks the server to send a code
 * (184). It then opens MobileBindOkActivity for a result and closes with RESULT_OK when that
 * screen does. Unbinding sends the bound number and password (188) and clears the cached phone on
 * success.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * Phone binding status: shows the bound number; binds a number or changes it (phoneType "bind"
 * or "changeBind": the SMS code is requested, then MobileBindOkActivity confirms), or unbinds it
 * with the password.
 */
public class MobileBindStatusActivity extends BaseActivity {

    /**
     * Request code of the confirm screen, checked in onActivityResult.
     */
    private static final int REQUEST_BIND_OK = 1;

    private String mPhoneType;
    /**
     * Saved when the code is requested, so the confirm screen gets the number the code was sent
     * to.
     */
    private String mPhone;
    private EditText mPhoneEdit;
    private EditText mPwdEdit;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_mobile_status);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.person_phonenum));
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.bt_bind_verification), this);
        ViewUtils.setClickListener(findViewById(R.id.bt_unbind), this);
        mPhoneEdit = (EditText) findViewById(R.id.register_fast_editText);
        mPwdEdit = (EditText) findViewById(R.id.et_yyt_pwd);

        // The caller may fix the type; otherwise it is chosen below.
        mPhoneType = getIntent().getStringExtra("phoneType");
        UserModel self = UserDataController.getInstance().getSelfInfo();
        String bound = self == null ? null : self.getPhone();
        // A null or empty phone counts as not bound.
        boolean isBound = !Utils.isEmpty(bound);
        ViewUtils.setTextView(findViewById(R.id.tw_bindphone), isBound ? bound : getString(R.string.person_nophonenum));
        // Unbinding needs a bound number.
        ViewUtils.setViewState(findViewById(R.id.ll_input_pwd), isBound ? View.VISIBLE : View.GONE);
        ViewUtils.setViewState(findViewById(R.id.bt_unbind), isBound ? View.VISIBLE : View.GONE);
        if (Utils.isEmpty(mPhoneType)) {
            // A user with a bound number and no extra gets "changeBind"; a user without one gets
            // "bind".
            mPhoneType = isBound ? "changeBind" : "bind";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.bt_bind_verification:
                mPhone = mPhoneEdit.getText().toString().trim();
                // The trimmed number must pass phoneCheck before any request goes out.
                if (!UtilsHelper.phoneCheck(mPhone)) {
                    StarApp.getMyApplication().showWarnToast(R.string.login_phone_error);
                    return;
                }
                mLoadingDialog.showDialog();
                TaskHelper.mobileBind(this, mListener, mPhone, mPhoneType,
                        UserDataController.getInstance().getYytToken().yytToken);
                break;
            case R.id.bt_unbind:
                // The password is sent as typed, not trimmed; it only has to be non-empty.
                String pwd = mPwdEdit.getText().toString();
                if (Utils.isEmpty(pwd)) {
                    StarApp.getMyApplication().showWarnToast(R.string.reg_password_null);
                    return;
                }
                mLoadingDialog.showDialog();
                // The cached bound number is sent, not the typed one; this button shows only when
                // a number is bound.
                TaskHelper.mobileUnBind(this, mListener, UserDataController.getInstance().getSelfInfo().getPhone(),
                        pwd, UserDataController.getInstance().getYytToken().yytToken);
                break;
            default:
                break;
        }
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        // Every response ends the dialog; failures show the server message or network hint.
        mLoadingDialog.dismiss();
        if (result != 0) {
            StarApp.getMyApplication().showErrorToast(entity);
            return;
        }
        if (request == 184) {
            // 184 means the code was sent; the confirm screen gets the number and the type.
            Intent intent = new Intent(this, MobileBindOkActivity.class);
            intent.putExtra("phone", mPhone);
            intent.putExtra("phoneType", mPhoneType);
            startActivityForResult(intent, REQUEST_BIND_OK);
        } else if (request == 188) {
            UserModel self = UserDataController.getInstance().getSelfInfo();
            if (self != null) {
                // Clears the cached number so the app treats the account as unbound.
                self.setPhone(null);
            }
            StarApp.getMyApplication().showOkToast(R.string.person_update_ok);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the confirm screen, keeps this screen open for
        // another try.
        if (requestCode == REQUEST_BIND_OK && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
