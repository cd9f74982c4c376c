/*
 * Keeps the in-memory message list for one conversation, filled either from the local database or
 * from server requests that TaskHelper answers through this class's onTaskFinish. Request 86
 * appends a page. Other list results replace the list and write it to the database on an
 * AsyncTask, and upload results 54 and 51 trigger a follow-up send. Every result is then passed on
 * to the activity listener, while delete and plain-text send requests report straight to that
 * listener. Callers read the list through cloneData, which returns a copy.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;
import android.os.AsyncTask;

import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.ChatModel;
import com.quaviro.starapp.database.DatabaseManager;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChatHelper implements ITaskListener {

    private ITaskListener mActListener;
    private List<ChatModel> mChatList = new ArrayList<ChatModel>();

    private long mUserId;
    private long delMsgId;

    private static final int MESSAGE_INSERT = 1;
    private static final int MESSAGE_UPDATE = 2;
    private DatabaseManager mDB;
    /**
     * Cached database query. initDBList fills it only while it is null, so this instance does not
     * re-read later database writes.
     */
    private List<ChatModel> mDBChatList = null;

    public ChatHelper() {
    }

    public ChatHelper(ITaskListener listener, long userId) {
        this.mActListener = listener;
        mUserId = userId;
        mDB = DatabaseManager.getInstance();
    }

    public ArrayList<ChatModel> cloneData() {
        return mChatList == null ? null : new ArrayList<ChatModel>(mChatList);
    }

    /**
     * Both 85 (refresh) and 84 lead to a full replace in onTaskFinish; only 86 from loadMoreChats
     * appends.
     */
    public void loadChats(Context context, long userId, int time, boolean isRefresh) {
        if(isRefresh){
            TaskHelper.loadChats(context, this, userId, time, 85);
        }else{
            TaskHelper.loadChats(context, this, userId, time, 84);
        }
    }

    public void loadMoreChats(Context context, long userId, int time) {
        TaskHelper.loadChats(context, this, userId, time, 86);
    }

    public void deleteAllChats(Context context, long user) {
        TaskHelper.deleteChats(context, mActListener, user);
    }

    public void deleteChatMsg(Context context, long msgId) {
        TaskHelper.deleteChat(context, mActListener, msgId);
        // Recorded so the pending delete's message id can be read back through getDelMsgId.
        setDelMsgId(msgId);
    }

    public void delListMsg(ChatModel cm) {
        if (mChatList != null && mChatList.contains(cm)) {
            mChatList.remove(cm);
        }
    }

    public void addListMsg(ChatModel cm) {
        if (mChatList != null) {
            // New messages go to the front at index 0, while inserList appends at the end.
            mChatList.add(0, cm);
        }
    }

    public void clearListMsg() {
        if (mChatList != null ){
            mChatList.clear();
        }
    }

    public long getDelMsgId() {
        return delMsgId;
    }

    public void setDelMsgId(long delMsgId) {
        this.delMsgId = delMsgId;
    }


    public boolean loadDataFromDB() {
        // Takes at most 20 rows: 35 stored rows give 20, and 12 give 12. An empty or missing query
        // result returns false and leaves mChatList untouched.
        int dataNum = 20;
        LogUtil.i("initDataFromDB");
        initDBList();
        if (mDBChatList == null || mDBChatList.size() == 0) {
            return false;
        }
        int dbSize = mDBChatList.size();
        if (dbSize <= dataNum) {
            dataNum = dbSize;
        }
        ArrayList<ChatModel> list = new ArrayList<ChatModel>(dataNum);
        for (int i = 0; i < dataNum; i++) {
            list.add(mDBChatList.get(i));
        }
        inserList(list, false);
        return true;
    }


    // 从数据库读取聊天记录
    private void initDBList() {
        if (mDBChatList == null) {
            // The query is keyed by the signed-in user's yytUid and this conversation's mUserId,
            // both as strings.
            synchronized (mDB) {
                mDBChatList = mDB.getChatList(String.valueOf(UserDataController.getInstance().getYytToken().yytUid),
                        String.valueOf(mUserId));
            }
        }
    }

    /**
     * <p>
     * 将数据追加到列表末尾，已存在的条目跳过，返回结果表示是否有数据
     */

    public boolean inserList(ArrayList<ChatModel> dataList, boolean isSyncToDB) {
        return inserList(dataList, isSyncToDB, true);
    }

    /**
     * Appends each incoming element that mChatList does not already contain by equals, keeping the
     * incoming order. A null or empty input returns false.
     */
    public boolean inserList(ArrayList<ChatModel> dataList, boolean isMoveOld, boolean isExceedMax) {
        if (dataList == null || dataList.size() == 0) {
            return false;
        }
        synchronized (mChatList) {
            for (ChatModel comment : dataList) {
                if (!mChatList.contains(comment)) {
                    mChatList.add(comment);
                }
            }
        }
        return true;
    }

    // 直接更新list
    public boolean updateList(ArrayList<ChatModel> dataList, boolean isMoveOld) {
        if (dataList == null || dataList.size() == 0) {
            return false;
        }
        synchronized (mChatList) {
            mChatList.clear();
            // addAll copies the references, so the AsyncTask's later clear of dataList leaves
            // mChatList intact.
            mChatList.addAll(dataList);
            if (isMoveOld) {
                new DBAsyncTask(dataList).execute(MESSAGE_UPDATE);
            }
        }
        return true;
    }

    private class DBAsyncTask extends AsyncTask<Object, Void, Void> {

        private List<ChatModel> mItems; // 需要进行操作的实体

        public DBAsyncTask(List<ChatModel> items) {
            mItems = items;
        }

        @Override
        protected Void doInBackground(Object... params) {
            // Only MESSAGE_UPDATE does work: it inserts the items into the database and then
            // empties the list it was given.
            switch ((Integer) params[0]) {
                case MESSAGE_UPDATE:
                    mDB.insertChat(mItems);
                    mItems.clear();
                    break;

                default:
                    break;
            }
            return null;
        }
    }


    @Override
    public void onTaskFinish(int result, int request, Object entity) {
        if (result == 0) {
            if (request == 54) {
                String pid = (String) entity;
                // An upload result under code 54 sends its returned pid as the fourth argument,
                // and code 51 as the fifth. The text content is null in both.
                TaskHelper.sendChat(null, mActListener, mUserId, pid, null, null);
            } else if (request == 51) {
                String pid = (String) entity;
                TaskHelper.sendChat(null, mActListener, mUserId, null, pid, null);
            } else {
                if (entity != null) {
                    try {
                        // A failed cast is caught and logged, and the result is still forwarded
                        // below.
                        ArrayList<ChatModel> list = (ArrayList<ChatModel>) entity;
                        if (request == 86) {
                            inserList(list, true);
                        } else {
                            updateList(list, true);
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                    }
                }
            }
        }
        mActListener.onTaskFinish(result, request, entity);
    }


    public void sendChat(Context context, long userId, String path, int time, String content) {
        LogUtil.i("sendChat");
        // Without a path the text goes out at once. With a path the file is uploaded first with
        // this class as listener, and content is not carried over to the follow-up send.
        if (Utils.isEmpty(path)) {
            TaskHelper.sendChat(context, mActListener, userId, null, null, content);
        } else {
            TaskHelper.uploadFile(context, this, path, true);
        }
    }

    public void sendChatPic(Context context, long userId, String pid) {
        LogUtil.i("sendChatPic");
        if (!Utils.isEmpty(pid)) {
            // An empty pid does nothing and produces no callback.
            TaskHelper.uploadFile(context, this, pid, false);
        }
    }
}
