package com.quaviro.starapp.controller;

import android.content.Context;

import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.database.DatabaseManager;
import com.quaviro.starapp.database.MsgListHelper;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.entity.AccountUpdateInfo;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.entity.MsgOperation;
import com.quaviro.starapp.entity.SignInData;
import com.quaviro.starapp.entity.YytAuthInfo;
import com.quaviro.starapp.httputils.DeviceInfoUtils;
import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.weibo.sdk.android.MyAccessToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton holding the session: the signed-in account's token, the users seen so far (the own
 * one among them) and each user's message list. The own messages are list type 3 in the
 * database; other users' lists live in memory only.
 */
public class UserDataController {

    /**
     * Database list type of the own messages (MsgWallController uses 1, 2, 4 and 5).
     */
    private static final int SELF_MSG_TYPE = 3;

    private static volatile UserDataController mInstance = null;

    /**
     * Never null: an empty YytAuthInfo (uid 0, no token) when nobody is signed in.
     */
    private YytAuthInfo mYytToken = new YytAuthInfo();

    private Map<Long, UserModel> mUsers = new ConcurrentHashMap<Long, UserModel>();

    private Map<Long, MsgListHelper> mMsgHelpers = new ConcurrentHashMap<Long, MsgListHelper>();

    private MyAccessToken mWeiboToken;
    private String mWeiboUid;

    /**
     * Today on the server clock, as getSignFormatDay gives it; renewed by checkServerDate.
     */
    private String mSignDay;

    /**
     * Starts with the account saved on the device, if any.
     */
    private UserDataController() {
        setYytToken(FileController.getInstance().readYytToken());
    }

    public static UserDataController getInstance() {
        if (mInstance == null) {
            synchronized (UserDataController.class) {
                if (mInstance == null) {
                    mInstance = new UserDataController();
                }
            }
        }
        return mInstance;
    }

    // ---------------------------------------------------------------- account

    public YytAuthInfo getYytToken() {
        return mYytToken;
    }

    /**
     * Makes info the current account and sends its token with the following requests. null means
     * nobody is signed in.
     */
    public synchronized void setYytToken(YytAuthInfo info) {
        mYytToken = info == null ? new YytAuthInfo() : info;
        HttpUtils_2.OAUTH_BEARER_HEADER = Utils.isEmpty(mYytToken.yytToken) ? "" : "Bearer " + mYytToken.yytToken;
    }

    /**
     * Replaces the access token of the current account and sends it with the following requests.
     */
    public synchronized void updateYytToken(String token) {
        mYytToken.yytToken = token;
        HttpUtils_2.OAUTH_BEARER_HEADER = Utils.isEmpty(token) ? "" : "Bearer " + token;
    }

    /**
     * True for a bound account with a token.
     */
    public boolean isLogin() {
        return mYytToken.isLogin && !Utils.isEmpty(mYytToken.yytToken);
    }

    public boolean isSelf(long uid) {
        return uid != 0 && uid == mYytToken.yytUid;
    }

    public boolean isVip() {
        UserModel self = getSelfInfo();
        return self != null && Boolean.TRUE.equals(self.getIsVip());
    }

    /**
     * Ends the session: the token, the saved account and settings (FileController.logOut), the
     * cached users, the message lists and the wall lists.
     */
    public synchronized void logOut() {
        LogUtil.i("UserDataController logOut");
        setYytToken(null);
        mWeiboToken = null;
        mWeiboUid = null;
        mUsers.clear();
        for (MsgListHelper helper : mMsgHelpers.values()) {
            helper.clear();
        }
        mMsgHelpers.clear();
        MsgWallController.getInstance().clear();
        FileController.getInstance().logOut();
    }

    public MyAccessToken getWeiboToken() {
        if (mWeiboToken == null) {
            // Sets mWeiboToken and mWeiboUid through setWeiboToken when a valid token is saved.
            FileController.getInstance().readAccessToken();
        }
        return mWeiboToken;
    }

    public String getWeiboUid() {
        return mWeiboUid;
    }

    public void setWeiboToken(MyAccessToken token, String uid) {
        mWeiboToken = token;
        mWeiboUid = uid;
    }

    // ---------------------------------------------------------------- users

    public UserModel getSelfInfo() {
        return getUserInfo(mYytToken.yytUid);
    }

    public UserModel getUserInfo(long uid) {
        return mUsers.get(uid);
    }

    /**
     * Keeps the user, replacing an older copy; one without uid is skipped.
     */
    public void addUser(UserModel user) {
        if (user != null && user.getUid() != null) {
            mUsers.put(user.getUid(), user);
        }
    }

    public void addUsers(ArrayList<UserModel> users) {
        if (users != null) {
            for (UserModel user : users) {
                addUser(user);
            }
        }
    }

