/*
 * Maps UserModel objects to rows of the SQLite table users and back, as a greenDAO AbstractDao
 * keyed by the Long uid. createTable and dropTable manage the schema. bindValues copies 43 fields
 * into a prepared statement, readKey and the two readEntity methods copy a cursor row back, and
 * updateKeyAfterInsert stores the row id SQLite assigned. Every step uses the same position for a
 * field: its ordinal N in Properties is the table's column N, bind parameter N+1 and cursor
 * position offset+N. A null field is written as a NULL column and read back as null, whether it is
 * a String, a number or a Boolean.
 */
package com.quaviro.starapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "users".
*/
public class UserModelDao extends AbstractDao<UserModel, Long> {

    /**
     * Table name exposed to callers. createTable and dropTable hard-code 'users' instead of
     * reading it, so a rename must touch all three places.
     */
    public static final String TABLENAME = "users";

    /**
     * Properties of entity UserModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Uid is the only property whose fourth argument, the primary-key flag, is true. Each
         * ordinal must match the column's place in createTable and the cursor position in
         * readEntity, and be the bind index minus one in bindValues.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", true, "UID");
        public final static Property NickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        /**
         * Example: S_avatar has ordinal 2. It is column 'S_AVATAR', is bound with bindString(3,
         * ...) and is read from offset + 2.
         */
        public final static Property S_avatar = new Property(2, String.class, "s_avatar", false, "S_AVATAR");
        public final static Property L_avatar = new Property(3, String.class, "l_avatar", false, "L_AVATAR");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Gender = new Property(5, String.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(6, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Location = new Property(7, String.class, "location", false, "LOCATION");
        public final static Property CreatedAt = new Property(8, String.class, "createdAt", false, "CREATED_AT");
        public final static Property Astro = new Property(9, String.class, "astro", false, "ASTRO");
        public final static Property Fanclub = new Property(10, String.class, "fanclub", false, "FANCLUB");
        public final static Property FanclubId = new Property(11, Integer.class, "fanclubId", false, "FANCLUB_ID");
        /**
         * IsManager is a Boolean over an INTEGER column, as are FollowMe, Following, IsArtist,
         * IsVip and IsVerified. The DAO converts between true/false and 1/0.
         */
        public final static Property IsManager = new Property(12, Boolean.class, "isManager", false, "IS_MANAGER");
        public final static Property BgImage = new Property(13, String.class, "bgImage", false, "BG_IMAGE");
        public final static Property BgImageId = new Property(14, String.class, "bgImageId", false, "BG_IMAGE_ID");
        public final static Property FollowMe = new Property(15, Boolean.class, "followMe", false, "FOLLOW_ME");
        public final static Property Following = new Property(16, Boolean.class, "following", false, "FOLLOWING");
        public final static Property Follower_num = new Property(17, Integer.class, "follower_num", false, "FOLLOWER_NUM");
        public final static Property Friend_num = new Property(18, Integer.class, "friend_num", false, "FRIEND_NUM");
        public final static Property Collect_num = new Property(19, Integer.class, "collect_num", false, "COLLECT_NUM");
        public final static Property Statuse_num = new Property(20, Integer.class, "statuse_num", false, "STATUSE_NUM");
        public final static Property IsArtist = new Property(21, Boolean.class, "isArtist", false, "IS_ARTIST");
        public final static Property IsVip = new Property(22, Boolean.class, "isVip", false, "IS_VIP");
        public final static Property Level = new Property(23, Integer.class, "level", false, "LEVEL");
        public final static Property VipLevel = new Property(24, Integer.class, "vipLevel", false, "VIP_LEVEL");
        /**
         * VipExpire is the one non-key Long property, so it is bound with bindLong and read with
         * getLong, not getInt.
         */
        public final static Property VipExpire = new Property(25, Long.class, "vipExpire", false, "VIP_EXPIRE");
        public final static Property Credit = new Property(26, Integer.class, "credit", false, "CREDIT");
        public final static Property IsVerified = new Property(27, Boolean.class, "isVerified", false, "IS_VERIFIED");
        public final static Property VerifiedReason = new Property(28, String.class, "verifiedReason", false, "VERIFIED_REASON");
        public final static Property VerifiedType = new Property(29, Integer.class, "verifiedType", false, "VERIFIED_TYPE");
        public final static Property ContinueSignDays = new Property(30, Integer.class, "continueSignDays", false, "CONTINUE_SIGN_DAYS");
        public final static Property LastSignDate = new Property(31, String.class, "lastSignDate", false, "LAST_SIGN_DATE");
        public final static Property WallBgImage = new Property(32, String.class, "wallBgImage", false, "WALL_BG_IMAGE");
        public final static Property Phone = new Property(33, String.class, "phone", false, "PHONE");
        public final static Property FanTicket = new Property(34, Integer.class, "fanTicket", false, "FAN_TICKET");
        public final static Property WebCredit = new Property(35, Integer.class, "webCredit", false, "WEB_CREDIT");
        public final static Property CreditToday = new Property(36, Integer.class, "creditToday", false, "CREDIT_TODAY");
        public final static Property WebCreditToday = new Property(37, Integer.class, "webCreditToday", false, "WEB_CREDIT_TODAY");
        public final static Property TotalMarks = new Property(38, Integer.class, "totalMarks", false, "TOTAL_MARKS");
        public final static Property Remark = new Property(39, String.class, "remark", false, "REMARK");
        public final static Property PosterPic = new Property(40, String.class, "posterPic", false, "POSTER_PIC");
        public final static Property Url = new Property(41, String.class, "url", false, "URL");
        /**
         * SignType, ordinal 42, is the last of the 43 columns.
         */
        public final static Property SignType = new Property(42, String.class, "signType", false, "SIGN_TYPE");
    };

    public UserModelDao(DaoConfig config) {
        super(config);
    }
    
    public UserModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, which turns the call into a no-op when 'users' already
        // exists. Without it, execSQL throws in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // 'UID' INTEGER PRIMARY KEY makes uid the SQLite rowid alias. Inserting with a NULL UID
        // gets a new unique value, and inserting an existing UID violates the key. Booleans and
        // all numbers use INTEGER and strings use TEXT; no column has NOT NULL or a default.
        db.execSQL("CREATE TABLE " + constraint + "'users' (" + //
                "'UID' INTEGER PRIMARY KEY," + // 0: uid
                "'NICK_NAME' TEXT," + // 1: nickName
                "'S_AVATAR' TEXT," + // 2: s_avatar
                "'L_AVATAR' TEXT," + // 3: l_avatar
                "'DESCRIPTION' TEXT," + // 4: description
                "'GENDER' TEXT," + // 5: gender
                "'BIRTHDAY' TEXT," + // 6: birthday
                "'LOCATION' TEXT," + // 7: location
                "'CREATED_AT' TEXT," + // 8: createdAt
                "'ASTRO' TEXT," + // 9: astro
                "'FANCLUB' TEXT," + // 10: fanclub
                "'FANCLUB_ID' INTEGER," + // 11: fanclubId
                "'IS_MANAGER' INTEGER," + // 12: isManager
                "'BG_IMAGE' TEXT," + // 13: bgImage
                "'BG_IMAGE_ID' TEXT," + // 14: bgImageId
                "'FOLLOW_ME' INTEGER," + // 15: followMe
                "'FOLLOWING' INTEGER," + // 16: following
                "'FOLLOWER_NUM' INTEGER," + // 17: follower_num
                "'FRIEND_NUM' INTEGER," + // 18: friend_num
                "'COLLECT_NUM' INTEGER," + // 19: collect_num
                "'STATUSE_NUM' INTEGER," + // 20: statuse_num
                "'IS_ARTIST' INTEGER," + // 21: isArtist
                "'IS_VIP' INTEGER," + // 22: isVip
                "'LEVEL' INTEGER," + // 23: level
                "'VIP_LEVEL' INTEGER," + // 24: vipLevel
                "'VIP_EXPIRE' INTEGER," + // 25: vipExpire
                "'CREDIT' INTEGER," + // 26: credit
                "'IS_VERIFIED' INTEGER," + // 27: isVerified
                "'VERIFIED_REASON' TEXT," + // 28: verifiedReason
                "'VERIFIED_TYPE' INTEGER," + // 29: verifiedType
                "'CONTINUE_SIGN_DAYS' INTEGER," + // 30: continueSignDays
                "'LAST_SIGN_DATE' TEXT," + // 31: lastSignDate
                "'WALL_BG_IMAGE' TEXT," + // 32: wallBgImage
                "'PHONE' TEXT," + // 33: phone
                "'FAN_TICKET' INTEGER," + // 34: fanTicket
                "'WEB_CREDIT' INTEGER," + // 35: webCredit
                "'CREDIT_TODAY' INTEGER," + // 36: creditToday
                "'WEB_CREDIT_TODAY' INTEGER," + // 37: webCreditToday
                "'TOTAL_MARKS' INTEGER," + // 38: totalMarks
                "'REMARK' TEXT," + // 39: remark
                "'POSTER_PIC' TEXT," + // 40: posterPic
                "'URL' TEXT," + // 41: url
                "'SIGN_TYPE' TEXT);"); // 42: signType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Deletes the table and every stored user. With ifExists false, a missing table makes
        // execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'users'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserModel entity) {
        // Statements are reused across entities, and SQLite keeps bindings until they are cleared.
        // After clearBindings every unbound parameter is NULL, which is how each null field
        // skipped below becomes a NULL column instead of inheriting the previous user's value.
        stmt.clearBindings();
 
        // Index 1 is uid. Leaving it NULL lets SQLite pick the key; binding it writes the row
        // under that exact key.
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(1, uid);
        }
 
