// Stand-in for the GIF library's GifDrawable (pl.droidsonroids.gif), written for this app's callers.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A GIF file drawn with Android's own decoders: animated through android.graphics.Movie where
 * the platform decodes it, otherwise its first frame through BitmapFactory. It plays from the
 * start, in a loop, stretched to its bounds.
 */
public class GifDrawable extends Drawable implements Runnable {
    private static final long FRAME_DELAY = 20;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Movie mMovie;
    private Bitmap mFirstFrame;
    private int mWidth;
    private int mHeight;
    private long mStartTime;

    public GifDrawable(File file) throws IOException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("no GIF file: " + file);
        }
        String path = file.getAbsolutePath();
        byte[] data = readAll(file);
        try {
            mMovie = Movie.decodeByteArray(data, 0, data.length);
            if (mMovie != null && (mMovie.width() <= 0 || mMovie.height() <= 0 || mMovie.duration() <= 0)) {
                mMovie = null;
            }
        } catch (Throwable e) {
            // The platform cannot decode movies here; the first frame is used instead.
            mMovie = null;
        }
        if (mMovie != null) {
            mWidth = mMovie.width();
            mHeight = mMovie.height();
        } else {
            // When Movie cannot decode the file, this stub shows only the first frame as a still
            // image, while the library's native decoder would still animate it.
            mFirstFrame = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (mFirstFrame == null) {
                throw new IOException("not a readable GIF: " + path);
            }
            mWidth = mFirstFrame.getWidth();
            mHeight = mFirstFrame.getHeight();
        }
        mStartTime = SystemClock.uptimeMillis();
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.isEmpty()) {
            return;
        }
        canvas.save();
        canvas.translate(b.left, b.top);
        canvas.scale(b.width() / (float) mWidth, b.height() / (float) mHeight);
        if (mMovie != null) {
            // Taking the time modulo the duration loops forever, whereas the library stops after
            // the loop count stored in the GIF.
            mMovie.setTime((int) ((SystemClock.uptimeMillis() - mStartTime) % mMovie.duration()));
            mMovie.draw(canvas, 0, 0, mPaint);
        } else {
            canvas.drawBitmap(mFirstFrame, 0, 0, mPaint);
        }
        canvas.restore();
        if (mMovie != null) {
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    /** Draws the next frame. */
    @Override
    public void run() {
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
