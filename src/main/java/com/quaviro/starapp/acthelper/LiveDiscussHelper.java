/*
 * Polls a live comment feed, building each request URL from mUrl, the last count seen (mEventId)
 * and the server's timeCode. New comments go to the front of mDiscussList, which is cut to 100
 * entries.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;

import com.quaviro.starapp.entity.CommentData;
import com.quaviro.starapp.entity.CommentItem;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.util.ArrayList;

/**
 * 消息评论模块
 */
public class LiveDiscussHelper implements ITaskListener
{

	protected ITaskListener mActListener;

	private String mUrl;
	private ArrayList<CommentItem> mDiscussList = new ArrayList<CommentItem>();

	public LiveDiscussHelper(ITaskListener listener, String url)
	{

		this.mActListener = listener;
		this.mUrl = url;
	}

	public ArrayList<CommentItem> adapterData()
	{
		// Returns a copy, so views never share the list being updated.
		return mDiscussList == null ? null : new ArrayList<CommentItem>(mDiscussList);
	}

	protected long mEventId = 0;
	protected String mTimeCode = "0";

	public void loadMsgComment(Context context)
	{
		// Before any response this requests mUrl + "0&timeCode=0".
		TaskHelper.getLiveChatList(context, this, mUrl + mEventId + "&timeCode=" + mTimeCode);
	}

	@Override
	public void onTaskFinish(int result, int requestId, Object item)
	{
		if (requestId == 1003)
		{

			if (result == 0 && item != null)
			{
				CommentData mCommentData = (CommentData) item;
				LogUtil.i("mEventId:" + mEventId + ",data.count:" + mCommentData.count);

				if (!Utils.isEmpty(mCommentData.timeCode))
				{
					mTimeCode = mCommentData.timeCode;
				}

				// Comments are only added when the count grows. With 95 held and 10 new, the list
				// reaches 105 and the 5 oldest at the tail are dropped.
				if (mEventId < mCommentData.count)
				{
					mEventId = mCommentData.count;
					ArrayList<CommentItem> list = mCommentData.items;
					mDiscussList.addAll(0, list);
					while (mDiscussList.size() > 100)
					{
						mDiscussList.remove(mDiscussList.size() - 1);
					}
				}
			}
			// Each request 1003 result is forwarded, failed or not.
			mActListener.onTaskFinish(result, requestId, item);
		}
	}
}
