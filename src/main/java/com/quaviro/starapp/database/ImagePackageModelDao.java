/*
 * Maps ImagePackageModel to the SQLite table packages for the greenDAO base class: it creates and
 * drops the table, binds an entity into insert or update statements, and rebuilds entities from
 * cursor rows. Four things must list the columns in the same order: the CREATE TABLE statement,
 * the Properties ordinals, the 1-based bind indices and the 0-based cursor offsets. A new column
 * needs a change in all four. After an insert, the generated row id is written back into the
 * entity.
 */
package com.quaviro.starapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "packages".
*/
public class ImagePackageModelDao extends AbstractDao<ImagePackageModel, Long> {

    /**
     * The same name is written out in createTable and dropTable, and all three must match.
     */
    public static final String TABLENAME = "packages";

    /**
     * Properties of entity ImagePackageModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position in a row, which the readers add to offset.
         * true marks the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property CoverImage = new Property(2, String.class, "coverImage", false, "COVER_IMAGE");
        public final static Property ImageCount = new Property(3, Integer.class, "imageCount", false, "IMAGE_COUNT");
        public final static Property Date = new Property(4, Long.class, "date", false, "DATE");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
    };

    public ImagePackageModelDao(DaoConfig config) {
        super(config);
    }
    
    public ImagePackageModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite makes an INTEGER PRIMARY KEY column an alias of the rowid, so a row inserted with
        // a null id gets a new key.
        db.execSQL("CREATE TABLE " + constraint + "'packages' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'COVER_IMAGE' TEXT," + // 2: coverImage
                "'IMAGE_COUNT' INTEGER," + // 3: imageCount
                "'DATE' INTEGER," + // 4: date
                "'TYPE' INTEGER);"); // 5: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'packages'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ImagePackageModel entity) {
        // A null field below skips its bind. Clearing first makes that parameter NULL, not a value
        // left from an earlier entity on the same compiled statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indices are 1-based: each is the Properties ordinal plus one.
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String coverImage = entity.getCoverImage();
        if (coverImage != null) {
            stmt.bindString(3, coverImage);
        }
 
        Integer imageCount = entity.getImageCount();
        if (imageCount != null) {
            stmt.bindLong(4, imageCount);
        }
 
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(5, date);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0. A NULL id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ImagePackageModel readEntity(Cursor cursor, int offset) {
        // offset lets this table's columns start partway through a wider row. Each column is
        // checked with isNull first, so a NULL number becomes null rather than 0.
        ImagePackageModel entity = new ImagePackageModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // coverImage
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // imageCount
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // date
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ImagePackageModel entity, int offset) {
        // Overwrites every field of the given instance, nulls included, so none of its earlier
        // values survive the read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCoverImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ImagePackageModel entity, long rowId) {
        // Copies the SQLite rowid into the entity so that later updates and deletes can find the
        // row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ImagePackageModel entity) {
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
        // Returning true lets the base class write changes to existing rows and refresh entities
        // in place.
        return true;
    }

}
