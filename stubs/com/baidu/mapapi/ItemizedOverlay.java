// Stand-in for the map SDK's ItemizedOverlay (com.baidu.mapapi), written for this app's callers.
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * An overlay of marked points. Subclasses give the items through size() and createItem(int)
 * and call populate() once they change; the marker is drawn at each item's point, placed by
 * its bounds (see boundCenterBottom).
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

    /** Puts the drawable's bounds so that its bottom centre is the point. */
    protected static Drawable boundCenterBottom(Drawable d) {
        if (d != null) {
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();
            d.setBounds(-w / 2, -h, w - w / 2, 0);
        }
        return d;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || mDefaultMarker == null) {
            return;
        }
        Point p = new Point();
        for (Item item : mItems) {
            if (item.getPoint() == null) {
                continue;
            }
            mapView.toPixels(item.getPoint(), p);
            canvas.save();
            canvas.translate(p.x, p.y);
            mDefaultMarker.draw(canvas);
            canvas.restore();
        }
    }
}
