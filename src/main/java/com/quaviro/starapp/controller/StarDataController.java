/*
 * Caches the star app's data in one process-wide object and decides, per load call, whether to
 * answer from memory or start a fetch through TaskHelper. Each load method either calls the
 * listener's onTaskFinish at once with status 0, a numeric code and no payload when matching data
 * is cached, or passes a listener (often with the same code) to a TaskHelper fetch. The setters
 * fill the caches, and the update methods page through remote lists using offsets that the setters
 * record. Per-id PackageItemHelper objects live in five maps and own the image lists for package
 * details and for news- and trace-related media. Trace data can also come from DatabaseManager,
 * which is read once and grouped by start date.
 */
package com.quaviro.starapp.controller;

import android.content.Context;

import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.database.DatabaseManager;
import com.quaviro.starapp.database.ImagePackageModel;
import com.quaviro.starapp.database.ImageSingleModel;
import com.quaviro.starapp.database.PackageItemHelper;
import com.quaviro.starapp.database.StarNewsModel;
import com.quaviro.starapp.database.TraceModel;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.entity.DailyItem;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Singleton holding every cache; obtain it through getInstance, since the constructor is private.
 */
public class StarDataController {

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a reference to a half-built instance.
     */
    private static volatile StarDataController mInstance;

    /**
     * Taken once in the constructor; it supplies the stored trace list, receives inserted traces,
     * and takes package updates.
     */
    private DatabaseManager mDB;

    //轨迹列表
    private HashMap<String, ArrayList<TraceModel>> mTraceMap = new HashMap<>();


    // 每日推荐列表
    private List<DailyItem> mDailyItems;

    /**
     * Today's daily item. loadDaily compares its getDatacode with today's formatted date, and
     * getLastItem falls back to the first entry of mDailyItems while this is still null.
     */
    private DailyItem mLastInfo;

    // 明星列表
    private LinkedHashMap<Long, UserModel> mStarMap = new LinkedHashMap<>();
    // 认证列表
    private LinkedHashMap<Long, UserModel> mVerifyMap = new LinkedHashMap<>();

    // 图集列表
    private ArrayList<ImagePackageModel> mPackageItems;
    /**
     * Video package list (type 1 in getPackageList), created lazily; clear() empties it together
     * with the image list.
     */
    private ArrayList<ImagePackageModel> mPackageVideos;
    /**
     * Image package list (type 2 in getPackageList), paged separately from the combined list.
     */
    private ArrayList<ImagePackageModel> mPackageImages;
    // 图集详情列表以及查看图集
    private HashMap<Long, PackageItemHelper> mPackageMap = new HashMap<>();
    /**
     * Keyed by the id passed to the related-news image methods; each helper is created on the
     * first load, set or update call for that id.
     */
    private HashMap<Long, PackageItemHelper> mRelateNewsImgMap = new HashMap<>();//相关新闻图片列表
    /**
     * Same scheme as mRelateNewsImgMap, but for the related-news video methods, with its own lock.
     */
    private HashMap<Long, PackageItemHelper> mRelateNewsVideoMap = new HashMap<>();//相关新闻视频列表

    /**
     * Trace-related image helpers keyed by trace id, each created on the first load, set or update
     * call for that id.
     */
    private HashMap<Long, PackageItemHelper> mRouteRelateImgMap = new HashMap<>();//轨迹相关图片列表
    /**
     * Trace-related video helpers keyed by trace id; this map is its own lock object.
     */
    private HashMap<Long, PackageItemHelper> mRouteRelateVideoMap = new HashMap<>();//轨迹相关视频列表
    // 新闻列表
    private ArrayList<StarNewsModel> mNewsItems;

    /**
     * Serves as a read-once marker: once it is non-null, loadTracesFromLocal never queries the
     * database again, even if the query returned an empty list.
     */
    private List<TraceModel> mDBTraceList;


    /**
     * Size of mPackageItems after the last setPackageItems(type 0); updatePackageList uses it as
     * the start of the next page.
     */
    private int mPackageOffset;
    /**
     * Size of mPackageImages after the last setPackageItems(type 2); it is the start index for the
     * next image page.
     */
    private int mPackageIOffset;
    /**
     * Size of mPackageVideos after the last setPackageItems(type 1); it is the start index for the
     * next video page.
     */
    private int mPackageVOffset;

    /**
     * Size of mNewsItems after the last setNewsItems; updateNewsList passes it as the start when
     * loading more news.
     */
    private int mNewsOffset;

    /**
     * Only the database handle is set here; every other cache starts empty or null and is filled
     * by later set or load calls.
     */
    private StarDataController() {

        mDB = DatabaseManager.getInstance();
    }

