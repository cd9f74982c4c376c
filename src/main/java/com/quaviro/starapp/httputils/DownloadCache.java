package com.quaviro.starapp.httputils;

import android.content.Context;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Disk cache of downloaded media (audio, GIF). Each entry is one file in the app's cache folder,
 * named by a hash of its key plus the extension of the URL, so a cached GIF still ends in ".gif".
 */
public class DownloadCache {

    private static final String CACHE_DIR = "download";

    private File mDir;

    public DownloadCache(Context context) {
        mDir = new File(context.getCacheDir(), CACHE_DIR);
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
    }

    /**
     * Writes the data under the key, replacing an older entry. The file appears complete or not
     * at all.
     */
    public synchronized void addFileToCache(String key, byte[] data) {
        if (key == null || data == null) {
            return;
        }
        mDir.mkdirs();
        File file = getFile(key);
        File tmp = new File(mDir, file.getName() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(data);
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (IOException e) {
            LogUtil.e("addFileToCache:" + e.getMessage());
            tmp.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.e(String.valueOf(e.getMessage()));
                }
            }
        }
    }

    public boolean existDiskCache(String key) {
        return key != null && getFile(key).exists();
    }

    /**
     * The path of the cached file, or null when the key is not cached.
     */
    public String getFilePath(String key) {
        return existDiskCache(key) ? getFile(key).getAbsolutePath() : null;
    }

    public synchronized void clearCache() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File getFile(String key) {
        return new File(mDir, StringUtils.getMD5(key) + extension(key));
    }

    /**
     * ".gif" for "http://host/a/b.gif?x=1"; "" when the last path segment has no extension.
     */
    private static String extension(String key) {
        String path = key;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || name.length() - dot > 6) {
            return "";
        }
        return name.substring(dot).toLowerCase();
    }
}
