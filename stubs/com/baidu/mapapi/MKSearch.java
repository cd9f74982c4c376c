// Stand-in for the map SDK's MKSearch (com.baidu.mapapi), written for this app's callers.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches for the map screens. Reverse geocoding and keyword searches run through Android's
 * Geocoder off the main thread; when it finds no address (no geocoder, no network) the point is
 * reported with its coordinates as its address, and a keyword finds no places. Results reach the
 * MKSearchListener on the main thread.
 */
public class MKSearch {
    private static final int MAX_RESULTS = 10;

    private Context mContext;
    private MKSearchListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public boolean init(BMapManager manager, MKSearchListener listener) {
        mContext = manager != null ? manager.getContext() : null;
        mListener = listener;
        return mContext != null;
    }

    /** Starts finding the address of the point; 0 when the search was started. */
    public int reverseGeocode(final GeoPoint point) {
        if (point == null || mContext == null) {
            return -1;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MKAddrInfo info = findAddress(point);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onGetAddrResult(info, 0);
                        }
                    }
                });
            }
        }, "MKSearch").start();
        return 0;
    }

    /** Starts a keyword search of places in the city; 0 when started. */
    public int poiSearchInCity(final String city, final String key) {
        if (mContext == null) {
            return -1;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MKPoiResult result = new MKPoiResult(findPlaces((city == null ? "" : city) + key));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onGetPoiResult(result, 0, 0);
                        }
                    }
                });
            }
        }, "MKSearch").start();
        return 0;
    }

    /** The places the geocoder finds by the name, those with coordinates; none without an answer. */
    private ArrayList<MKPoiInfo> findPlaces(String name) {
        ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
        try {
            if (Geocoder.isPresent()) {
                for (Address a : new Geocoder(mContext, Locale.getDefault()).getFromLocationName(name, MAX_RESULTS)) {
                    if (a.hasLatitude() && a.hasLongitude()) {
                        pois.add(toPoi(a, null));
                    }
                }
            }
        } catch (Exception e) {
            pois.clear();
        }
        return pois;
    }

    private MKAddrInfo findAddress(GeoPoint point) {
        List<Address> found = null;
        try {
            if (Geocoder.isPresent()) {
                found = new Geocoder(mContext, Locale.getDefault()).getFromLocation(point.getLatitudeE6() / 1e6,
                        point.getLongitudeE6() / 1e6, MAX_RESULTS);
            }
        } catch (Exception e) {
            found = null;
        }
        MKAddrInfo info = new MKAddrInfo();
        if (found == null || found.isEmpty()) {
            info.strAddr = String.format(Locale.US, "纬度%.6f，经度%.6f", point.getLatitudeE6() / 1e6,
                    point.getLongitudeE6() / 1e6);
            info.strBusiness = "";
            info.geoPt = point;
            info.poiList = new ArrayList<MKPoiInfo>();
            return info;
        }
        Address first = found.get(0);
        info.strAddr = addressText(first);
        info.strBusiness = first.getSubLocality() != null ? first.getSubLocality()
                : (first.getFeatureName() != null ? first.getFeatureName() : "");
        info.geoPt = point;
        info.poiList = new ArrayList<MKPoiInfo>();
        for (int i = 1; i < found.size(); i++) {
            info.poiList.add(toPoi(found.get(i), point));
        }
        return info;
    }

    private static MKPoiInfo toPoi(Address a, GeoPoint near) {
        MKPoiInfo poi = new MKPoiInfo();
        poi.address = addressText(a);
        poi.name = a.getFeatureName();
        poi.pt = (a.hasLatitude() && a.hasLongitude())
                ? new GeoPoint((int) (a.getLatitude() * 1e6), (int) (a.getLongitude() * 1e6)) : near;
        poi.ePoiType = 0;
        return poi;
    }

    /** The address lines joined, or else its parts from province down to street. */
    private static String addressText(Address a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            if (a.getAddressLine(i) != null) {
                sb.append(a.getAddressLine(i));
            }
        }
        if (sb.length() == 0) {
            String[] parts = { a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare(),
                    a.getSubThoroughfare() };
            for (String part : parts) {
                if (part != null) {
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }
}
