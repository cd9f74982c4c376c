// Stand-in for the map SDK's MapView (com.baidu.mapapi), written for this app's callers.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain map view: it keeps a centre, a zoom level and its overlays, draws no map tiles, draws
 * the overlays and places child views at their map points. Dragging moves the centre and tells
 * the MKMapViewListener when the drag ends.
 */
public class MapView extends ViewGroup {
    private static final int MIN_ZOOM = 3;
    private static final int MAX_ZOOM = 19;

    private GeoPoint mCenter = new GeoPoint(0, 0);
    private int mZoom = 12;
    private MapController mController = new MapController(this);
    private List<Overlay> mOverlays = new ArrayList<Overlay>();
    private MKMapViewListener mListener;
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mDragged;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return mController;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public GeoPoint getMapCenter() {
        return mCenter;
    }

    /** No zoom controls are drawn here, so there is nothing to show or hide. */
    public void setBuiltInZoomControls(boolean on) {
    }

    /** The overlays are always drawn. */
    public void setDrawOverlayWhenZooming(boolean on) {
    }

    /** The listener (or null to drop it) told when the user has moved the map. */
    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        mListener = listener;
    }

    void setCenter(GeoPoint point) {
        mCenter = point;
        requestLayout();
        invalidate();
    }

    int setZoom(int zoom) {
        mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        requestLayout();
        invalidate();
        return mZoom;
    }

    /** The pixel of this view where the map point is. */
    void toPixels(GeoPoint in, Point out) {
        double scale = pixelsPerMicroDegree();
        out.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() - mCenter.getLongitudeE6()) * scale);
        out.y = (int) Math.round(getHeight() / 2.0 - (in.getLatitudeE6() - mCenter.getLatitudeE6()) * scale);
    }

    /** 256 pixels show the whole world at zoom 0, and each level doubles that. */
    private double pixelsPerMicroDegree() {
        return 256.0 * (1 << mZoom) / 360.0 / 1e6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Point p = new Point();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            toPixels(lp.point, p);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = p.x;
            int y = p.y;
            int hg = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vg = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
            if (hg == Gravity.CENTER_HORIZONTAL) {
                x -= w / 2;
            } else if (hg == Gravity.RIGHT) {
                x -= w;
            }
            if (vg == Gravity.CENTER_VERTICAL) {
                y -= h / 2;
            } else if (vg == Gravity.BOTTOM) {
                y -= h;
            }
            child.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
            overlay.draw(canvas, this, true);
            overlay.draw(canvas, this, false);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float slop = 8 * getResources().getDisplayMetrics().density;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = event.getX();
            mDownY = mLastY = event.getY();
            mDragged = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(event.getX() - mDownX) > slop || Math.abs(event.getY() - mDownY) > slop) {
                mDragged = true;
            }
            if (mDragged) {
                double scale = pixelsPerMicroDegree();
                int lng = (int) Math.round(mCenter.getLongitudeE6() - (event.getX() - mLastX) / scale);
                int lat = (int) Math.round(mCenter.getLatitudeE6() + (event.getY() - mLastY) / scale);
                mLastX = event.getX();
                mLastY = event.getY();
                setCenter(new GeoPoint(lat, lng));
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (mDragged) {
                if (mListener != null) {
                    mListener.onMapMoveFinish();
                }
            } else {
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Places a child view of the map at a map point, aligned by the alignment (Gravity bits;
     * BOTTOM_CENTER puts the point at the child's bottom centre).
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        public GeoPoint point;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
