/*
 * Builds and shows a login, VIP or account-change prompt dialog and a VIP status-bar notification,
 * then routes the user based on the dialog button pressed. The constructor picks the message from
 * its flags in priority order: VIP, password modified, bound, otherwise not logged in.
 * showLoginHint lazily creates one ShareAlertDialog wired to the inner LoginDialogListener. That
 * listener reads the same flags and the Context's concrete activity type to decide whether to exit
 * the app, open the web page, reopen the login screen, go back, or open the regular login
 * activity.
 */
package com.quaviro.fangarden.exo.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.activity.HomeActivity;
import com.quaviro.fangarden.exo.activity.LogInActivity;
import com.quaviro.fangarden.exo.activity.MobileBindOkActivity;
import com.quaviro.fangarden.exo.activity.MsgWallActivity;
import com.quaviro.fangarden.exo.activity.WebViewActivity;
import com.quaviro.fangarden.exo.activity.YytLoginActivity;
import com.quaviro.tools.openshare.BaseDialog;
import com.quaviro.tools.openshare.ShareAlertDialog;

/**
 * Class Name:LoginHelper
 * Description:登录和Vip提示
 */
public class LoginHelper {
    // VIP状态提示或者未登录提示
    private boolean isVipHint = false;
    // 密码已经被修改
    private boolean isPassModified = false;
    // 已经绑号
    private boolean isBinded = false;
    /**
     * Used to load strings and start activities. When it is a HomeActivity, MobileBindOkActivity
     * or MsgWallActivity, it is also the activity the listener finishes or backs out of.
     */
    private Context mContext;
    /**
     * Created on the first showLoginHint call and reused afterward, so the flags fixed at
     * construction decide its style for the helper's whole life.
     */
    private ShareAlertDialog mDialog;
    /**
     * Resolved once in the constructor; the flags are never reassigned after construction, so the
     * text cannot drift from them.
     */
    private String mMsg;

    /**
     * Two-state variant: the modified and bound flags stay false. The listener's cancel branch
     * therefore does nothing, and confirm leads to the web page or a login path.
     */
    public LoginHelper(Context context, boolean isVipHint) {
        this.mContext = context;
        this.isVipHint = isVipHint;
        if (isVipHint) {
            this.mMsg = context.getString(R.string.vip_alert_1);
        } else {
            this.mMsg = context.getString(R.string.no_login);
        }

    }

    public LoginHelper(Context context, boolean isVipHint, boolean isModified, boolean isBinded) {
        this.mContext = context;
        this.isVipHint = isVipHint;
        this.isPassModified = isModified;
        this.isBinded = isBinded;
        // Priority order matters: with isVipHint and isModified both true, the text is the VIP
        // one, while showLoginHint still picks the non-dismissable style because isPassModified is
        // set.
        if (isVipHint) {
            this.mMsg = context.getString(R.string.vip_alert_1);
        } else if (isModified) {
            this.mMsg = context.getString(R.string.password_modified);
        } else if (isBinded) {
            this.mMsg = context.getString(R.string.bind_modified);
        } else {
            this.mMsg = context.getString(R.string.no_login);
        }
    }

    public LoginHelper(Context context) {
        this(context, false);
    }

    public void showLoginHint() {
        // Repeat calls re-show the same dialog instead of stacking new ones.
        if (mDialog == null) {
            // Password-changed and bound prompts use their own dialog styles and cannot be
            // dismissed by touching outside. isPassModified is checked first, so it wins when both
            // are set.
            if (isPassModified) {
                mDialog = new ShareAlertDialog(mContext, new LoginDialogListener(), 10, mMsg);
                mDialog.setCanceledOnTouchOutside(false);
            } else if (isBinded) {
                mDialog = new ShareAlertDialog(mContext, new LoginDialogListener(), 12, mMsg);
                mDialog.setCanceledOnTouchOutside(false);
            } else {
                mDialog = new ShareAlertDialog(mContext, new LoginDialogListener(), mMsg);
            }
        }
        mDialog.show();
    }

    public void showDailyNotify() {
        // Tapping the notification opens the same web page as the VIP confirm button, via url_type
        // 2.
        Intent intent= new Intent(mContext,WebViewActivity.class);
        intent.putExtra("url_type", 2);
        // With request code 0 and FLAG_UPDATE_CURRENT, repeated calls reuse one PendingIntent and
        // overwrite its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification();
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent;
        notification.tickerText = mContext.getString(R.string.vip_alert_2);
        notification.icon = R.drawable.ic_launcher;
        RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_push);
        contentView.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
        contentView.setTextViewText(R.id.notification_title, mContext.getString(R.string.vip_alert_2));
        notification.contentView = contentView;
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The string resource id doubles as the notification id, so each call replaces the
        // previous VIP notification rather than adding another.
        manager.notify(R.string.vip_alert_2, notification);
    }

    private class LoginDialogListener implements BaseDialog.MyDialogListener {
        @Override
        public boolean onResult(boolean cancel) {
            // On cancel, only a password-changed prompt hosted by HomeActivity reacts, by
            // finishing the activity and exiting the whole app.
            if (cancel) {
                if (isPassModified && mContext instanceof HomeActivity) {
                    HomeActivity mActivity = (HomeActivity) mContext;
                    mActivity.finish();
                    StarApp.getMyApplication().exit();
                }

            } else {
                // Confirm branches are tried in order, so a VIP prompt always goes to the web page
                // regardless of the other flags or the host activity.
                if (isVipHint) {
                    // webview 跳转到我要开通
                    Intent regIntent = new Intent(mContext, WebViewActivity.class);
                    regIntent.putExtra("url_type", 2);
                    mContext.startActivity(regIntent);
                } else if (isPassModified && mContext instanceof HomeActivity) {
                    HomeActivity mActivity = (HomeActivity) mContext;
                    Intent intentModity = new Intent(mContext, YytLoginActivity.class);
                    intentModity.putExtra("PASS_MODIFIED", true);
                    mActivity.startActivity(intentModity);
                    mActivity.finish();
                } else if (isBinded && mContext instanceof MobileBindOkActivity) {
                    MobileBindOkActivity mActivity = (MobileBindOkActivity) mContext;
                    Intent intentBinded = new Intent(mContext, YytLoginActivity.class);
                    intentBinded.putExtra("PASS_MODIFIED", true);
                    mActivity.startActivity(intentBinded);
                    mActivity.finish();
                } else if (!isVipHint && mContext instanceof MsgWallActivity) {
                    MsgWallActivity mActivity = (MsgWallActivity) mContext;
                    mActivity.onBackPressed();
                } else {
                    // Fallback, also reached when the password or bound flag is set but the host
                    // is a different activity type than its branch requires.
                    Intent loginIntent = new Intent(mContext, LogInActivity.class);
                    loginIntent.putExtra("SHOW_LOGIN", true);
                    mContext.startActivity(loginIntent);
                }
            }
            return true;
        }
    }
}
