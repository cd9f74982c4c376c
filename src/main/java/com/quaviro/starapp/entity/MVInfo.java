/*
 * Holds a video's URL, title and app name, and derives the video id and bitrate from the URL's
 * query text whenever setUrl is called. Those two values have no setters, so setUrl is their only
 * source.
 */
package com.quaviro.starapp.entity;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.io.Serializable;

public class MVInfo implements Serializable
{
    private static final long serialVersionUID = -7722221534212759238L;
    private String url;
    private String title;
    private String vid;
    private String appName;
    private String bitrate;
    
    public String getUrl()
    {
        return url;
    }
    
    public void setUrl(String url)
    {
        this.url = url;
        // An empty or null URL leaves any earlier vid and bitrate unchanged.
        if(!Utils.isEmpty(url))
        {
            // The id is everything after "videoId=" up to the end of the string, so any text that
            // follows it stays in vid.
            if(url.contains("videoId="))
            {
                vid = url.substring(url.indexOf("videoId=") + 8, url.length());
                LogUtil.i("vid:" + vid);
            }
            if(url.contains("br="))
            {
                // The bitrate stops at the next "&": "a?br=800&x=1" gives "800", and "a?br=800"
                // also gives "800".
                String temp = url.substring(url.indexOf("br=") + 3,url.length());
                LogUtil.i("temp:" + temp);
                int index = temp.indexOf("&");
                bitrate = index >= 0 ? temp.substring(0,index) : temp;
                LogUtil.i("bitrate:" + bitrate);
            }
        }
    }
    
    public String getBitrate()
    {
        return bitrate;
    }

    public String getVid()
    {
        return vid;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public String getAppName()
    {
        return appName;
    }
    
    public void setAppName(String appName)
    {
        this.appName = appName;
    }
}