    /**
     * Copies the follow state of user onto the cached copy and saves it.
     */
    public void updateRelationShip(UserModel user) {
        if (user == null || user.getUid() == null) {
            return;
        }
        UserModel cached = mUsers.get(user.getUid());
        if (cached == null) {
            cached = user;
            addUser(user);
        } else if (cached != user) {
            cached.setFollowing(user.getFollowing());
        }
        DatabaseManager.getInstance().insertUser(cached);
    }

    /**
     * Reads the own user from the database into the cache.
     */
    public void loadSelfInfoFromDB() {
        if (mYytToken.yytUid != 0) {
            addUser(DatabaseManager.getInstance().getUserInfo(mYytToken.yytUid));
        }
    }

    /**
     * Applies an edited profile (star/user/update) to the cached user and saves it.
     */
    public void updateUserAcount(AccountUpdateInfo info) {
        if (info == null) {
            return;
        }
        UserModel user = mUsers.get(info.getUid());
        if (user != null) {
            DatabaseManager.getInstance().insertUser(info.updateUserInfo(user));
        }
    }

    /**
     * Records today's sign-in on the own user as the server answered it: last sign date today,
     * the run of days and the credit, and the lottery of the day (poster, url, sign type).
     */
    public void updateUserAcount(SignInData data) {
        UserModel self = getSelfInfo();
        if (data == null || self == null) {
            return;
        }
        self.setLastSignDate(getSignFormatDay());
        self.setContinueSignDays(data.getContinueSignDays());
        self.setCredit(data.getCredit());
        self.setPosterPic(data.getPosterPic());
        self.setUrl(data.getUrl());
        self.setSignType(data.getSignType());
        DatabaseManager.getInstance().insertUser(self);
    }

    /**
     * Requests the user: from the server when update is true (31 answers from the database
     * first otherwise).
     */
    public void loadUserInfo(Context context, ITaskListener listener, long uid, boolean update) {
        TaskHelper.loadUserInfo(context, listener, uid, update);
    }

    public void followUser(Context context, ITaskListener listener, long uid, boolean follow) {
        TaskHelper.followUser(context, listener, uid, follow);
    }

    // ---------------------------------------------------------------- sign day

    /**
     * Takes today's date from the server clock (DeviceInfoUtils.getTime), e.g. after the
     * network came back or the app returned to the front.
     */
    public void checkServerDate() {
        mSignDay = formatDay(DeviceInfoUtils.getTime());
    }

    /**
     * Today on the server clock as "yyyy-MM-dd", the form of the user's lastSignDate.
     */
    public String getSignFormatDay() {
        if (mSignDay == null) {
            checkServerDate();
        }
        return mSignDay;
    }

    private static String formatDay(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    // ---------------------------------------------------------------- user messages

    private synchronized MsgListHelper getMsgHelper(long uid) {
        MsgListHelper helper = mMsgHelpers.get(uid);
        if (helper == null) {
            DatabaseManager db = DatabaseManager.getInstance();
            helper = isSelf(uid) ? new MsgListHelper(db, SELF_MSG_TYPE) : new MsgListHelper(db);
            mMsgHelpers.put(uid, helper);
        }
        return helper;
    }

    public ArrayList<MsgItem> adapterData(long uid) {
        return getMsgHelper(uid).cloneList();
    }

    /**
     * True when messages of the user are at hand: already in memory, or (own ones) in the
     * database.
     */
    public boolean loadMsgFromDB(long uid) {
        MsgListHelper helper = getMsgHelper(uid);
        return helper.existMsg() || helper.loadDataFromDB();
    }

    /**
     * replace: the newest page replaces the list; otherwise the items are appended (next page).
     */
    public void addMsgs(ArrayList<MsgItem> items, long uid, boolean replace) {
        if (replace) {
            getMsgHelper(uid).updateList(items);
        } else {
            getMsgHelper(uid).inserList(items, true);
        }
    }

    public void updateItem(MsgItem item) {
        if (item == null) {
            return;
        }
        for (MsgListHelper helper : mMsgHelpers.values()) {
            helper.updateItem(item);
        }
    }

    public void processOperation(MsgOperation operation) {
        for (MsgListHelper helper : mMsgHelpers.values()) {
            helper.processOperation(operation);
        }
    }

    public void updateUserMsgs(Context context, ITaskListener listener, long uid) {
        TaskHelper.loadUserMsgs(context, listener, 66, uid, 0, getMsgHelper(uid).getSinceId());
    }

    public void loadMoreUserMsgs(Context context, ITaskListener listener, long uid) {
        TaskHelper.loadUserMsgs(context, listener, 65, uid, getMsgHelper(uid).getMaxId(), TaskHelper.INVALID_ID);
    }
}
