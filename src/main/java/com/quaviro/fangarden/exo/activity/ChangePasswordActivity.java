/*
 * Lets the user change the account password: the done button validates the three fields, checks
 * the network and sends the old and new password through TaskHelper, and processTaskFinish reports
 * the outcome and closes the screen on success.
 */
package com.quaviro.fangarden.exo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * Summary:修改密码
 */
public class ChangePasswordActivity extends BaseActivity {

	EditText et_originalPwd;
	EditText et_newPwd;
	EditText et_againPwd;
	Button bt_change;

	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_change_password);

		ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_change_password);
		ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
		ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
		et_againPwd = (EditText) findViewById(R.id.et_new_password_again);
		et_newPwd = (EditText) findViewById(R.id.et_new_password);
		et_originalPwd = (EditText) findViewById(R.id.et_original_password);
		StarApp.getMyApplication().ctrlInputSoft(et_originalPwd, true);

		bt_change = (Button) findViewById(R.id.btn_change_password_done);

		ViewUtils.setClickListener(findViewById(R.id.btn_change_password_done), this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_change_password_done:
			if (checkPwd()) {
				// Validation runs before the network check, so an invalid form only warns; the
				// loading dialog is shown only when the request is actually sent.
				if (Utils.isNetValid(this)) {
					mLoadingDialog.showDialog();
					String originalPwd = et_originalPwd.getText().toString();
					String newPwd = et_newPwd.getText().toString();
					TaskHelper.mobileChangePassword(this, mListener, originalPwd, newPwd, true);
				} else {
					StarApp.getMyApplication().showWarnToast(R.string.no_net);
				}
			}
			break;
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	private boolean checkPwd() {
		boolean isValid = false;
		String originalPwd = et_originalPwd.getText().toString();
		String newPwd = et_newPwd.getText().toString();
		String againPwd = et_againPwd.getText().toString();
		// Checks run in order: any empty field, then the format rule for all three including the
		// original password, then equality of the two new entries; each failure shows its own
		// toast and yields false.
		if (Utils.isEmpty(originalPwd) || Utils.isEmpty(newPwd) || Utils.isEmpty(againPwd)) {
			// 需要输入所有的密码信息
			StarApp.getMyApplication().showWarnToast(getString(R.string.input_correct_pwd));
		} else if(StringUtils.checkPsw(originalPwd)&& StringUtils.checkPsw(newPwd) && StringUtils.checkPsw(againPwd)){
			if (!newPwd.equals(againPwd)) {
				// 两次输入的密码不一致
				StarApp.getMyApplication().showWarnToast(getString(R.string.pwd_differ_error));
				return false;
			}
			isValid = true;
		}else{
			StarApp.getMyApplication().showWarnToast(getString(R.string.input_correct_pwd_format));
		}
		return isValid;
	}

	@Override
	protected void processTaskFinish(int status, int taskId, Object obj) {
		super.processTaskFinish(status, taskId, obj);
		// The loading dialog is dismissed for every task result, including tasks other than 236.
		mLoadingDialog.dismiss();
		// Only task 236 is handled; a successful response of false shows nothing and keeps the
		// screen open.
		if (taskId == 236) {
			if (status == 0) {
				boolean isChange = (Boolean) obj;
				if (isChange) {
					StarApp.getMyApplication().showOkToast(R.string.change_password_success);
					finish();
				}
			}else {
	          StarApp.getMyApplication().showErrorToast(obj);
			}
		}
	}
}
