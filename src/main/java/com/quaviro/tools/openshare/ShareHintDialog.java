/*
 * Shows a one-button hint dialog on BaseDialog, hiding the left button and labelling the right one
 * with the text given to the constructor.
 */
package com.quaviro.tools.openshare;

import android.content.Context;
import android.view.View;

import com.quaviro.fangarden.exo.R;

public class ShareHintDialog extends BaseDialog
{
    private String mBtnText;

    public ShareHintDialog(Context context, int theme, MyDialogListener listener, String title, String btnText)
    {
        super(context, theme, listener, title);
        mBtnText = btnText;
    }

    public ShareHintDialog(Context context, MyDialogListener listener, String title, String btnText)
    {
        // Uses the InputDialogStyle theme when none is passed.
        super(context, R.style.InputDialogStyle, listener, title);
        mBtnText = btnText;
    }

    @Override
    protected void initLayoutView()
    {
        setContentView(R.layout.share_hint_dialog);
    }

    @Override
    protected void initBtnView()
    {
        // Only the right button stays visible, showing mBtnText.
        mBtnLeft.setVisibility(View.GONE);
        mBtnRight.setText(mBtnText);
    }

}
