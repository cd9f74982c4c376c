/*
 * Keeps a message list in a MsgListHelper built on the database manager and fills it page by page
 * through TaskHelper.getHotMsgList. Request types 195 to 197 load the first page from offset 0 and
 * replace the list; 198 to 200 fetch the next page at mOffset and append. onTaskFinish applies
 * each successful result, then reads the new offset back from the helper. It forwards every result
 * to the outer listener while one is set, and adapterData gives views a copy of the list.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;

import com.quaviro.starapp.database.DatabaseManager;
import com.quaviro.starapp.database.MsgListHelper;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.entity.MsgOperation;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;

import java.util.ArrayList;

public class HotMsgHelper implements ITaskListener
{

	private ITaskListener mActListener;

	/**
	 * Offset for the next page, taken from the helper after each successful load.
	 */
	private int mOffset = 0;

	private MsgListHelper mMsgHelper;

	public HotMsgHelper(ITaskListener outListener)
	{
		this.mMsgHelper = new MsgListHelper(DatabaseManager.getInstance());
		this.mActListener = outListener;
	}

	/**
	 * 清空并重建消息列表
	 */
	public void resetTopic()
	{
		if (mMsgHelper != null)
		{
			mMsgHelper.clear();
			// The old helper is cleared before a fresh one replaces it.
			mMsgHelper = new MsgListHelper(DatabaseManager.getInstance());
		}
	}
	
	public void clear()
	{
	    if (mMsgHelper != null)
        {
            mMsgHelper.clear();
        }
	    // After this call results are no longer forwarded, but mMsgHelper stays usable.
	    mActListener = null;
	}

	/****** 以下是 内部的消息业务处理 *********/

	public ArrayList<MsgItem> adapterData()
	{
		return mMsgHelper.cloneList();
	}

	/*
	 * * 微博更新单条数据
	 * 
	 * @param item
	 */
	public void updateItem(MsgItem item)
	{
		if (item != null)
		{
			mMsgHelper.updateItem(item);
		}
	}

	public void inserList(ArrayList<MsgItem> itemList)
	{
		mMsgHelper.inserList(itemList, true);
	}

	public int updateList(ArrayList<MsgItem> itemList)
	{
		return mMsgHelper.updateList(itemList);
	}

	public void processOperation(MsgOperation operation)
	{
		mMsgHelper.processOperation(operation);
	}

	/**
	 * 加载微博列表消息
	 * 
	 * @param context
	 */
	public void loadTopicMsgList(Context context, int urlType, int topicId)
	{
		LogUtil.i("loadWallList");
		// Only 195 passes topicId; 196 and 197 send 0, and any other urlType sends nothing.
		mOffset = 0;
		if (urlType == 195)
		{
			TaskHelper.getHotMsgList(context, this, urlType, topicId, mOffset);
		}
		else if (urlType == 196)
		{
			// 时间 参数 统一
			TaskHelper.getHotMsgList(context, this, urlType, 0, mOffset);
		}
		else if (urlType == 197)
		{
			TaskHelper.getHotMsgList(context, this, urlType, 0, mOffset);
		}
	}

	/**
	 * 加载更多
	 * 
	 * @param context
	 */
	public void loadMoreTopicMsgList(Context context, int urlType, int type)
	{
		LogUtil.i("loadWallList");
		// Only 198 passes the type argument. The offset comes from the last successful result, so
		// it is 0 if nothing has loaded yet.
		if (urlType == 198)
		{
			TaskHelper.getHotMsgList(context, this, urlType, type, mOffset);
		}
		else if (urlType == 199)
		{
			TaskHelper.getHotMsgList(context, this, urlType, 0, mOffset);
		}
		else if (urlType == 200)
		{
			TaskHelper.getHotMsgList(context, this, urlType, 0, mOffset);
		}

	}

	@Override
	public void onTaskFinish(int result, int requestId, Object item)
	{
		// 统一 业务处理其
		if (result == 0)
		{
			// A failure or a null item changes nothing here but is still forwarded below.
			if (null != item)
			{
				@SuppressWarnings("unchecked")
				ArrayList<MsgItem> items = (ArrayList<MsgItem>) item;

				// These requests replace the list, while 198 to 200 append to it without dropping
				// duplicates of earlier pages, as far as the helper's third argument allows.
				if ((requestId == 195) ||
						requestId == 196 ||
						(requestId == 197))
				{
					mMsgHelper.updateList(items, false);
					mOffset = mMsgHelper.getOffset();
				}
				if ((requestId == 198) ||
						(requestId == 199) ||
						(requestId == 200))
				{
					mMsgHelper.inserList(items, true, false);
					mOffset = mMsgHelper.getOffset();
				}
				// Request 173 is handled like a first-page load.
				if (requestId == 173)
				{
					mMsgHelper.updateList(items, false);
					mOffset = mMsgHelper.getOffset();
				}
			}
		}
		// 需要 再次的 消息投放
		if (mActListener != null)
		{
			mActListener.onTaskFinish(result, requestId, item);
		}
	}
}
