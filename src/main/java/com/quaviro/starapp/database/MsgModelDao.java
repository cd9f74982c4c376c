/*
 * Maps MsgModel objects to rows of the SQLite table messages and back, as a greenDAO AbstractDao
 * keyed by the Long msgId. One column order runs through everything: the Properties ordinals, the
 * column list in createTable, the 1-based bind indexes in bindValues (ordinal + 1) and the cursor
 * positions in readKey and both readEntity methods (offset + ordinal). Adding or moving a field
 * therefore means changing all of these together. Null fields become SQL NULL and read back as
 * null, and Boolean fields are stored as 0 or 1. After an insert, the row id SQLite assigns is
 * written back into msgId, and each attached entity is handed the session kept here.
 */
package com.quaviro.starapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "messages".
*/
public class MsgModelDao extends AbstractDao<MsgModel, Long> {

    /**
     * createTable and dropTable write the table name out as a literal, so renaming this constant
     * alone would not rename the table they touch.
     */
    public static final String TABLENAME = "messages";

    /**
     * Properties of entity MsgModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal that fixes this column's position (0) in every bind
         * and cursor read. The true flag marks msgId as the only primary-key property, matching
         * INTEGER PRIMARY KEY in createTable.
         */
        public final static Property MsgId = new Property(0, Long.class, "msgId", true, "MSG_ID");
        public final static Property StrId = new Property(1, String.class, "strId", false, "STR_ID");
        public final static Property CreateTime = new Property(2, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Source = new Property(4, String.class, "source", false, "SOURCE");
        public final static Property ExtData = new Property(5, String.class, "extData", false, "EXT_DATA");
        public final static Property ExtSource = new Property(6, String.class, "extSource", false, "EXT_SOURCE");
        public final static Property CommentNum = new Property(7, Integer.class, "commentNum", false, "COMMENT_NUM");
        public final static Property LikeNum = new Property(8, Integer.class, "likeNum", false, "LIKE_NUM");
        /**
         * Declared Boolean but stored in an INTEGER column as 0 or 1, so queries built on this
         * property compare against those numbers.
         */
        public final static Property Liked = new Property(9, Boolean.class, "liked", false, "LIKED");
        /**
         * The column name FROM is an SQL keyword; createTable quotes it so that it can be used as
         * a column name.
         */
        public final static Property From = new Property(10, String.class, "from", false, "FROM");
        public final static Property UserId = new Property(11, Long.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(12, String.class, "userName", false, "USER_NAME");
        public final static Property UserAvatar = new Property(13, String.class, "userAvatar", false, "USER_AVATAR");
        public final static Property IsArtist = new Property(14, Boolean.class, "isArtist", false, "IS_ARTIST");
        public final static Property Verified = new Property(15, Boolean.class, "verified", false, "VERIFIED");
        public final static Property VerifiedType = new Property(16, Integer.class, "verifiedType", false, "VERIFIED_TYPE");
        public final static Property Geo_lat = new Property(17, String.class, "geo_lat", false, "GEO_LAT");
        public final static Property Geo_lng = new Property(18, String.class, "geo_lng", false, "GEO_LNG");
        public final static Property Geo_location = new Property(19, String.class, "geo_location", false, "GEO_LOCATION");
        public final static Property AudioUrl = new Property(20, String.class, "audioUrl", false, "AUDIO_URL");
        public final static Property AudioLength = new Property(21, Integer.class, "audioLength", false, "AUDIO_LENGTH");
        public final static Property ThumbPic = new Property(22, String.class, "thumbPic", false, "THUMB_PIC");
        public final static Property MiddlePic = new Property(23, String.class, "middlePic", false, "MIDDLE_PIC");
        public final static Property OriginalPic = new Property(24, String.class, "originalPic", false, "ORIGINAL_PIC");
        public final static Property IsTop = new Property(25, Boolean.class, "isTop", false, "IS_TOP");
        public final static Property Mentions = new Property(26, String.class, "mentions", false, "MENTIONS");
        /**
         * Ordinal 27 is the last one, so a row of this table holds 28 columns and bindValues uses
         * indexes 1 to 28.
         */
        public final static Property TotalCount = new Property(27, Integer.class, "totalCount", false, "TOTAL_COUNT");
    };

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity then hands null to each entity.
     */
    private DaoSession daoSession;

    /**
     * Builds the DAO without a session, leaving daoSession null.
     */
    public MsgModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to the base class and also keeps it here so attachEntity can give it to
     * each MsgModel.
     */
    public MsgModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true the statement becomes CREATE TABLE IF NOT EXISTS 'messages' (...), so running
        // it on a database that already has the table does nothing. With false, execSQL throws an
        // SQLException in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MSG_ID as INTEGER PRIMARY KEY stands for SQLite's rowid, so an insert that leaves it
        // NULL gets a fresh id. No other column has a constraint, so each accepts NULL. The quotes
        // around every name keep the keyword column FROM valid.
        db.execSQL("CREATE TABLE " + constraint + "'messages' (" + //
                "'MSG_ID' INTEGER PRIMARY KEY," + // 0: msgId
                "'STR_ID' TEXT," + // 1: strId
                "'CREATE_TIME' INTEGER," + // 2: createTime
                "'CONTENT' TEXT," + // 3: content
                "'SOURCE' TEXT," + // 4: source
                "'EXT_DATA' TEXT," + // 5: extData
                "'EXT_SOURCE' TEXT," + // 6: extSource
                "'COMMENT_NUM' INTEGER," + // 7: commentNum
                "'LIKE_NUM' INTEGER," + // 8: likeNum
                "'LIKED' INTEGER," + // 9: liked
                "'FROM' TEXT," + // 10: from
                "'USER_ID' INTEGER," + // 11: userId
                "'USER_NAME' TEXT," + // 12: userName
                "'USER_AVATAR' TEXT," + // 13: userAvatar
                "'IS_ARTIST' INTEGER," + // 14: isArtist
                "'VERIFIED' INTEGER," + // 15: verified
                "'VERIFIED_TYPE' INTEGER," + // 16: verifiedType
                "'GEO_LAT' TEXT," + // 17: geo_lat
                "'GEO_LNG' TEXT," + // 18: geo_lng
                "'GEO_LOCATION' TEXT," + // 19: geo_location
                "'AUDIO_URL' TEXT," + // 20: audioUrl
                "'AUDIO_LENGTH' INTEGER," + // 21: audioLength
                "'THUMB_PIC' TEXT," + // 22: thumbPic
                "'MIDDLE_PIC' TEXT," + // 23: middlePic
                "'ORIGINAL_PIC' TEXT," + // 24: originalPic
                "'IS_TOP' INTEGER," + // 25: isTop
                "'MENTIONS' TEXT," + // 26: mentions
                "'TOTAL_COUNT' INTEGER);"); // 27: totalCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table together with every stored message. With ifExists false, execSQL
        // throws an SQLException if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'messages'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MsgModel entity) {
        // The base class may reuse the same compiled statement for many entities. Without
        // clearing, a field that is null here would keep the value bound for the previous entity
        // instead of becoming NULL.
        stmt.clearBindings();
 
        // A null msgId leaves index 1 unbound, which after clearBindings means NULL. On insert,
        // SQLite then picks the row id itself; for example 42, which updateKeyAfterInsert copies
        // back into the entity.
        Long msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(1, msgId);
        }
 
