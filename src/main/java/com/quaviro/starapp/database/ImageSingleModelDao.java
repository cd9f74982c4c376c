/*
 * Maps ImageSingleModel to the SQLite table images for the greenDAO base class: it creates and
 * drops the table, binds an entity into insert or update statements, and rebuilds entities from
 * cursor rows. Eighteen columns keep one fixed order in four places: the CREATE TABLE statement,
 * the Properties ordinals, the 1-based bind indices and the 0-based cursor offsets. Every column
 * change touches all four. Booleans are stored as 0 or 1 in INTEGER columns and turned back into
 * Boolean on read. After an insert, the generated rowid is written back into the entity.
 */
package com.quaviro.starapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "images".
*/
public class ImageSingleModelDao extends AbstractDao<ImageSingleModel, Long> {

    /**
     * The same name is written out in createTable and dropTable, and all three must name the same
     * table.
     */
    public static final String TABLENAME = "images";

    /**
     * Properties of entity ImageSingleModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column's position in a row, which readEntity adds to offset. true
         * marks the key column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * A plain integer column with no foreign-key clause in the table definition, so nothing in
         * the schema ties it to a packages row.
         */
        public final static Property Pid = new Property(1, Long.class, "pid", false, "PID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property ThumbnailImage = new Property(3, String.class, "thumbnailImage", false, "THUMBNAIL_IMAGE");
        public final static Property MiddleImage = new Property(4, String.class, "middleImage", false, "MIDDLE_IMAGE");
        public final static Property OriginalImage = new Property(5, String.class, "originalImage", false, "ORIGINAL_IMAGE");
        public final static Property VideoUrl = new Property(6, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property VideoId = new Property(7, Integer.class, "videoId", false, "VIDEO_ID");
        public final static Property Description = new Property(8, String.class, "description", false, "DESCRIPTION");
        public final static Property Source = new Property(9, String.class, "source", false, "SOURCE");
        public final static Property VideoDuration = new Property(10, Integer.class, "videoDuration", false, "VIDEO_DURATION");
        public final static Property FavoriteCount = new Property(11, Integer.class, "favoriteCount", false, "FAVORITE_COUNT");
        public final static Property CommentsCount = new Property(12, Integer.class, "commentsCount", false, "COMMENTS_COUNT");
        public final static Property LikeCount = new Property(13, Integer.class, "likeCount", false, "LIKE_COUNT");
        /**
         * Declared Boolean although the column type is INTEGER. bindValues and readEntity do the
         * conversion.
         */
        public final static Property Liked = new Property(14, Boolean.class, "liked", false, "LIKED");
        public final static Property Favorited = new Property(15, Boolean.class, "favorited", false, "FAVORITED");
        public final static Property PackageName = new Property(16, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property IsComplete = new Property(17, Boolean.class, "isComplete", false, "IS_COMPLETE");
    };

    public ImageSingleModelDao(DaoConfig config) {
        super(config);
    }
    
    public ImageSingleModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS turns the call into a no-op on a database that already has the table,
        // instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY aliases the SQLite rowid, so a row inserted with a NULL id
        // receives a new key. The three Boolean columns are plain INTEGER holding 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "'images' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'PID' INTEGER," + // 1: pid
                "'TYPE' TEXT," + // 2: type
                "'THUMBNAIL_IMAGE' TEXT," + // 3: thumbnailImage
                "'MIDDLE_IMAGE' TEXT," + // 4: middleImage
                "'ORIGINAL_IMAGE' TEXT," + // 5: originalImage
                "'VIDEO_URL' TEXT," + // 6: videoUrl
                "'VIDEO_ID' INTEGER," + // 7: videoId
                "'DESCRIPTION' TEXT," + // 8: description
                "'SOURCE' TEXT," + // 9: source
                "'VIDEO_DURATION' INTEGER," + // 10: videoDuration
                "'FAVORITE_COUNT' INTEGER," + // 11: favoriteCount
                "'COMMENTS_COUNT' INTEGER," + // 12: commentsCount
                "'LIKE_COUNT' INTEGER," + // 13: likeCount
                "'LIKED' INTEGER," + // 14: liked
                "'FAVORITED' INTEGER," + // 15: favorited
                "'PACKAGE_NAME' TEXT," + // 16: packageName
                "'IS_COMPLETE' INTEGER);"); // 17: isComplete
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table with all its rows. With ifExists false, a missing table raises an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'images'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ImageSingleModel entity) {
        // Every null field below skips its bind. Clearing first makes those parameters NULL, not
        // values left from an earlier entity on the same compiled statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The parameter index is the Properties ordinal plus one: ID, at ordinal 0, binds at
            // index 1.
            stmt.bindLong(1, id);
        }
 
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(2, pid);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String thumbnailImage = entity.getThumbnailImage();
        if (thumbnailImage != null) {
            stmt.bindString(4, thumbnailImage);
        }
 
