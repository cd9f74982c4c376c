/*
 * Minimal BaseDialog that only supplies the share_alert_big_dialog layout and leaves the buttons
 * as they are; one constructor takes any theme, the other uses InputDialogStyle.
 */
package com.quaviro.tools.openshare;

import android.content.Context;

import com.quaviro.fangarden.exo.R;

public class ShareBigAlertDialog extends BaseDialog {

    public ShareBigAlertDialog(Context context, int theme, MyDialogListener listener, String content) {
        super(context, theme, listener, content);
    }

    public ShareBigAlertDialog(Context context, MyDialogListener listener, String content) {
        super(context, R.style.InputDialogStyle, listener, content);
    }

    @Override
    protected void initLayoutView() {
        setContentView(R.layout.share_alert_big_dialog);
    }

    @Override
    protected void initBtnView() {
    }
}
