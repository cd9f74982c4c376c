/*
 * Confirms the phone with the SMS code: phoneType picks the plain bind or the change-bind request.
 * The resend button repeats the previous step's mobileBind request. On success (185 or 193), any
 * new access token is stored first. The cached user's phone is then updated, and RESULT_OK goes
 * back so MobileBindStatusActivity closes as well.
 */
package com.quaviro.fangarden.exo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.view.LoginHelper;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.entity.MobileBindOkItem;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * Second step of binding (phoneType "bind") or changing (phoneType "changeBind") the phone: the SMS
 * code sent to phone confirms it. A bind result status other than 0 means the binding moved to
 * another account, and the user logs in again.
 */
public class MobileBindOkActivity extends BaseActivity {

    private String mPhone;
    private String mPhoneType;
    private EditText mCodeEdit;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_mobile_bind_verification);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.person_phonenum));
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.bt_bind_ok), this);
        ViewUtils.setClickListener(findViewById(R.id.bt_bind_replay_verification), this);
        // The number the code was sent to; it is shown and sent again with the code.
        mPhone = getIntent().getStringExtra("phone");
        mPhoneType = getIntent().getStringExtra("phoneType");
        mCodeEdit = (EditText) findViewById(R.id.et_mobile_register_mobilecode);
        ViewUtils.setTextView(findViewById(R.id.tw_bindphone), mPhone);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, so each request carries the token stored at that moment.
        String token = UserDataController.getInstance().getYytToken().yytToken;
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.bt_bind_replay_verification:
                mLoadingDialog.showDialog();
                // A successful resend only ends the dialog, because only 185 and 193 are acted on
                // below.
                TaskHelper.mobileBind(this, mListener, mPhone, mPhoneType, token);
                break;
            case R.id.bt_bind_ok:
                String code = mCodeEdit.getText().toString().trim();
                // An empty code shows a hint and sends nothing.
                if (Utils.isEmpty(code)) {
                    StarApp.getMyApplication().showWarnToast(R.string.mobile_input_verify_hint);
                    return;
                }
                mLoadingDialog.showDialog();
                // Any other phoneType, including null, takes the plain bind request.
                if ("changeBind".equals(mPhoneType)) {
                    TaskHelper.mobileChangeBindOk(this, mListener, mPhone, code, token);
                } else {
                    TaskHelper.mobileBindOk(this, mListener, mPhone, code, token);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        // Every response ends the dialog, the resend's included.
        mLoadingDialog.dismiss();
        if (result != 0) {
            StarApp.getMyApplication().showErrorToast(entity);
            return;
        }
        if (request == 185 || request == 193) {
            MobileBindOkItem item = (MobileBindOkItem) entity;
            // The token is replaced only when the response carries a non-empty one.
            if (!Utils.isEmpty(item.getAccess_token())) {
                UserDataController.getInstance().updateYytToken(item.getAccess_token());
            }
            // The token is already stored when the login hint shows; no result is set and the
            // cached phone is left as it was.
            if (item.getBindResultStatus() != 0) {
                new LoginHelper(this, false, false, true).showLoginHint();
                return;
            }
            UserModel self = UserDataController.getInstance().getSelfInfo();
            // With no cached user, only the server holds the new number.
            if (self != null) {
                self.setPhone(mPhone);
            }
            StarApp.getMyApplication().showOkToast(R.string.person_update_ok);
            // RESULT_OK lets the status screen close too.
            setResult(RESULT_OK);
            finish();
        }
    }
}
