/*
 * Plain serializable bean holding one user profile as 43 nullable fields, read and written column
 * by column by UserModelDao. The DAO builds instances through the all-fields constructor when
 * loading rows, calls the setters when refreshing an existing instance, and reads every getter
 * when binding a statement. The constructor's parameter order is the table's column order. Adding
 * or moving a field therefore means changing the constructor, the DAO's Properties, createTable,
 * bindValues and both readEntity methods together.
 */
package com.quaviro.starapp.database;

import java.io.Serializable;

/**
 * A user profile (greenDAO entity, table "users"), filled by ResultParser.parseUserModel and the
 * login reply. Every field is boxed: null means the server did not send it.
 */
public class UserModel implements Serializable {

    /**
     * Fixed version id for Java serialization. Changing it makes instances serialized under the
     * old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primary key of the users table. On a new instance it stays null unless the caller sets it,
     * until UserModelDao.updateKeyAfterInsert writes the SQLite row id into it.
     */
    private Long uid;
    private String nickName;
    private String s_avatar;
    private String l_avatar;
    private String description;
    private String gender;
    /**
     * Date-like values such as birthday, createdAt and lastSignDate are kept as strings and stored
     * as TEXT; nothing here parses or checks their format.
     */
    private String birthday;
    private String location;
    private String createdAt;
    private String astro;
    private String fanclub;
    private Integer fanclubId;
    /**
     * Boolean fields can be null as well as true or false. Unboxing a null one, as in if
     * (user.getIsManager()), throws NullPointerException, so test with Boolean.TRUE.equals(...)
     * instead.
     */
    private Boolean isManager;
    private String bgImage;
    private String bgImageId;
    private Boolean followMe;
    private Boolean following;
    /**
     * Counters are Integer values, written with bindLong and read back with getInt, so any int
     * value round-trips unchanged.
     */
    private Integer follower_num;
    private Integer friend_num;
    private Integer collect_num;
    private Integer statuse_num;
    private Boolean isArtist;
    private Boolean isVip;
    private Integer level;
    private Integer vipLevel;
    /**
     * The only Long besides uid. It is stored in an INTEGER column and read with getLong, so
     * values beyond the int range survive.
     */
    private Long vipExpire;
    private Integer credit;
    private Boolean isVerified;
    private String verifiedReason;
    private Integer verifiedType;
    private Integer continueSignDays;
    private String lastSignDate;
    private String wallBgImage;
    private String phone;
    private Integer fanTicket;
    private Integer webCredit;
    private Integer creditToday;
    private Integer webCreditToday;
    private Integer totalMarks;
    private String remark;
    private String posterPic;
    private String url;
    private String signType;

    public UserModel() {
    }

    /**
     * Creates a profile with only the key set. Every other field stays null and becomes a NULL
     * column if the profile is inserted as is.
     */
    public UserModel(Long uid) {
        this.uid = uid;
    }

    /**
     * Used by UserModelDao.readEntity(Cursor, int). The 43 parameters are in column order 0 to 42.
     * Swapping two of the same type would still compile but would store values under the wrong
     * columns.
     */
    public UserModel(Long uid, String nickName, String s_avatar, String l_avatar, String description, String gender, String birthday, String location, String createdAt, String astro, String fanclub, Integer fanclubId, Boolean isManager, String bgImage, String bgImageId, Boolean followMe, Boolean following, Integer follower_num, Integer friend_num, Integer collect_num, Integer statuse_num, Boolean isArtist, Boolean isVip, Integer level, Integer vipLevel, Long vipExpire, Integer credit, Boolean isVerified, String verifiedReason, Integer verifiedType, Integer continueSignDays, String lastSignDate, String wallBgImage, String phone, Integer fanTicket, Integer webCredit, Integer creditToday, Integer webCreditToday, Integer totalMarks, String remark, String posterPic, String url, String signType) {
        this.uid = uid;
        this.nickName = nickName;
        this.s_avatar = s_avatar;
        this.l_avatar = l_avatar;
        this.description = description;
        this.gender = gender;
        this.birthday = birthday;
        this.location = location;
        this.createdAt = createdAt;
        this.astro = astro;
        this.fanclub = fanclub;
        this.fanclubId = fanclubId;
        this.isManager = isManager;
        this.bgImage = bgImage;
        this.bgImageId = bgImageId;
        this.followMe = followMe;
        this.following = following;
        this.follower_num = follower_num;
        this.friend_num = friend_num;
        this.collect_num = collect_num;
        this.statuse_num = statuse_num;
        this.isArtist = isArtist;
        this.isVip = isVip;
        this.level = level;
        this.vipLevel = vipLevel;
        this.vipExpire = vipExpire;
        this.credit = credit;
        this.isVerified = isVerified;
        this.verifiedReason = verifiedReason;
        this.verifiedType = verifiedType;
        this.continueSignDays = continueSignDays;
        this.lastSignDate = lastSignDate;
        this.wallBgImage = wallBgImage;
        this.phone = phone;
        this.fanTicket = fanTicket;
        this.webCredit = webCredit;
        this.creditToday = creditToday;
        this.webCreditToday = webCreditToday;
        this.totalMarks = totalMarks;
        this.remark = remark;
        this.posterPic = posterPic;
        this.url = url;
        this.signType = signType;
    }

