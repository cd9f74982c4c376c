/*
 * Alert dialog built on BaseDialog with the share_alert_dialog layout and the InputDialogStyle
 * theme. An integer alert type, set by the constructor, chooses how initBtnView restyles the
 * inherited left and right buttons, the title and the content view. The content-only constructor
 * leaves the type at 0, so no branch matches and the buttons keep the layout's look.
 */
package com.quaviro.tools.openshare;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;

public class ShareAlertDialog extends BaseDialog {
    /** 需要删除*/
    public static final int ALERT_DELETE = 1;
    /** 要举报*/
    public static final int ALERT_REPORT = 2;
    /** 是否直播*/
    public static final int ALERT_LIVE = 3;
    /** 是否直播*/
    public static final int ALERT_LIVE_WATCH = 4;
    /** 是否有更新的*/
    public static final int ALERT_UPDATE = 5;
    /** 没有分享授权*/
    public static final int ALERT_OAUTH = 6;

    /**
     * Values 1 to 13 are compared one by one in initBtnView, so each must stay distinct.
     */
    public static final int ALERT_LIVE_EXIT = 7;

    public static final int ALERT_ORDER = 8;

    public static final int ALERT_NOT_FREE = 9;

    public static final int ALERT_PASS_MODIFIED = 10;

    public static final int ALERT_YIY = 11;

    public static final int ALERT_binded = 12;

    public static final int ALERT_RECHARGE_FAILED = 13;

    /**
     * 0 matches no alert constant, so it means default buttons.
     */
    private int mAlertType = 0;
    private TextView mTitleView;
    /**
     * Set only by the five-argument constructor; ALERT_UPDATE and ALERT_OAUTH display it, so they
     * need that constructor to show a title.
     */
    private String mTitle;

    public ShareAlertDialog(Context context, MyDialogListener listener, int type, String title, String content) {
        super(context, R.style.InputDialogStyle, listener, content);
        mAlertType = type;
        this.mTitle = title;
    }

    public ShareAlertDialog(Context context, MyDialogListener listener, String content) {
        super(context, R.style.InputDialogStyle, listener, content);
    }

    public ShareAlertDialog(Context context, MyDialogListener listener, int type, String content) {
        super(context, R.style.InputDialogStyle, listener, content);
        mAlertType = type;
    }

    @Override
    protected void initLayoutView() {
        setContentView(R.layout.share_alert_dialog);
        // initBtnView writes to mTitleView, so this lookup must have run before it.
        mTitleView = (TextView) findViewById(R.id.share_dlg_title);
    }

    @Override
    protected void initBtnView() {
        /** 需要删除*/
        if (mAlertType == ALERT_DELETE) {
            mBtnRight.setBackgroundResource(R.drawable.dlg_del_bg_selector);
        } else if (mAlertType == ALERT_REPORT) {
            mBtnRight.setBackgroundResource(R.drawable.dlg_report_bg_selector);
            mBtnLeft.setBackgroundResource(R.drawable.dlg_cancel_bg_selector);
        } else if (mAlertType == ALERT_LIVE) {
            mBtnRight.setBackgroundResource(R.drawable.dlg_live_r_bg_selector);
            mBtnLeft.setBackgroundResource(R.drawable.dlg_live_l_bg_selector);
        } else if (mAlertType == ALERT_LIVE_WATCH) {
            mBtnRight.setBackgroundResource(R.drawable.dlg_retry_bg_selector);
            mBtnLeft.setBackgroundResource(R.drawable.dlg_exit_bg_selector);
        } else if (mAlertType == ALERT_UPDATE) {
            // This is the only branch that makes the title visible; ALERT_OAUTH below sets the
            // text but leaves visibility to the layout.
            mTitleView.setText(mTitle);
            mTitleView.setVisibility(View.VISIBLE);
            // 需要根据是否显示标题修改layout方式
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mPointContent.setLayoutParams(params);
            mBtnRight.setBackgroundResource(R.drawable.dlg_btn_update_selector);
            mBtnLeft.setBackgroundResource(R.drawable.dlg_btn_update_no_selector);
        } else if (mAlertType == ALERT_LIVE_EXIT) {
            mBtnRight.setBackgroundResource(R.drawable.dlg_exit_live_bg_selector);
            mBtnLeft.setBackgroundResource(R.drawable.dlg_cancel_bg_selector);
        } else if (mAlertType == ALERT_ORDER) {

        } else if (mAlertType == ALERT_OAUTH) {
            mTitleView.setText(mTitle);
        } else if (mAlertType == ALERT_NOT_FREE) {
            // These four types hide the left button, so the dialog keeps only the right button.
            mBtnLeft.setVisibility(View.GONE);
        } else if (mAlertType == ALERT_PASS_MODIFIED) {
            mBtnLeft.setVisibility(View.GONE);
        } else if (mAlertType == ALERT_YIY) {
            mBtnLeft.setVisibility(View.GONE);
        } else if (mAlertType == ALERT_binded) {
            mBtnLeft.setVisibility(View.GONE);
        } else if (mAlertType == ALERT_RECHARGE_FAILED) {
            mBtnRight.setBackgroundResource(R.drawable.dlg_btn_re_pay_selector);
        }
    }
}
