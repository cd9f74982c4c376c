// Stand-in for the map SDK's MKAddrInfo (com.baidu.mapapi), written for this app's callers.
package com.baidu.mapapi;

import java.util.ArrayList;

/**
 * The address of a point, as reverse geocoding found it, with places nearby.
 */
public class MKAddrInfo {
    public String strAddr;
    public String strBusiness;
    public GeoPoint geoPt;
    public ArrayList<MKPoiInfo> poiList;
}
