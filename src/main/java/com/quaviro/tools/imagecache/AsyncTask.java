package com.quaviro.tools.imagecache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's tasks run on the platform's AsyncTask: doInBackground on the executor, onPostExecute
 * or onCancelled afterwards on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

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
