/*
 * Holds an ordered in-memory cache of image and video items for one pid, keyed by item id, and
 * loads lists and item details through TaskHelper. When the cache can already answer a load, the
 * caller's listener is called at once with a numeric request code and a null entity. Detail
 * fetches also list this helper as a listener: a result with task 0 and code 122 is merged into
 * the cache and written to DatabaseManager. mOffset holds the cache size after the last
 * setImageItems and is the start offset for "load more" requests. For related lists, codes come in
 * threes per list: news images 201/202/203, news videos 204/205/206, route images 207/208/209 and
 * route videos 210/211/212, meaning initial load, refresh and more.
 */
package com.quaviro.starapp.database;

import android.content.Context;

import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class PackageItemHelper implements ITaskListener {
    public static final String              TYPE_IMAGE = "Image";
    public static final String              TYPE_VIDEO = "Video";

    /**
     * Insertion order is the order switchImage indexes by. Putting an id again replaces its value
     * but keeps its position.
     */
    private LinkedHashMap<Long, ImageSingleModel> mImagesMap = new LinkedHashMap<Long, ImageSingleModel>();
    private long                            mPid;
    private int mOffset;
    private String                          yytToken;
    private boolean mIsImg=true;
    private boolean mIsPackageId = false;


    public boolean ismIsPackageId() {
        return mIsPackageId;
    }

    public void setmIsPackageId(boolean mIsPackageId) {
        this.mIsPackageId = mIsPackageId;
    }

    public String getYytToken() {
        return yytToken;
    }

    public void setYytToken(String yytToken) {
        this.yytToken = yytToken;
    }

    public PackageItemHelper(long pid) {
        mPid = pid;
    }
    public void setIsImg(boolean isImg){
        this.mIsImg=isImg;
    }

    /**
     * When isAddModel is false the cache is replaced; otherwise items are merged and a repeated id
     * overwrites. The caller's list is emptied afterwards, and a null list changes nothing.
     * Example: 20 cached items plus 10 new ones, 2 of them with ids already cached, leaves 28
     * items and mOffset 28.
     */
    public void setImageItems(List<ImageSingleModel> imgs,boolean isAddModel) {
        if (imgs != null) {
            if(!isAddModel)mImagesMap.clear();
            for (ImageSingleModel image : imgs) {
                mImagesMap.put(image.getId(), image);
            }
            imgs.clear();
            mOffset = mImagesMap != null ? mImagesMap.size() : 0;
        }
    }

    public Collection<ImageSingleModel> getImageList() {
        return mImagesMap.values();
    }

    public ImageSingleModel getImageItem(long imageId) {
        if (mImagesMap.containsKey(imageId)) return mImagesMap.get(imageId);
        return null;
    }

    /**
     * An item counts as complete when it is an Image with an original-image URL or a Video with a
     * video URL that Utils.isEmpty rejects. getType must be non-null.
     */
    private boolean checkDataOk(ImageSingleModel image) {
        if(image.getType().equals(TYPE_IMAGE) && !Utils.isEmpty(image.getOriginalImage())
                || image.getType().equals(TYPE_VIDEO) && !Utils.isEmpty(image.getVideoUrl()) ){
            return true;
        }
        return false;
    }

    public void loadImageDetail(Context context, ITaskListener listener, long imageId, boolean syn) {
        // With syn false and a complete cached item, the listener is answered at once with task 0,
        // code 122 and that item, and nothing is fetched.
        if (!syn && mImagesMap.containsKey(imageId) && checkDataOk(mImagesMap.get(imageId))) {
            listener.onTaskFinish(0, 122, mImagesMap.get(imageId));
            return;
        }

        // Listing this helper with the caller lets the fetched detail reach onTaskFinish, which
        // updates the cache.
        ITaskListener[] taskListener = new ITaskListener[] { this, listener };
        TaskHelper.loadImageDetail(imageId, context, taskListener);

    }

    /**
     * dir is a zero-based position in the cache's insertion order. Out of range returns null. An
     * incomplete item is still returned at once while its detail is fetched.
     */
    public ImageSingleModel switchImage(Context context, ITaskListener listener, int dir) {
        ImageSingleModel img = null;

        if ( mImagesMap.size() > dir && dir >= 0) {
            List<ImageSingleModel> imgsList = new ArrayList<ImageSingleModel>(mImagesMap.values());
            img = imgsList.get(dir);
            if (!checkDataOk(img)) {
                ITaskListener[] taskListener = new ITaskListener[] { this, listener };
                TaskHelper.loadImageDetail(img.getId(), context, taskListener);
            }
        }

        return img;
    }

    public void loadImageList(Context context, ITaskListener listener) {
        // A non-empty cache is answered with code 119 and no entity, and callers read
        // getImageList. Otherwise the first page is requested from offset 0.
        if (mImagesMap != null && mImagesMap.size() > 0) {
            listener.onTaskFinish(0, 119, null);
        } else {
            TaskHelper.loadImageList(context, listener, 119, mPid, 0,mIsImg);
        }
    }
    public void updateImageList(Context context, ITaskListener listener,boolean isRefresh){
        int urlType = 120;
        // Refresh restarts at offset 0 with code 120; loading more continues from mOffset with
        // code 121.
        if(!isRefresh) {
            urlType = 121;
            TaskHelper.loadImageList(context, listener,urlType, mPid, mOffset,mIsImg);
        }else{
            TaskHelper.loadImageList(context, listener,urlType, mPid, 0,mIsImg);
        }

    }

    @Override
    public void onTaskFinish(int taskId, int result, Object entity) {
        // Matches the task id and code that loadImageDetail uses for cached answers.
        if (taskId == 0 && result == 122) {
            ImageSingleModel image = (ImageSingleModel) entity;
            updateImageItem(image);
        }
    }

    private void updateImageItem(ImageSingleModel img) {
        if (img == null) return;

        // Keeps the cached pid when the fetched item has none. The item is then marked complete,
        // stored under its id (keeping its position if it was already cached) and persisted.
        ImageSingleModel old = mImagesMap.get(img.getId());
        if (old != null) {
            if(img.getPid() == null)img.setPid(old.getPid());
        }
        img.setIsComplete(true);
        mImagesMap.put(img.getId(), img);

        DatabaseManager.getInstance().updateImageItem(img);

    }

    ///////////////////////////////////////////////////////////////////////////
    //加载相关照片集合 粒度是偶像
    public void loadRelatedNewsImageList(Context context, ITaskListener listener) {
        // Unlike loadImageList, this does not return after the cached answer, so the request for
        // offset 0 is still issued. The other three loadRelated methods do the same.
        if (mImagesMap != null && mImagesMap.size() > 0) {
            listener.onTaskFinish(0, 201, null);
        }
        TaskHelper.loadNewsRelatedList(context, listener, 201,
                0, mIsImg, mPid,mIsPackageId,yytToken);
    }
    public void loadRelatedNewsVideoList(Context context, ITaskListener listener) {
        if (mImagesMap != null && mImagesMap.size() > 0) {
            listener.onTaskFinish(0, 204, null);
        }
        TaskHelper.loadNewsRelatedList(context, listener, 204,
                0, mIsImg, mPid,mIsPackageId,yytToken);
    }
    public void loadRelatedRouteImageList(Context context, ITaskListener listener) {
        if (mImagesMap != null && mImagesMap.size() > 0) {
            listener.onTaskFinish(0, 207, null);
        }
        TaskHelper.loadTraceRelatedList(context, listener, 207,
                0, mIsImg, mPid,mIsPackageId,yytToken);
    }
    public void loadRelatedRouteVideoList(Context context, ITaskListener listener) {
        if (mImagesMap != null && mImagesMap.size() > 0) {
            listener.onTaskFinish(0, 210, null);
        }
        TaskHelper.loadTraceRelatedList(context, listener, 210,
                0, mIsImg, mPid,mIsPackageId,yytToken);
    }

    public void updateRelatedNewsImageList(Context context, ITaskListener listener,boolean isRefresh){
        int urlType = 202;
        if(!isRefresh) {
            urlType = 203;
            TaskHelper.loadNewsRelatedList(context, listener,urlType, mOffset, mIsImg, mPid,mIsPackageId,yytToken);
        }else{
            TaskHelper.loadNewsRelatedList(context, listener,urlType, 0, mIsImg, mPid,mIsPackageId,yytToken);
        }

    }
    public void updateRelatedNewsVideoList(Context context, ITaskListener listener,boolean isRefresh){
        int urlType = 205;
        if(!isRefresh) {
            urlType = 206;
            TaskHelper.loadNewsRelatedList(context, listener,urlType, mOffset, mIsImg, mPid,mIsPackageId,yytToken);
        }else{
            TaskHelper.loadNewsRelatedList(context, listener,urlType, 0, mIsImg, mPid,mIsPackageId,yytToken);
        }

    }
    public void updateRelatedRouteImageList(Context context, ITaskListener listener,boolean isRefresh){
        int urlType = 208;
        if(!isRefresh) {
            urlType = 209;
            TaskHelper.loadTraceRelatedList(context, listener,urlType,
                    mOffset, mIsImg, mPid,mIsPackageId,yytToken);
        }else{
            TaskHelper.loadTraceRelatedList(context, listener,urlType, 0, mIsImg, mPid,mIsPackageId,yytToken);
        }

    }
    public void updateRelatedRouteVideoList(Context context, ITaskListener listener,boolean isRefresh){
        int urlType = 211;
        if(!isRefresh) {
            urlType = 212;
            TaskHelper.loadTraceRelatedList(context, listener,urlType,
                    mOffset, mIsImg, mPid,mIsPackageId,yytToken);
        }else{
            TaskHelper.loadTraceRelatedList(context, listener,urlType, 0, mIsImg, mPid,mIsPackageId,yytToken);
        }

    }
}
