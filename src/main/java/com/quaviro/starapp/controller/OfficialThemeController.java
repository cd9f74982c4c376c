/*
 * Keeps an in-memory copy of the official theme list fetched through TaskHelper. updateList
 * replaces the list as a whole, and callers receive copies. mThemeList is both the data and the
 * lock, so a write and a copy cannot interleave. It also records the theme id of the last entry as
 * mMaxId.
 */
package com.quaviro.starapp.controller;

import android.content.Context;

import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.database.DatabaseManager;
import com.quaviro.starapp.entity.OfficialThemeItem;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;

import java.util.ArrayList;

public class OfficialThemeController {

    private static volatile OfficialThemeController mInstance =null;
    private ArrayList<OfficialThemeItem> mThemeList = new ArrayList<OfficialThemeItem>();
    private long mMaxId = 0;
    private DatabaseManager mDB;

    private OfficialThemeController(){
        mDB = DatabaseManager.getInstance();
    }

    public static OfficialThemeController getInstance(){
        if (mInstance == null) {
            synchronized (UserDataController.class) {
                if (mInstance == null) {
                    mInstance = new OfficialThemeController();
                }
            }
        }
        return mInstance;
    }
    public void getOfficialThemeList(Context context ,ITaskListener listener,String access_token){
        TaskHelper.getOfficialThemeList(context, listener, access_token);
    }


    public void inserList(ArrayList<OfficialThemeItem> list){
    	
    }
    public int updateList(ArrayList<OfficialThemeItem> list,boolean isWriteDatabase){
        // A null list leaves the cache unchanged and returns 0.
        if (list == null) {
            return 0;
        }
        synchronized (mThemeList) {
            if (list.size() == 0) {
                mThemeList.clear();
                mMaxId = 0;
            } else {
                mThemeList.clear();
                mThemeList.addAll(list);
                // Taken from the last element: themes with ids 9, 7, 3 give mMaxId 3.
                mMaxId = mThemeList.get(mThemeList.size() - 1).getThemeId();
            }
        }
        return mThemeList.size();
    }
    public ArrayList<OfficialThemeItem> cloneOfficialThemeList(){
        ArrayList<OfficialThemeItem> items = null;
        if (mThemeList != null) {
            synchronized (mThemeList) {
            	 LogUtil.i("cloneList");
                // Copied inside the lock so callers can iterate the result while updateList
                // replaces the cache.
                items = new ArrayList<OfficialThemeItem>(mThemeList);
            }
        }
        return items;
    }
}
