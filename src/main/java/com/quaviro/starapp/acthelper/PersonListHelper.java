/*
 * Keeps one shared user list for the fan, followed, rank and shake-history screens, loading pages
 * through TaskHelper and using the list size as the paging offset. A first load with a non-empty
 * list sends no request and reports success with a null item straight to the listener.
 * onTaskFinish merges results, replacing the list for first-page request ids and appending for
 * more-page ids, then sets the offset to the new size. The listener is always notified from a
 * finally block.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;

import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;

import java.util.ArrayList;

/**
 * 个人列表的数据处理中心 数据模型 转化 业务处理
 */
public class PersonListHelper implements ITaskListener
{

	private ITaskListener mActListener;
	
	public final static int PERSON_FANS = 0x0b;				// 粉丝 列表
	public final static int PERSON_FIRENDS= 0x0c;           // 关注 列表
	public final static int PERSON_RANKS= 0x0d;             // 贡献  榜单
	public final static int PERSON_VERIFIED= 0x0e;          // 推荐  列表
	public final static int PERSON_STAR= 0x0f;              // 星球
	public final static int PERSON_YIY_USER= 0x10;          // 摇一摇人屏模块

	/**
	 * 处理人群列表数据模块
	 * 
	 * @param listener
	 */
	public PersonListHelper(ITaskListener listener)
	{
		super();
		mActListener = listener;
	}

	public int adapterDataSize(int itemType)
	{

		int size = 0;
		ArrayList<UserModel> userList = getList(itemType);
		if (userList != null)
		{
			size = userList.size();
		}

		return size;
	}

	private ArrayList<UserModel> getList(int itemType)
	{
		// itemType is ignored, so every type reads the same list.
		return mUserList;
	}

	public UserModel adapterItem(int itemType, int position)
	{
		UserModel item = null;
		ArrayList<UserModel> userList = getList(itemType);
		// A position at or past the end gives null.
		if (userList != null && userList.size() > position)
		{
			item = userList.get(position);
		}

		return item;
	}

	public void release()
	{
		mUserList.clear();
	}

	private ArrayList<UserModel> mUserList = new ArrayList<UserModel>();
	private int mUserOffset = 0;

	/**
	 * 加载粉丝列表
	 * 
	 * @param context
	 * @param id
	 * @param isMore
	 */
	public void loadFanList(Context context, long id, boolean isMore)
	{
		int urlType = 72;
		// Even with isMore the offset starts at 0, and onTaskFinish treats 73 as a replacement, so
		// this reloads the first page.
		mUserOffset = 0;
		if (isMore)
		{
			urlType = 73;
		}
		else if (mUserList != null && mUserList.size() > 0)
		{
			// 需要刷新展示
			mActListener.onTaskFinish(0, urlType, null);
			return;
		}

		TaskHelper.downUserList(context, this, urlType, id, mUserOffset);
	}

	/**
	 * 加载当前用户收藏列表 用户列表
	 * 
	 * @param context
	 * @param id
	 * @param isMore
	 */
	public void loadFavorList(Context context, long id, boolean isMore)
	{
		int urlType = 75;
		mUserOffset = 0;
		if (isMore)
		{
			urlType = 76;
		}
		else if (mUserList != null && mUserList.size() > 0)
		{
			// 需要刷新展示
			mActListener.onTaskFinish(0, urlType, null);
			return;
		}

		TaskHelper.downUserList(context, this, urlType, id, mUserOffset);
	}

	public void loadRankList(Context context, boolean isMore)
	{
		int urlType = 135;
		mUserOffset = 0;
		if (isMore)
		{
			urlType = 137;
		}
		else if (mUserList != null && mUserList.size() > 0)
		{
			// 需要刷新展示
			mActListener.onTaskFinish(0, urlType, null);
			return;
		}
		TaskHelper.downRankList(context, this, urlType, mUserOffset);
	}

	public void loadMoreRankList(Context context)
	{
		// Uses the offset left by the last successful result, and 138 appends.
		TaskHelper.downRankList(context, this, 138, mUserOffset);
	}

	public void loadMoreFanList(Context context, long id)
	{
		TaskHelper.downUserList(context, this, 74, id, mUserOffset);
	}

	public void loadMoreFavorList(Context context, long id)
	{
		TaskHelper.downUserList(context, this, 77, id, mUserOffset);
	}

	/**
	 * 摇一摇用户历史
	 * 
	 * @param context
	 * @param isMore
	 */
	public void loadShakeUserHistory(Context context, boolean isMore)
	{
		if (isMore)
		{
			TaskHelper.getShakeUserList(context, this, mUserOffset);
		}
		else
		{
			TaskHelper.getShakeUserList(context, this, 0);
		}
	}
	
	/**
	 * 用户更新列表
	 * 
	 * @param origin
	 * @param remote
	 */
	private void updateList(ArrayList<UserModel> origin, ArrayList<UserModel> remote, boolean append)
	{
		// Duplicates are found through UserModel.equals. Appending [B, C] to [A, B] gives [A, B,
		// C].
		if (!append)
		{
			origin.clear();
		}

		if (remote != null && remote.size() > 0)
		{
			for (UserModel user : remote)
			{
				if (!origin.contains(user))
				{
					origin.add(user);
				}
			}
		}
	}

	@Override
	public void onTaskFinish(int result, int requestId, Object item)
	{
		try
		{
			if (result == 0)
			{
				@SuppressWarnings("unchecked")
				ArrayList<UserModel> userList = (ArrayList<UserModel>) item;
				switch (requestId)
				{
					case 72:
					case 73:
					case 75:
					case 76:
					case 135:
					case 137:
					case 166:
							updateList(mUserList, userList, false);
							mUserOffset = mUserList.size();
						break;
					case 74:
					case 77:
					case 138:
					case 167:
							updateList(mUserList, userList, true);
							mUserOffset = mUserList.size();
						break;
				}

				// The listener in finally gets this same list object, now empty.
				userList.clear();
			}
		}
		catch (Exception e)
		{
			LogUtil.e(e.getMessage());
		}
		finally
		{
			// Runs after success, failure or exception, so mActListener must be non-null.
			mActListener.onTaskFinish(result, requestId, item);
		}
	}
}
