// Stand-in for the map SDK's MKPoiInfo (com.baidu.mapapi), written for this app's callers.
package com.baidu.mapapi;

/**
 * One place found by MKSearch. An ePoiType of 0 is an ordinary place.
 */
public class MKPoiInfo {
    public String name;
    public String address;
    public GeoPoint pt;
    public int ePoiType;
}
