// Stand-in for the map SDK's MKPoiResult (com.baidu.mapapi), written for this app's callers.
package com.baidu.mapapi;

import java.util.ArrayList;

/**
 * The places a keyword search found.
 */
public class MKPoiResult {
    private ArrayList<MKPoiInfo> mPois;

    public MKPoiResult(ArrayList<MKPoiInfo> pois) {
        mPois = pois;
    }

    public ArrayList<MKPoiInfo> getAllPoi() {
        return mPois;
    }
}
