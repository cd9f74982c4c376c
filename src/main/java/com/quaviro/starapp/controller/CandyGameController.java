/*
 * Caches the ranking list and the summary for one game (GAME_ID 2), fetching both through
 * TaskHelper. Paging keeps mOffset equal to the cached list size, so loadRankInfoMore asks for
 * entries after those already held. insertGameRankInfo must be called with each page for the
 * offset to advance.
 */
package com.quaviro.starapp.controller;

import android.content.Context;

import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.entity.GameRankInfo;
import com.quaviro.starapp.entity.GameShowInfo;
import com.quaviro.starapp.task.ITaskListener;

import java.util.ArrayList;
import java.util.List;

public class CandyGameController {

	private static volatile CandyGameController mInstance =null;
	private ArrayList<GameRankInfo> mGameRankInfos;
	private  int mOffset = 0;
	private GameShowInfo mGameShowInfo;
	private static final int GAME_ID = 2;
	
	
	public static CandyGameController getInstance(){
		if (mInstance == null) {
			synchronized (UserDataController.class) {
				if (mInstance == null) {
					mInstance = new CandyGameController();
				}
			}
		}
		return mInstance;
	}
	
	
	/*** 游戏相关*/
	/**
	 * 加载游戏的概述
	 * @param context
	 * @param taskListener
	 */
	public void loadGameInfo(Context context,ITaskListener taskListener){
		TaskHelper.getGameInfo(context, taskListener,GAME_ID);
	}
	public void updateGamgeInfo(GameShowInfo gameShowInfo){
		this.mGameShowInfo = gameShowInfo;
	}
	public GameShowInfo cloneGameInfo(){
		if(mGameShowInfo == null){
			return null;
		}
		// Returns the stored object itself rather than a copy.
		return mGameShowInfo;
	}

	/**
	 * 加载游戏的排行榜信息
	 */
	public void loadRankInfo(Context context,ITaskListener taskListener,boolean isGetNews){
		if(isGetNews){
			// A refresh always restarts at offset 0 with msg 219 and ignores the cache.
			TaskHelper.getGameRank(context, taskListener,219, GAME_ID, 0);
			return ;
		}
		if(mGameRankInfos != null){
			// With a cached list no request is made; msg 220 is reported at once with null data,
			// and the caller reads cloneRankList.
			taskListener.onTaskFinish(0, 220, null);
		}else{
			TaskHelper.getGameRank(context, taskListener,220, GAME_ID, 0);
		}
		
	}
	
	public void loadRankInfoMore(Context context,ITaskListener listener){
		TaskHelper.getGameRank(context, listener, 221, GAME_ID, mOffset);
	}
	
	public void  insertGameRankInfo(List<GameRankInfo> datas, boolean isNew){
        if(mGameRankInfos == null){
        	mGameRankInfos = new ArrayList<GameRankInfo>();
        }
        if(isNew){
        	mGameRankInfos.clear();
        }
        mGameRankInfos.addAll(datas);
        // Example: 20 cached entries plus a 10-entry page give mOffset 30; with isNew the list is
        // emptied first, so mOffset becomes 10.
        mOffset  = mGameRankInfos.size();
        // The caller's list is emptied after its items are copied.
        datas.clear();
    }
	
	
	/**
	 * 
	 * @return The GameRankInfo for list rank;
	 */
	public ArrayList<GameRankInfo> cloneRankList() {
		if(mGameRankInfos == null){
			return null;
		}
		// Shallow copy: the list is new but the GameRankInfo objects are shared.
		return new ArrayList<GameRankInfo>(mGameRankInfos);
		
	}
}
