/*
 * Parses a message's mentions into MentionInfo entries and keeps them in a compact text form,
 * "id@name&" repeated. The JSON constructor writes this text and the string constructor reads it
 * back. For name lookups a caller first calls copyList, then getUidFromName, which consumes the
 * copy one match at a time.
 */
package com.quaviro.starapp.entity;

import com.quaviro.tools.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MentionsList implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String mentionsInfo;
    private ArrayList<MentionInfo> mentionList = new ArrayList<MentionInfo>();
    private ArrayList<MentionInfo> copyList;
    
    public MentionsList(String info)
    {
        this.mentionsInfo = info;
        if(!Utils.isEmpty(info))
        {
            // "5@Ann&7@Bo&" splits into "5@Ann" and "7@Bo", because split drops the trailing empty
            // piece. A piece without "@" is skipped, and a non-numeric id makes parseLong throw
            // NumberFormatException.
            String[] allInfo = info.split("&");
            for(int i = 0;i < allInfo.length;i++)
            {
                if(!Utils.isEmpty(allInfo[i]))
                {
                    String[] temp = allInfo[i].split("@");
                    if(temp.length > 1)
                    {
                        long aId = Long.parseLong(temp[0]);
                        String aNameString = temp[1];
                        mentionList.add(new MentionInfo(aId, aNameString));
                    }
                }
            }
        }
    }
    
    public MentionsList(JSONArray jsonArray)
    {
        if(jsonArray != null)
        {
            StringBuilder showSb = new StringBuilder();
            for(int i = 0;i < jsonArray.length();i++)
            {
                JSONObject mentionsObject = jsonArray.optJSONObject(i);
                if(mentionsObject != null)
                {
                    // Entries without "uid" are left out of both the list and the text.
                    if(mentionsObject.has("uid"))
                    {
                        MentionInfo info = new MentionInfo(mentionsObject);
                        mentionList.add(info);
                        showSb.append(info.getAtId());
                        showSb.append("@");
                        showSb.append(info.getAtName());
                        showSb.append("&");
                    }
                }
            }
            mentionsInfo = showSb.toString();
        }
    }
    
    public String getMentionsInfo()
    {
        return mentionsInfo;
    }
    
    public ArrayList<MentionInfo> getMentionList()
    {
        return mentionList;
    }
    
    public boolean isValid()
    {
        // Needs both a non-empty text and at least one parsed entry.
        if(!Utils.isEmpty(mentionsInfo) && mentionList.size() != 0)
        {
            return true;
        }
        return false;
    }
    
    public void copyList()
    {
        // With an empty list no copy is made, so lookups see the previous copy or null.
        if(mentionList != null && mentionList.size() > 0)
        {
            this.copyList = new ArrayList<MentionInfo>(mentionList);
        }
    }
    
    public long getUidFromName(String name)
    {
        long aId = 0;
        if(copyList != null)
        {
            for(MentionInfo item : copyList)
            {
                // The stored name is trimmed but the argument is not. Because each match is
                // removed, a name mentioned twice yields each id in turn. The loop breaks right
                // after the remove, so iteration never continues over the changed list. No match,
                // or no copy, returns 0.
                if(item.getAtName().trim().equals(name))
                {
                    copyList.remove(item);
                    aId = item.getAtId();
                    break;
                }
            }
        }
        return aId;
    }
    
    public String toString()
    {
        return "mentionsInfo:" + mentionsInfo;
    }
}
