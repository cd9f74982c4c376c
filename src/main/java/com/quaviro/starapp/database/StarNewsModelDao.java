/*
 * Maps StarNewsModel objects to rows of the SQLite table news and back, keyed by the Long id. The
 * Properties ordinals, the createTable column order, the bind indexes (ordinal + 1) and the cursor
 * positions (offset + ordinal) all follow one sequence, from id at 0 to relatedVideoPackageId at
 * 15. A change to one of them must be made in all of them. Nulls round-trip as SQL NULL and
 * Booleans as 0 or 1. Unlike the messages DAO, this one keeps no session and does not override
 * attachEntity.
 */
package com.quaviro.starapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "news".
*/
public class StarNewsModelDao extends AbstractDao<StarNewsModel, Long> {

    /**
     * The table name in createTable and dropTable is written out as a literal, not taken from this
     * constant.
     */
    public static final String TABLENAME = "news";

    /**
     * Properties of entity StarNewsModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true primary-key flag match 'ID' INTEGER PRIMARY KEY in createTable
         * and bind index 1 in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Image = new Property(3, String.class, "image", false, "IMAGE");
        public final static Property SubContent = new Property(4, String.class, "subContent", false, "SUB_CONTENT");
        public final static Property Source = new Property(5, String.class, "source", false, "SOURCE");
        public final static Property NewsTime = new Property(6, Long.class, "newsTime", false, "NEWS_TIME");
        public final static Property CommentsCount = new Property(7, Integer.class, "commentsCount", false, "COMMENTS_COUNT");
        public final static Property RelatedImgCount = new Property(8, Integer.class, "relatedImgCount", false, "RELATED_IMG_COUNT");
        public final static Property RelatedVideoCount = new Property(9, Integer.class, "relatedVideoCount", false, "RELATED_VIDEO_COUNT");
        public final static Property FavoriteCount = new Property(10, Integer.class, "favoriteCount", false, "FAVORITE_COUNT");
        public final static Property LikeCount = new Property(11, Integer.class, "likeCount", false, "LIKE_COUNT");
        /**
         * Boolean properties (liked, favorited) map to INTEGER columns holding 0 or 1.
         */
        public final static Property Liked = new Property(12, Boolean.class, "liked", false, "LIKED");
        public final static Property Favorited = new Property(13, Boolean.class, "favorited", false, "FAVORITED");
        public final static Property RelatedImgPackageId = new Property(14, Integer.class, "relatedImgPackageId", false, "RELATED_IMG_PACKAGE_ID");
        /**
         * Ordinal 15 is the last one, so rows have 16 columns and bindValues uses indexes 1 to 16.
         */
        public final static Property RelatedVideoPackageId = new Property(15, Integer.class, "relatedVideoPackageId", false, "RELATED_VIDEO_PACKAGE_ID");
    };

    public StarNewsModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class; no field here keeps it.
     */
    public StarNewsModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // True yields CREATE TABLE IF NOT EXISTS 'news' (...), which does nothing when the table
        // exists. False makes execSQL throw an SQLException in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY stands for SQLite's rowid, so inserting with a NULL id lets
        // SQLite assign one. Every other column is unconstrained and accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "'news' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'CONTENT' TEXT," + // 2: content
                "'IMAGE' TEXT," + // 3: image
                "'SUB_CONTENT' TEXT," + // 4: subContent
                "'SOURCE' TEXT," + // 5: source
                "'NEWS_TIME' INTEGER," + // 6: newsTime
                "'COMMENTS_COUNT' INTEGER," + // 7: commentsCount
                "'RELATED_IMG_COUNT' INTEGER," + // 8: relatedImgCount
                "'RELATED_VIDEO_COUNT' INTEGER," + // 9: relatedVideoCount
                "'FAVORITE_COUNT' INTEGER," + // 10: favoriteCount
                "'LIKE_COUNT' INTEGER," + // 11: likeCount
                "'LIKED' INTEGER," + // 12: liked
                "'FAVORITED' INTEGER," + // 13: favorited
                "'RELATED_IMG_PACKAGE_ID' INTEGER," + // 14: relatedImgPackageId
                "'RELATED_VIDEO_PACKAGE_ID' INTEGER);"); // 15: relatedVideoPackageId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Deletes the table and all news rows. With ifExists false, a missing table makes execSQL
        // throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'news'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, StarNewsModel entity) {
        // The statement may be reused across entities, so bindings are cleared first. Otherwise a
        // null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves index 1 NULL, so on insert SQLite assigns the row id, which
        // updateKeyAfterInsert then copies into the entity.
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
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
 
        String subContent = entity.getSubContent();
        if (subContent != null) {
            stmt.bindString(5, subContent);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(6, source);
        }
 
        Long newsTime = entity.getNewsTime();
        if (newsTime != null) {
            stmt.bindLong(7, newsTime);
        }
 
        // Integer counts are widened to long for bindLong and stored in INTEGER columns.
        Integer commentsCount = entity.getCommentsCount();
        if (commentsCount != null) {
            stmt.bindLong(8, commentsCount);
        }
 
        Integer relatedImgCount = entity.getRelatedImgCount();
        if (relatedImgCount != null) {
            stmt.bindLong(9, relatedImgCount);
        }
 
        Integer relatedVideoCount = entity.getRelatedVideoCount();
        if (relatedVideoCount != null) {
            stmt.bindLong(10, relatedVideoCount);
        }
 
        Integer favoriteCount = entity.getFavoriteCount();
        if (favoriteCount != null) {
            stmt.bindLong(11, favoriteCount);
        }
 
        Integer likeCount = entity.getLikeCount();
        if (likeCount != null) {
            stmt.bindLong(12, likeCount);
        }
 
        Boolean liked = entity.getLiked();
        if (liked != null) {
            // True becomes 1 and false 0; null leaves index 13 NULL so the unknown state is kept.
            stmt.bindLong(13, liked ? 1l: 0l);
        }
 
        Boolean favorited = entity.getFavorited();
        if (favorited != null) {
            stmt.bindLong(14, favorited ? 1l: 0l);
        }
 
        Integer relatedImgPackageId = entity.getRelatedImgPackageId();
        if (relatedImgPackageId != null) {
            stmt.bindLong(15, relatedImgPackageId);
        }
 
        Integer relatedVideoPackageId = entity.getRelatedVideoPackageId();
        if (relatedVideoPackageId != null) {
            // Index 16 is ordinal 15 plus one, the last of the 16 columns.
            stmt.bindLong(16, relatedVideoPackageId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset, which is where this table's columns start in the cursor row. A
        // NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StarNewsModel readEntity(Cursor cursor, int offset) {
        // Positional arguments follow the StarNewsModel constructor's parameter order. Boolean
        // columns are read with getShort(...) != 0, so 0 gives false and any other number gives
        // true.
        StarNewsModel entity = new StarNewsModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // image
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // subContent
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // source
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // newsTime
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // commentsCount
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // relatedImgCount
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // relatedVideoCount
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // favoriteCount
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // likeCount
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // liked
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // favorited
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // relatedImgPackageId
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15) // relatedVideoPackageId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StarNewsModel entity, int offset) {
        // Refills an existing instance from the row at offset, setting each field to null where
        // its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSubContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSource(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNewsTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCommentsCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setRelatedImgCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setRelatedVideoCount(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setFavoriteCount(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setLikeCount(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        // A stored 1 reads as true; a stored 0 reads as false.
        entity.setLiked(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setFavorited(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setRelatedImgPackageId(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setRelatedVideoPackageId(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(StarNewsModel entity, long rowId) {
        // Writes the id SQLite reported for the new row into the entity. For example, an entity
        // inserted with id null and stored as row 7 ends up with id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StarNewsModel entity) {
        // Null for a null entity, and also for an entity whose id has not been set or assigned
        // yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true, telling the base class StarNewsModel instances can be changed in place, as
        // the setter-based readEntity does.
        return true;
    }

}
