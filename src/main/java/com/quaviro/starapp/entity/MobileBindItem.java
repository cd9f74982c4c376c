/*
 * Holds two integers, codeValidTime and actionInterval, filled from JSON by fromJson, which
 * returns the same object for chaining. A missing key becomes 0, and a null object changes
 * nothing.
 */
package com.quaviro.starapp.entity;

import org.json.JSONObject;

public class MobileBindItem
{
    private int codeValidTime ;
    private int actionInterval;
    public int getCodeValidTime()
    {
        return codeValidTime;
    }
    public void setCodeValidTime(int codeValidTime)
    {
        this.codeValidTime = codeValidTime;
    }
    public int getActionInterval()
    {
        return actionInterval;
    }
    public void setActionInterval(int actionInterval)
    {
        this.actionInterval = actionInterval;
    }
    
    public MobileBindItem fromJson(JSONObject object)
    {
        if(null != object)
        {
            this.codeValidTime = object.optInt("codeValidTime");
            this.actionInterval = object.optInt("actionInterval");
        }
        return this;
    }
    
}
