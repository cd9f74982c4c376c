package com.quaviro.tools.openshare;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.quaviro.fangarden.exo.R;

/**
 * One-line input dialog (e.g. a remark name), prefilled with the given text. The save button is
 * disabled while the field is empty.
 */
public class EditSmallDialog extends BaseEditDialog {

    /** A remark name: the field shows the remark hint. */
    public static final int NICKNAME_REMARK = 1;

    private int mType;

    public EditSmallDialog(Context context, MyDialogListener listener, String title, int type) {
        super(context, R.style.EditDialogStyle, listener, title);
        mType = type;
    }

    /** The trimmed text of the field. */
    public String getShareContent() {
        return mPointContent == null ? "" : mPointContent.getText().toString().trim();
    }

    public EditText getEditText() {
        return (EditText) mPointContent;
    }

    @Override
    protected void initLayoutView() {
        setContentView(R.layout.share_edit_small_dialog);
    }

    @Override
    protected void initBtnView() {
        if (mType == NICKNAME_REMARK) {
            mPointContent.setHint(R.string.add_remark_hint);
        }
        updateSaveBtn();
        mPointContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSaveBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void updateSaveBtn() {
        boolean empty = getShareContent().length() == 0;
        mBtnRight.setEnabled(!empty);
        mBtnRight.setBackgroundResource(empty ? R.drawable.dlg_save_remind_btn_selector : R.drawable.dlg_save_btn_selector);
    }
}
