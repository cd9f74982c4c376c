/*
 * Stores texts in one SQLite table, in a database file named MyColumns.TABLE_NAME plus ".db".
 * Every operation ignores the uri it is given and acts on the whole table, narrowed only by the
 * caller's selection. onCreate must run first, since each call goes through the helper it builds,
 * and each insert gets a "created" time added.
 */
package com.quaviro.fangarden.exo.contprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.quaviro.fangarden.exo.contprovider.GameTable.MyColumns;

/**
 * The provider behind GameTable's authority: one table of texts that ShareData writes, reads and
 * clears, shared with the game.
 */
public class MyContentProvider extends ContentProvider {

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), MyColumns.TABLE_NAME + ".db", null, MyColumns.VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // SQLite fills _ID with a growing key, which insert turns into the returned uri;
                // created holds milliseconds since the epoch.
                db.execSQL("CREATE TABLE " + MyColumns.TABLE_NAME + " (" + MyColumns._ID
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MyColumns.CONTENT + " TEXT, created INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query(MyColumns.TABLE_NAME, projection, selection, selectionArgs,
                null, null, sortOrder == null ? MyColumns.DEFAULT_SORT_ORDER : sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return MyColumns.CONTENT_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The caller's values are copied so that adding created leaves the passed object
        // unchanged; a created value the caller set is overwritten.
        ContentValues row = new ContentValues(values);
        row.put("created", System.currentTimeMillis());
        long id = mHelper.getWritableDatabase().insert(MyColumns.TABLE_NAME, null, row);
        // For row id 7 the result is CONTENT_URI with "/7" appended.
        return Uri.withAppendedPath(MyColumns.CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(MyColumns.TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(MyColumns.TABLE_NAME, values, selection, selectionArgs);
    }
}