        // Strings are bound unchanged. An empty string is stored as empty TEXT, which is distinct
        // from NULL.
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
 
        String s_avatar = entity.getS_avatar();
        if (s_avatar != null) {
            stmt.bindString(3, s_avatar);
        }
 
        String l_avatar = entity.getL_avatar();
        if (l_avatar != null) {
            stmt.bindString(4, l_avatar);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(6, gender);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(7, birthday);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(8, location);
        }
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(9, createdAt);
        }
 
        String astro = entity.getAstro();
        if (astro != null) {
            stmt.bindString(10, astro);
        }
 
        String fanclub = entity.getFanclub();
        if (fanclub != null) {
            stmt.bindString(11, fanclub);
        }
 
        Integer fanclubId = entity.getFanclubId();
        if (fanclubId != null) {
            // Integer fields widen to long for bindLong; fanclubId has ordinal 11, hence index 12.
            stmt.bindLong(12, fanclubId);
        }
 
        Boolean isManager = entity.getIsManager();
        if (isManager != null) {
            // true binds 1 and false binds 0. A null Boolean is skipped and stays NULL, giving the
            // column three states.
            stmt.bindLong(13, isManager ? 1l: 0l);
        }
 
        String bgImage = entity.getBgImage();
        if (bgImage != null) {
            stmt.bindString(14, bgImage);
        }
 
        String bgImageId = entity.getBgImageId();
        if (bgImageId != null) {
            stmt.bindString(15, bgImageId);
        }
 
        Boolean followMe = entity.getFollowMe();
        if (followMe != null) {
            stmt.bindLong(16, followMe ? 1l: 0l);
        }
 
        Boolean following = entity.getFollowing();
        if (following != null) {
            stmt.bindLong(17, following ? 1l: 0l);
        }
 
        Integer follower_num = entity.getFollower_num();
        if (follower_num != null) {
            // The counts follower_num to statuse_num take indexes 18 to 21, which are ordinals 17
            // to 20.
            stmt.bindLong(18, follower_num);
        }
 
        Integer friend_num = entity.getFriend_num();
        if (friend_num != null) {
            stmt.bindLong(19, friend_num);
        }
 
        Integer collect_num = entity.getCollect_num();
        if (collect_num != null) {
            stmt.bindLong(20, collect_num);
        }
 
        Integer statuse_num = entity.getStatuse_num();
        if (statuse_num != null) {
            stmt.bindLong(21, statuse_num);
        }
 
        Boolean isArtist = entity.getIsArtist();
        if (isArtist != null) {
            stmt.bindLong(22, isArtist ? 1l: 0l);
        }
 
        Boolean isVip = entity.getIsVip();
        if (isVip != null) {
            stmt.bindLong(23, isVip ? 1l: 0l);
        }
 
        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(24, level);
        }
 
        Integer vipLevel = entity.getVipLevel();
        if (vipLevel != null) {
            stmt.bindLong(25, vipLevel);
        }
 
        Long vipExpire = entity.getVipExpire();
        if (vipExpire != null) {
            // vipExpire is a Long and binds without narrowing, so values above Integer.MAX_VALUE
            // are kept.
            stmt.bindLong(26, vipExpire);
        }
 
        Integer credit = entity.getCredit();
        if (credit != null) {
            stmt.bindLong(27, credit);
        }
 
        Boolean isVerified = entity.getIsVerified();
        if (isVerified != null) {
            // isVerified at index 28 follows credit at 27. The next two, verifiedReason and
            // verifiedType, are a String and an Integer.
            stmt.bindLong(28, isVerified ? 1l: 0l);
        }
 
        String verifiedReason = entity.getVerifiedReason();
        if (verifiedReason != null) {
            stmt.bindString(29, verifiedReason);
        }
 
        Integer verifiedType = entity.getVerifiedType();
        if (verifiedType != null) {
            stmt.bindLong(30, verifiedType);
        }
 
        Integer continueSignDays = entity.getContinueSignDays();
        if (continueSignDays != null) {
            // continueSignDays and lastSignDate are separate columns, and nothing here keeps them
            // consistent with each other.
            stmt.bindLong(31, continueSignDays);
        }
 
        String lastSignDate = entity.getLastSignDate();
        if (lastSignDate != null) {
            stmt.bindString(32, lastSignDate);
        }
 
        String wallBgImage = entity.getWallBgImage();
        if (wallBgImage != null) {
            stmt.bindString(33, wallBgImage);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            // phone is stored exactly as given; this DAO neither formats nor checks it.
            stmt.bindString(34, phone);
        }
 
        Integer fanTicket = entity.getFanTicket();
        if (fanTicket != null) {
            stmt.bindLong(35, fanTicket);
        }
 
        Integer webCredit = entity.getWebCredit();
        if (webCredit != null) {
            stmt.bindLong(36, webCredit);
        }
 
        Integer creditToday = entity.getCreditToday();
        if (creditToday != null) {
            stmt.bindLong(37, creditToday);
        }
 
        Integer webCreditToday = entity.getWebCreditToday();
        if (webCreditToday != null) {
            stmt.bindLong(38, webCreditToday);
        }
 
        Integer totalMarks = entity.getTotalMarks();
        if (totalMarks != null) {
            stmt.bindLong(39, totalMarks);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(40, remark);
        }
 
        String posterPic = entity.getPosterPic();
        if (posterPic != null) {
            stmt.bindString(41, posterPic);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(42, url);
        }
 
        String signType = entity.getSignType();
        if (signType != null) {
            // signType, ordinal 42, is the last parameter, 43, matching the 43 columns in
            // createTable.
            stmt.bindString(43, signType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the UID column at offset. A NULL UID yields null because isNull is checked
        // before getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserModel readEntity(Cursor cursor, int offset) {
        // Builds a new UserModel from the row whose first column is at cursor position offset,
        // passing the 43 values in the order of the all-fields constructor. For example, with
        // offset 0 the nick name comes from column 1 and signType from column 42; with offset 10,
        // from columns 11 and 52. Each value is null when its column is NULL.
        UserModel entity = new UserModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // s_avatar
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // l_avatar
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // gender
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // birthday
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // location
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // createdAt
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // astro
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // fanclub
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // fanclubId
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isManager
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // bgImage
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // bgImageId
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // followMe
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // following
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // follower_num
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // friend_num
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // collect_num
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // statuse_num
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // isArtist
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // isVip
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // level
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // vipLevel
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // vipExpire
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // credit
            cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0, // isVerified
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // verifiedReason
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // verifiedType
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // continueSignDays
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // lastSignDate
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // wallBgImage
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // phone
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34), // fanTicket
            cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35), // webCredit
            cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36), // creditToday
            cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37), // webCreditToday
            cursor.isNull(offset + 38) ? null : cursor.getInt(offset + 38), // totalMarks
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // remark
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // posterPic
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // url
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42) // signType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserModel entity, int offset) {
        // Refreshes an existing instance instead of allocating one. Every setter is called, so
        // each field, uid included, is replaced, and NULL columns set fields to null rather than
        // leaving old values.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setS_avatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setL_avatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGender(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBirthday(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocation(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreatedAt(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAstro(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFanclub(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFanclubId(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        // getShort(...) != 0 turns 1 into true and 0 into false; any other non-zero value also
        // reads as true.
        entity.setIsManager(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setBgImage(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setBgImageId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFollowMe(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setFollowing(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setFollower_num(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setFriend_num(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setCollect_num(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setStatuse_num(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setIsArtist(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setIsVip(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setLevel(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setVipLevel(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        // vipExpire is read with getLong, like uid, so the full long value written by bindValues
        // comes back.
        entity.setVipExpire(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setCredit(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setIsVerified(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        entity.setVerifiedReason(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setVerifiedType(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setContinueSignDays(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setLastSignDate(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setWallBgImage(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setPhone(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setFanTicket(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setWebCredit(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
        entity.setCreditToday(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setWebCreditToday(cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37));
        entity.setTotalMarks(cursor.isNull(offset + 38) ? null : cursor.getInt(offset + 38));
        entity.setRemark(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setPosterPic(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setUrl(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        // signType is the last column read, at offset + 42.
        entity.setSignType(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserModel entity, long rowId) {
        // rowId comes from the insert, and since UID is the rowid alias it equals the row's UID.
        // Writing it into the entity lets later updates and deletes locate the row. For example, a
        // user inserted with a null uid into a table whose largest UID is 99 typically gets 100.
        entity.setUid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserModel entity) {
        // Returns null both for a null entity and for a user not yet inserted with a null uid, so
        // callers must check for null before unboxing.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Always true here; UserModel has a setter for every column, which the in-place readEntity
        // above depends on.
        return true;
    }

}
