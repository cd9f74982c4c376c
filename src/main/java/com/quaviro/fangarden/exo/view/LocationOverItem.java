package com.quaviro.fangarden.exo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.quaviro.fangarden.exo.R;

/**
 * Map overlay with one marker at a point; the marker's bottom centre is on the point. A bubble
 * view on the map can be placed above the marker with updateView(MapView, View).
 */
public class LocationOverItem extends ItemizedOverlay<OverlayItem> {
    private Drawable mMarker;
    private GeoPoint mPoint;

    public LocationOverItem(Drawable marker, GeoPoint point) {
        super(boundCenterBottom(marker));
        mMarker = marker;
        mPoint = point;
    }

    /** The location marker image. */
    public static Drawable getMarker(Context context) {
        return context.getResources().getDrawable(R.drawable.location_icon);
    }

    @Override
    protected OverlayItem createItem(int i) {
        return new OverlayItem(mPoint, "", "");
    }

    @Override
    public int size() {
        return mPoint == null ? 0 : 1;
    }

    /** Builds the marker item; call after adding the overlay to the map. */
    public void updateView() {
        populate();
    }

    /**
     * Builds the marker item and puts popView, already added to mapView, just above the marker.
     */
    public void updateView(MapView mapView, View popView) {
        populate();
        if (mapView == null || popView == null || mPoint == null) {
            return;
        }
        mapView.updateViewLayout(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, mPoint, MapView.LayoutParams.BOTTOM_CENTER));
        popView.setTranslationY(mMarker == null ? 0 : -mMarker.getIntrinsicHeight());
        popView.setVisibility(View.VISIBLE);
        mapView.invalidate();
    }
}