        String strId = entity.getStrId();
        if (strId != null) {
            stmt.bindString(2, strId);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(5, source);
        }
 
        String extData = entity.getExtData();
        if (extData != null) {
            stmt.bindString(6, extData);
        }
 
        String extSource = entity.getExtSource();
        if (extSource != null) {
            stmt.bindString(7, extSource);
        }
 
        // Integer values are widened to long for bindLong, so Integer and Long fields both land in
        // INTEGER columns.
        Integer commentNum = entity.getCommentNum();
        if (commentNum != null) {
            stmt.bindLong(8, commentNum);
        }
 
        Integer likeNum = entity.getLikeNum();
        if (likeNum != null) {
            stmt.bindLong(9, likeNum);
        }
 
        Boolean liked = entity.getLiked();
        if (liked != null) {
            // Maps true to 1 and false to 0, while null leaves the slot NULL, so all three states
            // survive a save and reload.
            stmt.bindLong(10, liked ? 1l: 0l);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(11, from);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(12, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(13, userName);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(14, userAvatar);
        }
 
        Boolean isArtist = entity.getIsArtist();
        if (isArtist != null) {
            stmt.bindLong(15, isArtist ? 1l: 0l);
        }
 
        Boolean verified = entity.getVerified();
        if (verified != null) {
            stmt.bindLong(16, verified ? 1l: 0l);
        }
 
        Integer verifiedType = entity.getVerifiedType();
        if (verifiedType != null) {
            stmt.bindLong(17, verifiedType);
        }
 
        String geo_lat = entity.getGeo_lat();
        if (geo_lat != null) {
            stmt.bindString(18, geo_lat);
        }
 
        String geo_lng = entity.getGeo_lng();
        if (geo_lng != null) {
            stmt.bindString(19, geo_lng);
        }
 
        String geo_location = entity.getGeo_location();
        if (geo_location != null) {
            stmt.bindString(20, geo_location);
        }
 
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(21, audioUrl);
        }
 
