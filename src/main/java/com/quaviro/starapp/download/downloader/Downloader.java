package com.quaviro.starapp.download.downloader;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over HTTP into a folder, in several parts at once (byte ranges), and reports
 * the bytes received so far. The file name is the last part of the URL. The constructor asks the
 * server for the size, so it must run off the main thread like download().
 */
public class Downloader {

    private static final int TIMEOUT = 15 * 1000;

    private final String mUrl;
    private final File mSaveFile;
    private int mThreadCount;
    private int mFileSize;
    private int mDownloadSize;

    public Downloader(Context context, String url, String savePath, int threadCount) throws IOException {
        mUrl = url;
        mThreadCount = threadCount < 1 ? 1 : threadCount;
        File dir = new File(savePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mSaveFile = new File(dir, url.substring(url.lastIndexOf('/') + 1));

        HttpURLConnection conn = open();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("server response " + conn.getResponseCode());
            }
            mFileSize = conn.getContentLength();
            if (mFileSize <= 0) {
                throw new IOException("unknown file size");
            }
            // Parts need byte ranges; a server without them gets one plain request.
            if (!"bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"))) {
                mThreadCount = 1;
            }
        } finally {
            conn.disconnect();
        }
    }

    public int getFileSize() {
        return mFileSize;
    }

    /**
     * Downloads the file, calling the listener with the bytes received so far (the last call
     * gives the file size). Returns the size; throws when a part fails.
     */
    public int download(DownloadProgressListener listener) throws Exception {
        RandomAccessFile out = new RandomAccessFile(mSaveFile, "rw");
        out.setLength(mFileSize);
        out.close();

        int block = (mFileSize + mThreadCount - 1) / mThreadCount;
        PartThread[] parts = new PartThread[mThreadCount];
        for (int i = 0; i < mThreadCount; i++) {
            int start = i * block;
            int end = Math.min(start + block, mFileSize) - 1;
            parts[i] = new PartThread(start, end);
            parts[i].start();
        }

        boolean running = true;
        while (running) {
            Thread.sleep(500);
            running = false;
            for (PartThread part : parts) {
                if (part.isAlive()) {
                    running = true;
                } else if (part.error != null) {
                    throw part.error;
                }
            }
            if (listener != null) {
                listener.onDownloadSize(getDownloadSize());
            }
        }
        return mFileSize;
    }

    private synchronized void append(int size) {
        mDownloadSize += size;
    }

    private synchronized int getDownloadSize() {
        return mDownloadSize;
    }

    private HttpURLConnection open() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod("GET");
        return conn;
    }

    /** Fetches the bytes start..end (inclusive) and writes them at their place in the file. */
    private class PartThread extends Thread {
        private final int start;
        private final int end;
        private Exception error;

        PartThread(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public void run() {
            if (start > end) {
                return;
            }
            try {
                HttpURLConnection conn = open();
                if (mThreadCount > 1) {
                    conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
                }
                RandomAccessFile out = new RandomAccessFile(mSaveFile, "rw");
                try {
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                        throw new IOException("server response " + code);
                    }
                    out.seek(start);
                    InputStream in = conn.getInputStream();
                    byte[] buffer = new byte[8192];
                    int left = end - start + 1;
                    int len;
                    while (left > 0 && (len = in.read(buffer, 0, Math.min(buffer.length, left))) != -1) {
                        out.write(buffer, 0, len);
                        left -= len;
                        append(len);
                    }
                    in.close();
                    if (left > 0) {
                        throw new IOException("connection closed early");
                    }
                } finally {
                    out.close();
                    conn.disconnect();
                }
            } catch (Exception e) {
                error = e;
            }
        }
    }
}
