/*
 * Maps rows of the msgImageslist table to MsgImages entities through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes the four fields into statements
 * in column order, and the two readEntity methods read them back by cursor offset. The table has
 * no primary key, so the key methods return null. Deep loading joins each image row with the
 * messages table on MSG_ID: the image columns come first, and the message columns follow at an
 * offset equal to this DAO's column count. attachEntity, the relation query's deep path and deep
 * loading use the session stored by the two-argument constructor.
 */
package com.quaviro.starapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "msgImageslist".
*/
public class MsgImagesDao extends AbstractDao<MsgImages, Void> {

    public static final String TABLENAME = "msgImageslist";

    /**
     * Properties of entity MsgImages.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinals 0 to 3 match both the column order in createTable and the cursor offsets in
         * readEntity, and no property is flagged as a primary key.
         */
        public final static Property MsgId = new Property(0, Long.class, "msgId", false, "MSG_ID");
        public final static Property ThumbPic = new Property(1, String.class, "thumbPic", false, "THUMB_PIC");
        public final static Property MiddlePic = new Property(2, String.class, "middlePic", false, "MIDDLE_PIC");
        public final static Property OriginalPic = new Property(3, String.class, "originalPic", false, "ORIGINAL_PIC");
    };

    /**
     * Set only by the two-argument constructor; getSelectDeep and loadCurrentDeep use it to reach
     * MsgModelDao.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryMsgModel_ImagsMsgs and reused afterwards; that method's
     * synchronization guards the lazy build.
     */
    private Query<MsgImages> msgModel_ImagsMsgsQuery;

    public MsgImagesDao(DaoConfig config) {
        super(config);
    }
    
    public MsgImagesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the statement reads "CREATE TABLE IF NOT EXISTS 'msgImageslist'
        // (...)", so running it against an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is declared PRIMARY KEY, so several rows can share one MSG_ID, which is how
        // one message has many images.
        db.execSQL("CREATE TABLE " + constraint + "'msgImageslist' (" + //
                "'MSG_ID' INTEGER," + // 0: msgId
                "'THUMB_PIC' TEXT," + // 1: thumbPic
                "'MIDDLE_PIC' TEXT," + // 2: middlePic
                "'ORIGINAL_PIC' TEXT);"); // 3: originalPic
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'msgImageslist'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MsgImages entity) {
        // The statement is reused between entities, and a null field skips its bind, so clearing
        // first makes that column NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long msgId = entity.getMsgId();
        if (msgId != null) {
            // Bind positions are 1-based, so the field with ordinal n goes to position n+1.
            stmt.bindLong(1, msgId);
        }
 
        String thumbPic = entity.getThumbPic();
        if (thumbPic != null) {
            stmt.bindString(2, thumbPic);
        }
 
        String middlePic = entity.getMiddlePic();
        if (middlePic != null) {
            stmt.bindString(3, middlePic);
        }
 
        String originalPic = entity.getOriginalPic();
        if (originalPic != null) {
            stmt.bindString(4, originalPic);
        }
    }

    @Override
    protected void attachEntity(MsgImages entity) {
        super.attachEntity(entity);
        // Gives the entity the session each time the DAO attaches it after a load or insert.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no primary key column there is nothing to read, so null is returned for every row.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public MsgImages readEntity(Cursor cursor, int offset) {
        // offset lets this reader start at any column of a wider row; each SQL NULL becomes a null
        // field instead of 0 or an empty string.
        MsgImages entity = new MsgImages( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // msgId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // thumbPic
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // middlePic
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // originalPic
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MsgImages entity, int offset) {
        // Same column mapping as the method above, but it fills an existing entity instead of
        // creating one.
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setThumbPic(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMiddlePic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOriginalPic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(MsgImages entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(MsgImages entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "ImagsMsgs" to-many relationship of MsgModel. */
    public synchronized List<MsgImages> _queryMsgModel_ImagsMsgs(Long msgId) {
        // The msgId given on the first call only seeds the built query; every call then sets
        // parameter 0 itself, so later calls with another id filter by that id.
        if (msgModel_ImagsMsgsQuery == null) {
            QueryBuilder<MsgImages> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.MsgId.eq(msgId));
            msgModel_ImagsMsgsQuery = queryBuilder.build();
        }
        // forCurrentThread returns this thread's instance of the query, so setting the parameter
        // does not change a copy used by another thread.
        Query<MsgImages> query = msgModel_ImagsMsgsQuery.forCurrentThread();
        query.setParameter(0, msgId);
        return query.list();
    }

    private String selectDeep;

    /**
     * The SELECT is built once and cached; it ends with a space so callers can append "WHERE ..."
     * directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Image columns under alias T come first and MsgModel columns under T0 follow, which
            // fixes the offset loadCurrentDeep uses.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMsgModelDao().getAllColumns());
            builder.append(" FROM msgImageslist T");
            // A LEFT JOIN keeps image rows that have no matching message; their T0 columns come
            // back NULL.
            builder.append(" LEFT JOIN messages T0 ON T.'MSG_ID'=T0.'MSG_ID'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected MsgImages loadCurrentDeep(Cursor cursor, boolean lock) {
        // With four image columns, indexes 0 to 3 build the MsgImages and the MsgModel is read
        // starting at index 4.
        MsgImages entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        MsgModel image_msg = loadCurrentOther(daoSession.getMsgModelDao(), cursor, offset);
        entity.setImage_msg(image_msg);

        return entity;    
    }

    public MsgImages loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key becomes the bind argument for the "?" placeholders that appendColumnsEqValue
        // writes after WHERE.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, more than one row throws, and the finally block closes the cursor
            // on every path.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new MsgImages objects. */
    public List<MsgImages> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<MsgImages> list = new ArrayList<MsgImages>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope stays locked for the whole loop and gets room for count entries,
            // so each row is loaded with lock=false; the finally block unlocks it even if a row
            // fails.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<MsgImages> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MsgImages> queryDeep(String where, String... selectionArg) {
        // where is appended as written after the SELECT's trailing space, so it has to begin with
        // its clause keyword, for example queryDeep("WHERE T.'MSG_ID'=?", "42").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