        Integer audioLength = entity.getAudioLength();
        if (audioLength != null) {
            stmt.bindLong(22, audioLength);
        }
 
        String thumbPic = entity.getThumbPic();
        if (thumbPic != null) {
            stmt.bindString(23, thumbPic);
        }
 
        String middlePic = entity.getMiddlePic();
        if (middlePic != null) {
            stmt.bindString(24, middlePic);
        }
 
        String originalPic = entity.getOriginalPic();
        if (originalPic != null) {
            stmt.bindString(25, originalPic);
        }
 
        Boolean isTop = entity.getIsTop();
        if (isTop != null) {
            stmt.bindLong(26, isTop ? 1l: 0l);
        }
 
        String mentions = entity.getMentions();
        if (mentions != null) {
            stmt.bindString(27, mentions);
        }
 
        Integer totalCount = entity.getTotalCount();
        if (totalCount != null) {
            // Index 28 is ordinal 27 plus one; each bind index in this method is the Properties
            // ordinal of its field plus one.
            stmt.bindLong(28, totalCount);
        }
    }

    /**
     * Hook the base class calls for entities it loads or inserts. After the base behaviour, it
     * gives the entity this DAO's session, which is null if the one-argument constructor built the
     * DAO.
     */
    @Override
    protected void attachEntity(MsgModel entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column, so the key, at ordinal 0, is
        // read at offset itself. A NULL there yields a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MsgModel readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position, so their order must match the MsgModel constructor's
        // parameter order. Swapping two String columns would still compile but would silently swap
        // their data. Boolean columns are read as getShort(...) != 0.
        MsgModel entity = new MsgModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // msgId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // strId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // createTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // source
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // extData
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // extSource
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // commentNum
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // likeNum
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // liked
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // from
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // userId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // userName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // userAvatar
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // isArtist
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // verified
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // verifiedType
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // geo_lat
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // geo_lng
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // geo_location
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // audioUrl
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // audioLength
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // thumbPic
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // middlePic
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // originalPic
            cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0, // isTop
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // mentions
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27) // totalCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MsgModel entity, int offset) {
        // Overwrites every field of an existing instance with the row at offset, including setting
        // a field to null when its column is NULL, so no earlier value survives.
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStrId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSource(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtSource(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCommentNum(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setLikeNum(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        // Any nonzero stored value reads as true, for example 1 or 2. Only 0 gives false, and NULL
        // gives null.
        entity.setLiked(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setFrom(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setUserName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUserAvatar(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsArtist(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setVerified(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setVerifiedType(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setGeo_lat(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setGeo_lng(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setGeo_location(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAudioUrl(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAudioLength(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setThumbPic(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setMiddlePic(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setOriginalPic(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setIsTop(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
        entity.setMentions(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setTotalCount(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MsgModel entity, long rowId) {
        // rowId is the id SQLite reported for the inserted row; writing it into msgId lets later
        // updates and deletes through getKey address that row. For example, an entity inserted
        // with msgId null and given row 42 leaves here with msgId 42.
        entity.setMsgId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MsgModel entity) {
        // Returns null both for a null entity and for an entity whose msgId has not yet been set
        // or assigned by an insert.
        if(entity != null) {
            return entity.getMsgId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true, declaring to the base class that MsgModel instances can be changed in
        // place. The setter-based readEntity above is what writes into such an instance.
        return true;
    }

}
