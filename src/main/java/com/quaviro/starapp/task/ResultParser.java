/*
 * Turns JSON responses from the server into the app's model objects and lists of them. Most list
 * parsers follow one pattern: fetch the array under the caller's key, run the matching single-item
 * parser on each element, and keep only non-null results; single-item parsers return null unless
 * the JSON carries an identifying key such as "id" or "uid". The list parsers differ on what
 * missing data yields: some return null when the key is absent, some when the value is not an
 * array, and some return an empty list, so callers must handle both null and empty. Most methods
 * only read their input, but parseRecetPassword also writes the refreshed token through
 * UserDataController and FileController.
 */
package com.quaviro.starapp.task;

import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.BoxInfoModel;
import com.quaviro.starapp.database.ChatModel;
import com.quaviro.starapp.database.ContactModel;
import com.quaviro.starapp.database.ImagePackageModel;
import com.quaviro.starapp.database.ImageSingleModel;
import com.quaviro.starapp.database.StarNewsModel;
import com.quaviro.starapp.database.TraceModel;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.entity.AlarmClockItem;
import com.quaviro.starapp.entity.CollectionInfo;
import com.quaviro.starapp.entity.CollectionItem;
import com.quaviro.starapp.entity.CommentItem;
import com.quaviro.starapp.entity.GameRankInfo;
import com.quaviro.starapp.entity.GameShowInfo;
import com.quaviro.starapp.entity.HotMsgItem;
import com.quaviro.starapp.entity.MobileBindItem;
import com.quaviro.starapp.entity.MobileBindOkItem;
import com.quaviro.starapp.entity.MobileEntity;
import com.quaviro.starapp.entity.MobileRegisterOkItem;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.entity.OfficialThemeItem;
import com.quaviro.starapp.entity.OpenUserModel;
import com.quaviro.starapp.entity.PaySaleItem;
import com.quaviro.starapp.entity.ProductStatusEntity;
import com.quaviro.starapp.entity.RechargeRecordModel;
import com.quaviro.starapp.entity.ShakePicInfo;
import com.quaviro.starapp.entity.SignInInfo;
import com.quaviro.starapp.entity.SuggestionsItem;
import com.quaviro.starapp.entity.TopicItem;
import com.quaviro.starapp.entity.YytAuthInfo;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser {
    /**
     * Trace type codes that parseTraceModel stores: "debutday" becomes 1, "birthday" becomes 3,
     * and any other traceType becomes 2. The fields are not final, so reassigning one changes what
     * every later parse stores.
     */
    public static int TRACE_DEBUT = 1;
    public static int TRACE_OTHER = 2;
    public static int TRACE_BIRTH = 3;

    /**
     * Returns null when the key is absent. Returns an empty list when the key holds something
     * other than an array, because optJSONArray gives null. Otherwise it keeps each element that
     * parseMsgItem accepts. For example, three objects where the second lacks "id" give a list of
     * two.
     */
    public static ArrayList<MsgItem> parseMsgList(JSONObject json, String key) {
        ArrayList<MsgItem> msgList = null;
        if (json.has(key)) {
            msgList = new ArrayList<MsgItem>();
            JSONArray jsonArray = json.optJSONArray(key);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    MsgItem item = parseMsgItem(jsonArray.optJSONObject(i));
                    // Whether contains() ever drops an item depends on MsgItem's equals. Each item
                    // is newly built, so with identity equality nothing is skipped. The check
                    // scans the whole list for each element, so the cost grows quadratically with
                    // the array length.
                    if (item != null && !msgList.contains(item)) {
                        msgList.add(item);
                    }
                }
            }
            // Logged only on the branch where a list was created, so a null result leaves no log
            // line.
            LogUtil.i("parseMsgList size:" + msgList.size());
        }
        return msgList;
    }

    /**
     * Same null, empty and duplicate rules as parseMsgList, but builds HotMsgItem through
     * parseHotMsgItem. The log line reuses the parseMsgList label.
     */
    public static ArrayList<HotMsgItem> parseHotMsgList(JSONObject json, String key) {
        ArrayList<HotMsgItem> msgList = null;
        if (json.has(key)) {
            msgList = new ArrayList<HotMsgItem>();
            JSONArray jsonArray = json.optJSONArray(key);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    HotMsgItem item = parseHotMsgItem(jsonArray.optJSONObject(i));
                    if (item != null && !msgList.contains(item)) {
                        msgList.add(item);
                    }
                }
            }
            LogUtil.i("parseMsgList size:" + msgList.size());
        }
        return msgList;
    }

    /**
     * Unlike parseMsgList, this returns null both when the key is absent and when its value is not
     * an array. An empty list therefore means the array existed but no element carried an "id".
     */
    public static ArrayList<CollectionInfo> parseCollectionList(JSONObject json, String key) {
        ArrayList<CollectionInfo> msgList = null;
        if (json.has(key)) {
            msgList = new ArrayList<CollectionInfo>();
            JSONArray jsonArray = json.optJSONArray(key);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    CollectionInfo item = parseCollectionItem(jsonArray.optJSONObject(i));
                    if (item != null && !msgList.contains(item)) {
                        msgList.add(item);
                    }
                }
            } else {
                msgList = null;
            }
        }
        return msgList;
    }

    /**
     * Elements that are not objects, or that lack "id", give null and are filtered out by the
     * caller. All other mapping is done by CollectionItem.parseCollectionModel, and its result is
     * returned typed as CollectionInfo.
     */
    private static CollectionInfo parseCollectionItem(JSONObject json) {
        CollectionInfo info = null;
        if (json != null && json.has("id")) {
            info = CollectionItem.parseCollectionModel(json);
        }
        return info;
    }

    /**
     * Every element adds one item, with no "id" check and no duplicate check. Whatever
     * optJSONObject returns, including null for an element that is not an object, is passed to
     * fromJson, so the list length always equals the array length.
     */
    public static ArrayList<OfficialThemeItem> parseOfficialThemeList(JSONObject json, String key) {
        ArrayList<OfficialThemeItem> msgList = null;
        if (json.has(key)) {
            msgList = new ArrayList<OfficialThemeItem>();
            JSONArray jsonArray = json.optJSONArray(key);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    OfficialThemeItem item = new OfficialThemeItem();
                    item.fromJson(jsonArray.optJSONObject(i));
                    msgList.add(item);

                }
            } else {
                msgList = null;
            }
        }
        return msgList;
    }

    /**
     * Accepts an object only when it has an "id". The MsgItem constructor reads every other field,
     * so an object without "id" yields null and list parsers skip it.
     */
    public static MsgItem parseMsgItem(JSONObject json) {
        MsgItem item = null;
        if (json != null && json.has("id")) {
            item = new MsgItem(json);
        }
        return item;
    }

    /**
     * Same gate as parseMsgItem. The field mapping lives in the HotMsgItem constructor.
     */
    public static HotMsgItem parseHotMsgItem(JSONObject json) {
        HotMsgItem item = null;
        if (json != null && json.has("id")) {
            item = new HotMsgItem(json);
        }
        return item;
    }

    /**
     * There is no has() check, so a missing key and a non-array value both give null. Each element
     * becomes a CommentItem through fromJson without filtering, so the list length matches the
     * array.
     */
    public static ArrayList<CommentItem> parseCommentList(JSONObject json, String key) {
        ArrayList<CommentItem> msgList = new ArrayList<CommentItem>();
        JSONArray jsonArray = json.optJSONArray(key);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                CommentItem item = new CommentItem();
                item.fromJson(jsonArray.optJSONObject(i));
                msgList.add(item);
            }
        } else {
            msgList = null;
        }
        return msgList;
    }

    /**
     * Null when the key is absent and empty when the value is not an array. Only elements that
     * parseUserModel accepts are kept, which means elements carrying "uid".
     */
    public static ArrayList<UserModel> parseUserList(JSONObject json, String key) {
        ArrayList<UserModel> userList = null;
        if (json.has(key)) {
            userList = new ArrayList<UserModel>();
            JSONArray jsonArray = json.optJSONArray(key);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    UserModel user = parseUserModel(jsonArray.optJSONObject(i));
                    if (user != null) {
                        userList.add(user);
                    }
                }
            }
        }
        return userList;
    }

    /**
     * Delegates wholly to SignInInfo.parseSignInInfo and returns its result unchanged.
     */
    public static SignInInfo parseSignInInfo(JSONObject object) {
        SignInInfo info = SignInInfo.parseSignInInfo(object);
        if (info == null) {
            info = null;
        }
        return info;
    }

    /**
     * Collects the "id" of each element as a string; optString turns a numeric id like 42 into
     * "42". The array must be non-null, and every element must be a JSON object, because obj is
     * dereferenced without a null check. Elements without "id" are skipped.
     */
    public static List<String> parseUploadPic(JSONArray object) {
        List<String> pidId=new ArrayList<String>();
        for(int i=0;i<object.length();i++){
            JSONObject obj=object.optJSONObject(i);
            if(obj.has("id")){
                pidId.add(obj.optString("id"));
            }
        }
        return pidId;
    }

    /**
     * Null when the key is absent or not an array. Results of OpenUserModel.parseOpenUserModel are
     * added without a null check, so the list holds one entry per array element.
     */
    public static ArrayList<OpenUserModel> parseOpenUserList(JSONObject json, String key) {
        ArrayList<OpenUserModel> userList = null;
        if (json.has(key)) {
            userList = new ArrayList<OpenUserModel>();
            JSONArray jsonArray = json.optJSONArray(key);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    OpenUserModel user = OpenUserModel.parseOpenUserModel(jsonArray.optJSONObject(i));
                    userList.add(user);
                }
            } else {
                userList = null;
            }
        }
        return userList;
    }

    /**
     * Null when the key is absent and empty when it is not an array. Elements without "id" are
     * dropped by parseChat.
     */
    public static List<ChatModel> parseChatList(JSONObject json, String key) {
        List<ChatModel> chats = null;
        if (json.has(key)) {
            chats = new ArrayList<ChatModel>();
            JSONArray jsonArray = json.optJSONArray(key);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ChatModel user = parseChat(jsonArray.optJSONObject(i));
                    if (user != null) {
                        chats.add(user);
                    }
                }
            }
        }
        return chats;
    }

    /**
     * Requires "id". The remaining fields use optString, optInt and optLong, so missing text
     * fields become "" and missing numbers become 0.
     */
    public static ChatModel parseChat(JSONObject json) {
        ChatModel user = null;
        if (json != null && json.has("id")) {
            user = new ChatModel();
            user.setId(json.optLong("id"));
            user.setFrom(json.optString("from"));
            user.setTo(json.optString("to"));
            user.setText(json.optString("text"));
            // When Utils.isEmpty judges "audioUrl" empty, the "image" value is stored in the audio
            // URL field instead; optString gives "" for a missing key. For example,
            // {"audioUrl":"","image":"p.jpg"} stores "p.jpg". A message therefore carries one
            // media link in a single field.
            String temp = json.optString("audioUrl");
            if (Utils.isEmpty(temp)) {
                user.setAudioUrl(json.optString("image"));
            } else {
                user.setAudioUrl(temp);
            }
            user.setAudioDuration(json.optInt("audioDuration", 0));
            // The timestamp is read from "createAt" here, while parseBox reads "createdAt".
            user.setCreateAt(json.optLong("createAt"));
        }
        return user;
    }

    /**
     * Null only when the value under the key is missing or not an array. Otherwise elements
     * without "id" are skipped.
     */
    public static List<BoxInfoModel> parseBoxList(JSONObject json, String key) {
        List<BoxInfoModel> chats = null;
        chats = new ArrayList<BoxInfoModel>();
        JSONArray jsonArray = json.optJSONArray(key);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                BoxInfoModel user = parseBox(jsonArray.optJSONObject(i));
                if (user != null) {
                    chats.add(user);
                }
            }
        } else {
            chats = null;
        }
        return chats;
    }

    /**
     * Requires "id". The nested "data" object supplies the linked ids and message, and the nested
     * "user" object supplies the sender's id, nick name and avatar.
     */
    public static BoxInfoModel parseBox(JSONObject json) {
        BoxInfoModel user = null;
        if (json != null && json.has("id")) {
            user = new BoxInfoModel();
            user.setId(json.optLong("id"));
            user.setSource(json.optString("source"));
            user.setSourceName(json.optString("sourceName"));
            user.setContent(json.optString("content"));
            if (json.has("data")) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // All five id keys feed the same data_sid field and are checked in this order,
                    // so the last one present wins. For example, data {"sid":5,"traceId":9} stores
                    // 9. Reordering these checks changes which id is kept.
                    if (data.has("sid")) {
                        user.setData_sid(data.optLong("sid"));
                    }
                    if (data.has("newsId")) {
                        user.setData_sid(data.optLong("newsId"));
                    }
                    if (data.has("imageId")) {
                        user.setData_sid(data.optLong("imageId"));
                    }
                    if (data.has("traceId")) {
                        user.setData_sid(data.optLong("traceId"));
                    }
                    if (data.has("dataId")) {
                        user.setData_sid(data.optLong("dataId"));
                    }
                    // "cid" goes to its own field, so it is independent of the sid chain above.
                    if (data.has("cid")) {
                        user.setData_cid(data.optLong("cid"));
                    }
                    // "msg" is read whenever "data" is an object; it becomes "" if absent.
                    user.setMsg(data.optString("msg"));
                }
            }
            user.setCreateAt(json.optLong("createdAt"));
            // When "user" is present it must be an object, because optJSONObject would return null
            // and the chained call would fail.
            if (json.has("user")) {
                user.setUserId(json.optJSONObject("user").optLong("uid"));
                user.setUserName(json.optJSONObject("user").optString("nickName"));
                user.setUserAvatar(json.optJSONObject("user").optString("smallAvatar"));
            }
        }
        return user;
    }

    /**
     * Null when the value is missing or not an array. Otherwise elements without "uid" are dropped
     * by parseGameRank.
     */
    public static List<GameRankInfo> parseGameList(JSONObject json, String key) {
        List<GameRankInfo> gameRanks = new ArrayList<GameRankInfo>();
        JSONArray jsonArray = json.optJSONArray(key);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                GameRankInfo rank = parseGameRank(jsonArray.optJSONObject(i));
                if (rank != null) {
                    gameRanks.add(rank);
                }
            }
        } else {
            gameRanks = null;
        }
        return gameRanks;
    }

    /**
     * Needs "uid". Each later field is set only when its key is present, so absent keys leave
     * GameRankInfo's defaults untouched rather than writing 0, "" or false.
     */
    private static GameRankInfo parseGameRank(JSONObject json) {
        GameRankInfo info = null;
        if (json != null && json.has("uid")) {
            info = new GameRankInfo();
            if (json.has("uid")) {
                info.setUserId(json.optLong("uid"));
            }
            if (json.has("uid")) {
                info.setUserId(json.optLong("uid"));
            }
            if (json.has("nickName")) {
                info.setUserName(json.optString("nickName"));
            }
            if (json.has("smallAvatar")) {
                info.setUserAvatar(json.optString("smallAvatar"));
            }
            if (json.has("score")) {
                info.setScore(json.optInt("score"));
            }
            if (json.has("present")) {
                info.setPresent(json.optBoolean("present"));
            }
        }
        return info;
    }

    /**
     * Builds a GameShowInfo for any non-null object, even one without "id". Only the keys present
     * are copied. The whole input is logged first.
     */
    public static GameShowInfo parseGameImfo(JSONObject json) {
        GameShowInfo gameInfo = null;
        LogUtil.i("GameShowInfo：" + json);
        if (json != null) {
            gameInfo = new GameShowInfo();
            if (json.has("id")) {
                gameInfo.setId(json.optLong("id"));
            }
            if (json.has("name")) {
                gameInfo.setName(json.optString("name"));
            }
            if (json.has("icon")) {
                gameInfo.setPicUrl(json.optString("icon"));
            }
            if (json.has("intro")) {
                gameInfo.setIntro(json.optString("intro"));
            }
            if (json.has("downUrl")) {
                gameInfo.setDownUrl(json.optString("downUrl"));
            }
            if (json.has("versionName")) {
                gameInfo.setVersionName(json.optString("versionName"));
            }
            // The value is read as text and parsed again as an array. This works both for a real
            // JSON array, whose text form optString returns, and for a string that holds array
            // text. The URLs are joined with a trailing comma, so ["a","b"] becomes "a,b,".
            if (json.has("imgUrls")) {

                try {
                    JSONArray array = new JSONArray(json.optString("imgUrls"));
                    StringBuilder sBuilder = new StringBuilder();
                    for (int i = 0; i < array.length(); i++) {
                        String s = array.getString(i);
                        sBuilder.append(s).append(",");
                    }
                    gameInfo.setImgUrls(sBuilder.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (json.has("userNum")) {
                gameInfo.setUserNum(json.optInt("userNum"));
            }
        }
        return gameInfo;

    }

    /**
     * Null when the value is missing or not an array. Otherwise elements without "id" are skipped
     * by parseSale.
     */
    public static List<PaySaleItem> parseSaleList(JSONObject json, String key) {
        List<PaySaleItem> gameRanks = new ArrayList<PaySaleItem>();
        JSONArray jsonArray = json.optJSONArray(key);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                PaySaleItem rank = parseSale(jsonArray.optJSONObject(i));
                if (rank != null) {
                    gameRanks.add(rank);
                }
            }
        } else {
            gameRanks = null;
        }
        return gameRanks;
    }

    /**
     * Same shape as parseSaleList, but elements are kept only when they carry "audioUrl", as
     * checked in parseSong.
     */
    public static List<AlarmClockItem> parseSongList(JSONObject json, String key) {
        List<AlarmClockItem> gameRanks = new ArrayList<AlarmClockItem>();
        JSONArray jsonArray = json.optJSONArray(key);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                AlarmClockItem rank = parseSong(jsonArray.optJSONObject(i));
                if (rank != null) {
                    gameRanks.add(rank);
                }
            }
        } else {
            gameRanks = null;
        }
        return gameRanks;
    }
    /**
     * Takes the array directly rather than a parent object and key. A null array gives null, and
     * elements without "id" are skipped.
     */
    public static List<SuggestionsItem> parseSuggestionsList(JSONArray jsonArray) {
        List<SuggestionsItem> suggestionsItems = new ArrayList<SuggestionsItem>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                SuggestionsItem rank = parseSuggestionsItem(jsonArray.optJSONObject(i));
                if (rank != null) {
                    suggestionsItems.add(rank);
                }
            }
        } else {
            suggestionsItems = null;
        }
        return suggestionsItems;
    }

    /**
     * Always returns an object for non-null input, with only the keys present copied. The "unikey"
     * value is stored through setUid. A null input gives null.
     */
    public static MobileEntity parseUnikeyMobile(JSONObject json) {

        MobileEntity unikeyMobile = new MobileEntity();
        if (json != null) {
            if (json.has("unikey")) {
                unikeyMobile.setUid(json.optString("unikey"));
            }
            if (json.has("phone")) {
                unikeyMobile.setPhone(json.optString("phone"));
            }
            if (json.has("netResult")) {
                unikeyMobile.setNetResult(json.optInt("netResult"));
            }
            if (json.has("desc")) {
                unikeyMobile.setDesc(json.optString("desc"));
            }
        } else {
            unikeyMobile = null;
        }

        return unikeyMobile;
    }

    /**
     * Only the first element is used and any others are ignored. An empty array, or a first
     * element that is not an object, gives null.
     */
    public static ProductStatusEntity parseProductStatus(JSONArray jsonArray) {
        ProductStatusEntity productStatuItem = null;


        if (jsonArray != null && jsonArray.optJSONObject(0) != null) {

            productStatuItem = ProductStatusEntity.parseProductStatus(jsonArray.optJSONObject(0));

        }
        return productStatuItem;
    }

    /**
     * Requires "uid". Every other field is copied only when its key is present, so a partial JSON
     * leaves the rest at UserModel's defaults instead of overwriting them with zeros or empty
     * strings. The input is logged in full.
     */
    public static UserModel parseUserModel(JSONObject json) {
        UserModel user = null;
        LogUtil.i("parseUserModel：" + json);
        if (json != null && json.has("uid")) {
            user = new UserModel();
            user.setUid(json.optLong("uid"));
            if (json.has("nickName")) {
                user.setNickName(json.optString("nickName"));
            }
            if (json.has("description")) {
                user.setDescription(json.optString("description"));
            }
            if (json.has("birthday")) {
                user.setBirthday(json.optString("birthday"));
            }
            if (json.has("smallAvatar")) {
                user.setS_avatar(json.optString("smallAvatar"));
            }
            if (json.has("largeAvatar")) {
                user.setL_avatar(json.optString("largeAvatar"));
            }
            if (json.has("location")) {
                user.setLocation(json.optString("location"));
            }
            if (json.has("createdAt")) {
                user.setCreatedAt(json.optString("createdAt"));
            }
            if (json.has("gender")) {
                user.setGender(json.optString("gender"));
            }

            // The "star" key maps to the astro field.
            if (json.has("star")) {
                user.setAstro(json.optString("star"));
            }
            if (json.has("fanclub")) {
                user.setFanclub(json.optString("fanclub"));
            }
            if (json.has("fanclubId")) {
                user.setFanclubId(json.optInt("fanclubId"));
            }
            if (json.has("manager")) {
                user.setIsManager(json.optBoolean("manager"));
            }
            if (json.has("bgImage")) {
                user.setBgImage(json.optString("bgImage"));
            }
            if (json.has("followMe")) {
                user.setFollowMe(json.optBoolean("followMe", false));
            }
            if (json.has("following")) {
                user.setFollowing(json.optBoolean("following", false));
            }
            if (json.has("followersCount")) {
                user.setFollower_num(json.optInt("followersCount", 0));
            }
            if (json.has("friendsCount")) {
                user.setFriend_num(json.optInt("friendsCount", 0));
            }
            if (json.has("favouritesCount")) {
                user.setCollect_num(json.optInt("favouritesCount", 0));
            }
            if (json.has("statusesCount")) {
                user.setStatuse_num(json.optInt("statusesCount", 0));
            }
            if (json.has("artist")) {
                user.setIsArtist(json.optBoolean("artist", false));
            }
            if (json.has("vip")) {
                user.setIsVip(json.optBoolean("vip", false));
            }
            if (json.has("level")) {
                user.setLevel(json.optInt("level", 0));
            }
            if (json.has("vipLevel")) {
                user.setVipLevel(json.optInt("vipLevel", 0));
            }
            if (json.has("vipExpire")) {
                user.setVipExpire(json.optLong("vipExpire", 0));
            }
            if (json.has("credit")) {
                user.setCredit(json.optInt("credit", 0));
            }
            if (json.has("verified")) {
                user.setIsVerified(json.optBoolean("verified", false));
            }
            if (json.has("verifiedReason")) {
                user.setVerifiedReason(json.optString("verifiedReason"));
            }
            if (json.has("continueSignDays")) {
                user.setContinueSignDays(json.optInt("continueSignDays"));
            }
            if (json.has("lastSignDate")) {
                user.setLastSignDate(json.optString("lastSignDate"));
            }
            // The lottery of the day, carried once the user has signed in today.
            if (json.has("posterPic")) {
                // "url" and "signType" are read only when "posterPic" is present, and they become
                // "" if missing.
                user.setPosterPic(json.optString("posterPic"));
                user.setUrl(json.optString("url"));
                user.setSignType(json.optString("signType"));
            }
            if (json.has("wallBgImage")) {
                user.setWallBgImage(json.optString("wallBgImage"));
            }
            //手机号码
            if (json.has("mobile")) {
                user.setPhone(json.optString("mobile"));
            }
            //饭票
            if (json.has("fanTicket")) {
                user.setFanTicket(json.optInt("fanTicket"));
            }

            //网站金币数
            if (json.has("webCredit")) {
                user.setWebCredit(json.optInt("webCredit"));
            }
            if (json.has("creditToday")) {
                user.setCreditToday(json.optInt("creditToday"));
            }
            if (json.has("webCreditToday")) {
                user.setWebCreditToday(json.optInt("webCreditToday"));
            }
            //已领累计积分
            if (json.has("totalMarks")) {
                user.setTotalMarks(json.optInt("totalMarks"));
            }
            //认证标示
            if (json.has("verifiedType")) {
                user.setVerifiedType(json.optInt("verifiedType"));
            }
            //备注
            if (json.has("remark")) {
                user.setRemark(json.optString("remark"));
            }
        }
        return user;
    }

    /**
     * Requires "id". The price is kept as the raw string, with no numeric parsing.
     */
    public static PaySaleItem parseSale(JSONObject json) {
        PaySaleItem user = null;
        if (json != null && json.has("id")) {
            user = new PaySaleItem();
            user.setId(json.optLong("id"));
            user.setProductName(json.optString("productName"));
            user.setDescription(json.optString("description"));
            user.setPrice(json.optString("price"));
        }
        return user;
    }

    /**
     * Gated on "audioUrl" rather than "id", so an entry without audio is dropped. Name and picture
     * URL default to "".
     */
    public static AlarmClockItem parseSong(JSONObject json) {
        AlarmClockItem user = null;
        if (json != null && json.has("audioUrl")) {
            user = new AlarmClockItem();
            user.setName(json.optString("name"));
            user.setPicUrl(json.optString("picUrl"));
            user.setAudioUrl(json.optString("audioUrl"));
        }
        return user;
    }
    /**
     * Requires "id", which is read as an int here, while most other models read "id" with optLong.
     */
    public static SuggestionsItem parseSuggestionsItem(JSONObject json) {
        SuggestionsItem suggestionsItem = null;
        if (json != null && json.has("id")) {
            suggestionsItem = new SuggestionsItem();
            suggestionsItem.setId(json.optInt("id"));
            suggestionsItem.setType(json.optString("type"));
            suggestionsItem.setDescription(json.optString("description"));
            suggestionsItem.setThumbnailPic(json.optString("thumbnailPic"));
            suggestionsItem.setTitle(json.optString("title"));
            suggestionsItem.setUrl(json.optString("url"));
        }
        return suggestionsItem;
    }

    /**
     * Any non-null object yields an item. A missing "codeValidTime" or "actionInterval" becomes 0,
     * so the result cannot tell a missing value from a zero.
     */
    public static MobileBindItem parseMobileBindItem(JSONObject json) {
        MobileBindItem mobileBindItem = null;
        if (json != null) {
            mobileBindItem = new MobileBindItem();
            mobileBindItem.setCodeValidTime(json.optInt("codeValidTime"));
            mobileBindItem.setActionInterval(json.optInt("actionInterval"));
        }
        return mobileBindItem;
    }

    /**
     * Any non-null object yields an item. A missing token becomes "" and a missing status becomes
     * 0.
     */
    public static MobileBindOkItem parseMobileBindOkItem(JSONObject json) {
        MobileBindOkItem mobileBindOkItem = null;
        if (json != null) {
            mobileBindOkItem = new MobileBindOkItem();
            mobileBindOkItem.setAccess_token(json.optString("access_token"));
            mobileBindOkItem.setBindResultStatus(json.optInt("bindResultStatus"));

        }
        return mobileBindOkItem;
    }

    public static MobileRegisterOkItem parseMobileRegisterOkItem(JSONObject json) {
        MobileRegisterOkItem mobileRegisterOkItem = null;
        if (json != null) {
            mobileRegisterOkItem = new MobileRegisterOkItem();
            mobileRegisterOkItem.setAccess_token(json.optString("access_token"));
            if (json.has("user")) {
                // The nested "user" must be an object when present. The uid is read as an int
                // here, while parseUserModel reads it as a long.
                mobileRegisterOkItem.setUid(json.optJSONObject("user").optInt("uid"));
            }
        }
        return mobileRegisterOkItem;
    }

    /**
     * Returns the "success" flag. Only when it is true does it persist the new "access_token":
     * first through updateYytToken, then by building a fresh YytAuthInfo. That YytAuthInfo is
     * saved to file and set in memory. A null input or a false flag leaves all stored state alone.
     */
    public static boolean parseRecetPassword(JSONObject json) {
        boolean r = false;
        if (json != null) {
            r = json.optBoolean("success");
            if (r) {
                UserDataController.getInstance().updateYytToken(json.optString("access_token"));
                //重新保存更新token
                YytAuthInfo yytAuthInfo = new YytAuthInfo();
                yytAuthInfo.yytToken = json.optString("access_token");
                yytAuthInfo.isLogin = true;
                yytAuthInfo.isBindYyt = true;
                // The uid and login type are copied from the token currently held in
                // UserDataController. That token must already be non-null, and it must be read
                // before setYytToken replaces it below.
                yytAuthInfo.yytUid = UserDataController.getInstance().getYytToken().yytUid;
                yytAuthInfo.logType = UserDataController.getInstance().getYytToken().logType;
                // Writes to file first and then to memory, so both stores end up with the same
                // object.
                FileController.getInstance().saveYytToken(yytAuthInfo);
                UserDataController.getInstance().setYytToken(yytAuthInfo);
            }
        }

        return r;
    }

    /**
     * Returns the "success" flag, or false for a null input or a missing key.
     */
    public static boolean parseShareVideoResult(JSONObject json) {
        boolean r = false;
        if (json != null) {
            r = json.optBoolean("success");
        }
        return r;
    }

    /**
     * Requires "id". Text fields default to "", counts to 0 and flags to false.
     */
    public static TraceModel parseTraceModel(JSONObject json) {
        TraceModel trace = null;
        if (json != null && json.has("id")) {
            trace = new TraceModel();
            trace.setId(json.optLong("id"));
            trace.setTitle(json.optString("title"));
            trace.setContent(json.optString("content"));
            trace.setBackImg(json.optString("backImg"));
            trace.setPlace(json.optString("place"));
            trace.setPerformDate(json.optString("performDate"));
            // optString never returns null, so equals() is safe even when "traceType" is missing.
            // A missing or unknown type such as "concert" falls through to TRACE_OTHER.
            String typeorg = json.optString("traceType");
            if (typeorg.equals("birthday")) {
                trace.setType(TRACE_BIRTH);
            } else if (typeorg.equals("debutday")) {
                trace.setType(TRACE_DEBUT);
            } else {
                trace.setType(TRACE_OTHER);
            }
            trace.setLikeCount(json.optInt("likeCount", 0));
            trace.setJoinCount(json.optInt("joinCount", 0));
            trace.setFavoriteCount(json.optInt("favoriteCount", 0));
            trace.setCommentCount(json.optInt("commentCount", 0));
            trace.setIsJoin(json.optBoolean("joined", false));
            trace.setIsLike(json.optBoolean("liked", false));
            trace.setFavorited(json.optBoolean("favorited", false));
            trace.setRelatedImgCount(json.optInt("relatedImgCount", 0));
            trace.setRelatedVideoCount(json.optInt("relatedVideoCount", 0));
            trace.setRelatedImgPackageId(json.optInt("relatedImgPackageId", 0));
            trace.setRelatedVideoPackageId(json.optInt("relatedVideoPackageId", 0));
        }
        return trace;
    }

    /**
     * Takes the array directly. A null array gives null, and elements without "uid" are skipped by
     * parseUserModel.
     */
    public static ArrayList<UserModel> parseStarList(JSONArray jsonArray) {
        ArrayList<UserModel> userList = new ArrayList<UserModel>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                UserModel item = parseUserModel(jsonArray.optJSONObject(i));
                if (item != null) {
                    userList.add(item);
                }
            }
        } else {
            userList = null;
        }
        return userList;
    }

    /**
     * Null when the value is missing or not an array. Otherwise elements without "id" are skipped
     * by parseNewsModel.
     */
    public static ArrayList<StarNewsModel> parseNewsList(JSONObject json, String key) {
        ArrayList<StarNewsModel> newslist = new ArrayList<StarNewsModel>();
        JSONArray jsonArray = json.optJSONArray(key);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                StarNewsModel news = parseNewsModel(jsonArray.optJSONObject(i));
                if (news != null) {
                    newslist.add(news);
                }
            }
        } else {
            newslist = null;
        }
        return newslist;
    }

    /**
     * Requires "id". The "digest" value fills subContent, and the comment count is read from
     * "commentCount".
     */
    public static StarNewsModel parseNewsModel(JSONObject json) {
        StarNewsModel news = null;
        if (json != null && json.has("id")) {
            news = new StarNewsModel();
            news.setId(json.optLong("id"));
            news.setTitle(json.optString("title"));
            news.setContent(json.optString("content"));
            news.setImage(json.optString("image"));
            news.setSubContent(json.optString("digest"));
            news.setSource(json.optString("source"));
            news.setNewsTime(json.optLong("newsTime"));
            news.setCommentsCount(json.optInt("commentCount", 0));
            news.setRelatedImgCount(json.optInt("relatedImgCount", 0));
            news.setRelatedVideoCount(json.optInt("relatedVideoCount", 0));
            news.setFavoriteCount(json.optInt("favoriteCount"));
            news.setLikeCount(json.optInt("likeCount"));
            news.setLiked(json.optBoolean("liked"));
            news.setFavorited(json.optBoolean("favorited"));
            news.setRelatedImgPackageId(json.optInt("relatedImgPackageId", 0));
            news.setRelatedVideoPackageId(json.optInt("relatedVideoPackageId", 0));
        }
        return news;
    }

    /**
     * Null when the key is absent and empty when it is not an array. Elements without "id" are
     * skipped.
     */
    public static ArrayList<ImagePackageModel> parsePackageList(JSONObject json, String key) {
        ArrayList<ImagePackageModel> pkglist = null;
        if (json.has(key)) {
            pkglist = new ArrayList<ImagePackageModel>();
            JSONArray jsonArray = json.optJSONArray(key);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ImagePackageModel news = parsePackageModel(jsonArray.optJSONObject(i));
                    if (news != null) {
                        pkglist.add(news);
                    }
                }
            }
        }
        return pkglist;
    }

    public static ImagePackageModel parsePackageModel(JSONObject json) {
        ImagePackageModel pkg = null;
        if (json != null && json.has("id")) {
            pkg = new ImagePackageModel();
            pkg.setId(json.optLong("id"));
            pkg.setTitle(json.optString("title"));
            pkg.setCoverImage(json.optString("coverImage"));
            pkg.setImageCount(json.optInt("imageCount", 0));
            // "performDate" is read as a long number here, whereas parseTraceModel reads the same
            // key as a string.
            pkg.setDate(json.optLong("performDate"));
            pkg.setType(json.optInt("type"));
        }
        return pkg;
    }

    /**
     * Stamps the caller's pid onto every parsed image, tying each one to the given package id.
     * Null when the value is missing or not an array.
     */
    public static ArrayList<ImageSingleModel> parseImageList(JSONObject json, String key, long pid) {
        ArrayList<ImageSingleModel> list = new ArrayList<ImageSingleModel>();
        JSONArray jsonArray = json.optJSONArray(key);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ImageSingleModel news = parseImageModel(jsonArray.optJSONObject(i));
                if (news != null) {
                    news.setPid(pid);
                    list.add(news);
                }
            }
        } else {
            list = null;
        }
        return list;
    }

    /**
     * Requires "id". Image URLs and type are copied as strings, and the counts default to 0.
     */
    public static ImageSingleModel parseImageModel(JSONObject json) {
        ImageSingleModel img = null;
        if (json != null && json.has("id")) {
            img = new ImageSingleModel();
            img.setId(json.optLong("id"));
            img.setType(json.optString("type"));
            img.setThumbnailImage(json.optString("thumbnailImage"));
            img.setMiddleImage(json.optString("middleImage"));
            img.setOriginalImage(json.optString("originalImage"));
            // With "videoId" present, the id is appended to the video URL with "&" and also stored
            // as an int. For example, video "clip?q=1" with videoId 7 gives "clip?q=1&videoId=7".
            // Without it, the "video" value is stored as is.
            if (json.has("videoId")) {
                img.setVideoUrl(json.optString("video") + "&videoId=" + json.optString("videoId"));
                img.setVideoId(json.optInt("videoId"));
            } else {
                img.setVideoUrl(json.optString("video"));
            }

            img.setDescription(json.optString("title"));
            img.setSource(json.optString("source"));
            img.setVideoDuration(json.optInt("videoDuration", 0));
            img.setFavoriteCount(json.optInt("favoriteCount", 0));
            // The key is "commentsCount" here, not the "commentCount" used by parseNewsModel and
            // parseTraceModel.
            img.setCommentsCount(json.optInt("commentsCount", 0));
            // These three values are set only when present, so missing keys keep
            // ImageSingleModel's defaults.
            if (json.has("likeCount")) {
                img.setLikeCount(json.optInt("likeCount"));
            }
            if (json.has("liked")) {
                img.setLiked(json.optBoolean("liked"));
            }
            if (json.has("favorited")) {
                img.setFavorited(json.optBoolean("favorited"));
            }
        }
        return img;
    }

    /**
     * Null when the value is missing or not an array. Otherwise elements lacking "user" or
     * "lastMsg" are skipped.
     */
    public static List<ContactModel> parseChatContacts(JSONObject json, String key) {
        List<ContactModel> list = new ArrayList<ContactModel>();
        JSONArray jsonArray = json.optJSONArray(key);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ContactModel news = parseChatContact(jsonArray.optJSONObject(i));
                if (news != null) {
                    list.add(news);
                }
            }
        } else {
            list = null;
        }
        return list;
    }

    /**
     * Both "user" and "lastMsg" must be present and be objects, because each is dereferenced
     * without a null check. The unread count is read from the top level, not from lastMsg.
     */
    public static ContactModel parseChatContact(JSONObject json) {
        ContactModel user = null;
        if (json != null && json.has("user") && json.has("lastMsg")) {
            user = new ContactModel();
            user.setUid(json.optJSONObject("user").optLong("uid"));
            user.setNickName(json.optJSONObject("user").optString("nickName"));
            user.setSmallAvatar(json.optJSONObject("user").optString("smallAvatar"));
            user.setFrom(json.optJSONObject("lastMsg").optString("from"));
            user.setTo(json.optJSONObject("lastMsg").optString("to"));
            user.setText(json.optJSONObject("lastMsg").optString("text"));
            user.setAudioUrl(json.optJSONObject("lastMsg").optString("audioUrl"));
            user.setAudioDuration(json.optJSONObject("lastMsg").optInt("audioDuration", 0));
            user.setCreateAt(json.optJSONObject("lastMsg").optLong("createAt"));
            user.setUnreadCount(json.optInt("unreadCount"));
        }
        return user;
    }

    /**
     * Builds an id-to-name map from "clubs". Null when "clubs" is absent or not an array. Ids of 0
     * or less are skipped, which includes a missing "id" since optInt defaults to 0. A repeated id
     * keeps the name that appears last. Each element must be an object.
     */
    public static HashMap<Integer, String> parseFanclub(JSONObject json) {
        HashMap<Integer, String> list = null;
        if (json != null && json.has("clubs")) {
            list = new HashMap<Integer, String>();
            JSONArray jsonArray = json.optJSONArray("clubs");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    int id = jsonArray.optJSONObject(i).optInt("id");
                    if (id > 0) {
                        list.put(id, jsonArray.optJSONObject(i).optString("name"));
                    }
                }
            } else {
                list = null;
            }
        }
        return list;
    }


    /**
     * Null when the key is absent and empty when it is not an array. Every element adds an item
     * through fromJson, with no filtering.
     */
    public static ArrayList<ShakePicInfo> parseShakePicList(JSONObject json, String key) {
        ArrayList<ShakePicInfo> msgList = null;
        if (json.has(key)) {
            msgList = new ArrayList<ShakePicInfo>();
            JSONArray jsonArray = json.optJSONArray(key);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ShakePicInfo item = new ShakePicInfo();
                    item.fromJson(jsonArray.optJSONObject(i));
                    msgList.add(item);
                }
            }
        }
        return msgList;
    }

    /**
     * fromJson returns the item to add. Null returns are skipped, so the list can be shorter than
     * the array.
     */
    public static ArrayList<TopicItem> parseTopicList(JSONObject json, String key) {
        ArrayList<TopicItem> msgList = null;
        if (json.has(key)) {
            msgList = new ArrayList<TopicItem>();
            JSONArray jsonArray = json.optJSONArray(key);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    TopicItem item = new TopicItem().fromJson(jsonArray.optJSONObject(i));
                    if (item != null) {
                        msgList.add(item);
                    }
                }
            }
        }
        return msgList;
    }

    /**
     * Returns five parallel lists in fixed positions: goods counts, goods prices, mobile counts,
     * mobile prices and pay codes. Callers must index by that position. The result is null only
     * when "goods" is absent; without "mobileGoods" the last three lists are empty.
     */
    public static ArrayList<ArrayList<String>> parseTicketsPrice(JSONObject json) {

        ArrayList<ArrayList<String>> list = null;
        if (json.has("goods")) {
            ArrayList<String> aliCounts = new ArrayList<String>();
            ArrayList<String> aliPrices = new ArrayList<String>();
            ArrayList<String> mobileCounts = new ArrayList<String>();
            ArrayList<String> mobilePrices = new ArrayList<String>();
            ArrayList<String> paycodes = new ArrayList<String>();

            JSONArray jsonArray = json.optJSONArray("goods");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String price = jsonArray.optJSONObject(i).optString("price");
                    aliPrices.add(price);
                    // The count gets the 饭票 suffix for display. For example,
                    // {"price":"6","count":"60"} adds "6" to the prices and "60饭票" to the counts.
                    String count = jsonArray.optJSONObject(i).optString("count") + "饭票";
                    aliCounts.add(count);
                }

            }

            if (json.has("mobileGoods")) {
                jsonArray = json.optJSONArray("mobileGoods");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String price = jsonArray.optJSONObject(i).optString("price");
                        mobilePrices.add(price);
                        String count = jsonArray.optJSONObject(i).optString("count") + "饭票";
                        mobileCounts.add(count);
                        // Pay codes line up one-to-one with the mobile counts and prices by index.
                        String paycode = jsonArray.optJSONObject(i).optString("payCode");
                        paycodes.add(paycode);
                    }
                }
            }

            list = new ArrayList<ArrayList<String>>();
            list.add(aliCounts);
            list.add(aliPrices);
            list.add(mobileCounts);
            list.add(mobilePrices);
            list.add(paycodes);
        }
        return list;
    }


    /**
     * Returns the value under the key as a string, with numbers converted to text. Returns null
     * only when the key is absent.
     */
    public static String parseSignInfo(JSONObject json, String key) {
        if (json.has(key)) {
            String pricesStr = json.optString(key);
            if (pricesStr != null) {
                return pricesStr;
            }
        }
        return null;
    }


    /**
     * Null when the key is absent and empty when the value is not an array. Records whose fromJson
     * returns null are skipped.
     */
    public static ArrayList<RechargeRecordModel> parsePaymentRecords(JSONObject json, String key) {
        ArrayList<RechargeRecordModel> model = new ArrayList<RechargeRecordModel>();
        if (json.has(key)) {
            JSONArray jsonArray = json.optJSONArray(key);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    RechargeRecordModel item = new RechargeRecordModel().fromJson(jsonArray.optJSONObject(i));
                    if (item != null) {
                        model.add(item);
                    }
                }
            }
        } else {
            model = null;
        }
        return model;


    }
}
