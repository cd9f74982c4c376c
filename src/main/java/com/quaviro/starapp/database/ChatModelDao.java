package com.quaviro.starapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "chats".
*/
public class ChatModelDao extends AbstractDao<ChatModel, Long> {

    public static final String TABLENAME = "chats";

    /**
     * Properties of entity ChatModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property From = new Property(1, String.class, "from", false, "FROM");
        public final static Property To = new Property(2, String.class, "to", false, "TO");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        public final static Property AudioUrl = new Property(4, String.class, "audioUrl", false, "AUDIO_URL");
        public final static Property AudioDuration = new Property(5, Integer.class, "audioDuration", false, "AUDIO_DURATION");
        public final static Property CreateAt = new Property(6, Long.class, "createAt", false, "CREATE_AT");
    };

    public ChatModelDao(DaoConfig config) {
        super(config);
    }
    
    public ChatModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'chats' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'FROM' TEXT," + // 1: from
                "'TO' TEXT," + // 2: to
                "'TEXT' TEXT," + // 3: text
                "'AUDIO_URL' TEXT," + // 4: audioUrl
                "'AUDIO_DURATION' INTEGER," + // 5: audioDuration
                "'CREATE_AT' INTEGER);"); // 6: createAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'chats'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(2, from);
        }
 
        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(3, to);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
 
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(5, audioUrl);
        }
 
        Integer audioDuration = entity.getAudioDuration();
        if (audioDuration != null) {
            stmt.bindLong(6, audioDuration);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(7, createAt);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatModel readEntity(Cursor cursor, int offset) {
        ChatModel entity = new ChatModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // from
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // to
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // audioUrl
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // audioDuration
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // createAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFrom(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAudioUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAudioDuration(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCreateAt(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChatModel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
