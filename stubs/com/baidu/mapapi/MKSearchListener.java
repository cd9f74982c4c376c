// Stand-in for the map SDK's MKSearchListener (com.baidu.mapapi), written for this app's callers.
package com.baidu.mapapi;

/**
 * Receives the results of MKSearch on the main thread. An error of 0 means success.
 */
public interface MKSearchListener {
    void onGetPoiResult(MKPoiResult res, int type, int iError);

    void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

    void onGetTransitRouteResult(MKTransitRouteResult res, int error);

    void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

    void onGetAddrResult(MKAddrInfo res, int error);

    void onGetPoiDetailSearchResult(int type, int iError);

    void onGetBusDetailResult(MKBusLineResult result, int iError);

    void onGetSuggestionResult(MKSuggestionResult res, int error);

    void onGetRGCShareUrlResult(String res, int error);
}
