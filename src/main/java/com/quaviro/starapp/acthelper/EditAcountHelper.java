/*
 * Turns one profile edit into an AccountUpdateInfo and sends it to the server through TaskHelper,
 * uploading an image file first when the edit is an avatar or background path. updateUserInfo
 * builds the info and hands it to updateUserModel, which with updateWallBgModel keeps the pending
 * update in mInfo and the last uploaded path in mOldPath, then starts either an upload or a direct
 * update. onTaskFinish takes the upload result for requests 51 and 183, writes the returned id
 * into mInfo and sends the update. Every other result goes to the outer listener.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;

import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.entity.AccountUpdateInfo;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

public class EditAcountHelper implements ITaskListener {
	private Context mContext;
	private ITaskListener mExListener;
	// 文件更新中间变量
	private String mOldPath;
	/**
	 * Holds the pending update between the upload call and onTaskFinish, which fills in the
	 * returned id before sending it.
	 */
	private AccountUpdateInfo mInfo;

	public EditAcountHelper(Context context, ITaskListener exListener) {
		this.mContext = context;
		this.mExListener = exListener;
	}

	/**
	 * 保存当前用户 需要更新的字段 需要更新的字段
	 * @update 1.昵称 2.头像 3.简介 4.性别 5.生日 6.地区 7.星座 8.主题背景 9.收藏粉丝 		  10.手机号码
	 *         {@link com.quaviro.starapp.controller.FileController}
	 * @param valueData
	 *            传入相应 参数的对应的字符串
	 */
	public void updateUserInfo(int update, String valueData) {
		LogUtil.i("updateUserInfo:" + update + "," + valueData);
		// 同步更新用户信息
		AccountUpdateInfo info = new AccountUpdateInfo();
		// Only codes 1 to 10 build a request; any other code returns without contacting the
		// server. For code 10, "13800000000" becomes that long, and a non-numeric string makes
		// Long.valueOf throw NumberFormatException.
		if (update == 1) {
			info.nick = valueData;
		} else if (update == 2) {
			info.avatar = valueData;
		} else if (update == 3) {
			info.intro = valueData;
		} else if (update == 4) {
			info.gender = valueData;
		} else if (update == 5) {
			info.birthday = valueData;
		} else if (update == 6) {
			info.location = valueData;
		} else if (update == 7) {
			info.astro = valueData;
		} else if (update == 8) {
			info.bgImage = valueData;
		} else if (update == 9) {
			info.fanclubId = FileController.getInstance()
					.getFanclubId(valueData);
		} else if (update == 10) {
			info.phone = Long.valueOf(valueData);
		} else {
			return;
		}
		// fromTheme is false here, so an avatar or background path is uploaded before the profile
		// update.
		updateUserModel(info, false);
	}

	@Override
	public void onTaskFinish(int result, int request, Object entity) {
		// On a successful request 51, a non-empty avatar means the returned string replaces the
		// avatar path; otherwise it goes into bgImageId. The update result also comes back here
		// and is forwarded below.
		if (request == 51) {
			if (result == 0) {
				if (!Utils.isEmpty(mInfo.avatar)) {
					mInfo.avatar = (String) entity;
				} else {
					mInfo.bgImageId = (String) entity;
				}
				TaskHelper.updateUserInfo(mContext, this, mInfo);
				return;
			}
		} else if (request == 183) {
			if (result == 0) {
				mInfo.wallBgImageId = (String) entity;
				TaskHelper.updateUserInfo(mContext, this, mInfo);
				return;
			}
		}
		mExListener.onTaskFinish(result, request, entity);
	}

	/**
	 * 协同的更新 个人头像 和 主题背景
	 * @param info
	 * @param fromTheme
	 * @see 修改类似头像或者背景的逻辑都是 相同的 文件上传 然后更新用户数据 所以采用走相同的逻辑
	 */
	public void updateUserModel(AccountUpdateInfo info, boolean fromTheme) {
		LogUtil.i("updateUserModel");
		if (info != null) {
			if (fromTheme) {
				mOldPath = info.bgImage;
				mInfo = info;
				TaskHelper.updateUserInfo(mContext, this, mInfo);
			} else {
				// With no image field set, the update goes straight out, and mInfo and mOldPath
				// stay as they were.
				if (Utils.isEmpty(info.avatar) && Utils.isEmpty(info.bgImage)) {
					TaskHelper.updateUserInfo(mContext, this, info);
				} else {
					String path;
					// If both fields are set, the avatar is the one uploaded.
					if (!Utils.isEmpty(info.avatar)) {
						path = info.avatar;
					} else {
						path = info.bgImage;
					}
					// A first call with avatar "/a.jpg" finds mOldPath empty and uploads. A second
					// call with "/a.jpg" takes the else branch, which keeps the earlier mInfo
					// rather than the new info.
					if (Utils.isEmpty(mOldPath) || !path.equals(mOldPath)) {
						mOldPath = path;
						mInfo = info;
						TaskHelper.uploadFile(mContext, this, mOldPath, false);
					} else {
						if (mInfo.avatar == null && mInfo.bgImage == null) {
							return;
						} else if (path.equals(mInfo.avatar)
								|| path.equals(mInfo.bgImage)) {
							TaskHelper.uploadFile(mContext, this, mOldPath,
									false);
						} else {
							TaskHelper.updateUserInfo(mContext, this, mInfo);
						}
					}
				}
			}
		}
	}

	public void updateWallBgModel(AccountUpdateInfo info, boolean fromTheme) {

		// An empty wallBgImage does nothing. fromTheme skips the upload and sends the update
		// directly.
		if (info != null && !Utils.isEmpty(info.wallBgImage)) {
			mOldPath = info.wallBgImage;
			mInfo = info;
			if (fromTheme) {
				TaskHelper.updateUserInfo(mContext, this, mInfo);
			} else {
				TaskHelper
						.uploadWallBgImage(mContext, this, info.wallBgImage);
			}
		}
	}

	public void release() {
		mContext = null;
		mExListener = null;
		mInfo = null;
	}

}
