/*
 * Keeps an ordered in-memory list of MsgItem for one message type and keeps it in step with
 * DatabaseManager. loadDataFromDB seeds the list with at most 50 stored items, inserList appends
 * items not already held, and updateList replaces the whole list, reports a capped count of new
 * items and writes the list back on a background task. processOperation applies like and delete
 * operations to the matching items and their database rows. mMaxId follows the message id of the
 * last list item, and most list access locks mMsgList, which the background write also locks.
 */
package com.quaviro.starapp.database;

import android.os.AsyncTask;

import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.entity.MsgOperation;
import com.quaviro.tools.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MsgListHelper {
    
    private static final int MESSAGE_INSERT = 1;
 
    /**
     * Task code that makes DBAsyncTask write mMsgList back to the database.
     */
    private static final int MESSAGE_UPDATE = 2;
    
    /**
     * Rows read by initDBList are loaded once and kept until clear() drops them; loadDataFromDB
     * copies at most 50 of them.
     */
    private List<MsgItem> mDBWallList;
    
    /**
     * Created in both constructors and never reassigned, so it serves as the lock for list access.
     */
    private ArrayList<MsgItem> mMsgList;
    
    private DatabaseManager mDB;

    /**
     * Passed to getStatusItems and insertMsgItems; initDBList reads from the database only for
     * values 1 to 5.
     */
    private int mMsgType = 1;
    
    /**
     * Message id of the last list item, or 0 after clear() or after the list becomes empty.
     */
    private long mMaxId = 0;

    /**
     * Reset to -1 by clear(); otherwise it is only read through getSinceId.
     */
    private long mSinceId = -1;
    
    /**
     * The one-argument constructor sets this false, which makes loadDataFromDB return false and
     * makes the background write skip the database.
     */
    private boolean mIsDBMsg = true;

    public MsgListHelper(DatabaseManager db)
    {
        mMsgList = new ArrayList<MsgItem>();
        mDB = db;
        mIsDBMsg = false;
        
    }
    public MsgListHelper(DatabaseManager db, int type)
    {
        mMsgList = new ArrayList<MsgItem>();
        mDB = db;
        mMsgType = type;
    }

    public int getOffset()
    {
        return mMsgList.size();
    }
    
    public long getMaxId()
    {
        return mMaxId;
    }

    public long getSinceId()
    {
        return mSinceId;
    }
    
    public boolean existMsg()
    {
        boolean result = false;
        
        if(null != mMsgList)
        {
            synchronized (mMsgList)
            {
                if(mMsgList.size() > 0)
                {
                    result = true;
                }
            }
        }
        return result;
    }
    /**
     * Dropping mDBWallList makes the next loadDataFromDB read the database again.
     */
    public void clear()
    {
        mMaxId = 0;
        mSinceId = -1;
        if(null != mDBWallList)
        {
            mDBWallList.clear();
            mDBWallList = null;
        }
        
        if(null != mMsgList)
        {
            synchronized (mMsgList)
            {
                mMsgList.clear();
            }
        }
    }

    /**
     * The shallow copy is made under the lock, so a caller can iterate it while this list keeps
     * changing; the result is null only when mMsgList is null.
     */
    public ArrayList<MsgItem> cloneList()
    {
        ArrayList<MsgItem> adapterList = null;
        
        if(null != mMsgList)
        {
            synchronized (mMsgList)
            {
                LogUtil.i("cloneList");
                adapterList = new ArrayList<MsgItem>(mMsgList);
            }

        }
        
        return adapterList;
    }

    public void updateItem(MsgItem item)
    {
        if(null != mMsgList)
        {
            synchronized (mMsgList)
            {
                // indexOf depends on MsgItem.equals; before the replacement, the new item takes
                // the top flag of the item already held, so an update keeps the existing top
                // state.
                int index = mMsgList.indexOf(item);
                LogUtil.i("updateItem:" + index + ", id:" + item.getNode().getMsgId());
                if(index != -1)
                {
                    item.getDisplayModel().setIsTop(mMsgList.get(index).getDisplayModel().getIsTop());
                    mMsgList.set(index, item);
                }
            }

        }
    }

    public boolean inserList(ArrayList<MsgItem> list, boolean isOlder)
    {
        return inserList(list, isOlder, true);
    }
 
    public int updateList(ArrayList<MsgItem> list)
    {
        return updateList(list, true);
    }
    
    /**
     * Returns false only for a null list; an empty list is accepted and changes nothing. Items
     * already held, as judged by equals, are skipped, so the first copy keeps its place.
     */
    public boolean inserList(ArrayList<MsgItem> list, boolean isOlder, boolean isWriteDB)
    {
        boolean result;

        if (null == list)
        {
            result = false;
        }
        else
        {
            LogUtil.i("inserList");
            if (list.size() > 0)
            {
                synchronized (mMsgList)
                {
                    for (MsgItem msgItem : list)
                    {
                        if (!mMsgList.contains(msgItem))
                        {
                            mMsgList.add(msgItem);
                        }
                    }
                    // mMaxId becomes the id of the last element of the whole list, even when every
                    // incoming item was a duplicate; for example, appending ids 10, 9 and 8 leaves
                    // it at 8.
                    MsgItem item = mMsgList.get(mMsgList.size() - 1);
                    if (null != item && null != item.getNode())
                    {
                        mMaxId = item.getNode().getMsgId();
                    }
                }
            }
            result = true;
        }

        return result;
    }

    /**
     * A null list returns 0 and touches nothing. An empty list clears the list and resets mMaxId;
     * otherwise the list is replaced and the count of new leading items is found by locating an
     * old item in the new list. When isWriteDB is true the write is queued in both cases.
     */
    public int updateList(ArrayList<MsgItem> list, boolean isWriteDB)
    {
        int newNum = 0;
        if (null != list)
        {
            synchronized (mMsgList)
            {
                if(list.size() == 0)
                {
                    mMsgList.clear();
                    mMaxId= 0;
                }
                else
                {
                    MsgItem newItem;
                    if (mMsgList.size() > 1)
                    {
                        // With two or more old items, the old second item is the marker; if it
                        // sits at index 5 of the new list, newNum is 4.
                        newItem = mMsgList.get(1);
                        int exist = list.indexOf(newItem);
                        if (exist == -1)
                        {
                            newNum = list.size();
                        }
                        else
                        {
                            newNum = exist - 1;
                        }
                    }
                    else if (mMsgList.size() == 1)
                    {
                        // With a single old item, its index in the new list is the count, and if
                        // it is absent every item counts as new.
                        newItem = mMsgList.get(0);
                        int temp = list.indexOf(newItem);
                        if (temp == -1)
                        {
                            newNum = list.size();
                        }
                        else
                        {
                            newNum = temp;
                        }
                    }
                    else
                    {
                        // With an empty old list every incoming item counts as new.
                        newNum = list.size();
                    }
                    mMsgList.clear();
                    mMsgList.addAll(list);
                    
                    // The id here is read through getMsg(), while inserList reads it through
                    // getNode().
                    mMaxId = mMsgList.get(mMsgList.size() - 1).getMsg().getMsgId();
                }
                
                if (isWriteDB)
                {
                    // The task runs on a background thread and locks mMsgList, so it waits until
                    // this synchronized block ends.
                    new DBAsyncTask().execute(MESSAGE_UPDATE);
                }
            }
            
            LogUtil.e("newNum:" + newNum);
            // The count is capped at 50, so 120 new items report 50.
            newNum = newNum > 50 ? 50 : newNum;
        }
        return newNum;
    }

  
    
    /**
     * Reads the database at most once between calls to clear(); locking mDB serializes the read
     * with other code that locks the same DatabaseManager.
     */
    private void initDBList()
    {
        /**读取数据库列表**/
        if(null == mDBWallList && mIsDBMsg)
        {
            synchronized (mDB)
            {
                if(mMsgType > 0 && mMsgType <= 5)
                {
                    mDBWallList = mDB.getStatusItems(mMsgType);
                }
            }
        }
    }

    /**
     * Returns true when at least one stored row was copied: 80 stored rows give 50 inserted, 30
     * give 30.
     */
    public boolean loadDataFromDB()
    {
        boolean result = false;
        
        LogUtil.i("initDataFromDB");
        if(!mIsDBMsg)
        {
            return false;
        }
        
        initDBList();
        if(null == mDBWallList || mDBWallList.size() == 0)
        {
            return false;
        }
        
        int dbNum = mDBWallList.size();
        
        int num = dbNum > 50 ? 50 : dbNum;

        ArrayList<MsgItem> cachelist = new ArrayList<MsgItem>(num);
        
        for(int i = 0; i < num; i++)
        {
            cachelist.add(mDBWallList.get(i));
        }
        
        // Going through inserList skips items already in memory and updates mMaxId.
        inserList(cachelist, false);
        
        result = true;
            
        return result;
    }
    /**
     * A delete uses both ids; any other operation is a like or unlike applied to mId.
     */
    public void processOperation(MsgOperation operation)
    {
        if(operation.isDelete)
        {
            processDelete(operation.mId, operation.oId);
        }
        else
        {
            processLike(operation.isLike, operation.mId, operation.oId);
        }
    }
    /**
     * Only the first item whose message id equals mid is changed and saved; the like count moves
     * by exactly one in either direction.
     */
    private void processLike(boolean isLike, long mid, long oid)
    {
        if(null == mMsgList)
        {
            return;
        }
        for(int i = 0; i < mMsgList.size(); i++)
        {
            MsgItem item = mMsgList.get(i);
            if(item.getMsg().getMsgId().longValue() == mid)
            {
                if(isLike)
                {
                    item.getDisplayModel().setLiked(true);
                    item.getDisplayModel().setLikeNum(item.getDisplayModel().getLikeNum() + 1);
                }
                else
                {
                    item.getDisplayModel().setLiked(false);
                    item.getDisplayModel().setLikeNum(item.getDisplayModel().getLikeNum() - 1);
                }
                
                mDB.updateMsgItem(item);
                return;
            }
        }         
    }
    
    /**
     * Each item is checked against four rules in order, and continue stops at the first rule that
     * matches, so each item is removed at most once; the database deletions differ per rule.
     */
    private void processDelete(long mid, long oid)
    {
        if(null == mMsgList)
        {
            return;
        }
        
        synchronized (mMsgList)
        {
            Iterator<MsgItem> iter = mMsgList.iterator();
            while (iter.hasNext())
            {
                MsgItem item = iter.next();
                if(item.getMsg().getMsgId().longValue() == mid)
                {
                    LogUtil.i("remove msg 0:" + mid);
                    iter.remove();
                    mDB.deleteItem(mid);
                    continue;
                }
                if(item.getMsg().getMsgId().longValue() == oid)
                {
                    LogUtil.i("remove msg 1:" + oid);
                    iter.remove();
                    mDB.deleteItem(oid);
                    continue;
                }
                
                // The oid != 0 check stops items whose getRtMsg id is 0 from matching when no
                // second id was given; this rule deletes the item's own row as well as the rows
                // for mid and oid.
                if(oid != 0 && null != item.getRtMsg() && item.getRtMsg().getMsgId().longValue() == oid)
                {
                    LogUtil.i("remove msg 2:" + oid);
                    iter.remove();
                    mDB.deleteItem(item.getMsg().getMsgId());
                    mDB.deleteItem(mid);
                    mDB.deleteItem(oid);
                    continue;
                }
                // This rule deletes only the row of the item that holds mid as its getRtMsg.
                if(mid != 0 && null != item.getRtMsg() && item.getRtMsg().getMsgId().longValue() == mid)
                {
                    LogUtil.i("remove msg 3:" + mid);
                    iter.remove();
                    mDB.deleteItem(item.getMsg().getMsgId());
                    continue;
                }
            }      
            // Recomputed after removals so that it matches the new last item, or 0 if nothing is
            // left.
            mMaxId = mMsgList.isEmpty() ? 0 : mMsgList.get(mMsgList.size() - 1).getMsg().getMsgId();
        }

    }

    /**
     * AsyncTask runs doInBackground off the calling thread; params[0] must be an Integer task
     * code, and only MESSAGE_UPDATE has an effect.
     */
    private class DBAsyncTask extends AsyncTask<Object, Void, Void>
    {

        @Override
        protected Void doInBackground(Object... params)
        {
            
            switch ((Integer) params[0])
            {
                case MESSAGE_UPDATE:
                    if(mIsDBMsg)
                    {
                        synchronized (mMsgList)
                        {
                            // The lock is held for the whole insert, so other locked list calls
                            // wait until the write finishes.
                            mDB.insertMsgItems(mMsgList, true, mMsgType);
                        }
                    }
                    break;
                default:
                    break;
            }
            return null;
        }
    }
}
