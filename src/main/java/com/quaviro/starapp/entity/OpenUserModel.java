/*
 * Holds a platform user together with the account fields of a linked external login (open id,
 * avatar and name). parseOpenUserModel builds one from JSON only when an "openId" key is present
 * and otherwise returns null. Every other key is copied only when present, so missing keys keep
 * the defaults declared on the fields. Equality depends on openId alone.
 */
package com.quaviro.starapp.entity;

import com.quaviro.tools.utils.LogUtil;

import org.json.JSONObject;

public class OpenUserModel
{
    /**
     * Defaults to 0 rather than null, and the parser always overwrites it, with 0 when "uid" is
     * absent.
     */
    private Long uid = 0L;
    private String nickName = null;
    private String smallAvatar = null;
    private String description = null;
    private int credit = 0;
    private String gender = null;
    /**
     * Null means no "following" key was received, which keeps it apart from an explicit false;
     * followMe works the same way.
     */
    private Boolean following = null;
    private Boolean followMe = null;
    
    private String openId = null;
    private String openAvatar = null;
    private String openUserName = null;
    
    public Long getUid()
    {
        return uid;
    }
    
    public void setUid(Long uid)
    {
        this.uid = uid;
    }
    
    public String getNickName()
    {
        return nickName;
    }
    
    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }
    
    public String getSmallAvatar()
    {
        return smallAvatar;
    }
    
    public void setSmallAvatar(String smallAvatar)
    {
        this.smallAvatar = smallAvatar;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public int getCredit()
    {
        return credit;
    }
    
    public void setCredit(int credit)
    {
        this.credit = credit;
    }
    
    public String getGender()
    {
        return gender;
    }
    
    public void setGender(String gender)
    {
        this.gender = gender;
    }
    
    public Boolean getFollowing()
    {
        return following;
    }
    
    public void setFollowing(Boolean following)
    {
        this.following = following;
    }
    
    public Boolean getFollowMe()
    {
        return followMe;
    }
    
    public void setFollowMe(Boolean followMe)
    {
        this.followMe = followMe;
    }
    
    public String getOpenId()
    {
        return openId;
    }
    
    public void setOpenId(String openId)
    {
        this.openId = openId;
    }
    
    public String getOpenAvatar()
    {
        return openAvatar;
    }
    
    public void setOpenAvatar(String openAvatar)
    {
        this.openAvatar = openAvatar;
    }
    
    public String getOpenUserName()
    {
        return openUserName;
    }
    
    public void setOpenUserName(String openUserName)
    {
        this.openUserName = openUserName;
    }

    public static OpenUserModel parseOpenUserModel(JSONObject jsonObject)
    {
        // Logs the whole incoming object before any check, including when it is null.
        LogUtil.i("parseOpenUserModel："+jsonObject);
        OpenUserModel model = null;
        if(jsonObject != null && jsonObject.has("openId"))
        {
            model = new OpenUserModel();
            model.setUid(jsonObject.optLong("uid"));
            // When a key is absent these presence checks keep the field's default. The opt calls
            // alone would store an empty string or 0 in its place.
            if(jsonObject.has("nickName"))
            {
                model.setNickName(jsonObject.optString("nickName"));
            }   
            if(jsonObject.has("smallAvatar"))
            {
                model.setSmallAvatar(jsonObject.optString("smallAvatar"));
            }
            if(jsonObject.has("description"))
            {
                model.setDescription(jsonObject.optString("description"));
            }
            if(jsonObject.has("credit"))
            {
                model.setCredit(jsonObject.optInt("credit"));
            }
            if(jsonObject.has("gender"))
            {
                model.setGender(jsonObject.optString("gender"));
            }
            if(jsonObject.has("following"))
            {
                // The key is already known to be present, so the false default applies only when
                // its value cannot be read as a boolean.
                model.setFollowing(jsonObject.optBoolean("following",false));
            }
            if(jsonObject.has("followMe"))
            {
                model.setFollowMe(jsonObject.optBoolean("followMe",false));
            }
            if(jsonObject.has("openId"))
            {
                model.setOpenId(jsonObject.optString("openId"));
            }
            if(jsonObject.has("openUserName"))
            {
                model.setOpenUserName(jsonObject.optString("openUserName"));
            }
            if(jsonObject.has("openAvatar"))
            {
                model.setOpenAvatar(jsonObject.optString("openAvatar"));
            }
        }
        return model;
    }
    
    @Override  
    public boolean equals(Object item)
    {  
    	boolean flag = false;
    	if(null != item && item instanceof OpenUserModel)
    	{
    		// Compares openId values, with null equal only to null, so uid and names play no part.
    		if(((OpenUserModel)item).getOpenId() == null ? this.getOpenId() == null : ((OpenUserModel)item).getOpenId().equals(this.getOpenId()))
    		{
    			flag = true;
    		}
    	}
        return flag;  
    }    

    
}
