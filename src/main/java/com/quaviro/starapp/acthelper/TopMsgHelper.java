/*
 * Loads the ID of the user whose messages are pinned, along with the URLs used for share pictures.
 * initTopMsg resets the retry flag, requests the common resource when FileController stores no
 * admin ID, and requests the share picture config as task 186. onTaskFinish saves the admin ID
 * from task 6 in memory and in FileController, retrying the load once on failure. For task 186 it
 * writes the returned URLs into Config.
 */
package com.quaviro.starapp.acthelper;

import com.quaviro.starapp.StarAppMain;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.entity.ResourceInfo;
import com.quaviro.starapp.httputils.DeviceInfoUtils;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.openshare.Config;
import com.quaviro.tools.utils.Utils;

import org.json.JSONObject;

/**
 * 管理员置顶消息，图片分享等
 *
 */
public class TopMsgHelper implements ITaskListener {

    /**
     * Returned by getAdminId when no ID is held in memory or in FileController.
     */
    private static final long DEFAULT_ADMIN = 20647046l;
    /**
     * In-memory copy shared by every instance; 0 means not loaded.
     */
    private static long topUserId = 0;
    /**
     * Allows one retry per initTopMsg call.
     */
    private boolean adminRetried = false;
    /**
     * Built from the app ID characters at index 3 and 4; class initialisation throws if the app ID
     * is shorter than 5 characters.
     */
    public final static String STARAPP_ADMIN_KEY = "STAR_APP_ADMIN_" + DeviceInfoUtils.getAppId().substring(3, 5);

    //置顶消息是否显示
    public static boolean topMsgVisible = true;

    public void initTopMsg() {
        //管理员ID加载
        adminRetried = false;
        loadAdminId();
        //加载微博分享图片地址
        TaskHelper.getWeiBoSharePic(StarAppMain.mContext, this);

        topMsgVisible = true;
    }

    /**
     * 查询置顶用户ID
     */
    private void loadAdminId() {
        // getAdminId() never gives 0 (it falls back to DEFAULT_ADMIN): ask while none is stored.
        if (FileController.getInstance().getAdminId() == 0 && Utils.isNetValid(StarAppMain.mContext)) {
            TaskHelper.getCommonResource(StarAppMain.mContext, this);
        }
    }

    /**
     * 设置置顶用户
     *
     * @param adminId
     */
    public void setAdminId(long adminId) {
        topUserId = adminId;
        FileController.getInstance().setAdminId(adminId);
    }

    public static long getAdminId() {
        if (0 != topUserId) {
            return topUserId;
        } else {
            // If the stored value is 0, topUserId stays 0 and the lookup repeats on the next call.
            topUserId = FileController.getInstance().getAdminId();
            if (0 == topUserId) {
                return DEFAULT_ADMIN;
            }
        }
        return topUserId;
    }

    @Override
    public void onTaskFinish(int errorCode, int type, Object objData) {

        if (type == 6) {
            if (errorCode == 0) {

                if (objData != null) {

                    try {
                        ResourceInfo info = (ResourceInfo) objData;
                        String strAdmin = info.getStartAdmin();
                        if (!Utils.isEmpty(strAdmin)) {
                            // A non-numeric value throws NumberFormatException, which leads to one
                            // retry.
                            setAdminId(Long.parseLong(strAdmin));
                        }
                    } catch (NumberFormatException e) {
                        if (!adminRetried) {
                            adminRetried = true;
                            loadAdminId();
                        }
                    }

                }
            } else {
                if (!adminRetried) {
                    adminRetried = true;
                    loadAdminId();
                }
            }
        } else if (type == 186) {
            if (errorCode == 0) {
                // A key that is absent leaves the matching Config value as it was.
                JSONObject mJson = (JSONObject) objData;
                if (mJson.has("weibo_share")) {
                    Config.setAD_PIC_URL(mJson.optString("weibo_share"));
                }
                if (mJson.has("default")) {
                    Config.WX_SHARE_URL = mJson.optString("default");
                }
            }
        }
    }
}
