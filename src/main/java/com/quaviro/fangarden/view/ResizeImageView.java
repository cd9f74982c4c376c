/*
 * Shows the image through two matrices: mBaseMatrix fits the drawable centred into the padded view
 * area, and mMatrix holds the user's zoom and pan on top of it. setImageDrawable and onSizeChanged
 * rebuild the base fit; the pinch, pan and fit paths end in applyMatrix, which shifts the image so
 * no gap shows where it could cover the view and then sets base followed by user matrix as the
 * image matrix. Touches feed a ScaleGestureDetector, one-finger moves pan only while zoomed, and a
 * touch with no drag or pinch ends in performClick.
 */
package com.quaviro.fangarden.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen image view: the image is fitted to the view, and can be zoomed with two fingers
 * (1x to 4x) and dragged while zoomed. Tells a BitmapListener when a bitmap has been set.
 */
public class ResizeImageView extends ImageView {

    public static interface BitmapListener {
        void onBitmapSet();
    }

    /**
     * Upper bound of the user zoom relative to the fitted size; the fitted size itself is the
     * lower bound 1.
     */
    private static final float MAX_SCALE = 4f;

    private BitmapListener mBitmapListener;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    /**
     * Last pointer position for pan deltas, and the down position for telling a tap from a drag.
     */
    private float mLastX, mLastY, mDownX, mDownY;
    private boolean mMoved;

    public ResizeImageView(Context context) {
        this(context, null);
    }

    public ResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The wanted total zoom is clamped to 1..4 and only the factor needed to reach it
                // is applied; e.g. at 3.5 with a gesture factor of 1.5 the wanted 5.25 becomes 4,
                // so the post-scale is 4 / 3.5, about 1.14.
                float scale = getScale() * detector.getScaleFactor();
                scale = Math.max(1f, Math.min(MAX_SCALE, scale));
                float factor = scale / getScale();
                // Scaling about the focus point keeps the spot between the fingers still.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setBitmapListener(BitmapListener listener) {
        mBitmapListener = listener;
    }

    /**
     * True while no usable bitmap is shown (nothing set yet, or a recycled one).
     */
    public boolean isBitmapNotExists() {
        return getBitmap(getDrawable()) == null;
    }

    private static Bitmap getBitmap(Drawable d) {
        if (d instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) d;
            // For a LayerDrawable only the top (last) layer is checked.
            d = layers.getNumberOfLayers() > 0 ? layers.getDrawable(layers.getNumberOfLayers() - 1) : null;
        }
        if (d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            if (b != null && !b.isRecycled()) {
                return b;
            }
        }
        return null;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mScaleDetector == null) {
            // Called from the ImageView constructor.
            return;
        }
        // A new image starts unzoomed and unpanned.
        mMatrix.reset();
        fitImage();
        // The listener fires only when the drawable yields a live bitmap.
        if (mBitmapListener != null && getBitmap(drawable) != null) {
            mBitmapListener.onBitmapSet();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is redone on each size change.
        fitImage();
    }

    /** Base matrix: the whole image centred in the view. */
    private void fitImage() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        // Without a drawable, a laid-out size or an intrinsic size the base stays identity; e.g. a
        // 2000x1000 image in a 1000x1000 area is scaled by 0.5 and moved down 250.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // Reads only the user zoom; mMatrix is only ever scaled and translated, so MSCALE_X is its
        // scale.
        return values[Matrix.MSCALE_X];
    }

    /** Keeps a zoomed image over the view: no empty border on a side it could cover. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            Matrix m = new Matrix(mBaseMatrix);
            m.postConcat(mMatrix);
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(r);
            int vw = getWidth() - getPaddingLeft() - getPaddingRight();
            int vh = getHeight() - getPaddingTop() - getPaddingBottom();
            // Per axis, an image no wider than the view is centred; a wider one is pulled back so
            // no edge leaves a gap, e.g. vw 1000 and width 1500 with left 100 gives dx -100, with
            // left -700 and right 800 gives dx 200.
            float dx = r.width() <= vw ? (vw - r.width()) / 2 - r.left : Math.min(0, -r.left) + Math.max(0, vw - r.right);
            float dy = r.height() <= vh ? (vh - r.height()) / 2 - r.top : Math.min(0, -r.top) + Math.max(0, vh - r.bottom);
            // The correction goes into mMatrix so the next gesture starts from the corrected
            // place.
            mMatrix.postTranslate(dx, dy);
        }
        Matrix m = new Matrix(mBaseMatrix);
        m.postConcat(mMatrix);
        setImageMatrix(m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no drawable, touches get the normal ImageView handling.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Every event reaches the scale detector so it can follow a pinch from start to end.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                mDownX = mLastX;
                mDownY = mLastY;
                mMoved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger makes the touch a pinch, so its release will not click.
                mMoved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving more than 8 pixels, counted as x distance plus y distance from the down
                // point, makes the touch a drag.
                if (Math.abs(event.getX() - mDownX) + Math.abs(event.getY() - mDownY) > 8) {
                    mMoved = true;
                }
                // Pans only with one finger, no pinch in progress and zoom above 1.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1 && getScale() > 1f) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    applyMatrix();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, panning continues from the other of the first two pointers
                // so the next move does not jump.
                mLastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                mLastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_UP:
                // A tap without drag or pinch is a click.
                if (!mMoved) {
                    performClick();
                }
                break;
            default:
                break;
        }
        // Every touch is consumed while a drawable is set, so clicks come only from performClick
        // above.
        return true;
    }
}
