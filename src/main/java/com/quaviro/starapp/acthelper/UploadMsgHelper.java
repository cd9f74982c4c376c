/*
 * Sends a message with optional pictures, audio and location by chaining uploads: each picture
 * first, then the audio file, then the message itself carrying the returned ids. sendNewInfo and
 * sendShakeResult start the chain, and onTaskFinish advances it as each upload returns, storing
 * ids in the shared UploadMsgInfo. Picture and audio ids already in mInfo are reused, so a retried
 * send uploads only what is missing; setPicPath and setAudioInfo clear them. Any failed step is
 * reported to the listener as url 36.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;
import android.graphics.Rect;

import com.quaviro.starapp.database.UnSyncModel;
import com.quaviro.starapp.entity.LocationInfo;
import com.quaviro.starapp.entity.UploadMsgInfo;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.starapp.utils.SaveUtils;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.imagecache.ImageCacheUtils;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UploadMsgHelper implements ITaskListener {

    private Context mContext;
    private UploadMsgInfo mInfo = new UploadMsgInfo();
    private String mPicPath;
    private String mAudioPath;
    private String mAudioTime;
    private ITaskListener mActListener;
    private Rect mCropRect;
    /**
     * Static, so it is shared by all instances; it is reset to 0 after a message is sent
     * successfully.
     */
    public static int AUDIO_TIME = 0;
    /**
     * When true, the picture file is deleted after a failed step.
     */
    private boolean mNeedDelete = false;
    /**
     * Number of pictures in the current send; url 52 results are counted against it before the
     * chain moves on.
     */
    private int mPicCount = 0;
    ImageCacheUtils.ResizeParams mResizeParams;

    public UploadMsgHelper(ITaskListener listener, Context context) {
        mActListener = listener;
        mContext = context;
    }

    public UploadMsgHelper(ITaskListener listener, Context context, boolean needDelete) {
        mActListener = listener;
        mContext = context;
        mNeedDelete = needDelete;
    }

    public void setPicPath(String path, Rect cropRect) {
        LogUtil.i("setPicPath:" + path);
        mPicPath = path;
        // A new picture invalidates ids from an earlier upload, so the next send uploads it again;
        // a resized copy made for the previous picture is removed before the params are dropped.
        mInfo.resetPicId();
        mCropRect = cropRect;
        if (mResizeParams != null && mResizeParams.hasNew) {
            SaveUtils.deleteFile(mResizeParams.path);
        }
        mResizeParams = null;
    }

    public String getmPicPath() {
        return mPicPath;
    }

    public void setAudioInfo(String path, String time) {
        mAudioPath = path;
        this.mAudioTime = time;
        mInfo.resetAudioId();
    }

    public String getAudioPath() {
        return mAudioPath;
    }

    public String getAudioTime() {
        // Returns "" rather than null when no audio was set.
        return (mAudioTime == null) ? "" : mAudioTime;
    }

    public void setLocationInfo(LocationInfo posInfo) {
        if (posInfo != null) {
            mInfo.mPosInfo = posInfo.address;
            // Coordinates arrive scaled by a million and are converted here, e.g. 31230000 becomes
            // 31.23; a null location clears the address and both coordinates.
            mInfo.latitude = posInfo.latitude / 1000000f;
            mInfo.longitude = posInfo.longitude / 1000000f;
        } else {
            mInfo.mPosInfo = "";
            mInfo.latitude = 0;
            mInfo.longitude = 0;
        }
    }

    public boolean hasInfo() {
        return !Utils.isEmpty(mAudioPath) || !Utils.isEmpty(mPicPath);
    }

    public String getLocation() {
        return mInfo.mPosInfo;
    }

    public void sendNewInfo(String content, String alerts, List<Map<String, Integer>> limitControls) {
        LogUtil.e("sendNewInfo:" + content + "," + alerts);
        mInfo.content = content;
        mInfo.alertId = alerts;
        // A non-null picId means pictures were already uploaded for this path, so the chain skips
        // to audio or the message.
        if (!Utils.isEmpty(mPicPath) && mInfo.picId == null) {
            LogUtil.i("mPicPath:" + mPicPath);
            // mPicPath may list several files separated by commas. Each is size-checked before any
            // upload starts, so one oversized file stops the whole send with status 1 and url 37.
            String[] file = UtilsHelper.strToArray(mPicPath, ",");
            if (file != null && file.length > 0) {
                for (int i = 0; i < file.length; i++) {
                    long size = UtilsHelper.getFileSize(file[i]);
                    if ((size / 1038336L) >= 2) {
                        LogUtil.i("size:" + size + ", position:" + i);
                        mActListener.onTaskFinish(1, 37, null);
                        return;
                    }
                }
                // Set before the uploads start so the url 52 handler knows when the last id has
                // arrived; limitControls is indexed in the same order as the files.
                mPicCount = file.length;
                for (int i = 0; i < file.length; i++) {
                    TaskHelper.uploadPic(mContext, this, file[i], limitControls.get(i));
                }

            }

        } else if (!Utils.isEmpty(mAudioPath) && Utils.isEmpty(mInfo.audioId)) {
            TaskHelper.uploadFile(mContext, this, mAudioPath, true);
        } else {
            TaskHelper.uploadNewMsg(mContext, this, mInfo);
        }
    }

    /**
     * Single-picture variant: the parameter shadows the field, and no size check or audio step
     * runs.
     */
    public void sendShakeResult(String content, String mPicPath) {
        mInfo.content = content;
        if (!Utils.isEmpty(mPicPath)) {
            LogUtil.i("mPicPath:" + mPicPath);
            TaskHelper.uploadPicture(mContext, this, mPicPath, null);
        } else {
            TaskHelper.uploadNewMsg(mContext, this, mInfo);
        }
    }

    @Override
    public synchronized void onTaskFinish(int statusCode, int url, Object result) {
        if (statusCode == 0) {
            if (url == 36) {
                // url 36 ends the chain: the message itself was sent.
                AUDIO_TIME = 0;
                mActListener.onTaskFinish(statusCode, url, result);
            } else if (url == 51 || url == 53) {
                if (mInfo.picId == null) {
                    mInfo.picId = new ArrayList<String>();
                }
                // A non-string result adds no id, but the chain still moves on.
                if (result instanceof String) {
                    String id = (String) result;
                    mInfo.picId.add(id);
                }
                if (!Utils.isEmpty(mAudioPath) && Utils.isEmpty(mInfo.audioId)) {
                    TaskHelper.uploadFile(mContext, this, mAudioPath, true);
                } else {
                    TaskHelper.uploadNewMsg(null, this, mInfo);
                }
            } else if (url == 54) {
                mInfo.audioId = (String) result;
                TaskHelper.uploadNewMsg(null, this, mInfo);
            } else if (url == 52) {
                try {
                    // Each url 52 result is a list whose first entry is the picture id; a result
                    // that is not such a list is reported as status 1 with url 36.
                    List<String> idLis = (List<String>) result;
                    String picId = idLis.get(0);
                    if (mInfo.picId == null) {
                        mInfo.picId = new ArrayList<String>();
                    }
                    mInfo.picId.add(picId);
                    LogUtil.i("mPicCount:" + mPicCount + ",mInfo.picId.size():" + mInfo.picId.size());
                    // Audio or the message is sent only once every picture id is in; with three
                    // files, the third result triggers it.
                    if (mInfo.picId.size() == mPicCount) {
                        if (!Utils.isEmpty(mAudioPath) && Utils.isEmpty(mInfo.audioId)) {
                            TaskHelper.uploadFile(mContext, this, mAudioPath, true);
                        } else {
                            TaskHelper.uploadNewMsg(null, this, mInfo);
                        }
                    }
                } catch (Exception e) {
                    mActListener.onTaskFinish(1, 36, result);
                }
            }
        } else {
            // Failures at any step are reported under url 36, not under the url that failed.
            if (mNeedDelete) {
                SaveUtils.deleteFile(mPicPath);
            }
            mActListener.onTaskFinish(statusCode, 36, result);
        }
    }

    public void release() {
        LogUtil.i("release");
        mContext = null;
    }

    private UnSyncModel toUnsyncMsg(String content, String pic, String audio) {
        UnSyncModel item = new UnSyncModel();
        item.setCreateTime(new Date());
        item.setContent(content);
        item.setPicUrl(pic);
        item.setAudioUrl(audio);
        return item;
    }

}
