package com.quaviro.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The decoded pictures: in memory (an LruCache sized as a share of the app's memory) and on disk
 * (one compressed file a picture in a folder under the app's cache dir), both keyed by the
 * picture's url.
 */
public class ImageCache {

    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    private static final int DEFAULT_COMPRESS_QUALITY = 75;

    /** Where and how large the cache is. */
    public static class ImageCacheParams {
        public File diskCacheDir;
        /** Memory cache size in KB. */
        public int memCacheSize = 5 * 1024;

        public ImageCacheParams(Context context, String uniqueName) {
            diskCacheDir = new File(context.getCacheDir(), uniqueName);
        }

        /**
         * Sizes the memory cache as a share of the app's maximum memory (0.12 of 128 MB is about
         * 15 MB).
         */
        public void setMemCacheSizePercent(float percent) {
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    private final File mDiskCacheDir;
    private final LruCache<String, Bitmap> mMemoryCache;

    public ImageCache(Context context, ImageCacheParams params) {
        mDiskCacheDir = params.diskCacheDir;
        mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                int kb = bitmap.getByteCount() / 1024;
                return kb == 0 ? 1 : kb;
            }
        };
    }

    public Bitmap getBitmapFromMemCache(String key) {
        Bitmap bitmap = mMemoryCache.get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            mMemoryCache.remove(key);
            return null;
        }
        return bitmap;
    }

    public void addBitmapToMemCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * Keeps the bitmap in memory and, unless the disk already has it, writes it to disk (PNG when
     * it has transparency, JPEG otherwise). Called off the main thread.
     */
    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        addBitmapToMemCache(key, bitmap);
        File file = getCacheFile(key);
        if (file == null || file.exists()) {
            return;
        }
        File temp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
        OutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            Bitmap.CompressFormat format = bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : DEFAULT_COMPRESS_FORMAT;
            boolean written = bitmap.compress(format, DEFAULT_COMPRESS_QUALITY, out);
            out.close();
            out = null;
            if (!written || !temp.renameTo(file)) {
                temp.delete();
            }
        } catch (IOException e) {
            LogUtil.e("addBitmapToCache: " + e);
            temp.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    /** The picture stored on disk for this key, decoded; null when there is none. */
    public Bitmap getBitmapFromDiskCache(String key) {
        File file = getCacheFile(key);
        if (file == null || !file.exists()) {
            return null;
        }
        return ImageResizer.decodeFile(file.getPath(), null);
    }

    /** Path of the file that holds this url's picture on disk, or null when there is none. */
    public String getFilePath(String url) {
        File file = getCacheFile(url);
        return file != null && file.exists() ? file.getPath() : null;
    }

    /** Empties the memory cache and deletes the files on disk. */
    public void clearCache() {
        clearMemCache();
        File[] files = mDiskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public void clearMemCache() {
        mMemoryCache.evictAll();
    }

    private File getCacheFile(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        if (!mDiskCacheDir.exists() && !mDiskCacheDir.mkdirs()) {
            return null;
        }
        return new File(mDiskCacheDir, StringUtils.getMD5(key));
    }
}
