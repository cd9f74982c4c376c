package com.quaviro.starapp.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;

import com.quaviro.starapp.StarAppMain;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers of the starapp code: network state, sizes, files, text patterns for mentions,
 * links and topics, deep-link data, and one short sound at a time.
 */
public class UtilsHelper {

    /**
     * "@" followed by a nickname: letters, digits, "_", "-" and Chinese characters.
     */
    private static final Pattern AT_PATTERN = Pattern.compile("@[\\w\\-\\u4e00-\\u9fa5]+");

    private static final Pattern LINK_PATTERN = Pattern.compile(
            "(https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+", Pattern.CASE_INSENSITIVE);

    /**
     * A topic is written "#text#" on one line.
     */
    private static final Pattern TOPIC_PATTERN = Pattern.compile("#[^#\\r\\n]+#");

    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");

    private static MediaPlayer mMediaPlayer;

    public static Context getContext() {
        return StarAppMain.mContext;
    }

    /**
     * True when a network is connected.
     */
    public static boolean isNetValid() {
        return Utils.isNetValid(StarAppMain.mContext);
    }

    public static int dip2px(float dip) {
        return Utils.dip2px(StarAppMain.mContext, dip);
    }

    /**
     * Splits at sep and drops empty parts; null when nothing is left. For example "a,,b," gives
     * {"a", "b"}.
     */
    public static String[] strToArray(String str, String sep) {
        if (Utils.isEmpty(str)) {
            return null;
        }
        List<String> parts = new ArrayList<String>();
        for (String part : str.split(Pattern.quote(sep))) {
            if (!Utils.isEmpty(part.trim())) {
                parts.add(part.trim());
            }
        }
        return parts.isEmpty() ? null : parts.toArray(new String[parts.size()]);
    }

    /**
     * Size in bytes; 0 for a missing file.
     */
    public static long getFileSize(String path) {
        if (Utils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /**
     * The first len bytes of b appended to a.
     */
    public static byte[] getMergeBytes(byte[] a, byte[] b, int len) {
        byte[] result = new byte[a.length + len];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, len);
        return result;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean phoneCheck(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone.trim()).matches();
    }

    public static Pattern getAtPattern() {
        return AT_PATTERN;
    }

    public static Pattern getLinkPattern() {
        return LINK_PATTERN;
    }

    public static Pattern getTopicPattern() {
        return TOPIC_PATTERN;
    }

    /**
     * A topic match ("#text#") counts when its text is not blank.
     */
    public static boolean checkTopic(String topic) {
        if (topic == null || topic.length() < 3 || !topic.startsWith("#") || !topic.endsWith("#")) {
            return false;
        }
        return topic.substring(1, topic.length() - 1).trim().length() > 0;
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void delFolder(String path) {
        if (Utils.isEmpty(path)) {
            return;
        }
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Opens the URL in a browser; false when no app can show it. "www.x" gets "http://".
     */
    public static boolean openUrlByDefaultBrowser(Context context, String url) {
        if (context == null || Utils.isEmpty(url)) {
            return false;
        }
        if (!url.matches("(?i)^[a-z][a-z0-9+.\\-]*://.*")) {
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.e("openUrl:" + e.getMessage());
            return false;
        }
    }

    /**
     * True when the package is installed.
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the APK file, which lies in the cache folder, to the system installer.
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileShareProvider.getUri(context, file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("installApk:" + e.getMessage());
        }
    }

    /**
     * The value of the query parameter key in a deep-link URI, e.g. "123" for
     * "scheme://host/path?newsId=123&x=1" and key "newsId"; not decoded. null when absent.
     */
    public static String getSchemeData(String dataString, String key) {
        if (Utils.isEmpty(dataString) || Utils.isEmpty(key)) {
            return null;
        }
        Matcher m = Pattern.compile("[?&]" + Pattern.quote(key) + "=([^&#]*)").matcher(dataString);
        return m.find() ? m.group(1) : null;
    }

    /**
     * Plays the sound once, stopping one still playing. False when it cannot be played; the
     * listener then is not called.
     */
    public static synchronized boolean playAudio(Context context, Uri uri, OnCompletionListener listener) {
        releaseMedia();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(context, uri);
            player.setOnCompletionListener(listener);
            player.prepare();
            player.start();
        } catch (Exception e) {
            LogUtil.e("playAudio:" + e.getMessage());
            player.release();
            return false;
        }
        mMediaPlayer = player;
        return true;
    }

    public static synchronized void releaseMedia() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                // already stopped
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
