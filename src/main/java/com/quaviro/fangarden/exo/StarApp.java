package com.quaviro.fangarden.exo;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.mapapi.BMapManager;
import com.quaviro.fangarden.ViewMain;
import com.quaviro.fangarden.exo.view.ViewHelper;
import com.quaviro.starapp.StarAppMain;
import com.quaviro.starapp.entity.ErrorInfo;
import com.quaviro.tools.utils.Utils;

/**
 * The Application: global access for toasts, the soft keyboard, the network state, the map
 * manager and closing the app.
 */
public class StarApp extends StarAppMain {

    private static StarApp mInstance;

    private BMapManager mMapManager;

    private Handler mMainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public static StarApp getMyApplication() {
        return mInstance;
    }

    public Context getContext() {
        return this;
    }

    public void showWarnToast(int resId) {
        showWarnToast(getString(resId));
    }

    public void showWarnToast(String text) {
        showToast(text, false);
    }

    public void showOkToast(int resId) {
        showOkToast(getString(resId));
    }

    public void showOkToast(String text) {
        showToast(text, true);
    }

    public void showNetNoneToast() {
        showWarnToast(R.string.net_none);
    }

    /**
     * Shows the message of a failed request and returns its server error code. A result that is
     * no server error shows the network hint and returns 0.
     */
    public long showErrorToast(Object entity) {
        if (entity instanceof ErrorInfo) {
            ErrorInfo error = (ErrorInfo) entity;
            String msg = error.getDisplayMessage();
            if (msg == null || msg.length() == 0) {
                showWarnToast(R.string.net_server_failed);
            } else {
                showWarnToast(msg);
            }
            return ErrorInfo.getErrorCode(entity);
        }
        if (!Utils.isNetValid(this)) {
            showNetNoneToast();
        } else {
            showWarnToast(R.string.net_failed);
        }
        return 0L;
    }

    /**
     * True when a network is connected. Otherwise the no-network toast is shown.
     */
    public boolean isNetValid() {
        boolean valid = Utils.isNetValid(this);
        if (!valid) {
            showNetNoneToast();
        }
        return valid;
    }

    /**
     * Shows (show true) or hides the soft keyboard for the view.
     */
    public void ctrlInputSoft(View view, boolean show) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the keyboard for a view that has just got focus. It is asked for a moment later, once
     * the view is attached to the activity's window.
     */
    public void showInputSoft(final Activity activity, final View view) {
        if (activity == null || view == null) {
            return;
        }
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    ctrlInputSoft(view, true);
                }
            }
        }, 200);
    }

    /**
     * The top margin, in pixels, of content placed below the title bar.
     */
    public int getMarginTop() {
        return getResources().getDimensionPixelSize(R.dimen.margin_title);
    }

    /**
     * True when external storage is mounted. Otherwise the no-SD-card toast is shown.
     */
    public boolean checkSdCard() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        showWarnToast(R.string.no_sdcard);
        return false;
    }

    public BMapManager getMapManager() {
        if (mMapManager == null) {
            mMapManager = new BMapManager(this);
        }
        return mMapManager;
    }

    /**
     * Closes every open screen.
     */
    public void exit() {
        if (mMapManager != null) {
            mMapManager.stop();
        }
        ViewMain.exitActivities();
    }

    private void showToast(final String text, final boolean ok) {
        if (text == null || text.length() == 0) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ViewHelper.showToast(text, ok);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ViewHelper.showToast(text, ok);
                }
            });
        }
    }
}
