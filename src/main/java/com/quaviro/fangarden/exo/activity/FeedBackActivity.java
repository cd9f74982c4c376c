/*
 * Feedback form with a content field and an email field. Submit checks, in order, that the content
 * and email are non-empty, that the email passes StringUtils.emailCheck, and that the content is
 * at most 500 characters, then sends both through TaskHelper.suggest under a loading dialog.
 * processTaskFinish closes the dialog; on success it shows a toast, hides the keyboard and
 * finishes, otherwise it shows the error. The content box height depends on the screen size class.
 */
package com.quaviro.fangarden.exo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

public class FeedBackActivity extends BaseActivity {
    private EditText mFeedText;
    private EditText mFeedEmail;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_title_left:
            // Hides the keyboard for both fields before closing.
            StarApp.getMyApplication().ctrlInputSoft(mFeedEmail, false);
            StarApp.getMyApplication().ctrlInputSoft(mFeedText, false);
            finish();
            break;
        case R.id.iv_title_right:
            // Both values are trimmed before any check, and the trimmed content is what gets sent.
            String text = mFeedText.getText().toString().trim();
            String emailText = mFeedEmail.getText().toString().trim();

            if (Utils.isEmpty(text)) {
                StarApp.getMyApplication().showWarnToast(getString(R.string.feedback_content_none));
            } else if (Utils.isEmpty(emailText)) {
                StarApp.getMyApplication().showWarnToast(getString(R.string.feedback_email_hint));
            } else if (!StringUtils.emailCheck(emailText)) {
                StarApp.getMyApplication().showWarnToast(getString(R.string.yyt_register_email_error));
            } else if (text.trim().length() > 500) {
                StarApp.getMyApplication().showWarnToast(getString(R.string.suggest_too_long));
            } else {
                mLoadingDialog.showDialog(getString(R.string.wait_upload));
                TaskHelper.suggest(this, mListener, text.trim(), emailText);
            }
            break;
        }
    }

    @Override
    protected void processTaskFinish(int type, int typeTask, Object obj) {
        // The dialog closes on both success and failure.
        mLoadingDialog.dismiss();
        if (type == 0) {
            StarApp.getMyApplication().showOkToast(getString(R.string.send_ok));
            StarApp.getMyApplication().ctrlInputSoft(mFeedEmail, false);
            StarApp.getMyApplication().ctrlInputSoft(mFeedText, false);
            finish();
        } else {
            StarApp.getMyApplication().showErrorToast(obj);
        }
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_feedback);
        ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_set_suggest);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_right), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        mFeedText = (EditText) findViewById(R.id.feed_content_text);
        mFeedEmail = (EditText) findViewById(R.id.feed_email_text);
        Utils.initDip2px(this);
        LinearLayout.LayoutParams params = null;
        // Sets a fixed content height of 140, 100 or 80 dip by screen size class. This replaces
        // the field's layout params with full-width ones.
        if (Utils.canXLarge()) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UtilsHelper.dip2px(140.0F));
        } else if (Utils.canLarge()) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UtilsHelper.dip2px(100.0F));
        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UtilsHelper.dip2px(80.0F));
        }
        if (params != null) {
            mFeedText.setLayoutParams(params);
        }
    }

    /**
     * Hides the keyboard for both fields before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        // 关闭键盘
        StarApp.getMyApplication().ctrlInputSoft(mFeedText, false);
        StarApp.getMyApplication().ctrlInputSoft(mFeedEmail, false);
        super.onDestroy();
    }
}