    public static StarDataController getInstance() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (StarDataController.class) {
                if (mInstance == null) {
                    mInstance = new StarDataController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Empties only the star, verify, video and image caches. Traces, daily items, the combined
     * package list, the news list, the helper maps and all offsets are kept.
     */
    public void clear() {
        if (mStarMap != null) {
            mStarMap.clear();
        }
        if (mVerifyMap != null) {
            mVerifyMap.clear();
        }
        if (mPackageVideos != null) {
            mPackageVideos.clear();
        }
        if (mPackageImages != null) {
            mPackageImages.clear();
        }
    }

    //轨迹列表
    public ArrayList<TraceModel> cloneTraceList(String mouth) {
        // Returns a new list holding the cached TraceModel objects for key mouth, or null for an
        // empty key or an absent key. The copy is shallow, so updateTraces changes still show
        // through it.
        LogUtil.i("mouth:" + mouth);
        ArrayList<TraceModel> cloneList = null;
        if (!Utils.isEmpty(mouth)) {
            // The copy is made under the map's lock so that the list is read while insertTraces or
            // loadTracesFromLocal cannot be changing the map.
            synchronized (mTraceMap) {
                if (mTraceMap.containsKey(mouth)) {
                    cloneList = new ArrayList<>(mTraceMap.get(mouth));
                }
            }
        }
        return cloneList;
    }

    //轨迹列表
    //先从缓存获取，如果没有，就从服务器获取
    public boolean loadTraces(Context context, ITaskListener listener, String startTime, String endTime, boolean isRefresh) {
        LogUtil.i("startDate:" + startTime);
        // Returns true only on a cache hit for startTime, and in that case the listener has
        // already received code 100 before the method returns. endTime is used only when the fetch
        // runs.
        boolean result = false;
        // A refresh skips the cache even when startTime is present, so the trace fetch always
        // runs.
        if (mTraceMap != null && !isRefresh && mTraceMap.containsKey(startTime)) {
            result = true;
            listener.onTaskFinish(0, 100, null);
        } else {
            TaskHelper.loadStarTraces(context, listener, startTime, endTime);
        }
        return result;
    }

    // 首次调用时从数据库读取轨迹并按开始日期分组
    public boolean loadTracesFromLocal(String mouth) {
        LogUtil.i("mouth:" + mouth);
        if (mDBTraceList == null) {
            mDBTraceList = mDB.getTracesList();
            if (mDBTraceList.size() > 0) {
                synchronized (mTraceMap) {
                    for (TraceModel traceModel : mDBTraceList) {
                        String date = traceModel.getStartDate();
                        if (mTraceMap.containsKey(date)) {
                            mTraceMap.get(date).add(traceModel);
                        } else {
                            ArrayList<TraceModel> traceModels = new ArrayList<>();
                            traceModels.add(traceModel);
                            mTraceMap.put(date, traceModels);
                        }
                    }
                }
            }
        }
        return mTraceMap.containsKey(mouth);
    }

    //轨迹
    public void insertTraces(String mouth, ArrayList<TraceModel> traceList) {
        LogUtil.i("mouth:" + mouth);
        synchronized (mTraceMap) {
            // A null list leaves the cached entry for mouth unchanged.
            if (traceList != null) {
                if (mTraceMap.containsKey(mouth)) {
                    mTraceMap.remove(mouth);
                }
                mTraceMap.put(mouth, traceList);
            }
            mDB.insertTraces(traceList);
        }
    }

    /**
     * Copies the counters, flags and related-package fields from item onto every cached trace
     * under mouth that has the same id. The cached objects are changed in place, so clones from
     * cloneTraceList see the new values. Returns silently if item or the list is missing.
     */
    public void updateTraces(String mouth, TraceModel item) {
        LogUtil.i("mouth:" + mouth);
        if (item == null) return;
        ArrayList<TraceModel> list = mTraceMap.get(mouth);
        if (list == null)
            return;
        for (TraceModel traceModel : list) {
            // Compares the ids with equals, so boxed ids that differ as objects but hold the same
            // value still match.
            if (traceModel.getId().equals(item.getId())) {
                traceModel.setJoinCount(item.getJoinCount());
                traceModel.setLikeCount(item.getLikeCount());
                traceModel.setIsJoin(item.getIsJoin());
                traceModel.setIsLike(item.getIsLike());
                traceModel.setRelatedImgCount(item.getRelatedImgCount());
                traceModel.setRelatedVideoCount(item.getRelatedVideoCount());
                traceModel.setRelatedImgPackageId(item.getRelatedImgPackageId());
                traceModel.setRelatedVideoPackageId(item.getRelatedVideoPackageId());
            }
        }
    }

    /**
     * Linear search of the list cached under mouth; the first trace whose id equals id wins.
     */
    public TraceModel getTraces(String mouth, long id) {
        LogUtil.i("mouth:" + mouth);
        // An empty key or an id of 0 is treated as "no trace" and returns null without a lookup.
        if (Utils.isEmpty(mouth) || id == 0)
            return null;
        ArrayList<TraceModel> list = mTraceMap.get(mouth);
        if (list != null) {
            for (TraceModel model : list) {
                if (model.getId().longValue() == id) {
                    return model;
                }
            }
        }
        return null;
    }

    //每日推荐
    public DailyItem getLastItem() {
        // Until setLastItem is called, the first entry of the daily list stands in as the last
        // item. The field itself is not changed here.
        if (mLastInfo == null && mDailyItems != null && mDailyItems.size() > 0) {
            return mDailyItems.get(0);
        }
        return mLastInfo;
    }

    //设置每日推荐DailyItem
    public void setLastItem(DailyItem item) {
        mLastInfo = item;
    }

    /**
     * Stores the caller's list by reference; loadDailyList treats any non-empty list as a cache
     * hit.
     */
    public void setDailyList(List<DailyItem> dailyList) {
        mDailyItems = dailyList;
    }

    /***
     * 加载每日通告
     *
     * @param context
     * @param listener
     * @param isRefresh
     */
    public void loadDaily(Context context, ITaskListener listener, boolean isRefresh) {
        //格式化“当前”日期字符串
        String today = Utils.Format_DAILY.format(new Date());
        // Cache hit only when mLastInfo's data code equals today's string from Utils.Format_DAILY
        // and no refresh was asked for. The listener then gets code 62 without a fetch, and
        // otherwise TaskHelper.loadDaily runs.
        if (mLastInfo != null && !isRefresh && today.equals(mLastInfo.getDatacode())) {
            listener.onTaskFinish(0, 62, null);
        } else {
            TaskHelper.loadDaily(context, listener);
        }
    }

    /***
     * 加载每日通告列表
     *
     * @param context
     * @param listener
     */
    public void loadDailyList(Context context, ITaskListener listener) {
        // Any non-empty cached daily list satisfies the request with code 63. This method takes no
        // refresh flag, so setDailyList is the only way to change what it reports.
        if (mDailyItems != null && mDailyItems.size() > 0) {
            listener.onTaskFinish(0, 63, null);
        } else {
            int start = 0;
            if (mDailyItems != null) {
                start = mDailyItems.size();
            }
            TaskHelper.loadDailyList(context, listener, start);
        }
    }

    /***
     * 获取明星列表的副本
     *
     * @return
     */
    public ArrayList<UserModel> getStarItems() {
        // Copy of the values in insertion order, so callers can sort or change it without touching
        // the cache.
        ArrayList<UserModel> cloneList = new ArrayList<>(mStarMap.values());
        return cloneList;
    }

    public UserModel getSingleStar() {
        if (mStarMap != null && mStarMap.size() > 0) {
            // Returns the first star inserted, following the LinkedHashMap order, or null when
            // there are none.
            return mStarMap.values().iterator().next();
        }
        return null;
    }

    /**
     * Replaces the cache with starList keyed by uid, skipping null models and models without a
     * uid. On a duplicate uid the later model overwrites the earlier value but keeps the first
     * position. For example, [A(1), B(2), A'(1)] gives the order 1, 2 with A' stored under 1.
     */
    public void setStarItems(ArrayList<UserModel> starList) {
        if (mStarMap != null) {
            mStarMap.clear();
        }
        if (starList != null) {
            for (UserModel model : starList) {
                if (mStarMap == null) {
                    mStarMap = new LinkedHashMap<>();
                }
                if (model != null && model.getUid() != null) {
                    mStarMap.put(model.getUid(), model);
                }
            }
        }
    }

    //更新明星列表中的某个明星
    public void updateStarItem(UserModel item) {
        if (item != null) {
            // An existing uid is overwritten in its current position; a new uid is added at the
            // end of the order.
            mStarMap.put(item.getUid(), item);
        }
    }

    /***
     * 加载明星列表
     *
     * @param context
     * @param listener
     */
    public void loadStarList(Context context, ITaskListener listener) {
        // Once the star map is non-empty, calls are served from memory with code 107 until clear()
        // runs or setStarItems is given an empty list.
        if (mStarMap != null && mStarMap.size() > 0) {
            listener.onTaskFinish(0, 107, null);
        } else {
            TaskHelper.loadStarList(context, listener);
        }
    }

    /***
     * 返回官方认证明星列表
     *
     * @return
     */
    public ArrayList<UserModel> getVerifyItems() {
        // Insertion-ordered copy of the verified stars; the models themselves are shared with the
        // cache.
        ArrayList<UserModel> cloneList = new ArrayList<>(mVerifyMap.values());
        return cloneList;
    }

    /***
     * 设置认证的明星列表
     *
     * @param starList
     */
    public void setVerifyItems(ArrayList<UserModel> starList) {
        // Same replacement rules as setStarItems: null models and null uids are skipped, and a
        // duplicate uid keeps its first position.
        if (mVerifyMap != null) {
            mVerifyMap.clear();
        }

        if (starList != null && starList.size() > 0) {
            for (UserModel model : starList) {
                if (mVerifyMap == null) {
                    mVerifyMap = new LinkedHashMap<>();
                }
                if (model != null && model.getUid() != null) {
                    mVerifyMap.put(model.getUid(), model);
                }
            }
        }
    }

    /**
     * Overwrites or appends by uid, with the same ordering behaviour as updateStarItem.
     */
    public void updateVerifyItem(UserModel item) {
        if (item != null) {
            mVerifyMap.put(item.getUid(), item);
        }
    }

    /***
     * 加载认证列表
     *
     * @param context
     * @param listener
     * @param isRefresh
     */
    public void loadVerifyList(Context context, ITaskListener listener, boolean isRefresh) {
        // Served from the cache with code 30 unless the cache is empty or a refresh is asked for.
        if (mVerifyMap != null && mVerifyMap.size() > 0 && !isRefresh) {
            listener.onTaskFinish(0, 30, null);
        } else {
            TaskHelper.loadVerifyList(context, listener);
        }
    }

    /**
     * Returns null, not an empty list, when the combined package list has never been set.
     */
    public ArrayList<ImagePackageModel> clonePackageList() {
        ArrayList<ImagePackageModel> cloneList = null;
        if (mPackageItems != null) {
            cloneList = new ArrayList<>(mPackageItems);
        }
        return cloneList;
    }

    /**
     * isImg selects the image list, otherwise the video list. The result is null when the selected
     * list has not been created yet.
     */
    public ArrayList<ImagePackageModel> clonePackageList(boolean isImg) {
        ArrayList<ImagePackageModel> cloneList = null;
        if (isImg) {
            if (mPackageImages != null) {
                cloneList = new ArrayList<>(mPackageImages);
            }
        } else {
            if (mPackageVideos != null) {
                cloneList = new ArrayList<>(mPackageVideos);
            }
        }
        return cloneList;
    }

    /**
     * Shallow copy of the image list held by the helper for imgId, or null when no helper exists
     * for that id.
     */
    public ArrayList<ImageSingleModel> cloneImageList(long imgId) {
        ArrayList<ImageSingleModel> cloneList = null;
        if (mPackageMap != null && mPackageMap.containsKey(imgId)) {
            cloneList = new ArrayList<ImageSingleModel>(mPackageMap.get(imgId).getImageList());
        }
        return cloneList;
    }

    /***
     * 获取图集列表
     *
     * @param type 0 全部，1 视频，2 图片
     * @return
     */
    private ArrayList<ImagePackageModel> getPackageList(int type) {
        ArrayList<ImagePackageModel> list = null;
        if (type == 0) {
            if (mPackageItems == null) {
                mPackageItems = new ArrayList<>();
            }
            list = mPackageItems;
        } else if (type == 1) {
            if (mPackageVideos == null) {
                mPackageVideos = new ArrayList<>();
            }
            list = mPackageVideos;
        } else if (type == 2) {
            if (mPackageImages == null) {
                mPackageImages = new ArrayList<>();
            }
            list = mPackageImages;
        }
        return list;
    }

    /***
     * 设置图集列表
     *
     * @param items
     * @param append
     * @param type
     */
    public void setPackageItems(List<ImagePackageModel> items, boolean append, int type) {
        if (items != null) {
            if (append) {
                getPackageList(type).addAll(items);
            } else {
                getPackageList(type).clear();
                getPackageList(type).addAll(items);
            }

            if (type == 0) {
                mPackageOffset = getPackageList(type).size();
            } else if (type == 1) {
                mPackageVOffset = getPackageList(type).size();
                FileController.getInstance().setPackageNum(items, false);
            } else if (type == 2) {
                mPackageIOffset = getPackageList(type).size();
                FileController.getInstance().setPackageNum(items, true);
            }
            // Empties the caller's list. This must come after the copy into the cache and after
            // setPackageNum, which both read items; callers must not rely on the list's contents
            // afterwards.
            items.clear();
        }
    }

    public void loadPackageList(Context context, ITaskListener listener) {
        // A non-empty combined list answers with code 110, the same code the first-page fetch
        // uses, so the listener handles both paths alike.
        if (mPackageItems != null && mPackageItems.size() > 0) {
            listener.onTaskFinish(0, 110, null);
        } else {
            TaskHelper.loadPackageList(context, listener, 110, 0);
        }
    }

    public void updatePackageList(Context context, ITaskListener listener, boolean isRefresh) {
        // A refresh fetches from index 0 with code 111; loading more continues from mPackageOffset
        // with code 112.
        if (isRefresh) {
            TaskHelper.loadPackageList(context, listener, 111, 0);
        } else {
            TaskHelper.loadPackageList(context, listener, 112, mPackageOffset);
        }
    }

    /**
     * Types 2 (image) and 1 (video) follow the same mapping as getPackageList. A cache hit returns
     * early with code 116 or 113, the same codes the fetch path uses.
     */
    public void loadPackageList(Context context, ITaskListener listener, boolean isImage) {
        if (isImage) {
            if (mPackageImages != null && mPackageImages.size() > 0) {
                listener.onTaskFinish(0, 116, null);
                return;
            }
        } else {
            if (mPackageVideos != null && mPackageVideos.size() > 0) {
                listener.onTaskFinish(0, 113, null);
                return;
            }
        }
        if (isImage) {
            TaskHelper.loadPackageList(context, listener, 116, 0, 2);
        } else {
            TaskHelper.loadPackageList(context, listener, 113, 0, 1);
        }
    }

    /**
     * The refresh and load-more paths use distinct codes per type (image 117 and 118, video 114
     * and 115), and load-more starts from that type's own offset.
     */
    public void updatePackageList(Context context, ITaskListener listener, boolean isRefresh, boolean isImage) {
        if (isImage) {
            if (isRefresh) {
                TaskHelper.loadPackageList(context, listener, 117, 0, 2);
            } else {
                TaskHelper.loadPackageList(context, listener, 118, mPackageIOffset, 2);
            }
        } else {
            if (isRefresh) {
                TaskHelper.loadPackageList(context, listener, 114, 0, 1);
            } else {
                TaskHelper.loadPackageList(context, listener, 115, mPackageVOffset, 1);
            }
        }
    }

    /***
     * 设置"单个"图集详情
     *
     * @param imgId
     * @param list
     * @param append
     */
    public void setImageItems(long imgId, List<ImageSingleModel> list, boolean append) {
        if (list != null) {
            synchronized (mPackageMap) {
                if (mPackageMap.containsKey(imgId)) {
                    mPackageMap.get(imgId).setImageItems(list, append);
                } else {
                    PackageItemHelper helper = new PackageItemHelper(imgId);
                    helper.setImageItems(list, append);
                    mPackageMap.put(imgId, helper);
                }
            }
        }
    }

    //加载单个图集详情
    public void loadImageList(Context context, ITaskListener listener, long imgId) {
        // The helper is put in the map before its load starts, so a later call for the same imgId
        // reuses it instead of creating a second one.
        synchronized (mPackageMap) {
            if (mPackageMap.containsKey(imgId)) {
                mPackageMap.get(imgId).loadImageList(context, listener);
            } else {
                PackageItemHelper helper = new PackageItemHelper(imgId);
                mPackageMap.put(imgId, helper);
                helper.loadImageList(context, listener);
            }
        }
    }

    /**
     * isImage only configures a helper created here; an existing helper keeps the setting it was
     * given when first made.
     */
    public void loadImageList(Context context, ITaskListener listener, long imgId, boolean isImage) {
        synchronized (mPackageMap) {
            if (mPackageMap.containsKey(imgId)) {
                mPackageMap.get(imgId).loadImageList(context, listener);
            } else {
                PackageItemHelper helper = new PackageItemHelper(imgId);
                helper.setIsImg(isImage);
                mPackageMap.put(imgId, helper);
                helper.loadImageList(context, listener);
            }
        }
    }

    //更新单个图集详情
    public void updateImageList(Context context, ITaskListener listener, long imgId, boolean isRefresh) {
        // Refresh or load-more handling is left to the helper; this method only finds or creates
        // the helper for imgId.
        synchronized (mPackageMap) {
            if (mPackageMap.containsKey(imgId)) {
                mPackageMap.get(imgId).updateImageList(context, listener, isRefresh);
            } else {
                PackageItemHelper helper = new PackageItemHelper(imgId);
                mPackageMap.put(imgId, helper);
                helper.updateImageList(context, listener, isRefresh);
            }
        }
    }

    //更新单个图集详情
    public void updateImageList(Context context, ITaskListener listener, long imgId, boolean isRefresh, boolean isImage) {
        // As in the overload above, isImage takes effect only when this call creates the helper.
        synchronized (mPackageMap) {
            if (mPackageMap.containsKey(imgId)) {
                mPackageMap.get(imgId).updateImageList(context, listener, isRefresh);
            } else {
                PackageItemHelper helper = new PackageItemHelper(imgId);
                helper.setIsImg(isImage);
                mPackageMap.put(imgId, helper);
                helper.updateImageList(context, listener, isRefresh);
            }
        }
    }

    /**
     * Finds or creates the helper for the package and asks it for the detail of picture picId.
     */
    public void loadImageDetail(Context context, ITaskListener listener, long imgId, long picId, boolean isRefresh) {
        synchronized (mPackageMap) {
            if (mPackageMap.containsKey(imgId)) {
                mPackageMap.get(imgId).loadImageDetail(context, listener, picId, isRefresh);
            } else {
                PackageItemHelper helper = new PackageItemHelper(imgId);
                mPackageMap.put(imgId, helper);
                helper.loadImageDetail(context, listener, picId, isRefresh);
            }
        }
    }

    /****
     * 浏览
     *
     * @param context
     * @param listener
     * @param imgId
     * @param position
     * @return
     */
    public ImageSingleModel switchImage(Context context, ITaskListener listener, long imgId, int position) {
        // Unlike the load methods, this creates no helper: it returns null when imgId has no
        // helper yet.
        ImageSingleModel result = null;
        synchronized (mPackageMap) {
            if (mPackageMap.containsKey(imgId)) {
                result = mPackageMap.get(imgId).switchImage(context, listener, position);
            }
        }
        return result;
    }

    /***
     * 获取新闻列表
     *
     * @return
     */
    public ArrayList<StarNewsModel> cloneNewsList() {
        // Null before the first setNewsItems; afterwards a shallow copy of the current list.
        ArrayList<StarNewsModel> cloneList = null;
        if (mNewsItems != null) {
            //此处mNewsItems已经被初始化
            cloneList = new ArrayList<>(mNewsItems);
        }
        return cloneList;
    }

    /***
     * 设置新闻列表
     *
     * @param newsList
     * @param append
     */
    public void setNewsItems(List<StarNewsModel> newsList, boolean append) {
        // Copies newsList into the cache, by append or by replacement, records the new size as
        // mNewsOffset, and then empties newsList. Both branches copy the references before that
        // clear, which is why the cache keeps the items.
        if (newsList != null) {
            if (mNewsItems == null) {
                mNewsItems = new ArrayList<>();
            }
            //如果不是加载更多，mNewsItems会被清空
            if (append) {
                //追加到后面
                mNewsItems.addAll(newsList);
            } else {
                mNewsItems.clear();
                // Replacement swaps in a fresh list object built from newsList, so a copy taken
                // earlier by cloneNewsList is not affected.
                mNewsItems = new ArrayList<>(newsList);
            }
            mNewsOffset = mNewsItems.size();
            newsList.clear();
        }
    }

    /***
     * 更新新闻列表中的item
     *
     * @param item
     */
    public void updateNewsItem(StarNewsModel item) {
        // Swaps in the given object, not its fields, at the first position whose id equals item's
        // id. Nothing happens when the id is not cached.
        if (mNewsItems != null && item != null) {
            synchronized (mNewsItems) {
                //遍历新闻列表，找到相应的那条新闻，然后更新
                for (int i = 0; i < mNewsItems.size(); i++) {
                    StarNewsModel model = mNewsItems.get(i);
                    if (model.getId().equals(item.getId())) {
                        LogUtil.i("updateNewsItem:" + item.getId());
                        mNewsItems.set(i, item);
                        break;
                    }
                }
            }
        }
    }

    /***
     * 获取新闻列表中已有内容的新闻详情
     *
     * @param newsId
     * @return
     */
    public StarNewsModel getNewsItem(long newsId) {
        // Only an entry whose content is non-empty counts, so null means no full body is cached
        // for newsId, even if the news appears in the list. Ids of 0 or below return null without
        // a search.
        if (mNewsItems != null && newsId > 0) {
            synchronized (mNewsItems) {
                for (StarNewsModel model : mNewsItems) {
                    if (model.getId().longValue() == newsId && !Utils.isEmpty(model.getContent())) {
                        return model;
                    }
                }
            }
        }
        return null;
    }

    public void loadNewsDetail(Context context, ITaskListener listener, long id) {
        // No cache check: each call starts a fetch for news id.
        TaskHelper.loadNewsItem(context, listener, id);
    }

    public void loadNewsList(Context context, ITaskListener listener) {
        // A non-empty news list answers with code 127, the same code the first-page fetch uses.
        if (mNewsItems != null && mNewsItems.size() > 0) {
            listener.onTaskFinish(0, 127, null);
        } else {
            TaskHelper.loadNewsList(context, listener, 127, 0);
        }
    }

    public void updateNewsList(Context context, ITaskListener listener, boolean isRefresh) {
        // A refresh fetches from 0 with code 129; loading more starts at mNewsOffset with code
        // 130.
        if (isRefresh) {
            TaskHelper.loadNewsList(context, listener, 129, 0);
        } else {
            TaskHelper.loadNewsList(context, listener, 130, mNewsOffset);
        }
    }

    public void updatePackageItem(ImagePackageModel model) {
        // Writes only to the database; the package lists held in memory are left as they are.
        mDB.updatePackageItem(model);
    }


    //新闻相关图片列表
    public void loadRelatedNewsImageList(Context context, ITaskListener listener, long traceId, boolean isImg, boolean mIsPackageId, String yytToken) {
        // Keyed by traceId. isImg, mIsPackageId and yytToken configure only a helper created here;
        // a cached helper is reused as it is.
        synchronized (mRelateNewsImgMap) {
            if (mRelateNewsImgMap.containsKey(traceId)) {
                mRelateNewsImgMap.get(traceId).loadRelatedNewsImageList(context, listener);
            } else {
                PackageItemHelper helper = new PackageItemHelper(traceId);
                helper.setIsImg(isImg);
                helper.setmIsPackageId(mIsPackageId);
                helper.setYytToken(yytToken);
                mRelateNewsImgMap.put(traceId, helper);
                helper.loadRelatedNewsImageList(context, listener);
            }
        }
    }

    //新闻相关视频列表
    public void loadRelatedNewsVideoList(Context context, ITaskListener listener, long newsId, boolean isImg, boolean mIsPackageId, String yytToken) {
        // Same find-or-create scheme as the news image loader, keyed by newsId in the news video
        // map.
        synchronized (mRelateNewsVideoMap) {
            if (mRelateNewsVideoMap.containsKey(newsId)) {
                mRelateNewsVideoMap.get(newsId).loadRelatedNewsVideoList(context, listener);
            } else {
                PackageItemHelper helper = new PackageItemHelper(newsId);
                helper.setIsImg(isImg);
                helper.setmIsPackageId(mIsPackageId);
                helper.setYytToken(yytToken);
                mRelateNewsVideoMap.put(newsId, helper);
                helper.loadRelatedNewsVideoList(context, listener);
            }
        }
    }

    //轨迹图片列表
    public void loadRelatedRouteImageList(Context context, ITaskListener listener, long traceId, boolean isImg, boolean mIsPackageId, String yytToken) {
        // Trace-related images: the helper for traceId is created with the given flags and token
        // if absent, then asked to load.
        synchronized (mRouteRelateImgMap) {
            if (mRouteRelateImgMap.containsKey(traceId)) {
                mRouteRelateImgMap.get(traceId).loadRelatedRouteImageList(context, listener);
            } else {
                PackageItemHelper helper = new PackageItemHelper(traceId);
                helper.setIsImg(isImg);
                helper.setmIsPackageId(mIsPackageId);
                helper.setYytToken(yytToken);
                mRouteRelateImgMap.put(traceId, helper);
                helper.loadRelatedRouteImageList(context, listener);
            }
        }
    }

    //轨迹视频列表
    public void loadRelatedRouteVideoList(Context context, ITaskListener listener, long traceId, boolean isImg, boolean mIsPackageId, String yytToken) {
        // Trace-related videos follow the same scheme in their own map and under their own lock.
        synchronized (mRouteRelateVideoMap) {
            if (mRouteRelateVideoMap.containsKey(traceId)) {
                mRouteRelateVideoMap.get(traceId).loadRelatedRouteVideoList(context, listener);
            } else {
                PackageItemHelper helper = new PackageItemHelper(traceId);
                helper.setIsImg(isImg);
                helper.setmIsPackageId(mIsPackageId);
                helper.setYytToken(yytToken);
                mRouteRelateVideoMap.put(traceId, helper);
                helper.loadRelatedRouteVideoList(context, listener);
            }
        }
    }

    //设置新闻相关图片
    public void setRelatedNewsImageItems(long traceId, boolean mIsPackageId, List<ImageSingleModel> list, boolean append) {
        // A helper created here gets only mIsPackageId; isImg and the token are not set on this
        // path.
        if (list != null) {
            synchronized (mRelateNewsImgMap) {
                if (mRelateNewsImgMap.containsKey(traceId)) {
                    mRelateNewsImgMap.get(traceId).setImageItems(list, append);
                } else {
                    PackageItemHelper helper = new PackageItemHelper(traceId);
                    helper.setmIsPackageId(mIsPackageId);
                    helper.setImageItems(list, append);
                    mRelateNewsImgMap.put(traceId, helper);
                }
            }
        }
    }

    //设置新闻视频列表
    public void setRelatedNewsVideoItems(long newsId, boolean mIsPackageId, List<ImageSingleModel> list, boolean append) {
        // As with news images: only mIsPackageId is set on a new helper before the data is stored.
        if (list != null) {
            synchronized (mRelateNewsVideoMap) {
                if (mRelateNewsVideoMap.containsKey(newsId)) {
                    mRelateNewsVideoMap.get(newsId).setImageItems(list, append);
                } else {
                    PackageItemHelper helper = new PackageItemHelper(newsId);
                    helper.setmIsPackageId(mIsPackageId);
                    helper.setImageItems(list, append);
                    mRelateNewsVideoMap.put(newsId, helper);
                }
            }
        }
    }

    //设置轨迹相关图片
    public void setRouteNewsImageItems(long traceId, boolean mIsPackageId, List<ImageSingleModel> list, boolean append) {
        // Stores trace-related images under traceId in mRouteRelateImgMap, creating the helper
        // when none exists.
        if (list != null) {
            synchronized (mRouteRelateImgMap) {
                if (mRouteRelateImgMap.containsKey(traceId)) {
                    mRouteRelateImgMap.get(traceId).setImageItems(list, append);
                } else {
                    PackageItemHelper helper = new PackageItemHelper(traceId);
                    helper.setmIsPackageId(mIsPackageId);
                    helper.setImageItems(list, append);
                    mRouteRelateImgMap.put(traceId, helper);
                }
            }
        }
    }

    //设置轨迹相关视频
    public void setRouteNewsVideoItems(long traceId, boolean mIsPackageId, List<ImageSingleModel> list, boolean append) {
        // Stores trace-related videos under traceId in mRouteRelateVideoMap; a null list changes
        // nothing.
        if (list != null) {
            synchronized (mRouteRelateVideoMap) {
                if (mRouteRelateVideoMap.containsKey(traceId)) {
                    mRouteRelateVideoMap.get(traceId).setImageItems(list, append);
                } else {
                    PackageItemHelper helper = new PackageItemHelper(traceId);
                    helper.setmIsPackageId(mIsPackageId);
                    helper.setImageItems(list, append);
                    mRouteRelateVideoMap.put(traceId, helper);
                }
            }

        }
    }

    //克隆新闻相关图片列表
    public ArrayList<ImageSingleModel> cloneRelatedNewsImageList(long traceId) {
        // Null until a helper exists for traceId; otherwise a shallow copy of that helper's
        // current list.
        ArrayList<ImageSingleModel> cloneList = null;
        if (mRelateNewsImgMap != null && mRelateNewsImgMap.containsKey(traceId)) {
            cloneList = new ArrayList<ImageSingleModel>(mRelateNewsImgMap.get(traceId).getImageList());
        }
        return cloneList;
    }

    //克隆相关视频列表
    public ArrayList<ImageSingleModel> cloneRelatedNewsVideoList(long newsId) {
        // Copy of the related video list for newsId, or null when no helper exists.
        ArrayList<ImageSingleModel> cloneList = null;
        if (mRelateNewsVideoMap != null && mRelateNewsVideoMap.containsKey(newsId)) {
            cloneList = new ArrayList<ImageSingleModel>(mRelateNewsVideoMap.get(newsId).getImageList());
        }
        return cloneList;
    }

    //克隆轨迹相关图片列表
    public ArrayList<ImageSingleModel> cloneRouteNewsImageList(long traceId) {
        // Reads from the trace image map, not the news map, despite the method name.
        ArrayList<ImageSingleModel> cloneList = null;
        if (mRouteRelateImgMap != null && mRouteRelateImgMap.containsKey(traceId)) {
            cloneList = new ArrayList<ImageSingleModel>(mRouteRelateImgMap.get(traceId).getImageList());
        }
        return cloneList;
    }

    //克隆轨迹相关视频列表
    public ArrayList<ImageSingleModel> cloneRouteNewsVideoList(long traceId) {
        // Reads from the trace video map; null when traceId has no helper.
        ArrayList<ImageSingleModel> cloneList = null;
        if (mRouteRelateVideoMap != null && mRouteRelateVideoMap.containsKey(traceId)) {
            cloneList = new ArrayList<ImageSingleModel>(mRouteRelateVideoMap.get(traceId).getImageList());
        }
        return cloneList;
    }

    public void updateRelatedNewsImageList(Context context, ITaskListener listener, long traceId, boolean mIsPackageId, boolean refresh, boolean isImg) {
        // A helper created here gets mIsPackageId and isImg but no token; refresh or load-more is
        // left to the helper.
        synchronized (mRelateNewsImgMap) {
            if (mRelateNewsImgMap.containsKey(traceId)) {
                mRelateNewsImgMap.get(traceId).updateRelatedNewsImageList(context, listener, refresh);
            } else {
                PackageItemHelper helper = new PackageItemHelper(traceId);
                helper.setmIsPackageId(mIsPackageId);
                helper.setIsImg(isImg);
                mRelateNewsImgMap.put(traceId, helper);
                helper.updateRelatedNewsImageList(context, listener, refresh);
            }
        }
    }

    public void updateRelatedNewsVideoList(Context context, ITaskListener listener, long traceId, boolean mIsPackageId, boolean refresh, boolean isImg) {
        // Same scheme for related news videos: a new helper gets both flags, and an existing one
        // keeps its own.
        synchronized (mRelateNewsVideoMap) {
            if (mRelateNewsVideoMap.containsKey(traceId)) {
                mRelateNewsVideoMap.get(traceId).updateRelatedNewsVideoList(context, listener, refresh);
            } else {
                PackageItemHelper helper = new PackageItemHelper(traceId);
                helper.setmIsPackageId(mIsPackageId);
                helper.setIsImg(isImg);
                mRelateNewsVideoMap.put(traceId, helper);
                helper.updateRelatedNewsVideoList(context, listener, refresh);
            }
        }
    }

    public void updateRelatedRouteImageList(Context context, ITaskListener listener, long traceId, boolean mIsPackageId, boolean refresh, boolean isImg) {
        // Trace image update: find or create the helper for traceId, then delegate with the
        // refresh flag.
        synchronized (mRouteRelateImgMap) {
            if (mRouteRelateImgMap.containsKey(traceId)) {
                mRouteRelateImgMap.get(traceId).updateRelatedRouteImageList(context, listener, refresh);
            } else {
                PackageItemHelper helper = new PackageItemHelper(traceId);
                helper.setIsImg(isImg);
                helper.setmIsPackageId(mIsPackageId);
                mRouteRelateImgMap.put(traceId, helper);
                helper.updateRelatedRouteImageList(context, listener, refresh);
            }
        }
    }

    public void updateRelatedRouteVideoList(Context context, ITaskListener listener, long traceId, boolean mIsPackageId, boolean refresh, boolean isImg) {
        // Trace video update follows the same order: configure the new helper, store it, then
        // start its update.
        synchronized (mRouteRelateVideoMap) {
            if (mRouteRelateVideoMap.containsKey(traceId)) {
                mRouteRelateVideoMap.get(traceId).updateRelatedRouteVideoList(context, listener, refresh);
            } else {
                PackageItemHelper helper = new PackageItemHelper(traceId);
                helper.setIsImg(isImg);
                helper.setmIsPackageId(mIsPackageId);
                mRouteRelateVideoMap.put(traceId, helper);
                helper.updateRelatedRouteVideoList(context, listener, refresh);
            }
        }
    }
}
