/*
 * Singleton holding the results of a user search, paged by offset. loadSearchList starts at offset
 * 0 with task 159 for the weibo category or task 157 for any other category. loadMoreSearchList
 * continues from mSearchOffset with 160 or 158. onTaskFinish replaces the list on a first page,
 * merges later pages without duplicates, sets the offset to the list size and forwards the result
 * to the listener given through setITaskListener.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;

import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;

import java.util.ArrayList;

public class SearchListHelper implements ITaskListener {
    /**
     * These values are passed as searchUidType. Only SEARCH_WEIBO is tested here; any other value
     * goes to downSearchList unchanged.
     */
    public static final int SEARCH_ALL = 10; // 搜索全部
    public static final int SEARCH_CITY = 20;// 搜索同城
    public static final int SEARCH_FANS = 21;  // 我的粉丝
    public static final int SEARCH_WEIBO = 22; //微博搜索

    private static SearchListHelper mHelper = null;

    /**
     * Created on the first call, so every caller shares one list, one offset, one sina_uid and one
     * listener.
     */
    public static SearchListHelper getInstance() {
        if (mHelper == null) {
            mHelper = new SearchListHelper();
        }
        return mHelper;
    }

    //设置请求接口
    private ITaskListener actListener = null;

    private int mSearchOffset = 0;
    private ArrayList<UserModel> allList = new ArrayList<UserModel>();

    public void setITaskListener(ITaskListener actListener) {
        this.actListener = actListener;
    }

    /**
     * 加载搜索列表
     *
     * @param context
     * @param isReplace     是否是替换数据
     * @param key           搜索关键字
     * @param searchUidType 搜索的类别
     */
    public void loadSearchList(Context context, boolean isReplace, String key, int searchUidType) {
        // The offset is reset at once; the list is replaced by a successful first-page result,
        // whatever isReplace says.
        mSearchOffset = 0;
        // The weibo category uses a separate request that also carries sina_uid.
        if (SEARCH_WEIBO == searchUidType) {
            //新浪微博搜索
            TaskHelper.downSearchWeiboList(context, this, 159, mSearchOffset, key, getSina_uid(), true);
        } else {
            TaskHelper.downSearchList(context, this, 157, mSearchOffset, key, searchUidType);
        }
    }

    /**
     * 加载更多搜索列表
     *
     * @param context
     * @param key           搜索关键字
     * @param searchUidType 搜索的类别
     */
    public void loadMoreSearchList(Context context, String key, int searchUidType) {

        if (SEARCH_WEIBO == searchUidType) {
            //新浪微博搜索
            TaskHelper.downSearchWeiboList(context, this, 160, mSearchOffset, key, getSina_uid(), true);
        } else {
            // Uses the offset left by the last successful response, so it resumes after the cached
            // users.
            TaskHelper.downSearchList(context, this, 158, mSearchOffset, key, searchUidType);
        }

    }

    /**
     * Sent with weibo requests; null until setSina_uid is called.
     */
    private String sina_uid = null;//新浪uid

    public String getSina_uid() {
        return sina_uid;
    }

    public void setSina_uid(String sina_uid) {
        this.sina_uid = sina_uid;
    }

    //**************Adapter数据处理方法
    public int getAdapterDataSize() {
        ArrayList<UserModel> weibolist = getList();
        return weibolist != null ? weibolist.size() : 0;
    }

    public UserModel getAdapterItem(int pos) {
        ArrayList<UserModel> weibolist = getList();
        // A position at or past the end gives null.
        return weibolist != null && weibolist.size() > pos ? weibolist.get(pos) : null;
    }

    private ArrayList<UserModel> getList() {
        return allList;
    }


    /**
     * Appends in order, skipping users already present by equals.
     */
    private void updateList(ArrayList<UserModel> olditems, ArrayList<UserModel> items, boolean more) {
        if (!more) {
            olditems.clear();
        }
        if (items != null && items.size() > 0) {
            for (UserModel item : items) {
                if (!olditems.contains(item)) {
                    olditems.add(item);
                }
            }
        }
    }

    @Override
    public void onTaskFinish(int errorCode, int type, Object objData) {
        if (errorCode == 0) {
            ArrayList<UserModel> items = (ArrayList<UserModel>) objData;
            // A null or empty first page (157, 159) empties the list; any other null or empty
            // result leaves both the list and the offset unchanged.
            if ((type == 157 || type == 159) && (items == null || items.size() == 0)) {
                // A new list is assigned instead of clearing, so a list obtained earlier from
                // getAllList keeps its old users.
                allList = new ArrayList<UserModel>();
                mSearchOffset = 0;
            }
            if (items != null && items.size() > 0) {
                switch (type) {
                    case 157:
                        // The response list itself becomes the cache, and later pages are appended
                        // into it. For example, a first page of 20 gives offset 20; a next page of
                        // 20 with 2 duplicates gives 38 users and offset 38.
                        allList = items;
                        mSearchOffset = allList.size();
                        break;
                    case 158:
                        updateList(allList, items, true);
                        mSearchOffset = allList.size();
                        break;
                    case 159:
                        allList = items;
                        mSearchOffset = allList.size();
                        break;
                    case 160:
                        updateList(allList, items, true);
                        mSearchOffset = allList.size();
                        break;
                    default:
                        break;
                }
            }
        }
        LogUtil.i("返回的条数" + mSearchOffset);
        // Called for every type and error code, unless the search screen has closed and cleared
        // the listener.
        if (actListener != null) {
            actListener.onTaskFinish(errorCode, type, objData);
        }
    }

    public ArrayList<UserModel> getAllList() {
        return allList;
    }

    public void setAllList(ArrayList<UserModel> allList) {
        // The offset is not changed here, so the next "more" request still uses the offset from
        // the last response.
        this.allList = allList;
    }

}
