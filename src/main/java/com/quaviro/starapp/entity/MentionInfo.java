/*
 * Represents one mentioned user as an id plus a display name, read from a JSON object's "uid" and
 * "nickName" keys or given directly. Two instances are equal when their ids match, whatever their
 * names.
 */
package com.quaviro.starapp.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class MentionInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    private long uid;
    private String atName;
    
    public MentionInfo()
    {
        
    }
    
    public MentionInfo(JSONObject object)
    {
        // A null object leaves uid at 0 and the name null.
        if(object != null)
        {
            this.uid = object.optLong("uid");
            this.atName = object.optString("nickName");
        }
    }
    
    public MentionInfo(long aId,String aName)
    {
        this.uid = aId;
        this.atName = aName;
    }
    
    public long getAtId()
    {
        return uid;
    }
    
    public String getAtName()
    {
        return atName;
    }
    
    public String toString()
    {
        return "relatedId:" + uid + ",atName:" + atName;
    }
    
    public boolean equals(Object o)
    {
        if(o instanceof MentionInfo)
        {
            MentionInfo info = (MentionInfo)o;
            if(info.getAtId() == uid)
            {
                return true;
            }
        }
        return false;
    }
}
