/*
 * Defines the database schema at version 1 and connects greenDAO to it. createAllTables and
 * dropAllTables run each DAO's table statement and then the raw listitems statement. OpenHelper
 * creates everything when the file is new, and DevOpenHelper rebuilds everything on a version
 * change. Constructing DaoMaster registers the nine DAO classes, which fills the config map that
 * each newSession call hands to a DaoSession, so the master must be built on an open database
 * before any session exists.
 */
package com.quaviro.starapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the app's database: creates and drops the tables and opens {@link DaoSession}s.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes Android call onUpgrade on existing databases,
     * which with DevOpenHelper deletes all cached rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        MsgModelDao.createTable(db, ifNotExists);
        MsgNodeDao.createTable(db, ifNotExists);
        MsgImagesDao.createTable(db, ifNotExists);
        UserModelDao.createTable(db, ifNotExists);
        ChatModelDao.createTable(db, ifNotExists);
        StarNewsModelDao.createTable(db, ifNotExists);
        ImagePackageModelDao.createTable(db, ifNotExists);
        ImageSingleModelDao.createTable(db, ifNotExists);
        TraceModelDao.createTable(db, ifNotExists);
        // Order of the cached lists: the items a list (LIST, OWNER) holds and their positions.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Uses raw SQL because no DAO class maps this table, so it is never registered and no
        // DaoSession has a DAO for it.
        db.execSQL("CREATE TABLE " + constraint + "'listitems' ('LIST' INTEGER,'OWNER' INTEGER,'ITEM_ID' INTEGER,'POS' INTEGER);");
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        MsgModelDao.dropTable(db, ifExists);
        MsgNodeDao.dropTable(db, ifExists);
        MsgImagesDao.dropTable(db, ifExists);
        UserModelDao.dropTable(db, ifExists);
        ChatModelDao.dropTable(db, ifExists);
        StarNewsModelDao.dropTable(db, ifExists);
        ImagePackageModelDao.dropTable(db, ifExists);
        ImageSingleModelDao.dropTable(db, ifExists);
        TraceModelDao.dropTable(db, ifExists);
        // With ifExists false this throws when the table is missing, which is why the upgrade path
        // passes true.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'listitems'");
    }

    /** Creates the tables when the database file is new. */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ifNotExists is false because onCreate runs only for a fresh database file, where
            // none of the tables can exist yet.
            createAllTables(db, false);
        }
    }

    /** The database only caches server data, so an upgrade drops all tables and starts over. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Dropping with ifExists true before onCreate means missing tables do not abort the
            // rebuild; oldVersion and newVersion are not consulted.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MsgModelDao.class);
        registerDaoClass(MsgNodeDao.class);
        registerDaoClass(MsgImagesDao.class);
        registerDaoClass(UserModelDao.class);
        registerDaoClass(ChatModelDao.class);
        registerDaoClass(StarNewsModelDao.class);
        registerDaoClass(ImagePackageModelDao.class);
        registerDaoClass(ImageSingleModelDao.class);
        registerDaoClass(TraceModelDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one object per loaded key inside the session, so repeated loads of a
        // row return the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
