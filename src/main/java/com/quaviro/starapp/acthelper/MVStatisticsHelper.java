/*
 * Reports playback events for one MV to the server through TaskHelper.sendMVStatistics, all tagged
 * with the mUUID built at construction. Start ("1"), end ("2") and finish ("4") are each sent
 * once, guarded by a flag, and resetEndState lets end be sent again for the next video. Buffering
 * ("3") carries a running count and stops after the tenth event. Server results are ignored.
 */
package com.quaviro.starapp.acthelper;

import com.quaviro.starapp.entity.MVInfo;
import com.quaviro.starapp.httputils.DeviceInfoUtils;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;

/**
 * @ClassName: MVStatisticsHelper
 * @Description: mv统计助手 (执行｛播放－暂停－继续－stop-缓冲-结束｝的过程)
 */
public class MVStatisticsHelper implements ITaskListener {

	/**缓冲次数***/
	private int bufNum = 0;
	
	private  boolean mHasEnd = false;
	private  boolean mHasStart = false;
	private  boolean mHasFinish = false;
	

	/**
	 * mv相关的曲目信息
	 */
	private MVInfo mInfo;

	public MVStatisticsHelper(MVInfo info) {
		this.mInfo = info;
		// info must be non-null. The id joins device id, vid and the current time in milliseconds.
		mUUID = DeviceInfoUtils.getDeviceId() + this.mInfo.getVid() + System.currentTimeMillis();
	}

	/***曲目统一标示: 设备id + vid + 当前时间戳****/
	private String mUUID;

	/**
	 * 处理开始 状态 播发统计 实际 包含播放和重新播放
	 */
	public void sendOnStart() {
		// No method clears mHasStart or mHasFinish, so start and finish go out at most once per
		// helper.
		if (!mHasStart) {
			LogUtil.i("sendOnStart");
			mHasStart = true;
			TaskHelper.sendMVStatistics(this, mUUID, "1", mInfo.getVid(),
					mInfo.getTitle(), mInfo.getUrl(), mInfo.getAppName(),
					mInfo.getBitrate(), "");
		}
	}
	
	/**
	* @Title: resetEndState 
	* @Description: 每个视频存在情况 继续播放下一个
	 */
	public void resetEndState()
	{
		LogUtil.i("resetEndState");
		mHasEnd = false;
	}
	
	/**
	 * 处理结束状态的播发
	 */
	public void sendOnEnd()
	{
		if(!mHasEnd)
		{
			LogUtil.i("sendOnEnd");
			mHasEnd = true;
			TaskHelper.sendMVStatistics(this, mUUID, "2", mInfo.getVid(),
					mInfo.getTitle(), mInfo.getUrl(), mInfo.getAppName(),
					mInfo.getBitrate(), "");
		}
	}
	
	/**
	 * 处理完成 一次完整观看播发
	 */
	public void sendOnFinish()
	{
		if(!mHasFinish)
		{
			LogUtil.i("sendOnFinish");
			mHasFinish = true;
			TaskHelper.sendMVStatistics(this, mUUID, "4", mInfo.getVid(),
					mInfo.getTitle(), mInfo.getUrl(), mInfo.getAppName(),
					mInfo.getBitrate(), "");
		}
	}
	
	/**
	* @Title: sendOnChange 
	* @Description: 缓冲统计播发
	 */
	public void sendOnChange()
	{
		// The count keeps growing past 10. The eleventh call sets it to 11 and sends nothing.
		bufNum++;
		// 避免更多的无用缓存事件的传输
		if(bufNum <= 10)
		{
			LogUtil.i("sendOnChange");
			TaskHelper.sendMVStatistics(this, mUUID, "3", mInfo.getVid(),
					mInfo.getTitle(), mInfo.getUrl(), mInfo.getAppName(),
					mInfo.getBitrate(), bufNum+"");
		}
	}

	@Override
	public void onTaskFinish(int result, int request, Object entity) {

	}

}
