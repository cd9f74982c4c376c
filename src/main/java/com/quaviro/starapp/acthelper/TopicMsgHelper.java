/*
 * Holds one topic's messages in a MsgListHelper built on DatabaseManager, along with the topic's
 * details. loadTopicMsgList requests a refresh as task 173 or an older page as task 174, using the
 * helper's since and max IDs. getTopicInfo requests the details as task 177. onTaskFinish feeds
 * message lists into the helper and stores the TopicItem, then forwards the result unless clear()
 * has removed the listener. resetTopic switches topics by dropping the cached messages and
 * details.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;

import com.quaviro.starapp.database.DatabaseManager;
import com.quaviro.starapp.database.MsgListHelper;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.entity.MsgOperation;
import com.quaviro.starapp.entity.TopicItem;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.util.ArrayList;

public class TopicMsgHelper implements ITaskListener {

    /**
     * Owns the message list and its paging IDs; resetTopic replaces it.
     */
    private MsgListHelper mMsgHelper = new MsgListHelper(DatabaseManager.getInstance());

    //设置请求接口
    private ITaskListener mActListener;

    //话题
    private String mTopic;
    //话题详情
    private TopicItem mTopicItem;

    public TopicMsgHelper(ITaskListener actListener, String topic) {
        mActListener = actListener;
        mTopic = topic;
    }

    /**
     * 重置话题
     *
     * @param topic
     */
    public void resetTopic(String topic) {
        mTopicItem = null;
        if (mMsgHelper != null) {
            mMsgHelper.clear();
            // Later loads then take their since and max IDs from this new helper.
            mMsgHelper = new MsgListHelper(DatabaseManager.getInstance());
        }
        mTopic = topic;
    }

    public String getTopic() {
        return mTopic;
    }

    public TopicItem getTopicInfo() {
        return mTopicItem;
    }

    public void clear() {
        if (mMsgHelper != null)
            mMsgHelper.clear();
        // Later responses still update mMsgHelper and mTopicItem but are no longer forwarded.
        mActListener = null;
    }

    //********************Adapter数据处理方法
    public ArrayList<MsgItem> adapterData() {
        return mMsgHelper.cloneList();
    }

    public void updateItem(MsgItem item) {
        if (item != null) {
            mMsgHelper.updateItem(item);
        }
    }

    /**
     * 插入数据
     */
    public void inserList(ArrayList<MsgItem> items) {
        mMsgHelper.inserList(items, true);
    }

    public int updateList(ArrayList<MsgItem> items) {
        return mMsgHelper.updateList(items);
    }

    public void processOperation(MsgOperation operation) {
        mMsgHelper.processOperation(operation);
    }

    /**
     * 加载话题微博
     *
     * @param context
     * @param update  true替换   false加载更多
     */
    public void loadTopicMsgList(Context context, boolean update) {
        LogUtil.i("loadWallList");
        if (update) {
            // A refresh passes 0 as the max ID together with the current since ID.
            TaskHelper.getTopicStatusList(context, this, 173, 0L, mMsgHelper.getSinceId(), mTopic);
        } else {
            // The older page uses the helper's current max ID.
            TaskHelper.getTopicStatusList(context, this, 174, mMsgHelper.getMaxId(), mMsgHelper.getSinceId(), mTopic);
        }
    }

    /**
     * 取话题详情
     */
    public void getTopicInfo(Context context) {
        // No request is sent when the topic is null or empty.
        if (!Utils.isEmpty(mTopic)) {
            TaskHelper.getTopicInfo(context, this, mTopic);
        }

    }

    /**
     * 消息处理
     */
    @Override
    public void onTaskFinish(int errorCode, int type, Object objData) {
        if (errorCode == 0 && objData != null) {
            if (type == 177) {
                mTopicItem = (TopicItem) objData;
            } else if (type == 173 || type == 174) {
                ArrayList<MsgItem> items = (ArrayList<MsgItem>) objData;
                if (type == 173) {
                    // Refresh results go through updateList; older pages go through inserList.
                    mMsgHelper.updateList(items, false);
                } else {
                    mMsgHelper.inserList(items, true, false);
                }
            }
        }
        // The null check covers responses that arrive after clear().
        if (mActListener != null) {
            mActListener.onTaskFinish(errorCode, type, objData);
        }
    }
}
