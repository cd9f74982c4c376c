/*
 * Asks TaskHelper to add share credit for a data id and listens for the result. It is passed as
 * its own listener, so the task result comes back to onTaskFinish.
 */
package com.quaviro.tools.openshare;

import android.content.Context;

import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.task.ITaskListener;

public class ShareStatisticsUtil implements ITaskListener
{
    private Context mContext;

    /**
     * Public static platform names kept as plain strings; this class does not read them itself.
     */
    public static String SHARE_PLATFORM_SINA = "SINAWEIBO";
    public static String SHARE_PLATFORM_TECENT = "TENCENTWEIBO";
    public static String SHARE_PLATFORM_RENREN = "RENREN";
    public static String SHARE_PLATFORM_WEIXIN = "WEIXIN";
    public static String SHARE_PLATFORM_WEIXIN_FRIENDGROUP="PENGYOUQUAN";

    public ShareStatisticsUtil(Context context)
    {
        this.mContext = context;
    }

    /**
     * 加积分,传递参数：dataID
     * @param dataid
     */
    public void addShareCredit(long dataid)
    {
        // Ids of zero or below are ignored, and no task is started.
        if (dataid > 0)
            TaskHelper.shareAddCredit(mContext, this, dataid);
    }

    @Override
    public void onTaskFinish(int result, int param, Object obj)
    {
        switch (param)
        {
        // For this param, a result of 1 with a non-null payload is taken as a numeric id string.
        // It asks for credit again with that id, once more using this object as listener.
        // Long.parseLong throws NumberFormatException if the string is not a number.
        case 153:
            if (result == 1 && obj != null)
            {
                String dataid = (String)obj;
                TaskHelper.shareAddCredit(mContext, this, Long.parseLong(dataid));
            }

            break;
        }
    }

}