    public Long getUid() {
        return uid;
    }

    /**
     * Setting a uid that already exists in the table and then inserting fails on the primary key
     * constraint. Leave it null to let SQLite choose one.
     */
    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getS_avatar() {
        return s_avatar;
    }

    public void setS_avatar(String s_avatar) {
        this.s_avatar = s_avatar;
    }

    public String getL_avatar() {
        return l_avatar;
    }

    public void setL_avatar(String l_avatar) {
        this.l_avatar = l_avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getAstro() {
        return astro;
    }

    public void setAstro(String astro) {
        this.astro = astro;
    }

    public String getFanclub() {
        return fanclub;
    }

    public void setFanclub(String fanclub) {
        this.fanclub = fanclub;
    }

    public Integer getFanclubId() {
        return fanclubId;
    }

    public void setFanclubId(Integer fanclubId) {
        this.fanclubId = fanclubId;
    }

    public Boolean getIsManager() {
        return isManager;
    }

    public void setIsManager(Boolean isManager) {
        this.isManager = isManager;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getBgImageId() {
        return bgImageId;
    }

    public void setBgImageId(String bgImageId) {
        this.bgImageId = bgImageId;
    }

    public Boolean getFollowMe() {
        return followMe;
    }

    public void setFollowMe(Boolean followMe) {
        this.followMe = followMe;
    }

    public Boolean getFollowing() {
        return following;
    }

    public void setFollowing(Boolean following) {
        this.following = following;
    }

    public Integer getFollower_num() {
        return follower_num;
    }

    public void setFollower_num(Integer follower_num) {
        this.follower_num = follower_num;
    }

    public Integer getFriend_num() {
        return friend_num;
    }

    public void setFriend_num(Integer friend_num) {
        this.friend_num = friend_num;
    }

    public Integer getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(Integer collect_num) {
        this.collect_num = collect_num;
    }

    public Integer getStatuse_num() {
        return statuse_num;
    }

    public void setStatuse_num(Integer statuse_num) {
        this.statuse_num = statuse_num;
    }

    public Boolean getIsArtist() {
        return isArtist;
    }

    public void setIsArtist(Boolean isArtist) {
        this.isArtist = isArtist;
    }

    public Boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(Boolean isVip) {
        this.isVip = isVip;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Returns the stored value as is; this class does no conversion and no comparison with the
     * current time.
     */
    public Long getVipExpire() {
        return vipExpire;
    }

    public void setVipExpire(Long vipExpire) {
        this.vipExpire = vipExpire;
    }

    public Integer getCredit() {
        return credit;
    }

    public void setCredit(Integer credit) {
        this.credit = credit;
    }

    public Boolean getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(Boolean isVerified) {
        this.isVerified = isVerified;
    }

    public String getVerifiedReason() {
        return verifiedReason;
    }

    public void setVerifiedReason(String verifiedReason) {
        this.verifiedReason = verifiedReason;
    }

    public Integer getVerifiedType() {
        return verifiedType;
    }

    public void setVerifiedType(Integer verifiedType) {
        this.verifiedType = verifiedType;
    }

    public Integer getContinueSignDays() {
        return continueSignDays;
    }

    public void setContinueSignDays(Integer continueSignDays) {
        this.continueSignDays = continueSignDays;
    }

    public String getLastSignDate() {
        return lastSignDate;
    }

    public void setLastSignDate(String lastSignDate) {
        this.lastSignDate = lastSignDate;
    }

    public String getWallBgImage() {
        return wallBgImage;
    }

    public void setWallBgImage(String wallBgImage) {
        this.wallBgImage = wallBgImage;
    }

    /**
     * Returned exactly as set or loaded; no formatting or validation happens in this bean.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getFanTicket() {
        return fanTicket;
    }

    public void setFanTicket(Integer fanTicket) {
        this.fanTicket = fanTicket;
    }

    public Integer getWebCredit() {
        return webCredit;
    }

    public void setWebCredit(Integer webCredit) {
        this.webCredit = webCredit;
    }

    public Integer getCreditToday() {
        return creditToday;
    }

    public void setCreditToday(Integer creditToday) {
        this.creditToday = creditToday;
    }

    public Integer getWebCreditToday() {
        return webCreditToday;
    }

    public void setWebCreditToday(Integer webCreditToday) {
        this.webCreditToday = webCreditToday;
    }

    public Integer getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(Integer totalMarks) {
        this.totalMarks = totalMarks;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPosterPic() {
        return posterPic;
    }

    public void setPosterPic(String posterPic) {
        this.posterPic = posterPic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Last field, column 42 in UserModelDao; a field added after it would take ordinal 43.
     */
    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

}
