/*
 * Holds one MsgListHelper per message wall type (1, 2, 4, 5) over the shared DatabaseManager and
 * routes each list, database and server operation to the helper for the given type. Server
 * requests go through TaskHelper.getWallList. The task code is chosen from the type and the kind
 * of request (first load, newer, older), and the paging ids come from the helper. The class also
 * keeps the current type and a suggestions list that is set from outside.
 */
package com.quaviro.starapp.controller;

import android.content.Context;

import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.database.DatabaseManager;
import com.quaviro.starapp.database.MsgListHelper;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.entity.MsgOperation;
import com.quaviro.starapp.entity.SuggestionsItem;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MsgWallController {


    public static final long  USER_UNCOUNT_DELAY = 10*1000;
    private static volatile MsgWallController mInstance = null;
    private List<SuggestionsItem> mSuggestionsList = null;
    private boolean isSuggestionsLoadead = false;
	
    private MsgListHelper mMsgHelper;
    private MsgListHelper mFriendMsgHelper;
    private MsgListHelper mStarMsgHelper;
    private MsgListHelper mVerifyMsgHelper;
    private DatabaseManager mDB;

    /**
     * Starts on type 1 until setCurType changes it.
     */
    private int mCurType = 1;
 


    private MsgWallController() {
    	mDB = DatabaseManager.getInstance();
        mMsgHelper = new MsgListHelper(mDB, 1);
        mStarMsgHelper = new MsgListHelper(mDB, 4);
        mFriendMsgHelper = new MsgListHelper(mDB, 2);
        mVerifyMsgHelper = new MsgListHelper(mDB, 5);
        
    }

    public List<SuggestionsItem> getSuggestionsList(){
    	return mSuggestionsList;
    }
   
    
    public void setSuggestionsList(List<SuggestionsItem> suggests){
    	// Marks suggestions as loaded even when suggests is null or empty.
    	isSuggestionsLoadead = true;
    	this.mSuggestionsList =suggests;
    }
    
    
    public static MsgWallController getInstance() {
        if (mInstance == null) {
            synchronized (MsgWallController.class) {
                if (mInstance == null) {
                    mInstance = new MsgWallController();
                }
            }
        }
        return mInstance;
    }

    public void clear(){
        if(mFriendMsgHelper != null){
            mFriendMsgHelper.clear();
        }
        if(mMsgHelper != null){
            mMsgHelper.clear();
        }
        if(mStarMsgHelper != null){
            mStarMsgHelper.clear();
        }
        if(mVerifyMsgHelper != null){
            mVerifyMsgHelper.clear();
        }
    }
    

    // 2: 好友, 1: 系统, 4: 明星, 5: 验证
    private MsgListHelper getHelper(int type) {
         // Any other type yields null, so adapterData, updateItem, inserList, updateList and
         // updateWallList require one of these four types.
         return type == 2 ?  mFriendMsgHelper : (type == 1 ? mMsgHelper
        		 : (type == 4 ?   mStarMsgHelper  : (type == 5 ?   mVerifyMsgHelper : null)));
    }
    
    public int getCurType(){
    	return mCurType;
    }

    public void setCurType(int type){
        mCurType = type;
    }

    public ArrayList<MsgItem> adapterData(int type) {
        return getHelper(type).cloneList();
    }
    
    
    public void updateItem(MsgItem item,int type){
    	if(item == null){
    		return ;
    	}
        getHelper(type).updateItem(item);
    }


    public void inserList(ArrayList<MsgItem> items, int type){
         getHelper(type).inserList(items ,true);
    }

    public int updateList(ArrayList<MsgItem> items, int type){
        return getHelper(type).updateList(items);
    }
    public boolean loadDataFromDB(int type){
    	MsgListHelper helper = getHelper(type);
    	if(helper == null){
    		return false;
    	}
    	return helper.loadDataFromDB() ;
    }



    public void processOperation(MsgOperation operation) {
        // The same operation is passed to all four helpers rather than to one type's helper.
        mFriendMsgHelper.processOperation(operation);
        mStarMsgHelper.processOperation(operation);
        mMsgHelper.processOperation(operation);
        mVerifyMsgHelper.processOperation(operation);
    }

    
    
    public boolean loadWallList(Context context, ITaskListener listener, int type){
    	 LogUtil.i("loadWallList");
    	 MsgListHelper helper = getHelper(type);
    	 // Fetches only when the helper holds no messages. It returns false when a request was
    	 // started and true when nothing was requested, which also covers an unknown type.
    	 if(helper != null && !helper.existMsg()){
    		 // Type 1 keeps the default code 21; types 2, 4 and 5 use 67, 24 and 27.
    		 int taskCode = 21;
    		 if(type == 2){
    			 taskCode = 67;
    		 }else if(type == 4){
    			 taskCode = 24;
    		 }else if(type == 5){
    			 taskCode = 27;
    		 }
    		 // The first load passes the helper's max id, with since id -1.
    		 TaskHelper.getWallList(context, listener, taskCode,
    	        		helper.getMaxId(), -1, type);
    		 return false;
    	 }

    	 return true;
    }


    
    public void updateWallList(Context context, ITaskListener listener, int type){
    	LogUtil.i("updateWallList");
    	 int taskCode = 23;
		 if(type == 2){
			 taskCode =  69;
		 }else if(type == 4){
			 taskCode = 26;
		 }else if(type == 5){
			 taskCode = 29;
		 }
        // Newer messages are requested with max id 0 and the helper's since id; the codes are 23,
        // 69, 26 and 29 for types 1, 2, 4 and 5.
        TaskHelper.getWallList(context, listener, taskCode,
        		0, getHelper(type).getSinceId(), type);
    }
   
    
    public void loadMoreWallList(Context context, ITaskListener listener, int type){
    	LogUtil.i("loadMoreWallList");
    	 MsgListHelper helper = getHelper(type);
    	 if(helper != null) {
    		 int taskCode = 22;
    		 if(type == 2){
    			 taskCode =  68;
    		 }else if(type == 4){
    			 taskCode = 25;
    		 }else if(type == 5){
    			 taskCode = 28;
    		 }
    		 // Older messages use the same shape as the first load (max id, since id -1), but with
    		 // codes 22, 68, 25 and 28.
    		 TaskHelper.getWallList(context, listener, taskCode,
    	        		helper.getMaxId(), -1, type);
    	 }
    }
    
    
    public void loadUserCount(Context context, ITaskListener listener){
    	 TaskHelper.loadUnreadCount(context, listener);
    }
    
    public void loadSuggestionsCount(Context context, ITaskListener listener){
    	TaskHelper.loadSuggestionsCount(context, listener);
    }
}
