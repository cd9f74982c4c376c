// Stand-in for the map SDK's MKTransitRouteResult (com.baidu.mapapi), written for this app's callers.
package com.baidu.mapapi;

/**
 * Result type of a search this stand-in never runs; it only appears in MKSearchListener.
 */
public class MKTransitRouteResult {
}
