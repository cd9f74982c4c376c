package com.quaviro.fangarden.activity;

import android.app.Activity;
import android.os.Handler;

import com.quaviro.starapp.task.ITaskListener;

/**
 * The task listener of the base screens: a result is posted to the screen's handler and handed to
 * processTaskFinish on the main thread, unless the screen is destroyed by then.
 */
abstract class ScreenTaskListener implements ITaskListener {

    private final Activity mActivity;
    private final Handler mHandler;

    ScreenTaskListener(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    /** Hands the result to the screen's processTaskFinish. */
    protected abstract void deliver(int result, int request, Object entity);

    @Override
    public void onTaskFinish(final int result, final int request, final Object entity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isDestroyed()) {
                    deliver(result, request, entity);
                }
            }
        });
    }
}
