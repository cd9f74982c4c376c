// Stand-in for the map SDK's ItemizedOverlay (com.baidu.mapapi), written for this app's callers.
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * An overlay of marked points. Subclasses give the items through size() and createItem(int)
 * and call populate() once they change; each item's marker is drawn with its bounds placed
 * around the item's point.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private Drawable mDefaultMarker;
    private ArrayList<Item> mItems = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        mDefaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        mItems.clear();
        int n = size();
        for (int i = 0; i < n; i++) {
            mItems.add(createItem(i));
        }
    }

    public final Item getItem(int position) {
        return mItems.get(position);
    }

    /** Puts the drawable's bounds so that its bottom centre is the point. */
    protected static Drawable boundCenterBottom(Drawable d) {
        if (d != null) {
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();
            d.setBounds(-w / 2, -h, w - w / 2, 0);
        }
        return d;
    }

    /** Puts the drawable's bounds so that its centre is the point. */
    protected static Drawable boundCenter(Drawable d) {
        if (d != null) {
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();
            d.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        }
        return d;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        Point p = new Point();
        for (Item item : mItems) {
            Drawable marker = item.getMarker(0) != null ? item.getMarker(0) : mDefaultMarker;
            if (marker == null || item.getPoint() == null) {
                continue;
            }
            Rect bounds = marker.getBounds();
            if (bounds.isEmpty()) {
                boundCenterBottom(marker);
            }
            mapView.getProjection().toPixels(item.getPoint(), p);
            canvas.save();
            canvas.translate(p.x, p.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        Point tap = mapView.getProjection().toPixels(point, null);
        Point p = new Point();
        for (int i = 0; i < mItems.size(); i++) {
            Item item = mItems.get(i);
            Drawable marker = item.getMarker(0) != null ? item.getMarker(0) : mDefaultMarker;
            if (marker == null || item.getPoint() == null) {
                continue;
            }
            mapView.getProjection().toPixels(item.getPoint(), p);
            if (marker.getBounds().contains(tap.x - p.x, tap.y - p.y)) {
                return onTap(i);
            }
        }
        return false;
    }

    protected boolean onTap(int index) {
        return false;
    }
}
