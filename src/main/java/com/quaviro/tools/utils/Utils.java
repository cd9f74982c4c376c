package com.quaviro.tools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: empty checks, screen size and dp conversion, network state, file checks, and
 * the date and count texts the screens show.
 */
public final class Utils {

    /** Birthdays and news dates, e.g. "2014-03-05". */
    public static final SimpleDateFormat Format_BIRTH = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /** The daily card's datacode, e.g. "20140305". */
    public static final SimpleDateFormat Format_DAILY = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    /** The day shown on the daily card under the year, e.g. "03/05". */
    public static final SimpleDateFormat Format_DAILY_DAY = new SimpleDateFormat("MM/dd", Locale.CHINA);

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    private static float sDensity;
    private static int sScreenWidth;
    private static int sScreenHeight;

    private Utils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Reads the screen size and density of this activity's display. Until it has run, the
     * system display's values are used.
     */
    public static void initDip2px(Activity activity) {
        if (activity == null) {
            return;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        sDensity = dm.density;
        sScreenWidth = dm.widthPixels;
        sScreenHeight = dm.heightPixels;
    }

    private static void initFromSystem() {
        if (sDensity == 0) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            sDensity = dm.density;
            sScreenWidth = dm.widthPixels;
            sScreenHeight = dm.heightPixels;
        }
    }

    public static int getScreenWidth() {
        initFromSystem();
        return sScreenWidth;
    }

    public static int getScreenHeight() {
        initFromSystem();
        return sScreenHeight;
    }

    /** Screens 1280 px high or more (720p and up). */
    public static boolean canXLarge() {
        return getScreenHeight() >= 1280;
    }

    /** Screens 800 px high or more (WVGA and up). */
    public static boolean canLarge() {
        return getScreenHeight() >= 800;
    }

    /**
     * dp to px, rounded. A null context uses the density read by initDip2px.
     */
    public static int dip2px(Context context, float dp) {
        float density;
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
        } else {
            initFromSystem();
            density = sDensity;
        }
        return (int) (dp * density + 0.5f);
    }

    /** px to dp, rounded, with the density read by initDip2px. */
    public static int px2dip(int px) {
        initFromSystem();
        return (int) (px / sDensity + 0.5f);
    }

    /**
     * Length of a text in the units of the input limits: an ASCII character counts 0.5, any
     * other character 1. "ab中" gives 2.0 and "abc" 1.5.
     */
    public static float getTextNum(CharSequence text) {
        float num = 0;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                num += text.charAt(i) < 128 ? 0.5f : 1f;
            }
        }
        return num;
    }

    public static boolean isNetValid(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** True when a file or folder exists at the path. */
    public static boolean isExist(String path) {
        return !isEmpty(path) && new File(path).exists();
    }

    /** True when the path names an existing plain file. */
    public static boolean isFile(String path) {
        return !isEmpty(path) && new File(path).isFile();
    }

    /** The current month as "yyyyMM", e.g. "201403". */
    public static String getCurrentMonth() {
        return new SimpleDateFormat("yyyyMM", Locale.CHINA).format(new Date());
    }

    /**
     * The short time of a wall message, in the three forms MsgViewHolder.displayTM completes:
     * under an hour ago the minutes alone ("5"), earlier today the clock time ("09:30"),
     * otherwise the date with "-" ("03-05 09:30", or "2013-12-31" for another year).
     */
    public static String generateTime(Date date) {
        if (date == null) {
            return null;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < HOUR) {
            return String.valueOf(Math.max(1, diff / MINUTE));
        }
        if (isSameDay(date, new Date())) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (isSameYear(date, new Date())) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * The time of a wall message as a full text: "5分钟前", "今天 09:30", "03-05 09:30" or
     * "2013-12-31".
     */
    public static String format(long time) {
        String text = generateTime(new Date(time));
        if (text.contains("-")) {
            return text;
        } else if (text.contains(":")) {
            return "今天 " + text;
        }
        return text + "分钟前";
    }

    /**
     * The time over a chat message: "09:30" today, "03-05 09:30" this year, otherwise
     * "2013-12-31 09:30".
     */
    public static String generateChatTime(long time) {
        Date date = new Date(time);
        Date now = new Date();
        String pattern;
        if (isSameDay(date, now)) {
            pattern = "HH:mm";
        } else if (isSameYear(date, now)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * A trace's performDate (epoch milliseconds as text) as "2014-03-05 19:30"; "" when it is
     * not a number.
     */
    public static String generateTraceTime(String performDate) {
        if (isEmpty(performDate)) {
            return "";
        }
        try {
            long time = Long.parseLong(performDate.trim());
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** The VIP expiry (epoch milliseconds) as "2014-03-05"; "" when there is none. */
    public static String generateVipTime(long expire) {
        if (expire <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(expire));
    }

    /**
     * A count as shown on buttons: as it is below 10000, then in units of 万 with one decimal
     * ("12345" gives "1.2万", "20000" gives "2万"). Takes Integer, Long, int or numeric text;
     * null gives "0".
     */
    public static String formatNum(Object num) {
        long n = 0;
        if (num instanceof Number) {
            n = ((Number) num).longValue();
        } else if (num != null) {
            try {
                n = Long.parseLong(num.toString().trim());
            } catch (NumberFormatException e) {
                return num.toString();
            }
        }
        if (n < 10000) {
            return String.valueOf(n);
        }
        long tenth = n / 1000;
        if (tenth % 10 == 0) {
            return (tenth / 10) + "万";
        }
        return (tenth / 10) + "." + (tenth % 10) + "万";
    }

    /**
     * Decodes the HTML the server may put in a text (entities such as "&amp;", tags such as
     * "<br>") into plain text. Line breaks in the text are kept. Null gives "".
     */
    public static String parseHtml(String text) {
        if (text == null) {
            return "";
        }
        if (text.indexOf('<') < 0 && text.indexOf('&') < 0) {
            return text;
        }
        return Html.fromHtml(text.replace("\n", "<br>")).toString();
    }

    private static boolean isSameDay(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isSameYear(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR);
    }
}
