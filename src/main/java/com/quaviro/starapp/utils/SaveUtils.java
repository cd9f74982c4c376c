/*
 * Builds local file paths in fixed folders on external storage for downloaded files, theme
 * archives, wallpapers, camera shots and recorded media. Every create method first calls initDir,
 * which creates any missing folder among the four and caches it in a static field. Each method
 * then names the file either from the last '/' segment of a URL or from a type prefix plus a
 * millisecond timestamp. deleteFile removes a file by path.
 */
package com.quaviro.starapp.utils;

import android.os.Environment;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveUtils {

    /**
     * These codes select the prefix and extension in createMediaPath.
     */
    public static final int MEDIA_TYPE_IMAGE = 0x01;
    public static final int MEDIA_TYPE_AUDIO_AMR = 0x02;
    public static final int MEDIA_TYPE_AUDIO_AAC = 0x03;
    public static final int MEDIA_TYPE_GIF = 0x04;

    private static final String JPEG_FILE_PREFIX = "img_";
    private static final String GIF_FILE_PREFIX = "gif_";
    private static final String MP_FILE_PREFIX = "amr_";
    private static final String MP_FILE_PREFIX_AAC = "aac_";


    /**
     * Locale.ENGLISH keeps the timestamp digits independent of the device language, and the SSS
     * part makes names differ down to the millisecond.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS",
            Locale.ENGLISH);
    /**
     * Cached folders are rebuilt by initDir whenever a folder is missing on disk.
     */
    private static File mUploadDir, mSaveDir, mWallPaperDir;
    /**
     * Public so that other classes can read the theme folder once initDir has filled it.
     */
    public static File mSaveThemeDir;

    /**
     * 根据网络下载图片的url创建本地文件夹的存储路径
     * 
     * @param src url
     * @return filePath
     */
    public static File createSavePath(String src) {
        // Stays null when src has no '/', so a bare name such as pic.jpg yields null rather than a
        // file.
        File soundFile = null;
        initDir();
        if (mSaveDir == null || Utils.isEmpty(src)) {
            return null;
        }
        int index = src.lastIndexOf("/");
        if (index != -1) {
            soundFile = new File(mSaveDir, src.substring(index + 1, src.length()));
        }
        return soundFile;
    }
    
    /**
     * 根据网络下载zip包ul，zip包资源解压后本地文件夹的存储路径
     * @param src
     * @return
     */
    public static File createSaveThemePath(String src) {
        File zipFile = null;
        initDir();
        if (mSaveThemeDir == null || Utils.isEmpty(src)) {
            return null;
        }
        // Uses the same naming rule as createSavePath, but the file goes in the theme folder, and
        // a src with no '/' again gives null.
        int index = src.lastIndexOf("/");
        if (index != -1) {
            zipFile = new File(mSaveThemeDir, src.substring(index + 1, src.length()));
        }
        return zipFile;
    }

    /**
     * Uses the same last-segment rule as createSavePath, placing the file in the wallpaper folder.
     */
    public static File createWallPaperPath(String src) {
        File wallPaperPath = null;
        initDir();
        if (mWallPaperDir == null || Utils.isEmpty(src)) {
            return null;
        }
        int index = src.lastIndexOf("/");
        if (index != -1) {
            wallPaperPath = new File(mWallPaperDir, src.substring(index + 1, src.length()));
        }
        return wallPaperPath;
    }

    /**
     * 创建拍照存储路径
     * 
     * @return filePath
     */
    public static String createSaveCPPath() {
        // Returns only a path string for a .jpg named img_ plus a timestamp in the save folder; no
        // file is created.
        initDir();
        if (mSaveDir == null) {
            return null;
        }
        StringBuffer strBuff = new StringBuffer();
        strBuff.append(mSaveDir.getAbsolutePath());
        strBuff.append(File.separatorChar);
        strBuff.append(JPEG_FILE_PREFIX);
        strBuff.append(format.format(new Date()));
        strBuff.append(".jpg");
        return strBuff.toString();
    }

    /**
     * Each folder is checked on its own, so a folder deleted while the app runs is recreated on
     * the next create call.
     */
    public static void initDir() {
        String path = null;
        if (mUploadDir == null || !mUploadDir.exists()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
            path += "/sampleapp/upload/";
            mUploadDir = new File(path);
            if (mUploadDir != null && !mUploadDir.exists()) {
                mUploadDir.mkdirs();
            }
        }
        
        if (mWallPaperDir == null || !mWallPaperDir.exists()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
            path += "/sampleapp/wallpaper/";
            mWallPaperDir = new File(path);
            if (mWallPaperDir != null && !mWallPaperDir.exists()) {
                mWallPaperDir.mkdirs();
            }
        }
        
        if (mSaveDir == null || !mSaveDir.exists()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
            path += "/sampleapp/save/";
            mSaveDir = new File(path);
            if (mSaveDir != null && !mSaveDir.exists()) {
                mSaveDir.mkdirs();
            }
        }

        if(mSaveThemeDir == null || !mSaveThemeDir.exists()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
            path += "/sampleapp/theme/";
            mSaveThemeDir = new File(path);
            if (mSaveThemeDir != null && !mSaveThemeDir.exists()) {
                mSaveThemeDir.mkdirs();
            }
        }
    }

    /**
     * Returns a path without creating the file. An unknown type such as 0 gets neither prefix nor
     * extension and returns just the upload folder followed by a separator.
     */
    public static String createMediaPath(int type) {
        initDir();
        if (mUploadDir == null) {
            return null;
        }
        StringBuffer strBuff = new StringBuffer();
        strBuff.append(mUploadDir.getAbsolutePath());
        strBuff.append(File.separatorChar);
        if (type == MEDIA_TYPE_IMAGE) { // 图片
            strBuff.append(JPEG_FILE_PREFIX);
            // Names are unique only to the millisecond, so two calls of the same type in one
            // millisecond give the same path.
            strBuff.append(format.format(new Date()));
            strBuff.append(".png");
        } else if (type == MEDIA_TYPE_AUDIO_AMR) { // 音频
            strBuff.append(MP_FILE_PREFIX);
            strBuff.append(format.format(new Date()));
            strBuff.append(".amr");
        } else if (type == MEDIA_TYPE_AUDIO_AAC) {
            strBuff.append(MP_FILE_PREFIX_AAC);
            strBuff.append(format.format(new Date()));
            strBuff.append(".aac");
        } else if (type == MEDIA_TYPE_GIF) {
            strBuff.append(GIF_FILE_PREFIX);
            strBuff.append(format.format(new Date()));
            strBuff.append(".gif");
        }
        return strBuff.toString();
    }

    /**
     * Creates an empty file on disk and returns null if createNewFile throws. If the file already
     * exists, createNewFile returns false and the existing File is still returned.
     */
    public static File createMediaFile(int type) {
        File soundFile = null;
        String path = createMediaPath(type);
        if (path != null) {
            soundFile = new File(path);
            try {
                LogUtil.i("createMediaFile:" + soundFile.getAbsolutePath());
                soundFile.createNewFile();
            } catch (IOException e) {
                LogUtil.e("createMediaFile failed:" + e.getMessage());
                soundFile = null;
            }

        }
        return soundFile;
    }

    public static void deleteFile(String path) {
        // A null or blank path is ignored, and the result of delete is not checked.
        if (path == null || path.trim().equals("")) {
            return;
        }
        LogUtil.i("deleteFile:" + path);
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
