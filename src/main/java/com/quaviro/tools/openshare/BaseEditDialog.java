package com.quaviro.tools.openshare;

import android.content.Context;

/**
 * Base of the small input dialogs: a BaseDialog whose content is an edit field. The field starts
 * with the given text and the caret at its end.
 */
public abstract class BaseEditDialog extends BaseDialog {

    /** As BaseDialog's; returning false keeps the dialog open (e.g. for invalid input). */
    public interface MyDialogListener extends BaseDialog.MyDialogListener {
    }

    public BaseEditDialog(Context context, int theme, MyDialogListener listener, String content) {
        super(context, theme, listener, content);
    }
}
