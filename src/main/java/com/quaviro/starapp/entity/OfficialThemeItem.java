/*
 * Describes a theme by id, name and URL, filled from the JSON keys "id", "name" and "url" by
 * fromJson, which returns this object. Equality and hashCode both use only the URL, so items with
 * the same URL but different ids count as one in sets and maps. A missing "url" key yields empty
 * text rather than null.
 */
package com.quaviro.starapp.entity;

import org.json.JSONObject;

public class OfficialThemeItem 
{
	private Long themeId;
    private String themeName;
    private String themeUrl;
    
    public OfficialThemeItem fromJson(JSONObject object)
    {
        if(null != object)
        {
        	this.themeId = object.optLong("id");
        	this.themeName = object.optString("name");
        	this.themeUrl = object.optString("url");
        }
        return this;
    }
    
    public void setThemeId(Long themeId)
    {
		this.themeId = themeId;
	}

	public void setThemeName(String name)
    {
    	this.themeName = name;
    }
    
    public  void setThemeUrl(String url)
    {
    	this.themeUrl = url;
    }
    
    public Long getThemeId()
    {
		return themeId;
	}

	public String getThemeName()
    {
    	return themeName;
    }
    
    public String getThemeUrl()
    {
    	return themeUrl;
    }
    
    @Override
    public int hashCode()
    {
    	// A null URL hashes to 0, and such an item equals another only when that item's URL is
    	// also null.
    	return themeUrl == null ? 0 : themeUrl.hashCode();
    }
    
    @Override  
    public boolean equals(Object item)
    {  
    	boolean flag = false;
    	if(null != item && item instanceof OfficialThemeItem)
    	{
    		String otherUrl = ((OfficialThemeItem)item).getThemeUrl();
    		if(otherUrl == null ? this.getThemeUrl() == null : otherUrl.equals(this.getThemeUrl()))
    		{
    			flag = true;
    		}
    	}
        return flag;  
    }    
}
