package com.quaviro.starapp.database;

import android.database.sqlite.SQLiteDatabase;

import com.quaviro.starapp.StarAppMain;
import com.quaviro.starapp.entity.MsgItem;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's local cache of server data: wall messages and their pictures, users and user lists,
 * chats, star news, packages, images and traces. One instance, opened on first use with
 * StarAppMain.mContext, and called from worker threads.
 */
public class DatabaseManager {

    private static final String DB_NAME = "starapp.db";

    /** List kinds of the listitems table; the OWNER column tells the lists of one kind apart. */
    private static final int LIST_USERS = 1;
    private static final int LIST_PACKAGES = 2;
    private static final int LIST_NEWS = 3;
    private static final int LIST_IMAGES = 4;

    private static DatabaseManager sInstance;

    private final SQLiteDatabase mDb;
    private final DaoSession mSession;
    private final MsgType mMsgType = new MsgType();

    private DatabaseManager() {
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(StarAppMain.mContext, DB_NAME, null);
        mDb = helper.getWritableDatabase();
        // No identity scope: every load gives fresh objects, so screens on different threads do
        // not share one cached entity.
        mSession = new DaoMaster(mDb).newSession(IdentityScopeType.None);
    }

    public static synchronized DatabaseManager getInstance() {
        if (sInstance == null) {
            sInstance = new DatabaseManager();
        }
        return sInstance;
    }

    // ---------------------------------------------------------------- wall messages

    /**
     * The messages of wall type 1..5, newest first. A node belongs to a wall when its IN_TYPE
     * holds the wall's bit; nodes whose message (or reposted original) is gone are skipped.
     */
    public synchronized List<MsgItem> getStatusItems(int type) {
        List<MsgItem> items = new ArrayList<MsgItem>();
        ArrayList<Long> values = mMsgType.getValues(type);
        if (values == null || values.isEmpty()) {
            return items;
        }
        StringBuilder where = new StringBuilder("WHERE T.'IN_TYPE' IN (");
        String[] args = new String[values.size()];
        for (int i = 0; i < args.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(values.get(i));
        }
        where.append(") ORDER BY T.'MSG_ID' DESC");
        List<MsgNode> nodes = mSession.getMsgNodeDao().queryDeep(where.toString(), args);
        for (MsgNode node : nodes) {
            if (node.getMsg() == null || (node.getOrg_msgId() != null && node.getOrg_msg() == null)) {
                continue;
            }
            items.add(new MsgItem(node));
        }
        return items;
    }

