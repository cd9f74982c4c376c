/*
 * Composes a group message, keeps a live character count against a limit of 400, and sends it with
 * TaskHelper.sendGroupMsg. The text watcher recomputes mCharNum on every edit, and setRemainChar
 * turns it into the counter text and the mOverFlow flag that the send button checks. mInUploading
 * blocks a second send until processTaskFinish handles request 146. Leaving, or clearing a longer
 * text, asks for confirmation through a single reused ShareAlertDialog.
 */
package com.quaviro.fangarden.exo.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.openshare.BaseDialog;
import com.quaviro.tools.openshare.ShareAlertDialog;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

public class SendMsgActivity extends BaseFragmentActivity {
	private static final String format_size = "%d/%d";
	private static final int MAX_SIZE = 400;
	private EditText mContentView;
	private TextView mSizeView;
	/**
	 * A float because Utils.getTextNum may return fractional counts. Every display and limit check
	 * rounds it up.
	 */
	private float mCharNum = 0;
	private boolean mOverFlow = false;
	private ShareAlertDialog mAlertDialog;
	private boolean mInUploading = false;

	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_seng_msg);
		ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_group_msg);
		ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
		ViewUtils.setClickListener(findViewById(R.id.iv_title_right), this);
		ViewUtils.setClickListener(findViewById(R.id.iv_clear_text), this);

		mContentView = (EditText) findViewById(R.id.et_info_content);
		mContentView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				LogUtil.i("beforeTextChanged:" + s + ", start:" + start
						+ ", count:" + count + ", after:" + after);
				// Reset here and recomputed from the full text in afterTextChanged, so the count
				// always reflects the whole content, not just the edit.
				mCharNum = 0;
			}

			@Override
			public void afterTextChanged(Editable s) {
				mCharNum = Utils.getTextNum(s);
				setRemainChar();
			}
		});
		Utils.initDip2px(this);
		RelativeLayout.LayoutParams params = null;
		// The content box is 150, 120 or 90 dp tall depending on the screen-size checks, and is
		// always placed below ll_layout_top. initDip2px runs first so the conversions have a
		// density to use.
		if (Utils.canXLarge()) {
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					UtilsHelper.dip2px(150.0F));
		} else if (Utils.canLarge()) {
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					UtilsHelper.dip2px(120.0F));
		} else {
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					UtilsHelper.dip2px(90.0F));
		}
		if (params != null) {
			params.addRule(RelativeLayout.BELOW, R.id.ll_layout_top);
			findViewById(R.id.ll_info_content).setLayoutParams(params);
		}
		mSizeView = (TextView) findViewById(R.id.tv_valid_size);
		// Called once at start so the counter shows "0/400" before any typing.
		setRemainChar();

		UserModel user = UserDataController.getInstance().getSelfInfo();
		if (user != null) {
			ImageView avatar = (ImageView) findViewById(R.id.iv_person_avatar);
			FileController.getInstance().loadImage(avatar,
					user.getS_avatar(), 2);
		}
	}

	private void setRemainChar() {
		mSizeView.setText(String
				.format(format_size, (int) Math.ceil(mCharNum), MAX_SIZE));
		LogUtil.i("字数" + mSizeView.getText().toString());
		// Example: a count of 400.5 is shown as "401/400" and gives num = -1, so mOverFlow is set
		// and sending is refused until text is removed.
		int num = (int) (MAX_SIZE - Math.ceil(mCharNum));
		if (num < 0) {
			mOverFlow = true;
		} else {
			mOverFlow = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			String content = mContentView.getText().toString().trim();
			if (Utils.isEmpty(content)) {
				processFinish();
			} else {
				// Any dialog still showing is closed before a new one is built, so at most one
				// confirmation is open.
				if (mAlertDialog != null) {
					mAlertDialog.dismiss();
					mAlertDialog = null;
				}
				String message = getResources().getString(
						R.string.send_msg_cancel);
				mAlertDialog = new ShareAlertDialog(SendMsgActivity.this,
						new BaseDialog.MyDialogListener() {

							@Override
							public boolean onResult(boolean cancel) {
								// Only a confirmed (not cancelled) answer leaves the screen.
								// Returning true lets the dialog close either way.
								if (!cancel) {
									processFinish();
								}
								return true;
							}

						}, message);
				mAlertDialog.show();
			}
			break;

		case R.id.iv_clear_text:
			// Texts longer than 10 counted characters need confirmation before clearing. Shorter
			// ones are cleared at once.
			if (mCharNum > 10) {
				if (mAlertDialog != null) {
					mAlertDialog.dismiss();
					mAlertDialog = null;
				}
				String message = getResources().getString(
						R.string.upload_cancel);
				mAlertDialog = new ShareAlertDialog(SendMsgActivity.this,
						new BaseDialog.MyDialogListener() {

							@Override
							public boolean onResult(boolean cancel) {
								if (!cancel) {
									mContentView.setText("");
								}
								return true;
							}

						}, message);
				mAlertDialog.show();

			} else {
				mContentView.setText("");
			}
			break;

		case R.id.iv_title_right: // 发送按钮
			// The checks run in order: over the limit, then empty after trimming, then a send
			// already in progress. Only when all pass is the trimmed text sent.
			if (mOverFlow) {
				 StarApp.getMyApplication().showWarnToast(getString(R.string.over_content));
			} else {
				String text = mContentView.getText().toString().trim();
				if (Utils.isEmpty(text)) {
					 StarApp.getMyApplication().showWarnToast(getString(R.string.null_content));
				} else {
					if (mInUploading) {
						 StarApp.getMyApplication().showWarnToast(getString(R.string.wait_upload));
					} else {
						// 发送群发消息
						mLoadingDialog.showDialog();
						// Set before the request starts, so repeated taps during the upload only
						// show a warning.
						mInUploading = true;
						TaskHelper.sendGroupMsg(SendMsgActivity.this,
								mListener, text);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	private void processFinish() {
		// The soft keyboard is hidden before finishing.
		StarApp.getMyApplication().ctrlInputSoft(mContentView, false);
		finish();
	}

	@Override
	protected void processTaskFinish(int result, int request, Object obj) {
		// 发送群发消息
		switch (request) {
		case 146:
			// The flag and loading dialog are reset on both success and failure, so a failed send
			// can be retried. Only success closes the screen.
			mInUploading = false;
			mLoadingDialog.dismiss();
			if (result == 0) {
				StarApp.getMyApplication().showOkToast(getString(R.string.send_msg_ok));
				processFinish();
			} else {
				StarApp.getMyApplication().showErrorToast(obj);
			}
			break;

		default:
			break;
		}
	}
}
