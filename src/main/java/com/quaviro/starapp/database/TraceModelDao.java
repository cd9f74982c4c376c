/*
 * Maps TraceModel objects to rows of the SQLite table traces and back, as a greenDAO AbstractDao
 * keyed by the Long id. createTable and dropTable manage the schema. AbstractDao calls bindValues
 * to fill prepared statements, readEntity and readKey to turn cursor rows into objects, and
 * updateKeyAfterInsert to copy the new row id back into the entity. All of these rely on one
 * column order, the ordinal in Properties: a field with ordinal N is column N of the table, bind
 * parameter N+1 and cursor position offset+N. A null field is written as a NULL column and a NULL
 * column is read back as null, so no field ever gets a default value.
 */
package com.quaviro.starapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "traces".
*/
public class TraceModelDao extends AbstractDao<TraceModel, Long> {

    /**
     * Table name exposed to callers. createTable and dropTable hard-code the 'traces' literal
     * instead of reading this constant, so a rename must change all three places.
     */
    public static final String TABLENAME = "traces";

    /**
     * Properties of entity TraceModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal. It must equal the column's position in createTable
         * and the cursor position used by readEntity, and be one less than the bind index in
         * bindValues. The fourth argument, true only here, marks Id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        /**
         * Example of the ordinal rule: BackImg has ordinal 3. It is the fourth column, 'BACK_IMG',
         * is bound with bindString(4, ...) and is read with cursor.getString(offset + 3).
         */
        public final static Property BackImg = new Property(3, String.class, "backImg", false, "BACK_IMG");
        public final static Property Place = new Property(4, String.class, "place", false, "PLACE");
        public final static Property PerformDate = new Property(5, String.class, "performDate", false, "PERFORM_DATE");
        public final static Property StartDate = new Property(6, String.class, "startDate", false, "START_DATE");
        /**
         * Type, the counts and the package ids are Integer properties over INTEGER columns.
         * IsLike, IsJoin and Favorited are Boolean properties that also use INTEGER columns,
         * holding 1 or 0.
         */
        public final static Property Type = new Property(7, Integer.class, "type", false, "TYPE");
        public final static Property IsLike = new Property(8, Boolean.class, "isLike", false, "IS_LIKE");
        public final static Property IsJoin = new Property(9, Boolean.class, "isJoin", false, "IS_JOIN");
        public final static Property LikeCount = new Property(10, Integer.class, "likeCount", false, "LIKE_COUNT");
        public final static Property JoinCount = new Property(11, Integer.class, "joinCount", false, "JOIN_COUNT");
        public final static Property FavoriteCount = new Property(12, Integer.class, "favoriteCount", false, "FAVORITE_COUNT");
        public final static Property CommentCount = new Property(13, Integer.class, "commentCount", false, "COMMENT_COUNT");
        public final static Property RelatedImgCount = new Property(14, Integer.class, "relatedImgCount", false, "RELATED_IMG_COUNT");
        public final static Property RelatedVideoCount = new Property(15, Integer.class, "relatedVideoCount", false, "RELATED_VIDEO_COUNT");
        public final static Property RelatedImgPackageId = new Property(16, Integer.class, "relatedImgPackageId", false, "RELATED_IMG_PACKAGE_ID");
        public final static Property RelatedVideoPackageId = new Property(17, Integer.class, "relatedVideoPackageId", false, "RELATED_VIDEO_PACKAGE_ID");
        public final static Property Favorited = new Property(18, Boolean.class, "favorited", false, "FAVORITED");
    };

    public TraceModelDao(DaoConfig config) {
        super(config);
    }
    
    public TraceModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing. Without it, execSQL throws in that
        // case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // 'ID' INTEGER PRIMARY KEY makes ID the SQLite rowid alias, so inserting a row with a NULL
        // ID gives it a fresh rowid, which updateKeyAfterInsert then receives. No other column has
        // a constraint or a default.
        db.execSQL("CREATE TABLE " + constraint + "'traces' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'CONTENT' TEXT," + // 2: content
                "'BACK_IMG' TEXT," + // 3: backImg
                "'PLACE' TEXT," + // 4: place
                "'PERFORM_DATE' TEXT," + // 5: performDate
                "'START_DATE' TEXT," + // 6: startDate
                "'TYPE' INTEGER," + // 7: type
                "'IS_LIKE' INTEGER," + // 8: isLike
                "'IS_JOIN' INTEGER," + // 9: isJoin
                "'LIKE_COUNT' INTEGER," + // 10: likeCount
                "'JOIN_COUNT' INTEGER," + // 11: joinCount
                "'FAVORITE_COUNT' INTEGER," + // 12: favoriteCount
                "'COMMENT_COUNT' INTEGER," + // 13: commentCount
                "'RELATED_IMG_COUNT' INTEGER," + // 14: relatedImgCount
                "'RELATED_VIDEO_COUNT' INTEGER," + // 15: relatedVideoCount
                "'RELATED_IMG_PACKAGE_ID' INTEGER," + // 16: relatedImgPackageId
                "'RELATED_VIDEO_PACKAGE_ID' INTEGER," + // 17: relatedVideoPackageId
                "'FAVORITED' INTEGER);"); // 18: favorited
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw; with it, the
        // call does nothing in that case. Every stored trace is lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'traces'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TraceModel entity) {
        // The statement is reused for many entities, and SQLite bindings persist until cleared.
        // Clearing first is what makes each skipped null field below a NULL column; otherwise a
        // null title would keep the previous entity's title.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns a new rowid. A non-null id is
        // written under that exact key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String backImg = entity.getBackImg();
        if (backImg != null) {
            stmt.bindString(4, backImg);
        }
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(5, place);
        }
 
        String performDate = entity.getPerformDate();
        if (performDate != null) {
            stmt.bindString(6, performDate);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(7, startDate);
        }
 
        // Integer values widen to long for bindLong. readEntity reads them back with getInt, which
        // holds them because they came from an int.
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(8, type);
        }
 
        Boolean isLike = entity.getIsLike();
        if (isLike != null) {
            // Booleans are stored as 1 or 0. For example, isLike true binds 1, and readEntity
            // turns that back into true through getShort(...) != 0. A null Boolean stays NULL, so
            // the column has three states.
            stmt.bindLong(9, isLike ? 1l: 0l);
        }
 
        Boolean isJoin = entity.getIsJoin();
        if (isJoin != null) {
            stmt.bindLong(10, isJoin ? 1l: 0l);
        }
 
        Integer likeCount = entity.getLikeCount();
        if (likeCount != null) {
            stmt.bindLong(11, likeCount);
        }
 
        Integer joinCount = entity.getJoinCount();
        if (joinCount != null) {
            stmt.bindLong(12, joinCount);
        }
 
        Integer favoriteCount = entity.getFavoriteCount();
        if (favoriteCount != null) {
            stmt.bindLong(13, favoriteCount);
        }
 
        Integer commentCount = entity.getCommentCount();
        if (commentCount != null) {
            stmt.bindLong(14, commentCount);
        }
 
        Integer relatedImgCount = entity.getRelatedImgCount();
        if (relatedImgCount != null) {
            stmt.bindLong(15, relatedImgCount);
        }
 
        Integer relatedVideoCount = entity.getRelatedVideoCount();
        if (relatedVideoCount != null) {
            stmt.bindLong(16, relatedVideoCount);
        }
 
        Integer relatedImgPackageId = entity.getRelatedImgPackageId();
        if (relatedImgPackageId != null) {
            stmt.bindLong(17, relatedImgPackageId);
        }
 
        Integer relatedVideoPackageId = entity.getRelatedVideoPackageId();
        if (relatedVideoPackageId != null) {
            stmt.bindLong(18, relatedVideoPackageId);
        }
 
        Boolean favorited = entity.getFavorited();
        if (favorited != null) {
            // Favorited has ordinal 18 and is the last column, hence bind index 19.
            stmt.bindLong(19, favorited ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset + 0. Checking isNull first keeps a NULL ID as null,
        // which getLong alone cannot return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TraceModel readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the same mapping
        // works when trace columns follow other columns. For example, with offset 5 the title is
        // read from column 6. The values are passed to the TraceModel constructor in ordinal
        // order.
        TraceModel entity = new TraceModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // backImg
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // place
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // performDate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // startDate
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isLike
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isJoin
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // likeCount
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // joinCount
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // favoriteCount
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // commentCount
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // relatedImgCount
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // relatedVideoCount
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // relatedImgPackageId
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // relatedVideoPackageId
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0 // favorited
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TraceModel entity, int offset) {
        // Fills an existing entity instead of creating one. Every field is overwritten, and a NULL
        // column sets its field to null rather than leaving the old value. Column positions are
        // the same as in the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBackImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlace(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPerformDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        // Any non-zero stored value reads as true, so a row holding 2 gives isLike true.
        entity.setIsLike(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setIsJoin(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setLikeCount(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setJoinCount(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setFavoriteCount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setCommentCount(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setRelatedImgCount(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setRelatedVideoCount(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setRelatedImgPackageId(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setRelatedVideoPackageId(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        // Last column, offset + 18, matching ordinal 18 of Favorited.
        entity.setFavorited(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TraceModel entity, long rowId) {
        // rowId is the row id of the inserted row. Because ID is the rowid alias, it equals the ID
        // column. For example, inserting with a null id into a table whose largest ID is 41
        // typically yields 42, which is written into the entity so that later updates and deletes
        // find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TraceModel entity) {
        // A null entity and an entity with a null id, one never inserted, both give null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Always true for this entity; the in-place readEntity relies on its setters for every
        // column.
        return true;
    }

}