    /**
     * Stores the items as members of wall type. With replace, the wall's earlier members lose
     * the wall's bit first (and go when they belong to no wall any more).
     */
    public synchronized void insertMsgItems(ArrayList<MsgItem> list, boolean replace, int type) {
        if (type < MsgType.MSG_PUBLIC || type > MsgType.COUNT) {
            return;
        }
        long bit = mMsgType.getBasic(type);
        MsgNodeDao nodeDao = mSession.getMsgNodeDao();
        MsgModelDao msgDao = mSession.getMsgModelDao();
        mDb.beginTransaction();
        try {
            if (replace) {
                mDb.execSQL("UPDATE msglist SET IN_TYPE = (IN_TYPE & ~?) WHERE (IN_TYPE & ?) != 0",
                        new Object[] { bit, bit });
                mDb.execSQL("DELETE FROM msglist WHERE IN_TYPE = ?", new Object[] { 0 });
            }
            if (list != null) {
                for (MsgItem item : list) {
                    MsgNode node = item.getNode();
                    if (node == null || item.getMsg() == null) {
                        continue;
                    }
                    MsgNode old = nodeDao.load(node.getMsgId());
                    long inType = bit;
                    if (old != null && old.getIn_type() != null) {
                        inType |= old.getIn_type();
                    }
                    node.setIn_type(inType);
                    nodeDao.insertOrReplace(node);
                    msgDao.insertOrReplace(item.getMsg());
                    if (item.getRtMsg() != null) {
                        msgDao.insertOrReplace(item.getRtMsg());
                    }
                }
            }
            // Messages no wall node refers to any more are dropped.
            mDb.execSQL("DELETE FROM messages WHERE MSG_ID NOT IN (SELECT MSG_ID FROM msglist)"
                    + " AND MSG_ID NOT IN (SELECT ORG_MSG_ID FROM msglist WHERE ORG_MSG_ID IS NOT NULL)");
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    /** Writes back the changed state (like, like count, top) of the item's messages. */
    public synchronized void updateMsgItem(MsgItem item) {
        if (item == null) {
            return;
        }
        MsgModelDao msgDao = mSession.getMsgModelDao();
        if (item.getMsg() != null) {
            msgDao.insertOrReplace(item.getMsg());
        }
        if (item.getRtMsg() != null) {
            msgDao.insertOrReplace(item.getRtMsg());
        }
    }

    /** Deletes the message, its pictures and every wall node showing it or reposting it. */
    public synchronized void deleteItem(long msgId) {
        mDb.beginTransaction();
        try {
            mDb.execSQL("DELETE FROM msglist WHERE MSG_ID = ? OR ORG_MSG_ID = ?", new Object[] { msgId, msgId });
            mSession.getMsgModelDao().deleteByKey(msgId);
            deleteMsgImages(msgId);
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    /** Replaces the stored pictures of each message in the list. A null list does nothing. */
    public synchronized void insertImages(List<MsgImages> images) {
        if (images == null || images.isEmpty()) {
            return;
        }
        mDb.beginTransaction();
        try {
            Set<Long> done = new HashSet<Long>();
            for (MsgImages image : images) {
                if (image.getMsgId() != null && done.add(image.getMsgId())) {
                    deleteMsgImages(image.getMsgId());
                }
            }
            mSession.getMsgImagesDao().insertInTx(images);
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    public synchronized List<MsgImages> getImagesList(Long msgId) {
        if (msgId == null) {
            return new ArrayList<MsgImages>();
        }
        return mSession.getMsgImagesDao()._queryMsgModel_ImagsMsgs(msgId);
    }

    private void deleteMsgImages(long msgId) {
        mSession.getMsgImagesDao().queryBuilder()
                .where(MsgImagesDao.Properties.MsgId.eq(msgId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    // ---------------------------------------------------------------- users

    public synchronized void insertUser(UserModel user) {
        if (user == null || user.getUid() == null) {
            return;
        }
        mSession.getUserModelDao().insertOrReplace(user);
    }

    /** The stored profile, or null when the user is not cached. */
    public synchronized UserModel getUserInfo(long uid) {
        return mSession.getUserModelDao().load(uid);
    }

    /** Stores the users and makes them, in this order, the user list of the kind (11, 12, 14, 15). */
    public synchronized void insertUserList(ArrayList<UserModel> users, int kind) {
        if (users == null) {
            return;
        }
        mDb.beginTransaction();
        try {
            List<Long> ids = new ArrayList<Long>();
            for (UserModel user : users) {
                if (user.getUid() != null) {
                    mSession.getUserModelDao().insertOrReplace(user);
                    ids.add(user.getUid());
                }
            }
            saveList(LIST_USERS, kind, ids);
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    public synchronized ArrayList<UserModel> getUserList(int kind) {
        return new ArrayList<UserModel>(mSession.getUserModelDao().queryRaw(listJoin("UID"),
                String.valueOf(LIST_USERS), String.valueOf(kind)));
    }

    // ---------------------------------------------------------------- chats

    /** The chat between the two users (uids as text), newest first. */
    public synchronized List<ChatModel> getChatList(String selfUid, String otherUid) {
        QueryBuilder<ChatModel> qb = mSession.getChatModelDao().queryBuilder();
        qb.whereOr(qb.and(ChatModelDao.Properties.From.eq(selfUid), ChatModelDao.Properties.To.eq(otherUid)),
                qb.and(ChatModelDao.Properties.From.eq(otherUid), ChatModelDao.Properties.To.eq(selfUid)));
        qb.orderDesc(ChatModelDao.Properties.CreateAt);
        return qb.list();
    }

    public synchronized void insertChat(List<ChatModel> chats) {
        if (chats == null || chats.isEmpty()) {
            return;
        }
        mSession.getChatModelDao().insertOrReplaceInTx(chats);
    }

    public synchronized void deleteChatById(long id) {
        mSession.getChatModelDao().deleteByKey(id);
    }

    // ---------------------------------------------------------------- news

    public synchronized List<StarNewsModel> getNewsList() {
        return mSession.getStarNewsModelDao().queryRaw(listJoin("ID"), String.valueOf(LIST_NEWS), "0");
    }

    /** Stores the news and makes them, in this order, the cached news list. */
    public synchronized void insertNews(ArrayList<StarNewsModel> news) {
        if (news == null) {
            return;
        }
        mDb.beginTransaction();
        try {
            List<Long> ids = new ArrayList<Long>();
            for (StarNewsModel item : news) {
                mSession.getStarNewsModelDao().insertOrReplace(item);
                ids.add(item.getId());
            }
            saveList(LIST_NEWS, 0, ids);
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    /** Stores one news item (a detail); the cached list keeps its order. */
    public synchronized void insertNewsItem(StarNewsModel item) {
        if (item == null) {
            return;
        }
        mSession.getStarNewsModelDao().insertOrReplace(item);
    }

    // ---------------------------------------------------------------- packages and images

    /** The cached package list of type 0 (all), 1 (videos) or 2 (images). */
    public synchronized List<ImagePackageModel> getPackageList(int type) {
        return mSession.getImagePackageModelDao().queryRaw(listJoin("ID"),
                String.valueOf(LIST_PACKAGES), String.valueOf(type));
    }

    /** Stores the packages and makes them, in this order, the package list of the type. */
    public synchronized void insertPackages(ArrayList<ImagePackageModel> packages, int type) {
        if (packages == null) {
            return;
        }
        mDb.beginTransaction();
        try {
            List<Long> ids = new ArrayList<Long>();
            for (ImagePackageModel item : packages) {
                mSession.getImagePackageModelDao().insertOrReplace(item);
                ids.add(item.getId());
            }
            saveList(LIST_PACKAGES, type, ids);
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    public synchronized void updatePackageItem(ImagePackageModel item) {
        if (item == null) {
            return;
        }
        mSession.getImagePackageModelDao().insertOrReplace(item);
    }

    /** The cached images of the package, in the order they were loaded. */
    public synchronized List<ImageSingleModel> getImageList(long packageId) {
        return mSession.getImageSingleModelDao().queryRaw(listJoin("ID"),
                String.valueOf(LIST_IMAGES), String.valueOf(packageId));
    }

    /**
     * The cached image, only once its detail has been loaded (see updateImageItem); a list entry
     * alone counts as a miss so that the detail is fetched.
     */
    public synchronized ImageSingleModel getImageItem(long imageId) {
        ImageSingleModel item = mSession.getImageSingleModelDao().load(imageId);
        if (item != null && Boolean.TRUE.equals(item.getIsComplete())) {
            return item;
        }
        return null;
    }

    /** Stores the images and makes them, in this order, the image list of the package. */
    public synchronized void insertImages(ArrayList<ImageSingleModel> images, long packageId) {
        if (images == null) {
            return;
        }
        mDb.beginTransaction();
        try {
            List<Long> ids = new ArrayList<Long>();
            for (ImageSingleModel item : images) {
                if (item.getPid() == null) {
                    item.setPid(packageId);
                }
                mSession.getImageSingleModelDao().insertOrReplace(item);
                ids.add(item.getId());
            }
            saveList(LIST_IMAGES, packageId, ids);
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    /** Stores a loaded image detail; an unknown package id keeps the stored one. */
    public synchronized void updateImageItem(ImageSingleModel item) {
        if (item == null || item.getId() == null) {
            return;
        }
        if (item.getPid() == null) {
            ImageSingleModel old = mSession.getImageSingleModelDao().load(item.getId());
            if (old != null) {
                item.setPid(old.getPid());
            }
        }
        mSession.getImageSingleModelDao().insertOrReplace(item);
    }

    // ---------------------------------------------------------------- traces

    /** All cached traces, by month (startDate) and date; never null. */
    public synchronized List<TraceModel> getTracesList() {
        return mSession.getTraceModelDao().queryBuilder()
                .orderAsc(TraceModelDao.Properties.StartDate, TraceModelDao.Properties.PerformDate).list();
    }

    /** Stores the traces; each month in the list replaces the month stored before. */
    public synchronized void insertTraces(ArrayList<TraceModel> traces) {
        if (traces == null) {
            return;
        }
        TraceModelDao dao = mSession.getTraceModelDao();
        mDb.beginTransaction();
        try {
            Set<String> months = new HashSet<String>();
            for (TraceModel trace : traces) {
                if (trace.getStartDate() != null && months.add(trace.getStartDate())) {
                    dao.queryBuilder().where(TraceModelDao.Properties.StartDate.eq(trace.getStartDate()))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                }
            }
            dao.insertOrReplaceInTx(traces);
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    // ---------------------------------------------------------------- list order

    /** The clause that selects the entities (alias T, key column keyColumn) of one list, in order. */
    private static String listJoin(String keyColumn) {
        return "JOIN listitems L ON T.'" + keyColumn + "' = L.ITEM_ID WHERE L.LIST = ? AND L.OWNER = ? ORDER BY L.POS";
    }

    private void saveList(int list, long owner, List<Long> ids) {
        mDb.execSQL("DELETE FROM listitems WHERE LIST = ? AND OWNER = ?", new Object[] { list, owner });
        for (int i = 0; i < ids.size(); i++) {
            mDb.execSQL("INSERT INTO listitems (LIST, OWNER, ITEM_ID, POS) VALUES (?, ?, ?, ?)",
                    new Object[] { list, owner, ids.get(i), i });
        }
    }
}