        String middleImage = entity.getMiddleImage();
        if (middleImage != null) {
            stmt.bindString(5, middleImage);
        }
 
        String originalImage = entity.getOriginalImage();
        if (originalImage != null) {
            stmt.bindString(6, originalImage);
        }
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(7, videoUrl);
        }
 
        Integer videoId = entity.getVideoId();
        if (videoId != null) {
            // Integer values widen to long for binding without loss, and readEntity narrows them
            // back with getInt.
            stmt.bindLong(8, videoId);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(9, description);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(10, source);
        }
 
        Integer videoDuration = entity.getVideoDuration();
        if (videoDuration != null) {
            stmt.bindLong(11, videoDuration);
        }
 
        Integer favoriteCount = entity.getFavoriteCount();
        if (favoriteCount != null) {
            stmt.bindLong(12, favoriteCount);
        }
 
        Integer commentsCount = entity.getCommentsCount();
        if (commentsCount != null) {
            stmt.bindLong(13, commentsCount);
        }
 
        Integer likeCount = entity.getLikeCount();
        if (likeCount != null) {
            stmt.bindLong(14, likeCount);
        }
 
        Boolean liked = entity.getLiked();
        if (liked != null) {
            // Booleans become 1 or 0. For example, liked = true binds 1, false binds 0, and null
            // leaves the parameter NULL.
            stmt.bindLong(15, liked ? 1l: 0l);
        }
 
        Boolean favorited = entity.getFavorited();
        if (favorited != null) {
            stmt.bindLong(16, favorited ? 1l: 0l);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(17, packageName);
        }
 
        Boolean isComplete = entity.getIsComplete();
        if (isComplete != null) {
            // The last parameter, index 18, matches IS_COMPLETE at ordinal 17, so a new column
            // would take index 19.
            stmt.bindLong(18, isComplete ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0, and returns null when ID is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ImageSingleModel readEntity(Cursor cursor, int offset) {
        // The arguments follow the full constructor's parameter order, which equals the column
        // order. Each column is checked with isNull first, so a NULL number or flag becomes null
        // rather than 0 or false.
        ImageSingleModel entity = new ImageSingleModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // pid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumbnailImage
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // middleImage
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // originalImage
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // videoUrl
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // videoId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // description
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // source
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // videoDuration
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // favoriteCount
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // commentsCount
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // likeCount
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // liked
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // favorited
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // packageName
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0 // isComplete
        );
        // The returned instance keeps no link to the cursor. Changing it affects the database only
        // when it is written through the DAO again.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ImageSingleModel entity, int offset) {
        // Fills the given instance in place, setting every field including nulls, so none of its
        // earlier values survive.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbnailImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMiddleImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOriginalImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVideoUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVideoId(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setDescription(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSource(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVideoDuration(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setFavoriteCount(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setCommentsCount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setLikeCount(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        // Any non-zero stored value reads as true: 1 gives true, 0 gives false, and a NULL column
        // gives null.
        entity.setLiked(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setFavorited(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setPackageName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsComplete(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ImageSingleModel entity, long rowId) {
        // Stores the SQLite rowid as the entity id, so that later updates and deletes can find the
        // row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ImageSingleModel entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows and refresh entities in place.
        return true;
    }

}
