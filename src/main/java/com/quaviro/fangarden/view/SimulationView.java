package com.quaviro.fangarden.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.View;

/**
 * Shake simulation: draws a ball that swings with the accelerometer. Each strong shake is
 * reported through playSound; after SHAKE_COUNT strong shakes in a row onShake is called once.
 */
public class SimulationView extends View implements SensorEventListener {

    public static interface SimulationListener {
        void playSound(int dSpeed);

        void onShake();
    }

    /** Change of acceleration per second, scaled, that counts as a shake. */
    private static final int SPEED_SHRESHOLD = 2500;
    private static final int SHAKE_COUNT = 3;
    /** Shakes further apart than this start a new count. */
    private static final long SHAKE_GAP = 1000;
    private static final long UPDATE_INTERVAL = 70;

    private Drawable mBall;
    private SimulationListener mListener;
    private float mLastX, mLastY, mLastZ;
    private long mLastUpdate, mLastShake;
    private int mShakeCount;
    /** Ball offset from the centre, in pixels. */
    private float mOffsetX, mOffsetY;

    public SimulationView(Context context, int ballRes, SimulationListener listener) {
        super(context);
        mBall = context.getResources().getDrawable(ballRes);
        mListener = listener;
        int h = mBall.getIntrinsicHeight() * 2;
        setMinimumWidth(mBall.getIntrinsicWidth() * 2);
        setMinimumHeight(h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = mBall.getIntrinsicWidth();
        int h = mBall.getIntrinsicHeight();
        int left = (int) ((getWidth() - w) / 2 + mOffsetX);
        int top = (int) ((getHeight() - h) / 2 + mOffsetY);
        mBall.setBounds(left, top, left + w, top + h);
        mBall.draw(canvas);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        long now = System.currentTimeMillis();
        long diff = now - mLastUpdate;
        if (diff < UPDATE_INTERVAL) {
            return;
        }
        float x = event.values[0], y = event.values[1], z = event.values[2];
        boolean first = mLastUpdate == 0;
        mLastUpdate = now;
        float dx = x - mLastX, dy = y - mLastY, dz = z - mLastZ;
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        // The ball leans against the tilt, at most a quarter of the view.
        float maxX = getWidth() / 4f, maxY = getHeight() / 4f;
        mOffsetX = Math.max(-maxX, Math.min(maxX, -x * maxX / 10f));
        mOffsetY = Math.max(-maxY, Math.min(maxY, y * maxY / 10f - maxY / 2));
        invalidate();
        if (first) {
            return;
        }
        int speed = (int) (Math.sqrt(dx * dx + dy * dy + dz * dz) / diff * 10000);
        if (speed > SPEED_SHRESHOLD) {
            if (now - mLastShake > SHAKE_GAP) {
                mShakeCount = 0;
            }
            mLastShake = now;
            mShakeCount++;
            if (mListener != null) {
                mListener.playSound(speed);
                if (mShakeCount >= SHAKE_COUNT) {
                    mShakeCount = 0;
                    mLastUpdate = 0;
                    mListener.onShake();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
