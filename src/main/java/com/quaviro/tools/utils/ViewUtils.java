package com.quaviro.tools.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.starapp.utils.SaveUtils;
import com.quaviro.tools.imagecache.ImageCacheUtils;
import com.quaviro.tools.imagecache.ImageResizer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * View helpers that accept a missing view (the result of findViewById may be null), tolerant
 * parsers for the entities' boxed values, and checks on storage, CPU and picked pictures.
 */
public final class ViewUtils {

    /** The phone number the current order is paid with, set when the order state arrives. */
    public static String OREDR_PAYPHONE = null;

    /** Free space the downloads and photos need on the SD card: 10 MB. */
    private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

    private ViewUtils() {
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setViewState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Shows a value in a TextView (or EditText): text as it is, numbers and other values as
     * their string, null as "". Views that are not TextViews are left alone.
     */
    public static void setTextView(View view, Object value) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (value == null) {
                textView.setText("");
            } else if (value instanceof CharSequence) {
                textView.setText((CharSequence) value);
            } else {
                textView.setText(String.valueOf(value));
            }
        }
    }

    public static void setBackgroud(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    /** Boolean, "true"/"1" text or a non-zero number is true; null and anything else false. */
    public static boolean parseBool(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        } else if (value != null) {
            String text = value.toString().trim();
            return "true".equalsIgnoreCase(text) || "1".equals(text);
        }
        return false;
    }

    /** A number or numeric text as int; null and anything unparsable give 0. */
    public static int parseInt(Object value) {
        return (int) parseLong(value);
    }

    /** A number or numeric text as long; null and anything unparsable give 0. */
    public static long parseLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value != null) {
            try {
                return Long.parseLong(value.toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * The birthday text for a date picker's values (month zero-based), in the form of
     * Utils.Format_BIRTH: 2014, 2, 5 gives "2014-03-05".
     */
    public static String generBirth(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return Utils.Format_BIRTH.format(calendar.getTime());
    }

    /**
     * Decodes a drawable resource into a new bitmap, which the caller recycles. Returns null if
     * it cannot be decoded or memory runs out.
     */
    public static Bitmap getBitmapByResId(Context context, int resId) {
        if (context == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(resId);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtil.e("getBitmapByResId " + resId + ": " + e);
        } catch (OutOfMemoryError e) {
            LogUtil.e("getBitmapByResId " + resId + ": out of memory");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return null;
    }

    /** True when the SD card has at least 10 MB free. */
    public static boolean checkHasSpace() {
        File dir = Environment.getExternalStorageDirectory();
        return dir != null && dir.getUsableSpace() >= MIN_FREE_SPACE;
    }

    /**
     * True when the CPU can run the live player: ARMv7 or newer, or x86. Old ARMv5/v6 and MIPS
     * devices fail.
     */
    public static boolean checkCpuInfo() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if ("armeabi-v7a".equals(abi) || "arm64-v8a".equals(abi) || "x86".equals(abi)
                    || "x86_64".equals(abi)) {
                return true;
            }
        }
        return false;
    }

    /** True when the file is a picture the app can crop and upload: JPEG or PNG. */
    public static boolean checkValidPic(String path) {
        String mime = getMimeType(path);
        return "image/jpeg".equals(mime) || "image/png".equals(mime);
    }

    /**
     * Returns a path the app can use for the picture: the same path for JPEG and PNG, a new JPEG
     * copy (from SaveUtils.createSaveCPPath) for any other format Android decodes, such as GIF,
     * BMP or WebP. Returns null when the file is not a picture or the copy cannot be written.
     */
    public static String convertToValidPic(String path) {
        String mime = getMimeType(path);
        if (mime == null) {
            return null;
        }
        if ("image/jpeg".equals(mime) || "image/png".equals(mime)) {
            return path;
        }
        String newPath = SaveUtils.createSaveCPPath();
        if (newPath == null) {
            return null;
        }
        return ImageCacheUtils.saveDecoded(path, null, newPath, 90) ? newPath : null;
    }

    private static String getMimeType(String path) {
        if (Utils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        ImageResizer.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return options.outMimeType;
    }

    /**
     * The file path of a picked picture: the path of a file Uri, or the DATA column of a media
     * content Uri. Null when it cannot be found.
     */
    public static String getPathFromUri(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (resolver == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            LogUtil.e("getPathFromUri: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Unhooks a view tree that is being thrown away: listeners, backgrounds and images are
     * dropped and the children removed, so nothing keeps the screen or its bitmaps alive.
     */
    public static void destroyContentView(View view) {
        if (view == null) {
            return;
        }
        if (!(view instanceof AdapterView)) {
            view.setOnClickListener(null);
        }
        view.setBackgroundDrawable(null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                destroyContentView(group.getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }

    /** Turns the image round and round about its centre, once a second, until cleared. */
    public static void showRotateAnimation(ImageView view) {
        if (view == null) {
            return;
        }
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);
    }
}
