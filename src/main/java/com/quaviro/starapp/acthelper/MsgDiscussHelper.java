/*
 * Extends CommonDiscussHelper with like, delete, report and detail loading for the message mId. It
 * holds the current item and its type. When the detail loads or the comment count changes,
 * updateItem pushes the item to UserDataController for type 3 and to MsgWallController for other
 * types except 6 and 7. Results for requests 57 and 156 go to the outer listener after the base
 * class has handled them.
 */
package com.quaviro.starapp.acthelper;

import android.app.Activity;
import android.content.Context;

import com.quaviro.starapp.controller.MsgWallController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.entity.MsgOperation;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;

/**
 * 消息评论模块
 */
public class MsgDiscussHelper extends CommonDiscussHelper
{

	/**
	 * 消息类型
	 */
	private int mMsgType = 1;
	/**
	 * 当前操作的 Item
	 */
	private MsgItem mCurItem;
	
	/**
	 * Stored only for callers through the getter and setter.
	 */
	private Activity mDeleteActivity = null;

	public MsgDiscussHelper(ITaskListener listener, long itemid, int dataType)
	{
		super(listener, itemid, dataType);
	}

	public MsgItem getCurItem()
	{
		return mCurItem;
	}

	public int getItemType()
	{
		return mMsgType;
	}

	public void setCurItem(MsgItem item, int dataType)
	{
		this.mCurItem = item;
		mMsgType = dataType;
	}

	public Activity getmDeleteActivity() {
		return mDeleteActivity;
	}

	public void setmDeleteActivity(Activity mDeleteActivity) {
		this.mDeleteActivity = mDeleteActivity;
	}

	public void processLike(ITaskListener listener, boolean isLike)
	{
		MsgOperation operation = new MsgOperation();
		operation.isDelete = false;
		operation.isLike = isLike;
		operation.msgType = mMsgType;
		// The operation copies its target from mCurItem, and its result goes to the given
		// listener, not to this helper.
		operation.parseItem(mCurItem);

		TaskHelper.operationMsg(null, operation, listener);
	}

	public void processDelete(ITaskListener listener)
	{
		MsgOperation operation = new MsgOperation();
		operation.isDelete = true;
		operation.isLike = false;
		operation.msgType = mMsgType;
		operation.parseItem(mCurItem);
		TaskHelper.operationMsg(null, operation, listener);
	}

	/**
	 * 加载微博详情
	 * 
	 * @param context
	 */
	public void loadMsgDetail(Context context)
	{
		TaskHelper.loadMsgDetail(context, this, mId);
	}

	public void reportMsg(Context context)
	{
		TaskHelper.reportStatues(context, this, mId);
	}

	@Override
	protected void updateCmNum(int commentNum)
	{
		super.updateCmNum(commentNum);
		// The base class updates its count first; the cached item changes only when one is set.
		if (null != mCurItem)
		{
			mCurItem.getDisplayModel().setCommentNum(commentNum);
			updateItem();
		}
	}

	@Override
	public void onTaskFinish(int result, int requestId, Object item)
	{
		// The base class sees every result before the checks below.
		super.onTaskFinish(result, requestId, item);

		if (57 == requestId)
		{
			if (0 == result && item != null)
			{
				// The loaded detail replaces the current item before it is pushed out.
				this.mCurItem = (MsgItem) item;
				// 加载微博详情
				updateItem();
			}
			if (mActListener != null)
			{
				mActListener.onTaskFinish(result, requestId, item);
			}

		}
		else if (156 == requestId && mActListener != null)
		{
			mActListener.onTaskFinish(result, requestId, item);
		}
	}

	private void updateItem()
	{
		LogUtil.i("updateItem:" + mMsgType);
		// 根据 水平 类型标示 判读更新 那个列表 的 item ,同时 更新词列表视图！
		synchronized (mCurItem)
		{
			if (mMsgType == 3)
			{
				UserDataController.getInstance().updateItem(mCurItem);
			}
			else if (mMsgType == 6 || mMsgType == 7)
			{
				// 这个走 单独的供应商
			}
			else
			{
				MsgWallController.getInstance().updateItem(mCurItem, mMsgType);
			}
		}
	}
}
