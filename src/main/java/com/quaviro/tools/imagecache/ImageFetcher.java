package com.quaviro.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Shows pictures from the server's urls in ImageViews. A picture already in the memory cache is
 * set at once; otherwise it is downloaded over HTTP into a download folder under the app's cache
 * dir (kept, so the original can be saved later), decoded at the size the BitmapParams ask for,
 * added to the ImageCache, and set on the main thread if the view still wants that url. A path
 * on this device ("/..." or "file://...") is decoded without downloading. Called on the main
 * thread.
 */
public class ImageFetcher {

    private static final String HTTP_CACHE_DIR = "http";
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    private final File mHttpCacheDir;
    private ImageCache mImageCache;
    private final ExecutorService mExecutor = AsyncTask.newExecutor(3, "ImageFetcher");
    /** The cache key each view was last asked to show. */
    private final Map<ImageView, String> mViewKeys = new WeakHashMap<ImageView, String>();
    private final Map<ImageView, BitmapWorkerTask> mViewTasks = new WeakHashMap<ImageView, BitmapWorkerTask>();

    private final Object mPauseWorkLock = new Object();
    private boolean mPauseWork = false;
    private volatile boolean mExitTasksEarly = false;
    private boolean mClosed = false;

    public ImageFetcher(Context context) {
        mHttpCacheDir = new File(context.getCacheDir(), HTTP_CACHE_DIR);
    }

    public void addImageCache(ImageCache imageCache) {
        mImageCache = imageCache;
    }

    /**
     * Shows the picture of url in the view. Returns true when it was in memory and is already
     * set; false when it is loading (the view shows the params' default image meanwhile, or
     * keeps what it had if it never showed another url).
     */
    public boolean loadImage(String url, ImageView imageView, BitmapParams params) {
        if (StringUtils.isEmpty(url) || imageView == null || mClosed) {
            return false;
        }
        String key = params.resize ? url : url + "#full";
        Bitmap bitmap = mImageCache != null ? mImageCache.getBitmapFromMemCache(key) : null;
        BitmapWorkerTask oldTask = mViewTasks.remove(imageView);
        if (bitmap != null) {
            if (oldTask != null) {
                oldTask.cancel(true);
            }
            mViewKeys.put(imageView, key);
            imageView.setImageBitmap(bitmap);
            return true;
        }
        if (oldTask != null && key.equals(oldTask.mKey)) {
            // The same picture is already on its way to this view.
            mViewTasks.put(imageView, oldTask);
            return false;
        }
        if (oldTask != null) {
            oldTask.cancel(true);
        }
        String oldKey = mViewKeys.put(imageView, key);
        if (params.getDefaultRes() != 0) {
            imageView.setImageResource(params.getDefaultRes());
        } else if (oldKey != null && !oldKey.equals(key)) {
            imageView.setImageDrawable(null);
        }
        BitmapWorkerTask task = new BitmapWorkerTask(url, key, params.resize, imageView);
        mViewTasks.put(imageView, task);
        task.executeOnExecutor(mExecutor);
        return false;
    }

    /** While paused (during a fling), started loads wait before decoding. */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    /** While set (the screen is paused), pending loads stop early and set nothing. */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        if (exitTasksEarly) {
            setPauseWork(false);
        }
    }

    /**
     * Every download and every cached picture is written whole when it arrives, so nothing is
     * held back; kept for the screen's pause.
     */
    public void flushCache() {
    }

    /** Stops the loads in progress and the loader threads; this fetcher loads nothing more. */
    public void closeCache() {
        mClosed = true;
        for (BitmapWorkerTask task : mViewTasks.values()) {
            task.cancel(true);
        }
        mViewTasks.clear();
        mViewKeys.clear();
        setPauseWork(false);
        mExecutor.shutdownNow();
    }

    /** Deletes the downloaded originals. */
    public void clearCache() {
        File[] files = mHttpCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * The file holding the picture of url as it was downloaded (or the local file itself), or
     * null when it has not been loaded.
     */
    public String getFilePath(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        File file = isLocal(url) ? new File(localPath(url)) : getHttpFile(url);
        return file.exists() ? file.getPath() : null;
    }

    private static boolean isLocal(String url) {
        return url.startsWith("/") || url.startsWith("file://");
    }

    private static String localPath(String url) {
        return url.startsWith("file://") ? url.substring("file://".length()) : url;
    }

    private File getHttpFile(String url) {
        return new File(mHttpCacheDir, StringUtils.getMD5(url));
    }

    /** Downloads url into the download folder unless it is there; returns the file or null. */
    private File downloadToFile(String url) {
        File file = getHttpFile(url);
        if (file.exists()) {
            return file;
        }
        if (!mHttpCacheDir.exists() && !mHttpCacheDir.mkdirs()) {
            return null;
        }
        File temp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e("downloadImage " + url + ": HTTP " + connection.getResponseCode());
                return null;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            if (temp.renameTo(file) || file.exists()) {
                return file;
            }
        } catch (IOException e) {
            LogUtil.e("downloadImage " + url + ": " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            temp.delete();
        }
        return null;
    }

    private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
        final String mUrl;
        final String mKey;
        final boolean mResize;
        final ImageView mImageView;

        BitmapWorkerTask(String url, String key, boolean resize, ImageView imageView) {
            mUrl = url;
            mKey = key;
            mResize = resize;
            mImageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            synchronized (mPauseWorkLock) {
                while (mPauseWork && !isCancelled()) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
            }
            if (isCancelled() || mExitTasksEarly) {
                return null;
            }
            Bitmap bitmap = mImageCache != null ? mImageCache.getBitmapFromDiskCache(mKey) : null;
            if (bitmap != null) {
                mImageCache.addBitmapToMemCache(mKey, bitmap);
                return bitmap;
            }
            File file = isLocal(mUrl) ? new File(localPath(mUrl)) : downloadToFile(mUrl);
            if (file == null || !file.exists() || isCancelled() || mExitTasksEarly) {
                return null;
            }
            // Resized pictures are decoded at about the screen's width; the others in full.
            int size = mResize ? Utils.getScreenWidth() : 0;
            try {
                bitmap = ImageResizer.decodeSampledBitmapFromFile(file.getPath(), size, size);
            } catch (OutOfMemoryError e) {
                LogUtil.e("decode " + mUrl + ": out of memory");
                if (mImageCache != null) {
                    mImageCache.clearMemCache();
                }
                return null;
            }
            if (bitmap != null && mImageCache != null) {
                mImageCache.addBitmapToCache(mKey, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (mViewTasks.get(mImageView) == this) {
                mViewTasks.remove(mImageView);
            }
            if (bitmap != null && !mExitTasksEarly && mKey.equals(mViewKeys.get(mImageView))) {
                mImageView.setImageBitmap(bitmap);
            }
        }
    }
}
