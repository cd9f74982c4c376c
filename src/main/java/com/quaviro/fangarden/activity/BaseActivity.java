package com.quaviro.fangarden.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.quaviro.fangarden.ViewMain;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.view.LoadingDialog;
import com.quaviro.starapp.task.ITaskListener;

/**
 * Base of the plain screens. onCreate prepares the handler, the task listener and the loading
 * dialog, then calls initialize, where the screen sets its content view. Task results reach
 * processTaskFinish on the main thread.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected Handler mHandler;
    protected ITaskListener mListener;
    protected LoadingDialog mLoadingDialog;
    protected View mLoadingView;

    private Bundle mSavedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedState = savedInstanceState;
        ViewMain.addActivity(this, savedInstanceState);
        mHandler = new Handler();
        mListener = new ScreenTaskListener(this, mHandler) {
            @Override
            protected void deliver(int result, int request, Object entity) {
                processTaskFinish(result, request, entity);
            }
        };
        mLoadingDialog = new LoadingDialog(this);
        initialize(savedInstanceState);
    }

    /**
     * Sets up the screen, starting with its content view.
     */
    protected abstract void initialize(Bundle savedInstanceState);

    /**
     * Receives every result of the tasks started with mListener: result 0 is success, request is
     * the request type and entity the parsed answer or the error.
     */
    protected void processTaskFinish(int result, int request, Object entity) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Shows or hides the loading view (rl_loading).
     */
    protected void ctrlLoadingView(boolean show) {
        if (mLoadingView == null) {
            mLoadingView = findViewById(R.id.rl_loading);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * False when the screen was restored after the app's process had been ended: the app then
     * starts again from its launcher screen and this screen closes.
     */
    protected boolean checkValid() {
        return ViewMain.checkValid(this, mSavedState);
    }

    /**
     * Opens the parent screen when this one is the only open screen, so closing it does not leave
     * the app (for example after it was opened from a notification or a link).
     */
    protected void checkBackDisplay(Class<?> cls) {
        ViewMain.checkBackDisplay(this, cls);
    }

    @Override
    protected void onDestroy() {
        ViewMain.removeActivity(this);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
