/*
 * Edits either the nickname or the intro, chosen by the EDIT_TYPE extra (default nickname) and
 * prefilled from the EDIT_LAST extra. The text is measured with Utils.getTextNum as a float,
 * rounded up for the limits, and for the intro the remaining count is shown live. On submit the
 * text is validated, sent as an AccountUpdateInfo through EditAcountHelper, and on success
 * returned under the same extra keys before the screen closes. mInUpdating blocks repeated submits
 * until processTaskFinish runs.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.acthelper.EditAcountHelper;
import com.quaviro.starapp.entity.AccountUpdateInfo;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * 修改昵称、个人简介
 */
public class EditDetailActivity extends BaseActivity {
    /**
     * Callers pass the type and the previous text under these keys, and the result intent uses the
     * same keys. Only the two type values below select a layout.
     */
    public static final String EDIT_TYPE = "edit_type";
    public static final String EDIT_LAST = "edit_last_content";
    public static final int    EDIT_NAME = 1;
    public static final int    EDIT_INTRO = 3;

    /**
     * The limits are compared with the rounded-up getTextNum count; the nickname minimum uses the
     * truncated count.
     */
    private final int          MAX_INTRO = 50;   // 个人简介长度限制
    private final int          MAX_NAME  = 15;   // 昵称长度限制
    private final int          MIN_NAME  = 2;   // 昵称长度限制

    private TextView           mValidText;

    private View               midView;
    private EditText           mEditContent;
    private int                mEditType;
    /**
     * Can be fractional. It is reset to 0 before each edit and recomputed after it.
     */
    private float              mCharNum;
    private EditAcountHelper   mTaskHelper;
    private String             mSaveText;
    private boolean            mInUpdating;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_title_left:
            processFinish();
            break;
        case R.id.iv_clear_text:
            mEditContent.setText("");
            break;
        case R.id.iv_title_right:
            uploadNewInfo();
            break;
        default:
            break;
        }
    }

    private void processFinish() {
        // Hides the soft keyboard before closing, both on back and after a successful save.
        StarApp.getMyApplication().ctrlInputSoft(mEditContent, false);
        finish();
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            mEditType = intent.getIntExtra(EDIT_TYPE, EDIT_NAME);
            mSaveText = intent.getStringExtra(EDIT_LAST);
        }
        // An absent extra becomes "", so the length, selection and count below always have a
        // string.
        if (mSaveText == null) {
            mSaveText = "";
        }
        setContentView(R.layout.act_edit_detail);
        View contentView = null;
        if (mEditType == EDIT_INTRO) {
            contentView = findViewById(R.id.ll_edit_intro);
        } else if (mEditType == EDIT_NAME) {
            contentView = findViewById(R.id.ll_edit_name);
        }
        mEditContent = (EditText) contentView.findViewById(R.id.et_content);
        contentView.setVisibility(View.VISIBLE);
        ViewUtils.setTextView(mEditContent, mSaveText);
        // Puts the cursor after the prefilled text.
        mEditContent.setSelection(mSaveText.length());
        midView = findViewById(R.id.iv_title_mid);
        TextView sizeHint = (TextView) findViewById(R.id.tv_size_hint);
        mCharNum = Utils.getTextNum(mSaveText);
        if (mEditType == EDIT_INTRO) {
            ViewUtils.setBackgroud(midView, R.drawable.title_edit_intro);
            sizeHint.setText(getString(R.string.over_content_intro));
            // Looked up only for the intro, and only used when the type is intro.
            mValidText = (TextView) findViewById(R.id.tv_valid_size);
            // Example: a count of 12.5 rounds up to 13 and shows 37. The value goes negative once
            // the text exceeds 50.
            mValidText.setText(new StringBuilder(String.valueOf(MAX_INTRO - (int) Math.ceil(mCharNum))).toString());
        } else if (mEditType == EDIT_NAME) {
            ViewUtils.setBackgroud(midView, R.drawable.title_edit_name);
            sizeHint.setText(getString(R.string.over_content_name));
        }
        initEditText();
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_right), this);
        ViewUtils.setClickListener(contentView.findViewById(R.id.iv_clear_text), this);
        mTaskHelper = new EditAcountHelper(this, mListener);
    }

    private void initEditText() {
        if (mEditContent != null) {
            mEditContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    mCharNum = 0.0f;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    mCharNum = Utils.getTextNum(s);
                    if (mEditType == EDIT_INTRO) {
                        int curLength = (int) Math.ceil(mCharNum);
                        mValidText.setText(new StringBuilder(String.valueOf(MAX_INTRO - curLength)).toString());
                    }

                }
            });
        }
    }

    private void uploadNewInfo() {
        if (mInUpdating) {
            return;
        }
        if (mEditContent != null) {
            mSaveText = mEditContent.getText().toString();
        }
        // A nickname must pass StringUtils.checkNickName before the length check; both failures
        // show the same warning.
        if ((mEditType == EDIT_NAME) && !StringUtils.checkNickName(mSaveText)) {
            StarApp.getMyApplication().showWarnToast(getString(R.string.over_content_name));
        } else if (checkNum()) {
            AccountUpdateInfo info = new AccountUpdateInfo();
            if (mEditType == EDIT_NAME) {
                info.nick = mSaveText;
            } else if (mEditType == EDIT_INTRO) {
                info.intro = mSaveText;
            }
            // The dialog and the flag are set before the request; processTaskFinish clears both.
            mLoadingDialog.showDialog();
            mInUpdating = true;
            mTaskHelper.updateUserModel(info, false);
        }
    }

    private boolean checkNum() {
        // Examples: a nickname count of 15.5 rounds to 16 and is rejected; 1.5 truncates to 1,
        // below 2, and is rejected; 2.0 passes. An intro count of 50.5 rounds to 51 and is
        // rejected.
        int curLength = (int) Math.ceil(mCharNum);
        if (mEditType == EDIT_INTRO) {
            if (MAX_INTRO < curLength) {
                StarApp.getMyApplication().showWarnToast(getString(R.string.over_content_intro));
                return false;
            }
        } else if (mEditType == EDIT_NAME) {
            if (curLength > MAX_NAME || (int) mCharNum < MIN_NAME) {
                StarApp.getMyApplication().showWarnToast(getString(R.string.over_content_name));
                return false;
            }
        }
        return true;
    }

    @Override
    protected void processTaskFinish(int type, int typeTask, Object obj) {
        // The flag is cleared on both outcomes, so a failed save can be retried.
        mInUpdating = false;
        mLoadingDialog.dismiss();
        if (type == 0) {
            // The result returns the edit type and the text that was sent.
            Intent intent = new Intent();
            intent.putExtra(EDIT_TYPE, mEditType);
            intent.putExtra(EDIT_LAST, mSaveText);
            setResult(RESULT_OK, intent);
            processFinish();
        } else {
            StarApp.getMyApplication().showErrorToast(obj);
        }
    }
}
