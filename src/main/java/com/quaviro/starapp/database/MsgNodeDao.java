/*
 * Maps MsgNode entities to rows of the "msglist" table, which has four columns whose order is
 * shared by the Properties ordinals, the CREATE statement, bindValues and both readEntity methods.
 * The DAO can also load an entity "deep": one SELECT joins the "messages" table twice, once on
 * MSG_ID and once on ORG_MSG_ID, and the two joined MsgModel blocks are read from fixed column
 * offsets after the node's own columns. The deep SQL and the query behind the rtMsgs relation are
 * built on first use and then cached in fields. Deep loading and the relation query go through the
 * DaoSession given to the two-argument constructor.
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
 * DAO for table "msglist".
*/
public class MsgNodeDao extends AbstractDao<MsgNode, Long> {

    public static final String TABLENAME = "msglist";

    /**
     * Properties of entity MsgNode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties{
        /**
         * MsgId is the only primary-key property, so getPkColumns yields MSG_ID alone. Ordinals 0
         * to 3 must stay in step with the column order used in createTable, bindValues and
         * readEntity.
         */
        public final static Property MsgId = new Property(0, Long.class, "msgId", true, "MSG_ID");
        public final static Property StrId = new Property(1, String.class, "strId", false, "STR_ID");
        public final static Property Org_msgId = new Property(2, Long.class, "org_msgId", false, "ORG_MSG_ID");
        public final static Property In_type = new Property(3, Long.class, "in_type", false, "IN_TYPE");
    };

    /**
     * Set only by the two-argument constructor. getSelectDeep and loadCurrentDeep call through it,
     * so deep loading needs a DAO built with a session.
     */
    private DaoSession daoSession;

    public MsgNodeDao(DaoConfig config) {
        super(config);
    }
    
    public MsgNodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, an INTEGER PRIMARY KEY column is the rowid alias, so inserting a node whose
        // msgId is null gets a generated key. updateKeyAfterInsert copies that key back into the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "'msglist' (" + //
                "'MSG_ID' INTEGER PRIMARY KEY ," + // 0: msgId
                "'STR_ID' TEXT," + // 1: strId
                "'ORG_MSG_ID' INTEGER," + // 2: org_msgId
                "'IN_TYPE' INTEGER);"); // 3: in_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'msglist'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override    
    protected void bindValues(SQLiteStatement stmt, MsgNode entity) {
        // Clearing first means a null field leaves its placeholder as SQL NULL instead of keeping
        // a value from the previous entity bound on the same statement. Bind indices are 1-based,
        // so ordinal 0 binds at 1.
        stmt.clearBindings();
 
        Long msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(1, msgId);
        }
 
        String strId = entity.getStrId();
        if (strId != null) {
            stmt.bindString(2, strId);
        }
 
        Long org_msgId = entity.getOrg_msgId();
        if (org_msgId != null) {
            stmt.bindLong(3, org_msgId);
        }
 
        Long in_type = entity.getIn_type();
        if (in_type != null) {
            stmt.bindLong(4, in_type);
        }
    }

    @Override
    protected void attachEntity(MsgNode entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session, which is null if the one-argument constructor was
        // used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset marks where this entity's columns start in the cursor; the key is its first
        // column. Deep loads read the node from offset 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MsgNode readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull, so SQL NULL becomes a null wrapper rather than 0 or
        // an empty value.
        MsgNode entity = new MsgNode( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // msgId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // strId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // org_msgId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // in_type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MsgNode entity, int offset) {
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStrId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrg_msgId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setIn_type(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MsgNode entity, long rowId) {
        // The rowId returned by the insert equals MSG_ID because that column aliases the rowid.
        entity.setMsgId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MsgNode entity) {
        if(entity != null) {
            return entity.getMsgId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Cached deep SELECT without a WHERE clause. It ends in a space so callers can append a clause
     * directly.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Column layout: the four node columns under alias T, then every MsgModel column under
            // T0, then again under T1. loadCurrentDeep reads the blocks at offsets that depend on
            // this order.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMsgModelDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getMsgModelDao().getAllColumns());
            builder.append(" FROM msglist T");
            // LEFT JOIN keeps node rows that have no matching message; the joined columns are then
            // NULL.
            builder.append(" LEFT JOIN messages T0 ON T.'MSG_ID'=T0.'MSG_ID'");
            builder.append(" LEFT JOIN messages T1 ON T.'ORG_MSG_ID'=T1.'MSG_ID'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected MsgNode loadCurrentDeep(Cursor cursor, boolean lock) {
        MsgNode entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // The first joined block starts right after the node's columns: with four node columns and
        // N MsgModel columns, msg is read at offset 4 and org_msg at offset 4 + N.
        MsgModel msg = loadCurrentOther(daoSession.getMsgModelDao(), cursor, offset);
        // msg is set only when present. org_msg below is assigned unconditionally, so it can be
        // set to null.
        if (msg != null) {
            entity.setMsg(msg);
        }
        offset += daoSession.getMsgModelDao().getAllColumns().length;

        MsgModel org_msg = loadCurrentOther(daoSession.getMsgModelDao(), cursor, offset);
        entity.setOrg_msg(org_msg);

        return entity;    
    }

    public MsgNode loadDeep(Long key) {
        // Deep loading by key needs a single-column key, and MSG_ID is the only one.
        assertSinglePk();
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality with a placeholder for the key column under alias T. keyArray fills
        // that placeholder.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes only string arguments, so the key is passed as its decimal text.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null and more than one row throws, so at most one entity comes back.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // This is a single read outside any held scope, so lock is true. loadAllDeepFromCursor
            // locks once for a whole batch instead.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs on every exit path, including the throw above.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new MsgNode objects. */
    public List<MsgNode> loadAllDeepFromCursor(Cursor cursor) {
        // The count presizes the list and reserves identity-scope room for that many entities.
        int count = cursor.getCount();
        List<MsgNode> list = new ArrayList<MsgNode>(count);
        
        // An empty cursor returns an empty list without locking the identity scope.
        if (cursor.moveToFirst()) {
            // The scope is locked once around the loop, so each row passes lock=false. The finally
            // block unlocks even if reading a row throws.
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
    
    protected List<MsgNode> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MsgNode> queryDeep(String where, String... selectionArg) {
        // The clause is appended after the trailing space of the deep SELECT, so it must begin
        // with its own keyword and refer to columns through the aliases T, T0 or T1, for example
        // "WHERE T.'IN_TYPE'=?" with "3".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
    
    /** Internal query to resolve the "rtMsgs" to-many relationship of MsgModel. */
    public synchronized List<MsgNode> _queryMsgModel_RtMsgs(Long org_msgId) {
        // The query is built once from the first org_msgId; later calls replace parameter 0.
        // forCurrentThread gives each thread its own instance, and synchronized guards the lazy
        // build.
        if (msgModel_RtMsgsQuery == null) {
            QueryBuilder<MsgNode> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.Org_msgId.eq(org_msgId));
            msgModel_RtMsgsQuery = queryBuilder.build();
        }
        Query<MsgNode> query = msgModel_RtMsgsQuery.forCurrentThread();
        query.setParameter(0, org_msgId);
        return query.list();
    }
    
    /** Internal use only, used by generated code. */
    private Query<MsgNode> msgModel_RtMsgsQuery;

}
