/*
 * Keeps the hot topic list for an adapter. loadTopicList with update=true requests task 175 from
 * offset 0; otherwise it requests task 176 from the current list size. onTaskFinish replaces the
 * list on 175, appends new items without duplicates on any other type, and always forwards the
 * result to the listener.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;

import com.quaviro.starapp.entity.TopicItem;
import com.quaviro.starapp.task.ITaskListener;

import java.util.ArrayList;

public class TopicListHelper implements ITaskListener {

    //设置请求接口
    protected ITaskListener mActListener;

    private ArrayList<TopicItem> mTopicList = new ArrayList<TopicItem>();

    public TopicListHelper(ITaskListener actListener) {
        mActListener = actListener;
    }

    //********************Adapter数据处理方法
    public ArrayList<TopicItem> adapterData() {
        // The list is created once and never reassigned, so this always returns a copy the caller
        // may change.
        return mTopicList == null ? null : new ArrayList<TopicItem>(mTopicList);
    }

    /**
     * @param context
     * @param update  是否替换列表
     */
    public void loadTopicList(Context context, boolean update) {
        if (update) {
            TaskHelper.getTopicHotList(context, this, 175, 0);
        } else {
            // Using the current size as the offset continues right after the cached topics.
            TaskHelper.getTopicHotList(context, this, 176, mTopicList.size());
        }
    }

    /**
     * 消息处理
     */
    @Override
    public void onTaskFinish(int errorCode, int type, Object objData) {
        if (errorCode == 0 && objData != null) {
            ArrayList<TopicItem> data = (ArrayList<TopicItem>) objData;
            if (type == 175) {
                mTopicList.clear();
                mTopicList.addAll(data);
            } else {
                if (data.size() > 0) {

                    for (TopicItem item : data) {
                        if (!mTopicList.contains(item)) {
                            mTopicList.add(item);
                        }
                    }

                }

            }

        }
        // Forwarded for every type and error code.
        mActListener.onTaskFinish(errorCode, type, objData);
    }
}
