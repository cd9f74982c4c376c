package com.quaviro.tools.imagecache;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The same API as android.os.AsyncTask for the parts the app uses: doInBackground runs on the
 * executor, onPreExecute before it on the calling thread, and onProgressUpdate, onPostExecute or
 * onCancelled after it on the main thread. execute runs the tasks one at a time on a shared
 * background thread, in the order they were started.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private static final Executor SERIAL_EXECUTOR = newExecutor(1, "AsyncTask");

    private final AtomicBoolean mCancelled = new AtomicBoolean();
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
    private volatile Status mStatus = Status.PENDING;
    private FutureTask<Result> mFuture;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final Status getStatus() {
        return mStatus;
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * Marks the task cancelled, so onCancelled runs in place of onPostExecute; a task that has
     * not started yet never runs doInBackground.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        return mFuture == null || mFuture.cancel(mayInterruptIfRunning);
    }

    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is already "
                    + (mStatus == Status.RUNNING ? "running." : "finished."));
        }
        mStatus = Status.RUNNING;
        onPreExecute();
        mFuture = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                mTaskInvoked.set(true);
                Result result = null;
                try {
                    result = doInBackground(params);
                } finally {
                    postResult(result);
                }
                return result;
            }
        }) {
            @Override
            protected void done() {
                // Cancelled before it ran: the result (null) is still delivered as cancelled.
                if (!mTaskInvoked.get()) {
                    postResult(null);
                }
            }
        };
        exec.execute(mFuture);
        return this;
    }

    protected final void publishProgress(final Progress... values) {
        if (!isCancelled()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    private void postResult(final Result result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isCancelled()) {
                    onCancelled(result);
                } else {
                    onPostExecute(result);
                }
                mStatus = Status.FINISHED;
            }
        });
    }

    /** A pool of daemon threads named after the user, for the image loaders of this package. */
    static ExecutorService newExecutor(int threads, final String name) {
        return Executors.newFixedThreadPool(threads, new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + " #" + mCount.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        });
    }
}
