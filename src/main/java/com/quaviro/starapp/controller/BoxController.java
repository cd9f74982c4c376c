package com.quaviro.starapp.controller;

import android.content.Context;

import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.database.BoxInfoModel;
import com.quaviro.starapp.database.ContactModel;
import com.quaviro.starapp.task.ITaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton cache of the contact list and the box info list, each with the offset used to page the
 * next load.
 */
public class BoxController {
    private static volatile BoxController mInstance = null;


    private List<ContactModel> mContacts = null;
    private List<BoxInfoModel> mBoxInfos = null;
    /**
     * Each offset equals its list size after the last insert.
     */
    private int mOffset_M = 0;
    private int mOffset_I = 0;



    private BoxController() {

    }

    public static BoxController getInstance() {
        if (mInstance == null) {
            synchronized (BoxController.class) {
                if (mInstance == null) {
                    mInstance = new BoxController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null, not an empty list, when nothing is cached. The copy keeps callers apart from
     * later changes to the cache.
     */
    public ArrayList<BoxInfoModel> cloneBoxInfoList(){
        if(mBoxInfos != null && mBoxInfos.size() > 0){
            return  new ArrayList<BoxInfoModel>(mBoxInfos);
        }
        return null;
    }


    public int adapterDataSize() {
        return mContacts != null ?  mContacts.size() : 0;
    }

    public ContactModel adapterItem(int position) {
        // A position past the end gives null.
        return mContacts != null && mContacts.size() > position ? mContacts.get(position) : null;
    }



    public void clearContacts(long uid) {
        if (mContacts != null) {
            for(ContactModel temp : mContacts){
                if(temp.getUid().longValue() == uid) {
                    // Returns right after the remove, because going on with the for-each after a
                    // remove would throw ConcurrentModificationException. Only the first match is
                    // removed.
                    mContacts.remove(temp);
                    return ;
                }
            }
        }

    }
    public void deleteBoxInfo(long id) {
        if (mBoxInfos != null) {
            for(BoxInfoModel temp : mBoxInfos){
                if(temp.getId().longValue() == id) {
                    mBoxInfos.remove(temp);
                    return ;
                }
            }
        }

    }
    public int getUnreadCount(long uid){
    	if (mContacts != null) {
            for(ContactModel temp : mContacts){
                if(temp.getUid().longValue() == uid) {
                   return temp.getUnreadCount();
                }
            }
        }
    	return 0;
    	
    }
    public void setReadFinish(long uid) {
        if (mContacts != null) {
            for(ContactModel temp : mContacts){
                if(temp.getUid().longValue() == uid) {
                     temp.setUnreadCount(0);
                    return ;
                }
            }
        }

    }
    
    
    public void  loadContacts(Context context ,ITaskListener listener ,boolean isGetNews){
    	// isGetNews always fetches from offset 0 as code 140. Otherwise any non-null list, even an
    	// empty one, answers at once with 139 and a null object.
    	if(isGetNews){
    		TaskHelper.loadContacts(context, listener, 140, 0);
    		return ;
    	}
        if (mContacts != null) {
        	listener.onTaskFinish(0, 139, null);
        } else {
        	TaskHelper.loadContacts(context, listener, 139, 0);
        }
    }
    public void  loadMoreContacts(Context context ,ITaskListener listener){
        TaskHelper.loadContacts(context, listener, 141, mOffset_M);
    }
    /**
     * isNew replaces the cache and otherwise appends. The offset becomes the new size, e.g. 20
     * cached plus 20 more gives 40. The caller's list is emptied.
     */
    public void  insertContacts(List<ContactModel> datas, boolean isNew){
        if(mContacts == null){
            mContacts = new ArrayList<ContactModel>();
        }
        if(isNew){
            mContacts.clear();
        }
        mContacts.addAll(datas);
        mOffset_M  = mContacts.size();
        datas.clear();
    }



    public void  insertBoxInfo(List<BoxInfoModel> datas, boolean isNew){
        if(mBoxInfos == null){
            mBoxInfos = new ArrayList<BoxInfoModel>();
        }
        if(isNew){
            mBoxInfos.clear();
        }
        mBoxInfos.addAll(datas);
        mOffset_I = mBoxInfos.size();
        datas.clear();
    }

    public void  loadBoxInfo(Context context ,ITaskListener listener,String friendId ,boolean isGetNews){
    	if(isGetNews){
    		TaskHelper.loadBoxInfo(context, listener, 144, friendId , 0);
    		return ;
    	}
        if (mBoxInfos != null) {
        	listener.onTaskFinish(0, 142, null);
        } else {
        	TaskHelper.loadBoxInfo(context, listener, 142, friendId , 0);
        }
    }
    public void loadMoreBoxInfo(Context context ,ITaskListener listener,String friendId){
        TaskHelper.loadBoxInfo(context, listener, 143, friendId, mOffset_I);
    }
    
    
    public void deleteChat(Context context, ITaskListener listener,long uid){
    	TaskHelper.deleteChats(context, listener, uid);
    	
    }
    public void deleteBoxInfo(Context context, ITaskListener listener,long uid){
    	TaskHelper.deleteBoxInfo(context, listener, uid);
    	
    }


    /**
     * The lists are emptied but kept non-null, so later load calls without isGetNews answer from
     * the empty cache.
     */
    public  void clear(){
        if(mBoxInfos != null){
            mBoxInfos.clear();
        }

        if(mContacts != null){
            mContacts.clear();
        }
    }

    public void clearBoxInfo(){
        if(mBoxInfos != null){
            mBoxInfos.clear();
        }

    }
}
