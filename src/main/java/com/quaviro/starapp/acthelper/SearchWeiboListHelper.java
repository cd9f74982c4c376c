/*
 * Pages weibo search results as OpenUserModel items for one screen. loadSearchWeiboList requests
 * the first page at offset 0 as task 159, and loadMoreSearchWeiboList requests the next page from
 * the stored offset as task 160. Both pass sina_uid and false as the last flag, where
 * SearchListHelper passes true. onTaskFinish replaces the list on 159, merges on 160, sets the
 * offset to the list size and forwards the result to the listener given to the constructor.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;

import com.quaviro.starapp.entity.OpenUserModel;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;

import java.util.ArrayList;

public class SearchWeiboListHelper implements ITaskListener {
    /**
     * Not read anywhere in this class.
     */
    public static final int SEARCH_WEIBO = 22; //微博搜索

    /**
     * Set only by the constructor and called in onTaskFinish without a null check, so it must be
     * non-null.
     */
    private ITaskListener actListener = null;

    /**
     * Equals allList.size() after each non-empty response, or 0 after an empty first page.
     */
    private int mSearchOffset = 0;
    private ArrayList<OpenUserModel> allList = new ArrayList<OpenUserModel>();

    //设置请求接口
    public SearchWeiboListHelper(ITaskListener ActListener) {
        actListener = ActListener;
    }

    /**
     * 加载微博搜索列表
     *
     * @param context
     * @param isReplace 是否是替换数据
     * @param key       搜索关键字
     */
    public void loadSearchWeiboList(Context context, boolean isReplace, String key) {
        // The offset is reset at once; the list itself is replaced by a successful type 159
        // response.
        mSearchOffset = 0;
        TaskHelper.downSearchWeiboList(context, this, 159, mSearchOffset, key, getSina_uid(), false);
    }

    /**
     * 加载更多微博搜索列表
     *
     * @param context
     * @param key     搜索关键字
     */
    public void loadMoreSearchWeiboList(Context context, String key) {
        // Resumes from the offset left by the last successful response.
        TaskHelper.downSearchWeiboList(context, this, 160, mSearchOffset, key, getSina_uid(), false);
    }

    private String sina_uid = null;//新浪uid

    public String getSina_uid() {
        return sina_uid;
    }

    public void setSina_uid(String sina_uid) {
        this.sina_uid = sina_uid;
    }

    //**************Adapter数据处理方法
    public int getAdapterDataSize() {
        ArrayList<OpenUserModel> weibolist = getList();
        return weibolist != null ? weibolist.size() : 0;
    }

    public OpenUserModel getAdapterItem(int pos) {
        ArrayList<OpenUserModel> weibolist = getList();
        return weibolist != null && weibolist.size() > pos ? weibolist.get(pos) : null;
    }

    private ArrayList<OpenUserModel> getList() {
        return allList;
    }

    /**
     * Appends in order, skipping items already present by equals.
     */
    private void updateList(ArrayList<OpenUserModel> olditems, ArrayList<OpenUserModel> items, boolean more) {
        if (!more) {
            olditems.clear();
        }
        if (items != null && items.size() > 0) {
            for (OpenUserModel item : items) {
                if (!olditems.contains(item)) {
                    olditems.add(item);
                }
            }
        }
    }

    @Override
    public void onTaskFinish(int errorCode, int type, Object objData) {

        // Logs the raw response before any handling.
        LogUtil.i("33333333333333 entity:" + objData);
        if (errorCode == 0) {
            ArrayList<OpenUserModel> items = (ArrayList<OpenUserModel>) objData;
            // A null or empty type 159 result empties the list; any other null or empty result
            // keeps the previous list and offset. The listener still receives the raw data.
            if (type == 159 && (items == null || items.size() == 0)) {
                allList = new ArrayList<OpenUserModel>();
                mSearchOffset = 0;
            }
            if (items != null && items.size() > 0) {
                switch (type) {
                    case 159:
                        // The response list itself becomes the cache.
                        allList = items;
                        mSearchOffset = allList.size();
                        break;
                    case 160:
                        // For example, 15 cached items plus a page of 15 with 3 duplicates gives
                        // 27 items and offset 27.
                        updateList(allList, items, true);
                        mSearchOffset = allList.size();
                        break;
                    default:
                        break;
                }
            }
        }
        LogUtil.i("返回的条数" + mSearchOffset);
        // Called for every type and error code.
        actListener.onTaskFinish(errorCode, type, objData);
    }

    public ArrayList<OpenUserModel> getAllList() {
        return allList;
    }

    public void setAllList(ArrayList<OpenUserModel> allList) {
        this.allList = allList;
    }

}
