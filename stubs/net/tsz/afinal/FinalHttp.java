// Stand-in for the download library's FinalHttp (net.tsz.afinal), written for this app's callers.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads files over HTTP on a background thread, reporting to an AjaxCallBack on the main
 * thread.
 */
public class FinalHttp {
    /** Least time between two progress reports. */
    private static final long PROGRESS_INTERVAL = 200;
    private static final int TIMEOUT = 15000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Downloads url into the file target. With isResume, a partly downloaded target is continued
     * from its end when the server allows it, else it is downloaded again from the start.
     */
    public void download(final String url, final String target, final boolean isResume, final AjaxCallBack<File> callBack) {
        // Each download runs on its own new thread, and the caller gets nothing back to stop it
        // with; in the library, download returns a handler whose stop() ends the transfer.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url, target, isResume, callBack);
            }
        }, "FinalHttp download").start();
    }

    private void fetch(String url, String target, boolean isResume, final AjaxCallBack<File> callBack) {
        final File file = new File(target);
        HttpURLConnection conn = null;
        int status = 0;
        try {
            long have = (isResume && file.isFile()) ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            status = conn.getResponseCode();
            // A 416 answer to a resumed request counts here as a finished download and goes to
            // onSuccess; the library reports it through onFailure instead.
            if (status == 416 && have > 0) {
                // The file is already whole.
                report(callBack, have, have);
                succeed(callBack, file);
                return;
            }
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                fail(callBack, new IOException("HTTP " + status + " for " + url), status, conn.getResponseMessage());
                return;
            }
            boolean append = status == HttpURLConnection.HTTP_PARTIAL;
            long done = append ? have : 0;
            long length = conn.getContentLengthLong();
            long total = length >= 0 ? done + length : -1;
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                long last = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - last >= PROGRESS_INTERVAL) {
                        last = now;
                        report(callBack, total >= 0 ? total : done, done);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            report(callBack, total >= 0 ? total : done, done);
            succeed(callBack, file);
        } catch (IOException e) {
            fail(callBack, e, status, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void report(final AjaxCallBack<File> callBack, final long count, final long current) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(count, current);
            }
        });
    }

    private void succeed(final AjaxCallBack<File> callBack, final File file) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(file);
            }
        });
    }

    private void fail(final AjaxCallBack<File> callBack, final Throwable t, final int errorNo, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, msg);
            }
        });
    }
}
