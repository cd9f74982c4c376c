/*
 * Builds the settings screen: every row's click goes to onClick, the new-version badge follows the
 * launching intent, and the sound switch is bound to PushController. The update check and logout
 * both open mLoadingDialog, run a TaskHelper task with mListener, and return through
 * processTaskFinish, which tells them apart by request code 4 or 12. When a newer version is
 * found, a dialog offers it, and download fetches it on a worker thread, then reports back on the
 * UI thread. mVersion is read once in initialize and is the value showUpdate compares against the
 * server's current version.
 */
package com.quaviro.fangarden.exo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.PushController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.download.downloader.Downloader;
import com.quaviro.starapp.entity.UpdateInfo;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * 设置: account (change password), check for updates (badge from unread_update; the new version is
 * downloaded with Downloader), the start sound, clear the cache, help, feedback, the version, and
 * log out.
 */
public class SettingActivity extends BaseActivity {

    /**
     * Installed versionName of this package; it stays empty when the package lookup throws, and
     * showUpdate compares it with the server's current version.
     */
    private String mVersion = "";

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_setting);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.title_setting));
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        // All seven clickable views share the one onClick switch below, so a new row needs both an
        // id here and a case there.
        int[] ids = {R.id.iv_title_left, R.id.rl_setting_account, R.id.rl_setting_check,
                R.id.rl_setting_clear, R.id.rl_setting_guide, R.id.rl_setting_suggest, R.id.iv_logoff};
        for (int id : ids) {
            ViewUtils.setClickListener(findViewById(id), this);
        }
        // The badge shows only when the caller passed unread_update as true; a missing extra
        // defaults to false and hides it.
        ViewUtils.setViewState(findViewById(R.id.iv_setting_new_version),
                getIntent().getBooleanExtra("unread_update", false) ? View.VISIBLE : View.GONE);
        // Reading our own package info can throw; catching it keeps the screen usable with an
        // empty version text instead of failing initialize.
        try {
            mVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            mVersion = "";
        }
        ViewUtils.setTextView(findViewById(R.id.tv_version), mVersion);
        CompoundButton sound = (CompoundButton) findViewById(R.id.push_set_sound_btn);
        // The stored state is applied before the listener is attached, so setting the initial
        // value does not call setSoundOn again.
        sound.setChecked(PushController.getInstance().isSoundOn());
        sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                PushController.getInstance().setSoundOn(checked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.rl_setting_account:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.rl_setting_check:
                // The check starts only when the app reports a usable network; the dialog opened
                // here is closed in processTaskFinish.
                if (StarApp.getMyApplication().isNetValid()) {
                    mLoadingDialog.showDialog();
                    TaskHelper.checkUpdate(this, mListener);
                } else {
                    StarApp.getMyApplication().showWarnToast(R.string.no_net);
                }
                break;
            case R.id.rl_setting_clear:
                // The success toast is shown right after clearCache, without checking any result.
                FileController.getInstance().clearCache();
                StarApp.getMyApplication().showOkToast(R.string.clear_cache_ok);
                break;
            case R.id.rl_setting_guide:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.rl_setting_suggest:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.iv_logoff:
                // Logout needs confirmation: only the positive button starts the task, and the
                // negative button has a null listener, so it just closes the dialog.
                new AlertDialog.Builder(this).setMessage(R.string.logout_confirm)
                        .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mLoadingDialog.showDialog();
                                TaskHelper.yytLogout(SettingActivity.this, mListener);
                            }
                        }).setNegativeButton(R.string.dlg_cancel, null).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        // Both tasks opened the loading dialog, so it is dismissed first, for any request code.
        mLoadingDialog.dismiss();
        if (request == 4) {
            // A zero result that carries no UpdateInfo is treated like a failure and shown through
            // showErrorToast.
            if (result == 0 && entity instanceof UpdateInfo) {
                showUpdate((UpdateInfo) entity);
            } else {
                StarApp.getMyApplication().showErrorToast(entity);
            }
        } else if (request == 12) {
            // Logged out locally whatever the server answered.
            logOut();
        }
    }

    private void showUpdate(final UpdateInfo info) {
        // The check has answered, so this screen's badge is hidden whatever the outcome.
        ViewUtils.setViewState(findViewById(R.id.iv_setting_new_version), View.GONE);
        // No update when the server gives no download URL or reports the installed version; for
        // example, installed 2.1 and server 2.1 gives none, while server 2.2 with a URL opens the
        // dialog.
        boolean none = Utils.isEmpty(info.getUrl()) || mVersion.equals(info.getCurrentVersion());
        // A newer version keeps home's badge until it is downloaded.
        PushController.getInstance().setUnReadUpdate(!none);
        if (none) {
            StarApp.getMyApplication().showOkToast(R.string.update_none);
            return;
        }
        // The server's description is the dialog message; only the positive button starts the
        // download.
        new AlertDialog.Builder(this).setTitle(R.string.title_check_update)
                .setMessage(info.getDescription())
                .setPositiveButton(R.string.download_version, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(info.getUrl());
                    }
                }).setNegativeButton(R.string.dlg_cancel, null).show();
    }

    /** Downloads the new version into the app's cache folder, off the main thread. */
    private void download(final String url) {
        StarApp.getMyApplication().showOkToast(R.string.download_version);
        // The file goes to an update folder under the app's private cache directory.
        final String dir = getCacheDir().getAbsolutePath() + "/update";
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try {
                    // Success means download returned without throwing; any exception counts as
                    // failure.
                    new Downloader(SettingActivity.this, url, dir, 1).download(null);
                    done = true;
                } catch (Exception e) {
                    done = false;
                }
                // The result is copied into a final local so the UI-thread runnable can read it.
                final boolean ok = done;
                // Toasts and the PushController update run on the UI thread, not on this worker
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            // A finished download clears the unread-update flag that showUpdate
                            // set, which removes home's badge.
                            PushController.getInstance().setUnReadUpdate(false);
                            StarApp.getMyApplication().showOkToast(R.string.download_finish);
                        } else {
                            StarApp.getMyApplication().showWarnToast(R.string.update_failed);
                        }
                    }
                });
            }
        }).start();
    }

    private void logOut() {
        // The logout record is keyed by the uid taken from the current token, read before
        // UserDataController.logOut runs.
        FileController.getInstance().putLoginOut(UserDataController.getInstance().getYytToken().yytUid);
        UserDataController.getInstance().logOut();
        Intent intent = new Intent(this, LogInActivity.class);
        // NEW_TASK with CLEAR_TASK starts the login screen in a fresh task and removes the
        // activities that were in it, so Back cannot return to settings.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
