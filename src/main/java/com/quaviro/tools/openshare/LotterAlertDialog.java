package com.quaviro.tools.openshare;

import android.content.Context;
import android.widget.ImageView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.starapp.controller.FileController;

/**
 * The sign-in lottery dialog: the poster picture of the day with the two buttons of the
 * big alert.
 */
public class LotterAlertDialog extends BaseDialog {

    private String mPicUrl;

    public LotterAlertDialog(Context context, MyDialogListener listener, String content, String picUrl) {
        super(context, R.style.InputDialogStyle, listener, content);
        mPicUrl = picUrl;
    }

    @Override
    protected void initLayoutView() {
        setContentView(R.layout.lottery_alert_dialog);
    }

    @Override
    protected void initBtnView() {
        ImageView picView = (ImageView) findViewById(R.id.lottery_icon);
        FileController.getInstance().loadImage(picView, mPicUrl, 0);
    }
}
