package com.quaviro.tools.openshare;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;

/**
 * Base of the small input dialogs: like BaseDialog, with an edit field as content. The field
 * starts with the given text and the caret at its end. The left button answers the listener with
 * cancelled true, the right one with false; the dialog closes when the listener returns true.
 */
public abstract class BaseEditDialog extends Dialog implements View.OnClickListener {

    public interface MyDialogListener {
        /**
         * @return true to close the dialog; false keeps it open (e.g. for invalid input)
         */
        boolean onResult(boolean cancelled);
    }

    protected TextView mBtnLeft;
    protected TextView mBtnRight;
    protected EditText mPointContent;
    protected MyDialogListener mListener;
    protected String mContent;

    public BaseEditDialog(Context context, int theme, MyDialogListener listener, String content) {
        super(context, theme);
        mListener = listener;
        mContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutView();
        if (mBtnLeft == null) {
            mBtnLeft = (TextView) findViewById(R.id.share_dlg_btn_left);
        }
        if (mBtnRight == null) {
            mBtnRight = (TextView) findViewById(R.id.share_dlg_btn_right);
        }
        if (mPointContent == null) {
            mPointContent = (EditText) findViewById(R.id.share_dlg_content);
        }
        if (mPointContent != null && mContent != null) {
            mPointContent.setText(mContent);
            mPointContent.setSelection(mPointContent.getText().length());
        }
        if (mBtnLeft != null) {
            mBtnLeft.setOnClickListener(this);
        }
        if (mBtnRight != null) {
            mBtnRight.setOnClickListener(this);
        }
        initBtnView();
    }

    /** Sets the content view; may also set the buttons and the edit field. */
    protected abstract void initLayoutView();

    /** Adjusts the buttons once the views are found. */
    protected abstract void initBtnView();

    @Override
    public void onClick(View v) {
        boolean cancelled = v == mBtnLeft;
        if (mListener == null || mListener.onResult(cancelled)) {
            dismiss();
        }
    }
}
