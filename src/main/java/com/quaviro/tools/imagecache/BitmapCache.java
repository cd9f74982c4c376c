package com.quaviro.tools.imagecache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.StringUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * Small pictures of local photos (the photo picker's grid and the chosen photos strip), decoded
 * in the background and kept while memory allows. The result goes to an ImageCallback on the
 * main thread, with the photo's path as params[0], so the caller can check that the view still
 * shows that photo.
 */
public class BitmapCache {

    /** Longer side the grid's pictures are decoded at, at least. */
    private static final int THUMB_SIZE = 256;
    private static final ExecutorService EXECUTOR = AsyncTask.newExecutor(1, "BitmapCache");

    public interface ImageCallback {
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }

    private final HashMap<String, SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();

    /** Shows the photo at path (decoded at thumbnail size). */
    public void displayBmp(ImageView imageView, String path, ImageCallback callback) {
        displayBmp(imageView, null, path, callback);
    }

    /**
     * Shows the photo at sourcePath. The system's thumbnail at thumbPath is decoded when there is
     * one, the photo itself otherwise. The callback always gets sourcePath as params[0]; the
     * bitmap is null when neither file could be decoded.
     */
    public void displayBmp(final ImageView imageView, final String thumbPath, final String sourcePath,
            final ImageCallback callback) {
        if (StringUtils.isEmpty(thumbPath) && StringUtils.isEmpty(sourcePath)) {
            if (callback != null) {
                callback.imageLoad(imageView, null, sourcePath);
            }
            return;
        }
        final String key = StringUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
        Bitmap cached = getCached(key);
        if (cached != null) {
            if (callback != null) {
                callback.imageLoad(imageView, cached, sourcePath);
            }
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                try {
                    if (!StringUtils.isEmpty(thumbPath)) {
                        bitmap = ImageResizer.decodeSampledBitmapFromFile(thumbPath, THUMB_SIZE, THUMB_SIZE);
                    }
                    if (bitmap == null && !StringUtils.isEmpty(sourcePath)) {
                        bitmap = ImageResizer.decodeSampledBitmapFromFile(sourcePath, THUMB_SIZE, THUMB_SIZE);
                    }
                } catch (OutOfMemoryError e) {
                    LogUtil.e("BitmapCache: out of memory for " + sourcePath);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    synchronized (mCache) {
                        mCache.put(key, new SoftReference<Bitmap>(bitmap));
                    }
                }
                if (callback != null) {
                    callback.imageLoad(imageView, bitmap, sourcePath);
                }
            }
        }.executeOnExecutor(EXECUTOR);
    }

    /**
     * Forgets the kept pictures. They are not recycled, because views and the photo list may
     * still show them.
     */
    public void releaseBitmapCache() {
        synchronized (mCache) {
            mCache.clear();
        }
    }

    private Bitmap getCached(String key) {
        synchronized (mCache) {
            SoftReference<Bitmap> ref = mCache.get(key);
            Bitmap bitmap = ref != null ? ref.get() : null;
            if (bitmap == null || bitmap.isRecycled()) {
                mCache.remove(key);
                return null;
            }
            return bitmap;
        }
    }
}
