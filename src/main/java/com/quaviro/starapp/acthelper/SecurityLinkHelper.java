/*
 * Keeps the gap between the device clock and the server clock and uses it to rewrite the sc
 * parameter of video URLs. initSecurity resets the gap and requests the server time as task 154.
 * onTaskFinish parses that time, stores the gap and the server time, then starts
 * TopMsgHelper.initTopMsg. On failure it requests again while the network is reported valid.
 * getVideoUrl then signs each URL with the server-adjusted hour count.
 */
package com.quaviro.starapp.acthelper;

import com.quaviro.starapp.StarAppMain;
import com.quaviro.starapp.httputils.DeviceInfoUtils;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.utils.EncryptJni;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SecurityLinkHelper implements ITaskListener {

    //手机本地时间-服务器时间差距
    public static long timeDiff = 0L;

    public void initSecurity() {
        timeDiff = 0L;
        loadTime();
    }

    public void loadTime() {
        TaskHelper.getSecurityTime(StarAppMain.mContext, this);
    }

    public static SimpleDateFormat getTimeFormat() {
        // Each call makes a new instance, so no formatter is shared. Locale.US keeps the parsed
        // digits and separators independent of the device locale.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
    }

    /**
     * 初始视频鉴权
     *
     * @param times
     */
    private void initTime(String times) {
        SimpleDateFormat formatter = getTimeFormat();
        // Parsing uses the device's default time zone. For example, a device clock 5000 ms ahead
        // of the server gives timeDiff 5000.
        try {
            //本地转换后时间
            long spvTime = formatter.parse(times).getTime();
            //本地系统时间
            long localTime = System.currentTimeMillis();
            //时间差=本地时间-服务器时间
            timeDiff = localTime - spvTime;

            DeviceInfoUtils.setTime(spvTime);
        } catch (ParseException e) {
            // On a parse failure, timeDiff keeps its previous value and DeviceInfoUtils is not
            // updated.
            LogUtil.i(e.getMessage());
        }
    }

    /**
     * 视频地址处理
     *
     * @param oldVideoUrl
     * @return
     */
    public static String getVideoUrl(String oldVideoUrl) {
        //小时数(3600000 1 小时)
        int spvPath = (int) ((System.currentTimeMillis() - timeDiff) / 1000 / 3600);
        // spvPath is whole hours since the epoch on the server clock; for example, an adjusted
        // 7,200,000 ms gives 2.
        LogUtil.i("oldVideoUrl:" + oldVideoUrl + "," + spvPath);
        //加密
        String sc = EncryptJni.encrypt("", "_" + getFileName(oldVideoUrl) + "_", String.valueOf(spvPath));
        // A URL without an sc parameter is returned unchanged.
        String finalUrl = oldVideoUrl;
        if (oldVideoUrl.contains("?sc=")) {
            String[] str1 = oldVideoUrl.split("\\?sc=");
            // The first 16 characters after the marker are dropped and the new sc value is placed
            // there. The text after the marker must therefore have at least 16 characters, or
            // substring throws.
            finalUrl = str1[0] + "?sc=" + sc + str1[1].substring(16);
        } else if (oldVideoUrl.contains("&sc=")) {
            String[] str1 = oldVideoUrl.split("\\&sc=");
            finalUrl = str1[0] + "&sc=" + sc + str1[1].substring(16);
        }

        LogUtil.i("finalUrl:" + finalUrl);

        return finalUrl;
    }

    /**
     * 取文件名
     *
     * @return
     */
    private static String getFileName(String url) {
        try {
            // Reduces the URL to the name between the last "/" and the last "." before the "?";
            // for example, "a/b/abc.mp4?k=1" gives "abc". If any of the three characters is
            // missing, the whole URL is returned. If substring throws, the URL cut at the "?" is
            // returned.
            if (url.contains(".") && url.contains("/") && url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
                LogUtil.i(url);
                url = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
            }
        } catch (Exception e) {
            LogUtil.e("getFileName:" + e);
        }

        return url;
    }

    private static String getUrlHost(String url) {
        Matcher m = Pattern.compile("^http://[^/]+").matcher(url);
        if (m.find()) {
            return m.group();
        }
        return "";
    }

    @Override
    public void onTaskFinish(int error, int taskType, Object object) {
        // Only the server-time task 154 is handled.
        if (taskType == 154) {
            if (error == 0 && object != null) {
                String times = (String) object;
                initTime(times);
                // Pinned-message setup starts only after the server time has been applied.
                new TopMsgHelper().initTopMsg();
            } else {
                // Each failure triggers another request while the network is reported valid.
                if (UtilsHelper.isNetValid()) {
                    loadTime();
                }
            }
        }
    }
}
