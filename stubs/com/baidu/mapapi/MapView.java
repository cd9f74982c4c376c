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
 * the MKMapViewListener when the drag ends; a tap goes to the overlays.
 */
public class MapView extends ViewGroup {
    private static final int MIN_ZOOM = 3;
    private static final int MAX_ZOOM = 19;

    private GeoPoint mCenter = new GeoPoint(0, 0);
    private int mZoom = 12;
    private MapController mController = new MapController(this);
    private List<Overlay> mOverlays = new ArrayList<Overlay>();
    private MKMapViewListener mListener;
    private boolean mBuiltInZoomControls;
    private boolean mDrawOverlayWhenZooming = true;
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mDragged;

    private Projection mProjection = new Projection() {
        @Override
        public Point toPixels(GeoPoint in, Point out) {
            if (out == null) {
                out = new Point();
            }
            double scale = pixelsPerMicroDegree();
            out.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() - mCenter.getLongitudeE6()) * scale);
            out.y = (int) Math.round(getHeight() / 2.0 - (in.getLatitudeE6() - mCenter.getLatitudeE6()) * scale);
            return out;
        }

        @Override
        public GeoPoint fromPixels(int x, int y) {
            double scale = pixelsPerMicroDegree();
            int lng = (int) Math.round(mCenter.getLongitudeE6() + (x - getWidth() / 2.0) / scale);
            int lat = (int) Math.round(mCenter.getLatitudeE6() - (y - getHeight() / 2.0) / scale);
            return new GeoPoint(lat, lng);
        }
    };

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MapController getController() {
        return mController;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public Projection getProjection() {
        return mProjection;
    }

    public GeoPoint getMapCenter() {
        return mCenter;
    }

    public void setBuiltInZoomControls(boolean on) {
        mBuiltInZoomControls = on;
    }

    public void setDrawOverlayWhenZooming(boolean on) {
        mDrawOverlayWhenZooming = on;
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
            if (lp.point != null) {
                mProjection.toPixels(lp.point, p);
            } else {
                p.set(lp.x, lp.y);
            }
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
                GeoPoint tapped = mProjection.fromPixels((int) event.getX(), (int) event.getY());
                for (int i = mOverlays.size() - 1; i >= 0; i--) {
                    if (mOverlays.get(i).onTap(tapped, this)) {
                        break;
                    }
                }
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, LayoutParams.TOP_LEFT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height, 0, 0, LayoutParams.TOP_LEFT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(getContext(), attrs);
        return new LayoutParams(p.width, p.height, 0, 0, LayoutParams.TOP_LEFT);
    }

    /**
     * Places a child view of the map either at a map point or at pixel x/y, aligned by the
     * alignment (Gravity bits; for example BOTTOM_CENTER puts the point at the child's bottom
     * centre).
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int LEFT = Gravity.LEFT;
        public static final int RIGHT = Gravity.RIGHT;
        public static final int TOP = Gravity.TOP;
        public static final int BOTTOM = Gravity.BOTTOM;
        public static final int CENTER_HORIZONTAL = Gravity.CENTER_HORIZONTAL;
        public static final int CENTER_VERTICAL = Gravity.CENTER_VERTICAL;
        public static final int CENTER = Gravity.CENTER;
        public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
        public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        public GeoPoint point;
        public int x;
        public int y;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }

        public LayoutParams(int width, int height, int x, int y, int alignment) {
            super(width, height);
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }
    }
}
