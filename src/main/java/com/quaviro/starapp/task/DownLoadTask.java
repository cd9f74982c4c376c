/*
 * Fetches one URL over HttpURLConnection on the calling thread, collects the whole body in memory,
 * then stores it in the DownloadCache under the same URL string. The constructor only records the
 * context, URL and cache, and excute does all the work, blocking until the transfer ends or fails.
 * When the mobile network is connected and the platform reports a default proxy host, the request
 * goes through that HTTP proxy; otherwise it connects directly. Success and each caught failure
 * end with one onTaskFinish call, with 0 for success or 1 for failure as the first argument and 56
 * as the second.
 */
package com.quaviro.starapp.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.quaviro.starapp.httputils.DownloadCache;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class DownLoadTask {
    public static final String HTTP_GET = "GET";

    private DownloadCache mDownloadCache;
    private Context mContext;
    /**
     * Used for both the connect and the read timeout, which HttpURLConnection takes in
     * milliseconds, so each wait is capped at ten seconds.
     */
    public static final int HTTP_SO_TIMEOUT = 10000;
    private String mUrl;

    public DownLoadTask(Context context, String url, DownloadCache downloadCache) {
        mContext = context;
        mDownloadCache = downloadCache;
        mUrl = url;
    }

    /**
     * The listener is called with no null check on every handled outcome, so callers must pass a
     * non-null one.
     */
    public void excute(ITaskListener listener) {
        URL url = null;
        HttpURLConnection urlconn = null;
        InputStream ins = null;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        try {
            url = new URL(mUrl);
            ConnectivityManager conMag = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The proxy choice depends only on the mobile network's state; on Wi-Fi, or when no
            // mobile NetworkInfo exists, the connection is opened directly.
            NetworkInfo type = conMag.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (type != null && type.getState() == NetworkInfo.State.CONNECTED) {
                String proxyHost = android.net.Proxy.getDefaultHost();
                int proxyPort = android.net.Proxy.getDefaultPort();
                // An empty default host means no proxy is configured, so even on mobile data the
                // connection is opened directly.
                if (!Utils.isEmpty(proxyHost)) {
                    java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost,
                            proxyPort));
                    urlconn = (HttpURLConnection) url.openConnection(proxy);
                } else {
                    urlconn = (HttpURLConnection) url.openConnection();
                }
            } else {
                urlconn = (HttpURLConnection) url.openConnection();
            }
            urlconn.setConnectTimeout(HTTP_SO_TIMEOUT);
            urlconn.setRequestMethod(HTTP_GET);
            urlconn.setReadTimeout(HTTP_SO_TIMEOUT);
            urlconn.setInstanceFollowRedirects(true);
            urlconn.connect();
            // Only 200 and 206 are accepted. Any other status caches nothing and is reported as a
            // failure.
            if (urlconn.getResponseCode() == HttpURLConnection.HTTP_OK || urlconn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                // getContentLength returns -1 when the server sends no length; here the value only
                // feeds the progress log and never bounds the read loop.
                int length = urlconn.getContentLength();
                int count = 0;
                ins = urlconn.getInputStream();
                bis = new BufferedInputStream(ins);
                byte[] mBuf = new byte[8 * 1024]; // 8k
                int read = 0;
                int offset = 0;
                // ret starts empty and is rebuilt by getMergeBytes after each read, with read
                // giving how many bytes of the reused mBuf were filled this time; the full body is
                // held in memory before it is cached.
                byte[] ret = new byte[offset];
                while ((read = bis.read(mBuf)) != -1) {
                    ret = UtilsHelper.getMergeBytes(ret, mBuf, read);
                    count += read;
                    LogUtil
                            .i("length= " + length + ",count = " + count);
                }
                bis.close();
                ins.close();
                // The cache key is the URL string exactly as passed to the constructor.
                mDownloadCache.addFileToCache(mUrl, ret);
                listener.onTaskFinish(0, 56, mUrl);
            } else {
                listener.onTaskFinish(1, 56, mUrl);
            }
        } catch (MalformedURLException e) {
            LogUtil.e(String.valueOf(e.getMessage()));
            listener.onTaskFinish(1, 56, mUrl);
        } catch (ProtocolException e) {
            LogUtil.e(String.valueOf(e.getMessage()));
            listener.onTaskFinish(1, 56, mUrl);
        } catch (IOException e) {
            LogUtil.e(String.valueOf(e.getMessage()));
            listener.onTaskFinish(1, 56, mUrl);
        } finally {
            // Each resource that was opened is closed here, with close errors logged rather than
            // thrown, and the connection is released last.
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    LogUtil.e(String.valueOf(e.getMessage()));
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtil.e(String.valueOf(e.getMessage()));
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    LogUtil.e(String.valueOf(e.getMessage()));
                }
            }
            if (urlconn != null) {
                urlconn.disconnect();
            }
        }
    }
}
