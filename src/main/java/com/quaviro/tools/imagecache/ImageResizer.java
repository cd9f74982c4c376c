package com.quaviro.tools.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes picture files at a reduced size, so that a large photo does not take more memory than
 * the place it is shown needs.
 */
public class ImageResizer {

    /**
     * Decodes the file scaled down by a power of two while both sides stay at least the
     * requested size. A requested size of 0, 0 decodes the picture at full size. Returns null if
     * the file is not a picture.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(filename, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return decodeFile(filename, options);
    }

    /**
     * BitmapFactory.decodeFile over a stream this class opens and closes itself; null when the
     * file cannot be read or is not a picture.
     */
    public static Bitmap decodeFile(String filename, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(filename), 16 * 1024);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * The largest power of two that keeps both sides of the picture (read into options by a
     * bounds decode) at or above the requested size; 1 when no size is requested.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if (reqWidth <= 0 && reqHeight <= 0) {
            return inSampleSize;
        }
        while ((width / (inSampleSize * 2)) >= reqWidth && (height / (inSampleSize * 2)) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
