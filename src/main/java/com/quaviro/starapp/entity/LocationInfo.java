/*
 * Holds an address with latitude and longitude stored as integer micro-degrees (degrees times
 * 1E6). A LocationInfo is built from Baidu map POI or reverse-geocode results, or from text
 * coordinates. The static getList methods turn a search result into a list whose entries are
 * de-duplicated through equals. Since equals compares addresses only, two places with the same
 * address text count as one.
 */
package com.quaviro.starapp.entity;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class LocationInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    public int latitude;
    public int longitude;
    public String address;
    
    public LocationInfo()
    {
        
    }
    
    /**
     * Appends the POI name to its address when the name is non-empty, e.g. address "X Road" and
     * name "Park" give "X Road Park"; coordinates are taken already scaled by 1E6.
     */
    public LocationInfo(MKPoiInfo info)
    {
        this.address = info.address;
        if(!Utils.isEmpty(info.name))
        {
            this.address = info.address + " " + info.name;
        }
        latitude = info.pt.getLatitudeE6();
        longitude = info.pt.getLongitudeE6();
    }
    
    /**
     * Both coordinate strings are decimal degrees, and the third argument becomes the longitude. A
     * value that does not parse, or a null string, is rethrown as IllegalArgumentException, which
     * MsgItem.getLocation catches.
     */
    public LocationInfo(String addressString,String latitude,String latitudeByE6)
    {
        this.address = addressString;
        try
        {
            float _float = Float.parseFloat(latitude);
            // Parsing goes through float, so only about seven significant digits survive before
            // scaling; "116.404" gives roughly 116404000.
            this.latitude = (int)(_float * 1E6F);
            _float = Float.parseFloat(latitudeByE6);
            this.longitude = (int)(_float * 1E6F);
        }
        catch(Exception e)
        {
            if(e != null)
            {
                LogUtil.e(e.getMessage());
            }
            throw new IllegalArgumentException(e);
        }
    }
    
    /**
     * The reverse-geocoded address joined with its business area always comes first; nearby POIs
     * follow after filtering.
     */
    public static ArrayList<LocationInfo> getList(MKAddrInfo info)
    {
        ArrayList<LocationInfo> result = new ArrayList<LocationInfo>();
        LocationInfo info2 = new LocationInfo();
        info2.address = info.strAddr + " " + info.strBusiness;
        info2.latitude = info.geoPt.getLatitudeE6();
        info2.longitude = info.geoPt.getLongitudeE6();
        result.add(info2);
        if(info.poiList != null)
        {
            filterList(info.poiList, result);
        }
        return result;
    }
    
    private static void filterList(ArrayList<MKPoiInfo> list, ArrayList<LocationInfo> result)
    {
        if(list != null && result != null)
        {
            for(MKPoiInfo info : list)
            {                
                // Keeps only POIs that have a non-empty address and type 0; all others are
                // dropped.
                if(!Utils.isEmpty(info.address) && info.ePoiType == 0)
                {
                    LocationInfo info2 = new LocationInfo(info);
                    // contains relies on equals, so a POI whose combined address text matches an
                    // entry already present is skipped, including a match with the first geocode
                    // entry.
                    if(!result.contains(info2))
                    {
                        result.add(info2);
                    }
                }
            }
        }
    }
    
    public static ArrayList<LocationInfo> getList(MKPoiResult result)
    {
        ArrayList<LocationInfo> result1 = new ArrayList<LocationInfo>();        
        if(result.getAllPoi() != null)
        {
            filterList(result.getAllPoi(),result1);
        }
        return result1;
    }
    
    public String toString()
    {
        return "address:" + address + "," +"latitude:" + latitude + "," + "longitude:" + longitude;
    }
    
    public boolean equals(Object o)
    {
        if(o instanceof LocationInfo)
        {
            LocationInfo info = (LocationInfo)o;
            if(address.equals(info.address))
            {
                return true;
            }
        }
        return false;
    }
    
}
