package com.quaviro.tools.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;

import com.quaviro.tools.utils.LogUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Picture helpers for uploads: the SD card check, rounded corners, and shrinking a photo before
 * it is sent.
 */
public class ImageCacheUtils {

    /** A photo whose longer side is above this is shrunk before upload. */
    private static final int MAX_UPLOAD_SIDE = 1280;

    /** What resizeImageSize did with a picture. */
    public static class ResizeParams {
        /** The file to upload: the new smaller copy, or the source itself. */
        public String path;
        /** True when path is a new file written by resizeImageSize (the caller deletes it). */
        public boolean hasNew;
        /** The power of two the picture was divided by; 1 when it was kept. */
        public int sampleSize = 1;
    }

    public static boolean sdCardValid() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A copy of the bitmap with rounded corners whose radius is ratio times the shorter side
     * (0.06 on a 300 px picture gives 18 px). Returns the bitmap itself if it is null or
     * recycled.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float ratio) {
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, width, height);
        float radius = Math.min(width, height) * ratio;
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Shrinks the picture at srcPath by a power of two until its longer side is at most 1280 px
     * and writes it to dstPath. A picture already small enough, or one that cannot be read or
     * written, is used as it is (path = srcPath, hasNew = false).
     */
    public static ResizeParams resizeImageSize(String srcPath, String dstPath) {
        ResizeParams params = new ResizeParams();
        params.path = srcPath;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        ImageResizer.decodeFile(srcPath, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longer / sampleSize > MAX_UPLOAD_SIDE) {
            sampleSize *= 2;
        }
        if (sampleSize == 1 || dstPath == null) {
            return params;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        if (saveDecoded(srcPath, options, dstPath, 85)) {
            params.path = dstPath;
            params.hasNew = true;
            params.sampleSize = sampleSize;
        }
        return params;
    }

    /**
     * Decodes the picture at srcPath with the options (null for the whole picture) and writes it
     * to dstPath in ImageCache's format at the given quality. False when it cannot be read or
     * written.
     */
    public static boolean saveDecoded(String srcPath, BitmapFactory.Options options, String dstPath, int quality) {
        Bitmap bitmap = null;
        OutputStream out = null;
        try {
            bitmap = ImageResizer.decodeFile(srcPath, options);
            if (bitmap == null) {
                return false;
            }
            out = new FileOutputStream(dstPath);
            return bitmap.compress(ImageCache.DEFAULT_COMPRESS_FORMAT, quality, out);
        } catch (IOException e) {
            LogUtil.e("saveDecoded: " + e);
        } catch (OutOfMemoryError e) {
            LogUtil.e("saveDecoded: out of memory");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return false;
    }
}
