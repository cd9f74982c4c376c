/*
 * Caches the shake picture history. loadPicHistory asks TaskHelper for pictures from offset 0, or
 * from the current count when update is true. onTaskFinish replaces the cache on type 164 and
 * merges without duplicates on 165. On success it reports the new picture count to the listener
 * instead of the list; on error it forwards the original object.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;

import com.quaviro.starapp.entity.ShakePicInfo;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;

import java.util.ArrayList;

public class ShakeFuncHelper implements ITaskListener {

    //摇一摇图片历史
    private ArrayList<ShakePicInfo> mPicHistory = new ArrayList<ShakePicInfo>();

    //设置请求接口
    private ITaskListener mActListener;

    public ShakeFuncHelper(ITaskListener actListener) {
        mActListener = actListener;
    }

    public void loadPicHistory(Context context, boolean update) {
        if (update) {
            TaskHelper.getShakePicList(context, this, mPicHistory.size());
        } else {
            TaskHelper.getShakePicList(context, this, 0);
        }
    }

    public ArrayList<ShakePicInfo> getPicInfos() {
        LogUtil.i("mPicHistory:" + mPicHistory.size());
        // Returns a copy, so callers cannot change the cache, or null when the cache is empty.
        return mPicHistory.size() > 0 ? new ArrayList<ShakePicInfo>(mPicHistory) : null;
    }

    private void updateList(ArrayList<ShakePicInfo> items, boolean more) {
        if (!more) {
            mPicHistory.clear();
        }
        if (items != null && items.size() > 0) {
            for (ShakePicInfo item : items) {
                // Skips pictures already present by equals.
                if (!mPicHistory.contains(item)) {
                    mPicHistory.add(item);
                }
            }
        }
    }

    @Override
    public void onTaskFinish(int error, int taskType, Object object) {
        if (error == 0) {
            ArrayList<ShakePicInfo> items = (ArrayList<ShakePicInfo>) object;
            if (taskType == 164) {
                updateList(items, false);
            } else if (taskType == 165) {
                updateList(items, true);
            }
            // Any other successful type leaves the cache unchanged but still reports its size as
            // an Integer.
            mActListener.onTaskFinish(error, taskType, mPicHistory.size());
        } else {
            mActListener.onTaskFinish(error, taskType, object);
        }

    }
}
