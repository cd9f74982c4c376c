package com.quaviro.tools.openshare;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;

/**
 * Base of the app's two-button dialogs. When the dialog is created, initLayoutView sets the
 * layout, the buttons and the content view are found (share_dlg_btn_left, share_dlg_btn_right,
 * share_dlg_content) unless the subclass already set them, the content text is filled in and then
 * initBtnView adjusts the buttons. The left button answers the listener with cancel true, the
 * right one with false; the dialog closes when the listener returns true.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    public interface MyDialogListener {
        /**
         * @return true to close the dialog
         */
        boolean onResult(boolean isCancel);
    }

    protected TextView mBtnLeft;
    protected TextView mBtnRight;
    protected TextView mPointContent;
    protected MyDialogListener mListener;
    protected String mContent;

    public BaseDialog(Context context, int theme, MyDialogListener listener, String content) {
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
            mPointContent = (TextView) findViewById(R.id.share_dlg_content);
        }
        if (mPointContent != null && mContent != null) {
            mPointContent.setText(mContent);
            if (mPointContent instanceof EditText) {
                ((EditText) mPointContent).setSelection(mPointContent.getText().length());
            }
        }
        if (mBtnLeft != null) {
            mBtnLeft.setOnClickListener(this);
        }
        if (mBtnRight != null) {
            mBtnRight.setOnClickListener(this);
        }
        initBtnView();
    }

    /** Sets the content view; may also set mBtnLeft, mBtnRight and mPointContent. */
    protected abstract void initLayoutView();

    /** Adjusts the buttons once the views are found. */
    protected abstract void initBtnView();

    @Override
    public void onClick(View v) {
        boolean cancel = v == mBtnLeft;
        if (mListener == null || mListener.onResult(cancel)) {
            dismiss();
        }
    }
}
