package com.quaviro.starapp.entity;

public class MsgOperation
{
    public long mId;
    public long oId;
    public int msgType;
    public boolean isLike;
    public boolean isDelete;
    public long userId;
    
    /**
     * Operations target the original when there is one. An oId of 0 means there is none, so mId is
     * used.
     */
    public long getOpId()
    {
        if(oId == 0)
        {
            return mId;
        }
        else
        {
            return oId;
        }
    }
    
    public void parseItem(MsgItem item)
    {
        mId = item.getNode().getMsgId();
        // A message without an original sets oId to 0, so a reused object keeps no earlier
        // value.
        if(item.getNode().getOrg_msgId() != null)
        {
            oId = item.getNode().getOrg_msgId();
        }
        else
        {
            oId = 0;
        }
        userId = item.getMsg().getUserId();
    }
}
