/*
 * Builds the app's HTTP requests and starts them as background tasks. Each public static method
 * puts its arguments into a RequestParams, or into a multipart entity for picture uploads. It
 * wraps them in an HttpUtils_2 with an integer request code, picks a task class that handles the
 * reply, and starts it with the caller's ITaskListener. Most methods run their task on one lazily
 * created seven-thread pool; the like and praise toggles use the task's plain execute instead.
 * Each task started with a non-null context is recorded under that Context in a shared map of weak
 * references, so cancelTask(context) can stop all of a page's outstanding requests at once. Lists
 * are paged either by offset and size or by sinceId/maxId cursors, with sizes taken from the
 * constants below.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;
import android.graphics.Rect;

import com.loopj.android.http.RequestParams;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.AccountUpdateInfo;
import com.quaviro.starapp.entity.MsgOperation;
import com.quaviro.starapp.entity.PayOrderItem;
import com.quaviro.starapp.entity.UploadMsgInfo;
import com.quaviro.starapp.httputils.DeviceInfoUtils;
import com.quaviro.starapp.httputils.DeviceInfoUtilsV1;
import com.quaviro.starapp.httputils.HttpUtils_2;
import com.quaviro.starapp.task.ApnsBindTask;
import com.quaviro.starapp.task.BaseHttpTask;
import com.quaviro.starapp.task.CandyGameInfoTask;
import com.quaviro.starapp.task.CandyGameRankTask;
import com.quaviro.starapp.task.CommonResourceTask;
import com.quaviro.starapp.task.CommonSuccessTask;
import com.quaviro.starapp.task.DeleteBoxInfoTask;
import com.quaviro.starapp.task.DeleteChatTask;
import com.quaviro.starapp.task.DeleteDiscussTask;
import com.quaviro.starapp.task.EditAcountTask;
import com.quaviro.starapp.task.GameResourceTask;
import com.quaviro.starapp.task.GetAlarmClockTask;
import com.quaviro.starapp.task.GetApnsServerTask;
import com.quaviro.starapp.task.GetAuthCodeTask;
import com.quaviro.starapp.task.GetBoxInfoTask;
import com.quaviro.starapp.task.GetChatContactsTask;
import com.quaviro.starapp.task.GetChatTask;
import com.quaviro.starapp.task.GetCollectionListTask;
import com.quaviro.starapp.task.GetCommentTask;
import com.quaviro.starapp.task.GetDailyInfoTask;
import com.quaviro.starapp.task.GetDeleteComment;
import com.quaviro.starapp.task.GetFanclubTask;
import com.quaviro.starapp.task.GetMealTicketsPriceTask;
import com.quaviro.starapp.task.GetMemberInfoTask;
import com.quaviro.starapp.task.GetOfficialThemeTask;
import com.quaviro.starapp.task.GetPayAlipayInfoTask;
import com.quaviro.starapp.task.GetPayOrderCreateTask;
import com.quaviro.starapp.task.GetPayOrderViewTask;
import com.quaviro.starapp.task.GetPaySaleListTask;
import com.quaviro.starapp.task.GetPaymentRecordsTask;
import com.quaviro.starapp.task.GetPersonMsgTask;
import com.quaviro.starapp.task.GetRadioListTask;
import com.quaviro.starapp.task.GetSearchTask;
import com.quaviro.starapp.task.GetSearchWeiboTask;
import com.quaviro.starapp.task.GetShareResultTask;
import com.quaviro.starapp.task.GetSignInfoTask;
import com.quaviro.starapp.task.GetStarImageTask;
import com.quaviro.starapp.task.GetStarListTask;
import com.quaviro.starapp.task.GetStarNewsTask;
import com.quaviro.starapp.task.GetStarPackagesTask;
import com.quaviro.starapp.task.GetStarTracesTask;
import com.quaviro.starapp.task.GetTimeTask;
import com.quaviro.starapp.task.GetTopicListTask;
import com.quaviro.starapp.task.GetTradeNoTask;
import com.quaviro.starapp.task.GetUnikeyTask;
import com.quaviro.starapp.task.GetUserInfoTask;
import com.quaviro.starapp.task.GetUserListTask;
import com.quaviro.starapp.task.GetWallListTask;
import com.quaviro.starapp.task.GetWeiBoSharePicTask;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.starapp.task.LiveTask;
import com.quaviro.starapp.task.LogInTask;
import com.quaviro.starapp.task.MobileBindOKTask;
import com.quaviro.starapp.task.MobileBindTask;
import com.quaviro.starapp.task.MobileRegisterTask;
import com.quaviro.starapp.task.MobileResetPasswordTask;
import com.quaviro.starapp.task.MobileUNBindTask;
import com.quaviro.starapp.task.MsgOperateTask;
import com.quaviro.starapp.task.PostChatTask;
import com.quaviro.starapp.task.PostCommentTask;
import com.quaviro.starapp.task.ProductStatusTask;
import com.quaviro.starapp.task.ReadMessageTask;
import com.quaviro.starapp.task.ShakeFuncTask;
import com.quaviro.starapp.task.ShareAddCreditTask;
import com.quaviro.starapp.task.SignInTask;
import com.quaviro.starapp.task.SuggestionsListTask;
import com.quaviro.starapp.task.TopCommentsMsgTask;
import com.quaviro.starapp.task.TopMsgTask;
import com.quaviro.starapp.task.UnreadCountTask;
import com.quaviro.starapp.task.UpdateAppTask;
import com.quaviro.starapp.task.UploadFileTask;
import com.quaviro.starapp.task.UploadTask;
import com.quaviro.starapp.task.UploadWallBgImageTask;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.imagecache.AsyncTask;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.utils.EncodeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Holds only static state and static methods; every request method shares the one task map and the
 * one executor declared below.
 */
public class TaskHelper {
    /**
     * Size for long single-shot lists: loadStarTraces and loadVerifyList send it as "size" so one
     * request returns up to 120 entries.
     */
    public static final int TRACE_COUNT = 120;
    /**
     * Default page size, sent as "size" by most list requests; getCollectionList also uses it to
     * round the requested offset up to a whole page.
     */
    public static final int PAGE_COUNT = 20;
    /**
     * Larger page size that getWallList sends only when the request code is 21 or 23; every other
     * wall code uses PAGE_COUNT.
     */
    public static final int UPDATE_PAGE_COUNT = 50;
    /**
     * First-page size for the image, news and trace lists when their isFirst flag is true; later
     * pages fall back to PAGE_COUNT, so the first page holds one more item.
     */
    public static final int IMAGE_COUNT = 21;
    /**
     * Kept as a string because the search methods put it straight into the params without
     * conversion.
     */
    public static final String PAGE_COUNT_SEARCH = "10";
    public static String login_account = "";

    /**
     * Created on first use by initExecutor and then kept for the life of the process; no method in
     * this class shuts it down or replaces it.
     */
    private static ExecutorService LIMITED_TASK_EXECUTOR;
    // 按页面保存其发起的请求任务，便于统一取消
    public static HashMap<Context, ArrayList<WeakReference<AsyncTask>>> mTaskMap =
        new HashMap<Context, ArrayList<WeakReference<AsyncTask>>>();

    /**
     * Marks an absent id or cursor. loadUserMsgs, getWallList and getTopicStatusList leave out
     * sinceId or maxId when the value equals it, and updateUserInfo leaves out fanclubId.
     */
    public final static int INVALID_ID = -1;
    public final static int DEFAULT_ID = 0;

    /**
     * The four reqid values that sendMVStatistics accepts. START and END send only the common
     * fields, CHANGE and FINISH add fields of their own, and any other reqid sends nothing at all.
     */
    public final static String MV_START = "1";
    public final static String MV_END = "2";
    public final static String MV_CHANGE = "3";
    public final static String MV_FINISH = "4";

    // 取消请求任务
    public static void cancelTask(Context context) {

        // A context that never started a tracked task, or whose entry was already removed by an
        // earlier call, falls through with no effect.
        if (mTaskMap.containsKey(context)) {
            ArrayList<WeakReference<AsyncTask>> weakList = mTaskMap.get(context);
            for (WeakReference<AsyncTask> weakReference : weakList) {
                // The weak reference is empty once a task has been garbage collected, so only
                // tasks still held elsewhere are cancelled, with true allowing their running
                // thread to be interrupted.
                AsyncTask task = weakReference.get();
                if (task != null) {
                    task.cancel(true);
                }
            }

            // Clearing the list and removing the entry drops the map's strong hold on the Context
            // key. A later request from the same context starts a fresh list in addTask.
            weakList.clear();
            mTaskMap.remove(context);
        }

    }

    // 初始化最多七条线程的线程池
    private static void initExecutor() {
        // Every pool-using method calls this just before executeOnExecutor, so the pool exists
        // before its first task. At most seven requests run at once; further tasks wait in the
        // pool's queue until a thread frees up.
        if (LIMITED_TASK_EXECUTOR == null) {
            LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(7);
        }
    }

    // 给当前Activity中添加需要管理的本地网络请求线程
    private static void addTask(Context context, AsyncTask task) {
        // With a null context the task is not recorded, so cancelTask can never reach it;
        // sendMVStatistics always takes this path, as do callers that pass null.
        if (context == null) {
            return;
        }

        // The first task for a context creates its list and later tasks append to it. Nothing here
        // removes entries, so the list keeps growing, stale references included, until cancelTask
        // clears it for that context.
        if (!mTaskMap.containsKey(context)) {
            ArrayList<WeakReference<AsyncTask>> tempTaskList =
                new ArrayList<WeakReference<AsyncTask>>();
            tempTaskList.add(new WeakReference<AsyncTask>(task));
            mTaskMap.put(context, tempTaskList);
        } else {
            ArrayList<WeakReference<AsyncTask>> tempTaskList = mTaskMap.get(context);
            tempTaskList.add(new WeakReference<AsyncTask>(task));
        }
    }

    /** 意见反馈 */
    public static boolean suggest(Context context, ITaskListener listener, String content,
            String contact) {
        // Neither value is checked. The contact text goes into the "email" field whatever form it
        // has, and an empty feedback text is still sent.
        RequestParams params = new RequestParams();
        params.put("content", content);
        params.put("email", contact);

        // The first constructor argument is 2 in most methods here. It is 1 only in login,
        // yytLogin, mobileGetResetCode, mobileResetPassword, mobileRegisterCode and
        // mobileRegisterNext. The second argument is the request code that selects the call.
        HttpUtils_2 postRequest = new HttpUtils_2(2, 5, params);
        BaseHttpTask task = new BaseHttpTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        // True only means the task was queued; whether the server accepted the request reaches the
        // caller later through the listener.
        return true;
    }

    // 获取服务器通用资源文件
    public static boolean getCommonResource(Context context, ITaskListener listener) {
        HttpUtils_2 postRequest =
            new HttpUtils_2(2, 6, null);
        CommonResourceTask task = new CommonResourceTask(context, postRequest);
        // Started with execute rather than the shared pool, so it is not counted against the
        // seven-thread limit, but it is still recorded for cancelTask.
        task.execute(listener);
        addTask(context, task);
        return true;
    }

    /** 检测软件版本号 */
    public static boolean checkUpdate(Context context, ITaskListener listener) {
        // No parameters are sent; the request code alone identifies the call, and UpdateAppTask
        // handles the reply.
        HttpUtils_2 postRequest = new HttpUtils_2(2, 4, null);
        UpdateAppTask task = new UpdateAppTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 验证邮箱是否已使用 */
    public static boolean checkEmail(Context context, ITaskListener listener, String email) {
        RequestParams params = new RequestParams();
        params.put("email", email);

        // A plain BaseHttpTask passes the reply to the listener. Whether the address is already in
        // use comes from that reply, not from the returned boolean.
        HttpUtils_2 postRequest = new HttpUtils_2(2, 9, params);
        BaseHttpTask task = new BaseHttpTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 第三方登陆 */
    public static boolean login(Context context, ITaskListener listener, String loginType,
            String loginName, String token) {
        // An empty third-party user id returns false with no request started; loginType and token
        // are not checked and are sent even when empty.
        if (Utils.isEmpty(loginName)) {
            return false;
        }
        RequestParams params = new RequestParams();
        params.put("optype", loginType);
        params.put("opuid", loginName);
        params.put("token", token);

        // LogInTask handles the reply for all of the login, bind, register and logout methods
        // here, whatever their request code.
        HttpUtils_2 postRequest = new HttpUtils_2(1, 14, params);
        LogInTask task = new LogInTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 影音通登陆 */
    public static boolean yytLogin(Context context, ITaskListener listener, String email,
            String password) {
        RequestParams params = new RequestParams();
        params.put("username", email);
        // The password is passed through EncodeUtils.encoder before it is added, and "ise" is sent
        // as the literal "true"; yytBind and yytRegister follow the same pattern.
        params.put("password", EncodeUtils.encoder(password));
        params.put("ise", "true");

        HttpUtils_2 postRequest = new HttpUtils_2(1, 10, params);
        LogInTask task = new LogInTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 影音通绑定账号 */
    public static boolean yytBind(Context context, ITaskListener listener, String email, String password) {
        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("password", EncodeUtils.encoder(password));
        params.put("ise", "true");

        // Same three fields as yytLogin, except that the account goes under "email" rather than
        // "username" and the first constructor argument is 2.
        HttpUtils_2 postRequest = new HttpUtils_2(2, 11, params);
        LogInTask task = new LogInTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 影音通注册 */
    public static boolean yytRegister(Context context, ITaskListener listener, String email,
            String nickname, String password) {
        // No field is validated here; empty email, nickname or password values still produce a
        // request.
        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("nickname", nickname);
        params.put("password", EncodeUtils.encoder(password));
        params.put("ise", "true");

        HttpUtils_2 postRequest =
            new HttpUtils_2(2, 13, params);
        LogInTask task = new LogInTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 影音通普通登陆获取终极token验证 */
    public static boolean checkAccessToken(Context context, ITaskListener listener, String token) {
        RequestParams params = new RequestParams();
        params.put("access_token", token);

        // Sent with a BaseHttpTask rather than LogInTask, so the reply reaches the listener
        // without the login task's handling.
        HttpUtils_2 postRequest =
            new HttpUtils_2(2, 181, params);
        BaseHttpTask task = new BaseHttpTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 影音通登出 */
    public static boolean yytLogout(Context context, ITaskListener listener) {
        // Sends no parameters; the request code alone identifies the logout.
        HttpUtils_2 postRequest = new HttpUtils_2(2, 12, null);
        LogInTask task = new LogInTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 上传图片的异步方法 */
    public static boolean uploadPicture(Context context, ITaskListener listener, String path,
            Rect mRect) {
        // Only the path is checked; mRect is handed to UploadFileTask unchanged, and that task
        // builds the upload itself.
        if (Utils.isEmpty(path)) {
            return false;
        }

        UploadFileTask task = new UploadFileTask(context, path, mRect);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /**
     * Same as uploadPicture, except that UploadFileTask receives a boolean flag where
     * uploadPicture passes a crop rectangle; an empty path returns false with nothing started.
     */
    public static boolean uploadFile(Context context, ITaskListener listener, String path,
            boolean flag) {
        if (Utils.isEmpty(path)) {
            return false;
        }

        UploadFileTask task = new UploadFileTask(context, path, flag);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 编辑个人信息 */
    public static boolean updateUserInfo(Context context, ITaskListener listener,
            AccountUpdateInfo info) {
        // A null info returns false; otherwise the request is sent even if every field below ends
        // up skipped.
        if (null == info) {
            return false;
        }

        RequestParams mParam = new RequestParams();
        // Each text field is sent only when non-empty, so a partly filled AccountUpdateInfo sends
        // only the fields the caller set. The key names differ from the field names: nick goes as
        // "nickName", avatar as "avatarPicId" and astro as "star".
        if (!Utils.isEmpty(info.nick)) {
            mParam.put("nickName", info.nick);
        }

        if (!Utils.isEmpty(info.gender)) {
            mParam.put("gender", info.gender);
        }

        if (!Utils.isEmpty(info.birthday)) {
            mParam.put("birthday", info.birthday);
        }

        if (!Utils.isEmpty(info.avatar)) {
            mParam.put("avatarPicId", info.avatar);
        }

        if (!Utils.isEmpty(info.location)) {
            mParam.put("location", info.location);
        }

        if (!Utils.isEmpty(info.bgImage)) {
            mParam.put("bgImage", info.bgImage);
        }

        if (!Utils.isEmpty(info.bgImageId)) {
            mParam.put("bgImageId", info.bgImageId);
        }

        if (!Utils.isEmpty(info.wallBgImage)) {
            mParam.put("wallBgImage", info.wallBgImage);
        }

        if (!Utils.isEmpty(info.wallBgImageId)) {
            mParam.put("wallBgImageId", info.wallBgImageId);
        }

        if (!Utils.isEmpty(info.astro)) {
            mParam.put("star", info.astro);
        }

        // Unlike the fields above, intro is tested only for null, so an empty string is still sent
        // as "description".
        if (null != info.intro) {
            mParam.put("description", info.intro);
        }

        // fanclubId is numeric. Only -1 (INVALID_ID) leaves it out; any other value, 0 included,
        // is sent as its decimal text.
        if (INVALID_ID != info.fanclubId) {
            mParam.put("fanclubId", info.fanclubId + "");
        }

        // Phone values equal to "-1" or "0" are left out; every other value goes through string
        // concatenation into "phone".
        if (!("-1".equals(info.phone) || "0".equals(info.phone))) {
            mParam.put("phone", info.phone + "");
        }

        HttpUtils_2 wrap = new HttpUtils_2(2, 33, mParam);
        EditAcountTask task = new EditAcountTask(context, wrap);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 获取用户信息 */
    public static boolean loadUserInfo(Context context, ITaskListener listener, long uid,
            boolean isinfo) {
        // Zero and negative uids both return false before any request is built.
        if (0 >= uid) {
            return false;
        }

        RequestParams mParam = new RequestParams();
        mParam.put("uid", uid + "");

        // isinfo picks code 32 when true and code 31 when false. The uid is also copied into the
        // wrapper's mRelatedId alongside the params.
        int type = isinfo ? 32 : 31;
        HttpUtils_2 wrap = new HttpUtils_2(2, type, mParam);
        wrap.mRelatedId = uid;
        GetUserInfoTask task = new GetUserInfoTask(context, wrap);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 关注用户 */
    public static boolean followUser(Context context, ITaskListener listener, long uid, boolean isFollow) {
        // Only a uid of exactly 0 is rejected here, whereas loadUserInfo also rejects negative
        // ids.
        if (0 == uid) {
            return false;
        }

        RequestParams connectParams = new RequestParams();
        connectParams.put("uid", uid + "");

        // isFollow true selects code 70 and false selects code 71; both send the same single "uid"
        // field.
        int type = isFollow ? 70 : 71;
        HttpUtils_2 wrap = new HttpUtils_2(2, type, connectParams);
        wrap.mRelatedId = uid;
        BaseHttpTask task = new BaseHttpTask(context, wrap);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 获取某个人的个人动态 */
    public static boolean loadUserMsgs(Context context, ITaskListener listener, int type, long uid,
            long maxId, long minId) {
        // A uid of 0 returns false with no request started.
        if (0L == uid) {
            return false;
        }

        RequestParams mParam = new RequestParams();
        mParam.put("uid", uid + "");

        // A valid minId wins and is sent as "sinceId"; otherwise a valid maxId is sent as "maxId".
        // With both at -1 neither is sent. For example, minId = -1 and maxId = 500 sends only
        // maxId = 500.
        if (minId != INVALID_ID) {
            mParam.put("sinceId", String.valueOf(minId));
        } else if (maxId != INVALID_ID) {
            mParam.put("maxId", String.valueOf(maxId));
        }

        mParam.put("size", PAGE_COUNT + "");

        // The caller supplies the request code, so this one method serves several timelines that
        // share the uid plus cursor shape.
        HttpUtils_2 wrap = new HttpUtils_2(2, type, mParam);
        wrap.mRelatedId = uid;
        GetPersonMsgTask task = new GetPersonMsgTask(context, wrap);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 删除动态或喜欢 */
    public static void operationMsg(Context context, MsgOperation operation, ITaskListener... listener) {
        // A null operation returns silently; there is no boolean result to tell the caller nothing
        // was sent.
        if (null != operation) {

            RequestParams mParam = new RequestParams();
            int statusType = 0;
            // isDelete is tested first: a delete uses code 39 and key "id", and isLike is then
            // ignored. Otherwise the same id goes under "sid" with code 34 for like and 35 for
            // unlike.
            if (operation.isDelete) {
                statusType = 39;
                mParam.put("id", operation.getOpId() + "");
            } else {
                mParam.put("sid", operation.getOpId() + "");
                statusType = operation.isLike ? 34 : 35;
            }

            HttpUtils_2 wrap = new HttpUtils_2(2, statusType, mParam);
            // The MsgOperation object is handed to MsgOperateTask together with the request.
            MsgOperateTask task = new MsgOperateTask(context, wrap, operation);

            initExecutor();
            // listener is a varargs array here and is passed on as the task's whole parameter
            // array.
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);

            addTask(context, task);
        }
    }

    /** 资讯喜欢或取消喜欢 */
    public static void priseNewMsg(Context context, Long id, ITaskListener listener, boolean b) {
        RequestParams mParam = new RequestParams();
        // b set to true selects code 213 and false selects 214; the news id is sent under
        // "newsId".
        mParam.put("newsId", "" + id);
        HttpUtils_2 wrap = null;
        if (b) {
            wrap = new HttpUtils_2(2, 213, mParam);
        } else {
            wrap = new HttpUtils_2(2, 214, mParam);
        }
        TopMsgTask task = new TopMsgTask(context, wrap);

        // Runs with plain execute, outside the seven-thread pool, as do the other like toggles
        // through topTraceCommentsMsg.
        task.execute(listener);
        addTask(context, task);
    }

    /** 影音网络请求,上传喜欢或者取消喜欢 */
    public static void priseVideoMsg(Context context, Long videoId, ITaskListener listener,
            boolean b) {
        RequestParams mParam = new RequestParams();
        // The video id is sent under the key "imageId"; b set to true selects code 215 and false
        // selects 216.
        mParam.put("imageId", "" + videoId);
        HttpUtils_2 wrap = null;
        if (b) {
            wrap = new HttpUtils_2(2, 215, mParam);
        } else {
            wrap = new HttpUtils_2(2, 216, mParam);
        }
        TopMsgTask task = new TopMsgTask(context, wrap);
        task.execute(listener);
        addTask(context, task);
    }

    /** 动态点赞删赞操作 */
    public static void topOperateMsg(Context context, ITaskListener listener, long mId,
            boolean isDelete) {

        RequestParams mParam = new RequestParams();
        mParam.put("sid", String.valueOf(mId));

        int dataCommentRequest;
        // Adding a like uses code 40 and removing it uses 41; the status id is also kept in
        // mRelatedId.
        if (isDelete) {
            dataCommentRequest = 41;
        } else {
            dataCommentRequest = 40;
        }

        HttpUtils_2 wrap = new HttpUtils_2(2, dataCommentRequest, mParam);
        wrap.mRelatedId = mId;
        TopMsgTask task = new TopMsgTask(context, wrap);

        task.execute(listener);
        addTask(context, task);
    }

    /** 动态评论点赞或删赞 */
    public static void topCommentsMsg(Context context, ITaskListener listener, long sid, long cid,
            boolean isDelete) {

        RequestParams mParam = new RequestParams();
        mParam.put("sid", String.valueOf(sid));
        mParam.put("cid", String.valueOf(cid));

        // A like on a comment sends both the parent "sid" and the comment "cid"; code 42 adds the
        // like and 43 removes it. The next three methods repeat this shape with their own code
        // pairs.
        int dataCommentRequest;
        if (isDelete) {
            dataCommentRequest = 43;
        } else {
            dataCommentRequest = 42;
        }

        HttpUtils_2 wrap = new HttpUtils_2(2, dataCommentRequest, mParam);
        TopCommentsMsgTask task = new TopCommentsMsgTask(context, wrap);
        task.execute(listener);
        addTask(context, task);
    }

    /** 明星秀，资讯评论点赞 */
    public static void topNewsCommentsMsg(Context context, ITaskListener listener, long sid,
            long cid, boolean isDelete) {

        RequestParams mParam = new RequestParams();
        mParam.put("sid", String.valueOf(sid));
        mParam.put("cid", String.valueOf(cid));

        int dataCommentRequest;
        // Code 44 adds and 45 removes, with the same sid/cid pair and TopCommentsMsgTask.
        if (isDelete) {
            dataCommentRequest = 45;
        } else {
            dataCommentRequest = 44;
        }

        HttpUtils_2 wrap = new HttpUtils_2(2, dataCommentRequest, mParam);
        TopCommentsMsgTask task = new TopCommentsMsgTask(context, wrap);
        task.execute(listener);
        addTask(context, task);
    }

    /** 影音评论点赞或删赞的 */
    public static void topImageCommentsMsg(Context context, ITaskListener listener, long sid,
            long cid, boolean isDelete) {

        RequestParams mParam = new RequestParams();
        mParam.put("sid", String.valueOf(sid));
        mParam.put("cid", String.valueOf(cid));

        int dataCommentRequest;
        // Code 46 adds and 47 removes; only the variable name of the wrapper differs from the
        // neighbouring methods.
        if (isDelete) {
            dataCommentRequest = 47;
        } else {
            dataCommentRequest = 46;
        }

        HttpUtils_2 mReq = new HttpUtils_2(2, dataCommentRequest, mParam);
        TopCommentsMsgTask task = new TopCommentsMsgTask(context, mReq);
        task.execute(listener);
        addTask(context, task);
    }

    /** 明星档案点赞或删赞的 */
    public static void topTraceCommentsMsg(Context context, ITaskListener listener, long sid,
            long cid, boolean isDelete) {

        RequestParams mParam = new RequestParams();
        mParam.put("sid", String.valueOf(sid));
        mParam.put("cid", String.valueOf(cid));

        int dataCommentRequest;
        // Code 48 adds and 49 removes. None of these four comment-like methods sets mRelatedId,
        // unlike topOperateMsg.
        if (isDelete) {
            dataCommentRequest = 49;
        } else {
            dataCommentRequest = 48;
        }

        HttpUtils_2 wrap = new HttpUtils_2(2, dataCommentRequest, mParam);
        TopCommentsMsgTask task = new TopCommentsMsgTask(context, wrap);
        task.execute(listener);
        addTask(context, task);
    }

    /** 上传一条新消息 */
    public static boolean uploadNewMsg(Context context, ITaskListener listener, UploadMsgInfo info) {
        // A null info returns false; the text below is sent as given even when empty, and every
        // other part is optional.
        if (null == info) {
            return false;
        }

        RequestParams mParam = new RequestParams();
        mParam.put("text", info.content);

        // 设置图片id
        if (null != info.picId && 0 < info.picId.size()) {
            // Picture ids are joined with a ";" after each one, trailing separator included. For
            // example, ids 11 and 12 give "11;12;".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < info.picId.size(); i++) {
                LogUtil.i("pid:" + info.picId.get(i));
                sb.append(info.picId.get(i)).append(";");
            }
            mParam.put("pid", sb.toString());
        }

        // 设置转发内容
        if (!Utils.isEmpty(info.rtId)) {
            mParam.put("sid", info.rtId);
        }

        // 设置语音内容
        if (!Utils.isEmpty(info.audioId)) {
            mParam.put("audioId", info.audioId);
        }

        // 设置地址信息
        if (!Utils.isEmpty(info.mPosInfo)) {
            // Latitude and longitude are sent only together with a non-empty location text;
            // without mPosInfo the coordinates are dropped even when they are set.
            mParam.put("lat", info.latitude + "");
            mParam.put("lng", info.longitude + "");
            mParam.put("location", info.mPosInfo);
        }

        // 艾特信息
        if (!Utils.isEmpty(info.alertId)) {
            mParam.put("mentions", info.alertId);
        }

        // Code 36 with a plain BaseHttpTask; the method returns true once the task is queued.
        HttpUtils_2 postRequest = new HttpUtils_2(2, 36, mParam);
        BaseHttpTask task = new BaseHttpTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 上传图片 */
    public static void uploadPic(Context context, ITaskListener listener, String pic_url,
            Map<String, Integer> map) {
        // A null path returns with nothing started; an empty path passes this test and reaches the
        // file check below.
        if (null == pic_url) {
            return;
        }
        try {
            // The map is read for "left", "top", "width" and "height"; a missing key shows up as
            // "null" inside the text parts.
            MultipartEntity mpEntity = new MultipartEntity();
            LogUtil.i("point=left:" + map.get("left") + ",top:" + map.get("top"));
            LogUtil.i("size:width:" + map.get("width") + ",height:" + map.get("height"));
            File file = new File(pic_url);
            // When the file does not exist no parts are added, and the request is still sent with
            // an empty multipart body.
            if (file.exists()) {
                ContentBody cbFile = new FileBody(file);
                mpEntity.addPart("file", cbFile);
                // point is written as "+left+top" and size as "widthxheight". For example, left
                // 10, top 20, width 300 and height 200 give "+10+20" and "300x200".
                mpEntity.addPart("point",
                    new StringBody("+" + map.get("left") + "+" + map.get("top")));
                mpEntity.addPart("size", new StringBody(map.get("width") + "x" + map.get("height")));
            }

            // This four-argument constructor takes the multipart entity in place of RequestParams;
            // code 52 is shared with the multi-file overload below.
            HttpUtils_2 postRequest = new HttpUtils_2(2, 52, mpEntity, null);
            UploadTask task = new UploadTask(context, postRequest);

            initExecutor();
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
            addTask(context, task);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

    }

    /** 多张上传 */
    public static void uploadPic(Context context, ITaskListener listener, String pic_url,
            List<Map<String, Integer>> mBitmapId) {
        // The paths arrive as one comma-separated string; if the split gives null, the method
        // returns with nothing started.
        String[] mResult = UtilsHelper.strToArray(pic_url, ",");
        if (null == mResult) {
            return;
        }
        try {
            MultipartEntity mpEntity = new MultipartEntity();
            Map<String, Integer> map;
            // Only as many files are processed as both lists cover. For example, three paths with
            // two maps upload only the first two paths.
            int length = mResult.length > mBitmapId.size() ? mBitmapId.size() : mResult.length;
            for (int i = 0; i < length; i++) {
                LogUtil.i("上传路径:" + mResult[i]);
                map = mBitmapId.get(i);
                LogUtil.i("point=left:" + map.get("left") + ",top:" + map.get("top"));
                LogUtil.i("size:width:" + map.get("width") + ",height:" + map.get("height"));
                File file = new File(mResult[i]);
                // Each existing file adds its own file, point and size parts in that order, so the
                // parts repeat in matching triples. A missing file is skipped without a
                // placeholder, which shifts the later triples up.
                if (file.exists()) {
                    ContentBody cbFile = new FileBody(file);
                    mpEntity.addPart("file", cbFile);
                    mpEntity.addPart("point",
                        new StringBody("+" + map.get("left") + "+" + map.get("top")));
                    mpEntity.addPart("size",
                        new StringBody(map.get("width") + "x" + map.get("height")));
                }
            }

            // One request carries every file; as in the single version, code 52 goes with
            // UploadTask.
            HttpUtils_2 postRequest = new HttpUtils_2(2, 52, mpEntity, null);
            UploadTask task = new UploadTask(context, postRequest);

            initExecutor();
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
            addTask(context, task);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

    }

    /** 发送新的聊天信息 */
    public static boolean sendChat(Context context, ITaskListener listener, long uid,
            String aid, String pid, String text) {
        // pid, aid and text are each optional, but uid is always sent; with all three empty the
        // request carries only the uid.
        RequestParams mParam = new RequestParams();
        if (!Utils.isEmpty(pid)) {
            mParam.put("pid", pid);
        }

        if (!Utils.isEmpty(aid)) {
            mParam.put("audioId", aid);
        }

        if (!Utils.isEmpty(text)) {
            mParam.put("text", text);
        }

        mParam.put("uid", uid + "");

        // Code 80 with PostChatTask; the method returns true without checking any field.
        HttpUtils_2 postRequest = new HttpUtils_2(2, 80, mParam);
        PostChatTask task = new PostChatTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 获取聊天列表 */
    public static boolean loadChats(Context context, ITaskListener listener, long uid,
            int offset, int type) {

        // Offset paging with PAGE_COUNT items per page; the caller passes the request code and
        // uid.
        RequestParams mParam = new RequestParams();
        mParam.put("offset", String.valueOf(offset));
        mParam.put("size", PAGE_COUNT + "");
        mParam.put("uid", uid + "");

        HttpUtils_2 postRequest = new HttpUtils_2(2, type, mParam);
        GetChatTask task = new GetChatTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 删除与某用户的全部聊天 */
    public static boolean deleteChats(Context context, ITaskListener listener, long uid) {
        RequestParams mParam = new RequestParams();
        mParam.put("uid", uid + "");

        // Code 82 deletes the whole conversation with uid; the uid is also copied into mRelatedId.
        HttpUtils_2 postRequest = new HttpUtils_2(2, 82,
                mParam);
        postRequest.mRelatedId = uid;
        DeleteChatTask task = new DeleteChatTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 删除一条聊天信息 */
    public static boolean deleteChat(Context context, ITaskListener listener, long uid) {
        RequestParams mParam = new RequestParams();
        // The parameter named uid is sent as the message id "mid" with code 81, and is also copied
        // into mRelatedId.
        mParam.put("mid", uid + "");

        HttpUtils_2 postRequest = new HttpUtils_2(2, 81,
                mParam);
        postRequest.mRelatedId = uid;
        DeleteChatTask task = new DeleteChatTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 删除其他评论或动态评论 */
    public static boolean deleteDiscuss(Context context, ITaskListener listener, long cid, int type) {
        RequestParams mParam = new RequestParams();
        // Request code 61 sends the id under "id"; every other code sends it under "commentId".
        if (type == 61) {
            mParam.put("id", cid + "");
        } else {
            mParam.put("commentId", cid + "");
        }

        HttpUtils_2 postRequest = new HttpUtils_2(2, type, mParam);
        postRequest.mRelatedId = cid;
        DeleteDiscussTask task = new DeleteDiscussTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 动态评论 */
    public static boolean sendDiscuss(Context context, ITaskListener listener, int requestType,
            String id_name, long id, String audioId, String words, String mentions, long replyId) {
        // An id of 0 returns false; the caller chooses both the request code and the key for the
        // id.
        if (0 == id) {
            return false;
        }

        RequestParams mParams = new RequestParams();
        if (!Utils.isEmpty(audioId)) {
            mParams.put("audioId", audioId);
        }

        if (!Utils.isEmpty(words)) {
            mParams.put("text", words);
        }

        // commentId is sent only for a positive replyId; 0 or a negative value sends no commentId
        // at all.
        if (replyId > 0) {
            mParams.put("commentId", replyId + "");
        }

        if (!Utils.isEmpty(mentions)) {
            mParams.put("mentions", mentions);
        }

        // id_name lets the same method address statuses, news, images or other targets under the
        // key each call expects.
        mParams.put(id_name, id + "");

        HttpUtils_2 postRequest = new HttpUtils_2(2, requestType, mParams);
        PostCommentTask task = new PostCommentTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /**
     * 获取评论列表
     * 
     * @param isMsg
     *            为真时按maxId分页，否则按offset分页
     */
    public static boolean loadComment(Context context, ITaskListener listener, int requestType,
            String id_name, long id, long page, boolean isMsg) {
        // An id of 0 returns false; any other id, negative included, is sent under the caller's
        // id_name key.
        if (0 == id) {
            return false;
        }

        RequestParams mParam = new RequestParams();
        mParam.put(id_name, id + "");

        // A page of -1 sends no cursor. Any other value goes out as "maxId" when isMsg is true and
        // as "offset" otherwise.
        if (page != -1) {
            if (isMsg) {
                mParam.put("maxId", page + "");
            } else {
                mParam.put("offset", page + "");
            }
        }

        mParam.put("size", PAGE_COUNT + "");

        HttpUtils_2 postRequest = new HttpUtils_2(2, requestType, mParam);
        GetCommentTask task = new GetCommentTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 获取动态详情 */
    public static boolean loadMsgDetail(Context context, ITaskListener listener, long id) {
        // A zero id skips the request and returns false; any other id is sent as "sid" with code
        // 57.
        if (0L != id) {
            RequestParams mParam = new RequestParams();
            mParam.put("sid", id + "");

            HttpUtils_2 postRequest = new HttpUtils_2(2, 57, mParam);
            ReadMessageTask task = new ReadMessageTask(context, postRequest);

            initExecutor();
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
            addTask(context, task);
            return true;
        }
        return false;
    }

    /** 获取当天的主题和配图 */
    public static void loadDaily(Context context, ITaskListener listener) {
        // Sends no parameters; code 62 alone identifies the call.
        HttpUtils_2 postRequest = new HttpUtils_2(2, 62, null);
        GetDailyInfoTask task = new GetDailyInfoTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取历史主题 */
    public static void loadDailyList(Context context, ITaskListener listener, int offset) {
        // Same task class as loadDaily, but with code 63 and offset paging of PAGE_COUNT.
        RequestParams mParam = new RequestParams();
        mParam.put("size", PAGE_COUNT + "");
        mParam.put("offset", offset + "");

        HttpUtils_2 postRequest = new HttpUtils_2(2, 63, mParam);
        GetDailyInfoTask task = new GetDailyInfoTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 加载电台主界面歌曲列表 */
    public static void loadRadiolist(Context context, ITaskListener listener,
            String controlType, String kbs) {
        RequestParams mParam = new RequestParams();
        // Both fields are optional and are left out when empty.
        if (!Utils.isEmpty(controlType)) {
            mParam.put("control", controlType);
        }

        if (!Utils.isEmpty(kbs)) {
            mParam.put("kbs", kbs);
        }

        HttpUtils_2 postRequest = new HttpUtils_2(2, 50, mParam);
        GetRadioListTask task = new GetRadioListTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取星秀馆列表 */
    public static void getWallList(Context context, ITaskListener listener, int type, long maxId,
            long sinceId, int tab) {
        RequestParams mParam = new RequestParams();
        // Same cursor rule as loadUserMsgs: a valid sinceId wins, otherwise a valid maxId,
        // otherwise no cursor is sent.
        if (sinceId != INVALID_ID) {
            mParam.put("sinceId", String.valueOf(sinceId));
        } else if (maxId != INVALID_ID) {
            mParam.put("maxId", String.valueOf(maxId));
        }

        // Codes 21 and 23 ask for 50 items per page; every other code asks for 20.
        if (21 == type || 23 == type) {
            mParam.put("size", UPDATE_PAGE_COUNT + "");
        } else {
            mParam.put("size", PAGE_COUNT + "");
        }

        HttpUtils_2 postRequest = new HttpUtils_2(2, type, mParam);
        // tab is handed to GetWallListTask; getTopicStatusList and getHotMsgList use the same task
        // with the fixed tabs 6 and 7.
        GetWallListTask task = new GetWallListTask(context, postRequest, tab);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取明星档案列表 */
    public static void loadStarTraces(Context context, ITaskListener listener, String startDate,
            String endDate) {

        // Either date being empty returns with nothing started; the dates are sent as given,
        // without format checks.
        if (Utils.isEmpty(startDate) || Utils.isEmpty(endDate)) {
            return;
        }

        RequestParams mParam = new RequestParams();
        mParam.put("startDate", startDate);
        mParam.put("endDate", endDate);
        mParam.put("size", TRACE_COUNT + "");

        HttpUtils_2 postRequest = new HttpUtils_2(2, 100, mParam);
        GetStarTracesTask task = new GetStarTracesTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 加载闹钟歌曲列表 */
    public static void loadAlarmSonglist(Context context, ITaskListener listener, String offset,
            String size) {

        RequestParams mParam = new RequestParams();
        // offset and size are strings here and are left out entirely when empty.
        if (!Utils.isEmpty(offset)) {
            mParam.put("offset", offset);
        }

        if (!Utils.isEmpty(size)) {
            mParam.put("size", size);
        }

        HttpUtils_2 postRequest = new HttpUtils_2(2, 79,
                mParam);
        GetAlarmClockTask task = new GetAlarmClockTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 请求会员售价 */
    public static void loadSalelist(Context context, ITaskListener listener) {

        // Sends no parameters; code 87 alone identifies the call.
        HttpUtils_2 postRequest = new HttpUtils_2(2, 87, null);
        GetPaySaleListTask task = new GetPaySaleListTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 请求创建订单号 */
    public static void createOrder(Context context, ITaskListener listener, long productId) {

        RequestParams mParam = new RequestParams();
        // String.valueOf of a long is never empty, so productId is always sent, 0 and negative ids
        // included.
        if (!Utils.isEmpty(String.valueOf(productId))) {
            mParam.put("productId", String.valueOf(productId));
        }
        HttpUtils_2 postRequest = new HttpUtils_2(2, 88,
                mParam);
        GetPayOrderCreateTask task = new GetPayOrderCreateTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 请求生成支付宝签名 */
    public static void tradeAlipay(Context context, ITaskListener listener, PayOrderItem orderItem) {
        RequestParams mParam = new RequestParams();
        // orderItem is dereferenced without a null check. The name and description go as "subject"
        // and "body" only when non-empty; price and order id are converted with String.valueOf
        // before the emptiness test.
        if (!Utils.isEmpty(orderItem.getProductName())) {
            mParam.put("subject", orderItem.getProductName());
        }
        if (!Utils.isEmpty(orderItem.getDescription())) {
            mParam.put("body", orderItem.getDescription());
        }
        if (!Utils.isEmpty(String.valueOf(orderItem.getPrice()))) {
            mParam.put("total_fee", String.valueOf(orderItem.getPrice()));
        }
        if (!Utils.isEmpty(String.valueOf(orderItem.getOrderId()))) {
            mParam.put("orderId", String.valueOf(orderItem.getOrderId()));
        }
        HttpUtils_2 postRequest = new HttpUtils_2(2, 89, mParam);
        GetPayAlipayInfoTask task = new GetPayAlipayInfoTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 订单查看 */
    public static void orderViewStatus(Context context, ITaskListener listener, String orderId) {

        RequestParams mParam = new RequestParams();
        // An empty orderId leaves the params empty, but the request is still sent.
        if (!Utils.isEmpty(orderId)) {
            mParam.put("orderId", orderId);
        }
        HttpUtils_2 postRequest = new HttpUtils_2(2, 90, mParam);
        GetPayOrderViewTask task = new GetPayOrderViewTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取验证码 */
    public static void getAuthcode(Context context, ITaskListener listener, String phone,
            String authcodetype, String productId) {

        RequestParams mParam = new RequestParams();
        // All three fields are optional, and authcodetype goes under the key "type".
        if (!Utils.isEmpty(phone)) {
            mParam.put("phone", phone);
        }
        if (!Utils.isEmpty(authcodetype)) {
            mParam.put("type", authcodetype);
        }

        if (!Utils.isEmpty(productId)) {
            mParam.put("productId", productId);
        }
        HttpUtils_2 postRequest = new HttpUtils_2(2, 91, mParam);
        GetAuthCodeTask task = new GetAuthCodeTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 设置会员信息 */
    public static void setMemberInfo(Context context, ITaskListener listener, String realName,
            String phone, String valCode, String address, String zip, String idCard) {

        RequestParams mParam = new RequestParams();
        // Each field is sent only when non-empty, under server key names that differ from the
        // arguments: realName as "name", phone as "tel" and valCode as "validCode".
        if (!Utils.isEmpty(realName)) {
            mParam.put("name", realName);
        }
        if (!Utils.isEmpty(phone)) {
            mParam.put("tel", phone);
        }
        if (!Utils.isEmpty(valCode)) {
            mParam.put("validCode", valCode);
        }
        if (!Utils.isEmpty(address)) {
            mParam.put("address", address);
        }
        if (!Utils.isEmpty(zip)) {
            mParam.put("zip", zip);
        }
        if (!Utils.isEmpty(idCard)) {
            mParam.put("idCard", idCard);
        }

        HttpUtils_2 postRequest = new HttpUtils_2(2, 92, mParam);
        BaseHttpTask task = new BaseHttpTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取会员信息 */
    public static void getMemberInfo(Context context, ITaskListener listener) {

        // Sends no parameters; GetMemberInfoTask handles the reply.
        HttpUtils_2 postRequest = new HttpUtils_2(2, 93, null);
        GetMemberInfoTask task = new GetMemberInfoTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取VIP信息 */
    public static void loadVipInfo(Context context, ITaskListener listener) {
        HttpUtils_2 request = new HttpUtils_2(2, 94, null);
        // The task is built with a null context but recorded under the caller's context, so
        // cancelTask(context) still reaches it.
        BaseHttpTask task = new BaseHttpTask(null, request);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 设置页面获取关注的好友信息列表 */
    public static void loadVerifyList(Context context, ITaskListener listener) {
        RequestParams mParam = new RequestParams();
        mParam.put("size", TRACE_COUNT + "");

        HttpUtils_2 postRequest = new HttpUtils_2(2, 30, mParam);
        // Built with a null context like loadVipInfo, and asks for up to 120 entries in one
        // request.
        GetStarListTask task = new GetStarListTask(null, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 马甲包获取关注的好友信息列表 */
    public static void loadStarList(Context context, ITaskListener listener) {
        // Code 107 with no parameters; it shares GetStarListTask and the null-context construction
        // with loadVerifyList.
        HttpUtils_2 postRequest = new HttpUtils_2(2, 107, null);
        GetStarListTask task = new GetStarListTask(null, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 删除或者还原追星信息 */
    public static void processTraceTask(Context context, ITaskListener listener, int type,
            long traceId) {
        RequestParams mParam = new RequestParams();
        mParam.put("traceId", traceId + "");

        // The caller's code decides what happens to the trace; the same traceId is also copied
        // into mRelatedId.
        HttpUtils_2 postRequest = new HttpUtils_2(2, type, mParam);
        postRequest.mRelatedId = traceId;
        BaseHttpTask task = new BaseHttpTask(null, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取被关注或关注的信息列表 */
    public static void downUserList(Context context, ITaskListener listener, int type, long id,
            int offset) {
        RequestParams mParam = new RequestParams();
        mParam.put("uid", id + "");
        mParam.put("offset", offset + "");
        mParam.put("size", PAGE_COUNT + "");

        // The caller's code chooses which user list is loaded; the user id is also copied into
        // mRelatedId.
        HttpUtils_2 postRequest = new HttpUtils_2(2, type, mParam);
        postRequest.mRelatedId = id;
        GetUserListTask task = new GetUserListTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取总榜或者周榜信息 */
    public static void downRankList(Context context, ITaskListener listener, int type, int offset) {
        // Offset paging of PAGE_COUNT entries per page; the caller's code picks which ranking is
        // loaded.
        RequestParams connectParams = new RequestParams();
        connectParams.put("offset", offset + "");
        connectParams.put("size", PAGE_COUNT + "");

        HttpUtils_2 connectReq = new HttpUtils_2(2, type, connectParams);
        GetUserListTask task = new GetUserListTask(context, connectReq);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取榜单第一名 */
    public static void getRankFirst(Context context, ITaskListener listener, int type) {

        RequestParams connectParams = new RequestParams();
        // Asks for size 1 with no offset, so only the first entry of the ranking comes back.
        connectParams.put("size", 1 + "");

        HttpUtils_2 connectReq = new HttpUtils_2(2, type, connectParams);
        GetUserListTask task = new GetUserListTask(context, connectReq);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取明星数据包列表 */
    public static void loadPackageList(Context context, ITaskListener listener, int type,
            int offset) {
        // Delegates to the five-argument overload with artistId 0.
        loadPackageList(context, listener, type, offset, 0);
    }

    /** 获取明星数据包列表 */
    public static void loadPackageList(Context context, ITaskListener listener, int reqeustType,
            int offset, int artistId) {

        RequestParams connectParams = new RequestParams();
        connectParams.put("offset", offset + "");
        connectParams.put("size", PAGE_COUNT + "");
        // artistId is sent under "type" and is also given to GetStarPackagesTask.
        connectParams.put("type", artistId + "");

        HttpUtils_2 connectReq = new HttpUtils_2(2, reqeustType, connectParams);
        GetStarPackagesTask task = new GetStarPackagesTask(context, connectReq, artistId);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取明星数据包信息 */
    public static void loadPackageItem(Context context, ITaskListener listener, long pid) {

        RequestParams connectParams = new RequestParams();
        connectParams.put("pid", pid + "");

        HttpUtils_2 connectReq = new HttpUtils_2(2, 109, connectParams);
        // Code 109 with artistId 0 given to the task, since a single package is loaded by its pid.
        GetStarPackagesTask task = new GetStarPackagesTask(context, connectReq, 0);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取明星相册列表 */
    public static void loadImageList(Context context, ITaskListener listener, int type, long uid,
            int offset, boolean isFirst) {

        RequestParams connectParams = new RequestParams();
        connectParams.put("offset", offset + "");
        // The first page asks for 21 items and later pages for 20. For example, a first call with
        // offset 0 returns items 0 to 20, and the next call must then pass offset 21.
        if (isFirst) {
            connectParams.put("size", IMAGE_COUNT + "");
        } else {
            connectParams.put("size", PAGE_COUNT + "");
        }

        // The uid argument is sent as "packageId" and also kept in mRelatedId.
        connectParams.put("packageId", uid + "");

        HttpUtils_2 connectReq = new HttpUtils_2(2, type, connectParams);
        connectReq.mRelatedId = uid;
        GetStarImageTask task = new GetStarImageTask(context, connectReq);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取明星页资讯 */
    public static void loadNewsRelatedList(Context context, ITaskListener listener, int type,
            int offset, boolean isFirst, long uid, boolean isAllNews, String accessToken) {

        RequestParams connectParams = new RequestParams();
        if (isFirst) {
            connectParams.put("size", IMAGE_COUNT + "");
        } else {
            connectParams.put("size", PAGE_COUNT + "");
        }

        // The token is concatenated before it is added.
        connectParams.put("access_token", accessToken + "");
        // isAllNews sends the id as "packageId" and uses the constructor that takes the extra
        // boolean; otherwise the id goes as "newsId" with the standard constructor.
        if (isAllNews) {
            connectParams.put("packageId", uid + "");
        } else {
            connectParams.put("newsId", uid + "");
        }

        HttpUtils_2 connectReq;
        if (isAllNews) {
            connectReq = new HttpUtils_2(2, type, isAllNews, connectParams);
        } else {
            connectReq = new HttpUtils_2(2, type, connectParams);
        }

        connectReq.mRelatedId = uid;
        GetStarImageTask task = new GetStarImageTask(context, connectReq);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取明星页行程 */
    public static void loadTraceRelatedList(Context context, ITaskListener listener, int type,
            int offset, boolean isFirst, long uid, boolean isAllTrace, String accessToken) {

        RequestParams connectParams = new RequestParams();
        if (isFirst) {
            connectParams.put("size", IMAGE_COUNT + "");
        } else {
            connectParams.put("size", PAGE_COUNT + "");
        }

        connectParams.put("access_token", accessToken + "");
        // Same branching as loadNewsRelatedList, with "traceId" in place of "newsId" when
        // isAllTrace is false.
        if (isAllTrace) {
            connectParams.put("packageId", uid + "");
        } else {
            connectParams.put("traceId", uid + "");
        }

        HttpUtils_2 connectReq;
        if (isAllTrace) {
            connectReq = new HttpUtils_2(2, type, isAllTrace, connectParams);
        } else {
            connectReq = new HttpUtils_2(2, type, connectParams);
        }

        connectReq.mRelatedId = uid;
        GetStarImageTask task = new GetStarImageTask(context, connectReq);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取行程相关相册 */
    public static void loadRelatedListByPackageId(Context context, ITaskListener listener, int type,
            int offset, boolean isFirst, long uid, String accessToken) {

        RequestParams connectParams = new RequestParams();
        if (isFirst) {
            connectParams.put("size", IMAGE_COUNT + "");
        } else {
            connectParams.put("size", PAGE_COUNT + "");
        }

        connectParams.put("access_token", accessToken + "");
        // The id is sent only as "newsId", with the standard constructor; this method has no
        // packageId branch.
        connectParams.put("newsId", uid + "");

        HttpUtils_2 connectReq = new HttpUtils_2(2, type, connectParams);
        connectReq.mRelatedId = uid;
        GetStarImageTask task = new GetStarImageTask(context, connectReq);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取图片详情 */
    public static void loadImageDetail(long picId, Context context, ITaskListener... listener) {

        RequestParams mParam = new RequestParams();
        mParam.put("imageId", picId + "");

        // Code 122 with the image id also in mRelatedId; listener is a varargs array passed on as
        // the task's parameters.
        HttpUtils_2 postRequest = new HttpUtils_2(2, 122, mParam);
        postRequest.mRelatedId = picId;
        GetStarImageTask task = new GetStarImageTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取明星资讯列表 */
    public static void loadNewsList(Context context, ITaskListener listener, int type, int offset) {

        // Offset paging with the caller's request code, handled by GetStarNewsTask.
        RequestParams mParam = new RequestParams();
        mParam.put("offset", offset + "");
        mParam.put("size", PAGE_COUNT + "");

        HttpUtils_2 postRequest = new HttpUtils_2(2, type, mParam);
        GetStarNewsTask task = new GetStarNewsTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取明星资讯详情 */
    public static void loadNewsItem(Context context, ITaskListener listener, long newsid) {

        RequestParams mParam = new RequestParams();
        mParam.put("newsId", newsid + "");

        // Code 128 for a single news item, with the same task class as the list.
        HttpUtils_2 postRequest = new HttpUtils_2(2, 128, mParam);
        GetStarNewsTask task = new GetStarNewsTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取优化后的通讯录列表列表 */
    public static void loadContacts(Context context, ITaskListener listener, int type, int offset) {

        // Offset paging with PAGE_COUNT; the caller passes the request code.
        RequestParams mParam = new RequestParams();
        mParam.put("offset", offset + "");
        mParam.put("size", PAGE_COUNT + "");

        HttpUtils_2 postRequest = new HttpUtils_2(2, type, mParam);
        GetChatContactsTask task = new GetChatContactsTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取登陆用户的盒子信息 */
    public static void loadBoxInfo(Context context, ITaskListener listener, int type, String magic,
            int offset) {
        RequestParams mParam = new RequestParams();
        mParam.put("offset", offset + "");
        mParam.put("size", PAGE_COUNT + "");
        // The magic string is sent under "type", next to the caller's request code.
        mParam.put("type", magic);

        HttpUtils_2 postRequest = new HttpUtils_2(2, type, mParam);
        GetBoxInfoTask task = new GetBoxInfoTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 删除盒子信息列表 */
    public static void deleteBoxMsg(Context context, ITaskListener listener, String magic) {
        RequestParams mParam = new RequestParams();
        mParam.put("type", magic);

        // Reuses DeleteChatTask with code 83 to clear a whole box category given by magic.
        HttpUtils_2 postRequest = new HttpUtils_2(2, 83, mParam);
        DeleteChatTask task = new DeleteChatTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 删除盒子中的一条信息 */
    public static void deleteBoxInfo(Context context, ITaskListener listener, long mId) {
        RequestParams mParam = new RequestParams();
        mParam.put("id", mId + "");

        // Code 145 deletes one box entry; its id is also copied into mRelatedId.
        HttpUtils_2 postRequest = new HttpUtils_2(2, 145, mParam);
        postRequest.mRelatedId = mId;
        DeleteBoxInfoTask task = new DeleteBoxInfoTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 删除优化版评论 */
    public static void deleteComment(Context context, ITaskListener listener, long cId) {
        RequestParams mParam = new RequestParams();
        mParam.put("cid", cId + "");

        HttpUtils_2 postRequest =
            new HttpUtils_2(2, 180, mParam);
        // Code 180 with GetDeleteComment; the comment id is sent as "cid".
        GetDeleteComment task = new GetDeleteComment(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 发送群消息 */
    public static void sendGroupMsg(Context context, ITaskListener listener, String mMsg) {
        RequestParams mParam = new RequestParams();
        // The message text is sent unchecked under "msg".
        mParam.put("msg", mMsg);

        HttpUtils_2 pushRequest =
            new HttpUtils_2(2, 146, mParam);
        BaseHttpTask task = new BaseHttpTask(context, pushRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 绑定apns */
    public static void bindApns(Context context, ITaskListener listener, String tokenContent) {
        RequestParams mParam = new RequestParams();
        // This overload sends the caller's token with code 1; the overload below reads a token
        // itself and uses code 2.
        mParam.put("device_token", tokenContent);

        HttpUtils_2 bindRequest =
            new HttpUtils_2(2, 1, mParam);

        ApnsBindTask task = new ApnsBindTask(context, bindRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 绑定apns */
    public static void bindApns(Context context, ITaskListener listener) {
        RequestParams mParam = new RequestParams();
        // The token is read from DeviceInfoUtils at call time, so a token that is not yet
        // available is sent in whatever form that call returns.
        mParam.put("device_token", DeviceInfoUtils.getXmppDeviceToken());

        HttpUtils_2 bindRequest =
            new HttpUtils_2(2, 2, mParam);

        ApnsBindTask task = new ApnsBindTask(context, bindRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取服务器信息 */
    public static void getApnsServer(Context context, ITaskListener listener) {
        RequestParams mParam = new RequestParams();
        // Sends the same device token as the second bindApns, with code 3 and its own task class.
        mParam.put("device_token", DeviceInfoUtils.getXmppDeviceToken());

        HttpUtils_2 getReq =
            new HttpUtils_2(2, 3, mParam);

        GetApnsServerTask task = new GetApnsServerTask(context, getReq);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取未读消息数 */
    public static void loadUnreadCount(Context context, ITaskListener listener) {
        // No parameters; UnreadCountTask handles the reply.
        HttpUtils_2 connectRequest =
            new HttpUtils_2(2, 78, null);
        UnreadCountTask task = new UnreadCountTask(context, connectRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取意见反馈列表 */
    public static void loadSuggestionsCount(Context context, ITaskListener listener) {
        RequestParams mParam = new RequestParams();
        // Always asks for the first page of 20, as literal strings rather than from PAGE_COUNT.
        mParam.put("offset", "0");
        mParam.put("size", "20");

        HttpUtils_2 request =
            new HttpUtils_2(2, 179, mParam);
        SuggestionsListTask task = new SuggestionsListTask(context, request);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);

    }

    /** 用户绑定和改绑手机 */
    public static void mobileBind(Context context, ITaskListener listener, String phone,
            String code, String token) {
        RequestParams mParam = new RequestParams();
        mParam.put("phone", phone);
        // The code argument is sent under "type", not "code".
        mParam.put("type", code);
        mParam.put("access_token", token);
        mParam.put("productId", "3"); // productID 固定传3

        HttpUtils_2 connectRequest = new HttpUtils_2(2, 184, mParam);
        MobileBindTask task = new MobileBindTask(context, connectRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);

    }

    /** 用户解绑手机 */
    public static void mobileUnBind(Context context, ITaskListener listener, String phone,
            String pwd, String token) {
        RequestParams mParam = new RequestParams();
        mParam.put("phone", phone);
        mParam.put("pwd", pwd);
        mParam.put("access_token", token);

        // Code 188 with MobileUNBindTask; the three values are sent as given.
        HttpUtils_2 connectRequest =
            new HttpUtils_2(2, 188, mParam);
        MobileUNBindTask task = new MobileUNBindTask(context, connectRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 用户绑定信息 */
    public static void mobileBindOk(Context context, ITaskListener listener, String phone,
            String code, String token) {
        RequestParams mParam = new RequestParams();
        mParam.put("phone", phone);
        mParam.put("code", code);
        mParam.put("access_token", token);
        mParam.put("productId", "3"); // productID 固定传3

        // mobileBindOk and mobileChangeBindOk send identical fields and differ only in request
        // code, 185 here and 193 below.
        HttpUtils_2 connectRequest =
            new HttpUtils_2(2, 185, mParam);
        MobileBindOKTask task = new MobileBindOKTask(context, connectRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);

    }

    /** 用户绑定改绑手机信息 */
    public static void mobileChangeBindOk(Context context, ITaskListener listener, String phone,
            String code, String token) {
        RequestParams mParam = new RequestParams();
        mParam.put("phone", phone);
        mParam.put("code", code);
        mParam.put("access_token", token);
        mParam.put("productId", "3"); // productID 固定传3

        // Code 193; otherwise the same as mobileBindOk.
        HttpUtils_2 connectRequest =
            new HttpUtils_2(2, 193, mParam);
        MobileBindOKTask task = new MobileBindOKTask(context, connectRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);

    }

    /** 重置密码获取验证码 */
    public static void mobileGetResetCode(Context context, ITaskListener listener, String phone,
            String code) {
        RequestParams mParam = new RequestParams();
        mParam.put("phone", phone);
        // code is sent under "type", as in mobileBind, but with first constructor argument 1 and
        // request code 234.
        mParam.put("type", code);

        HttpUtils_2 connectRequest =
            new HttpUtils_2(1, 234, mParam);
        MobileBindTask task = new MobileBindTask(context, connectRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 重置密码信息 */
    public static void mobileResetPassword(Context context, ITaskListener listener, String code,
            String phone, String pwd, boolean ise) {
        RequestParams mParam = new RequestParams();
        mParam.put("phone", phone);
        // Only the password is encoded; the boolean ise goes out as the text "true" or "false".
        mParam.put("password", EncodeUtils.encoder(pwd));
        mParam.put("code", code);
        mParam.put("ise", ise + "");

        HttpUtils_2 connectRequest =
            new HttpUtils_2(1, 235, mParam);
        MobileResetPasswordTask task = new MobileResetPasswordTask(context, connectRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);

    }

    /** 修改密码 */
    public static void mobileChangePassword(Context context, ITaskListener listener, String oldpwd,
            String newpwd, boolean ise) {
        RequestParams mParam = new RequestParams();
        // Both the old and the new password are encoded before sending.
        mParam.put("password", EncodeUtils.encoder(oldpwd));
        mParam.put("newPassword", EncodeUtils.encoder(newpwd));
        mParam.put("ise", ise + "");

        HttpUtils_2 connectRequest =
            new HttpUtils_2(2, 236, mParam);
        MobileResetPasswordTask task = new MobileResetPasswordTask(context, connectRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);

    }

    /** 注册获取验证码 */
    public static void mobileRegisterCode(Context context, ITaskListener listener, String phone,
            String code) {
        RequestParams mParam = new RequestParams();
        mParam.put("type", code);
        mParam.put("phone", phone);

        // Same request code 184 as mobileBind, but with first constructor argument 1 and without
        // the token or productId.
        HttpUtils_2 connectRequest =
            new HttpUtils_2(1, 184, mParam);
        MobileBindTask task = new MobileBindTask(context, connectRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);

    }

    /** 注册第二步获取注册结果 */
    public static void mobileRegisterNext(Context context, ITaskListener listener, String phone,
            String code) {
        RequestParams mParam = new RequestParams();
        mParam.put("phone", phone);
        mParam.put("code", code);

        // Code 233 with MobileRegisterTask; the phone and the code received by SMS are sent as
        // given.
        HttpUtils_2 connectRequest =
            new HttpUtils_2(1, 233, mParam);
        MobileRegisterTask task = new MobileRegisterTask(context, connectRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);

    }

    /** 获取微博分享图片 */
    public static void getWeiBoSharePic(Context context, ITaskListener listener) {
        RequestParams mParam = new RequestParams();
        // Always requests the fixed resource name "config_res".
        mParam.put("rname", "config_res");

        HttpUtils_2 request =
            new HttpUtils_2(2, 186, mParam);

        GetWeiBoSharePicTask task = new GetWeiBoSharePicTask(context, request);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取粉丝互动榜单 */
    public static void loadFanclubList(Context context, ITaskListener listener) {
        // No parameters; code 147.
        HttpUtils_2 request = new HttpUtils_2(2, 147, null);
        GetFanclubTask task = new GetFanclubTask(context, request);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 分享后增加经验 */
    public static void shareAddCredit(Context context, ITaskListener listener, long id) {
        RequestParams mParams = new RequestParams();
        // The credit type is fixed to "ShareStatus"; the shared item's id goes as "dataid".
        mParams.put("creditType", "ShareStatus");
        mParams.put("dataid", id + "");

        HttpUtils_2 request = new HttpUtils_2(2, 153, mParams);
        ShareAddCreditTask task = new ShareAddCreditTask(context, request);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 签到任务 */
    public static void userSignIn(Context context, ITaskListener listener) {
        // No parameters; code 155 with SignInTask.
        HttpUtils_2 request = new HttpUtils_2(2, 155, null);
        SignInTask task = new SignInTask(context, request);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取时间 */
    public static void getSecurityTime(Context context, ITaskListener listener) {
        // No parameters; code 154 with GetTimeTask.
        HttpUtils_2 request = new HttpUtils_2(2, 154, null);
        GetTimeTask task = new GetTimeTask(context, request);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 上报动态 */
    public static void reportStatues(Context context, ITaskListener listener, long sid) {
        RequestParams mParams = new RequestParams();
        mParams.put("sid", sid + "");

        // Code 156 with a plain BaseHttpTask; the status id is sent as "sid".
        HttpUtils_2 baseReq = new HttpUtils_2(2, 156, mParams);
        BaseHttpTask task = new BaseHttpTask(context, baseReq);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);

    }

    /** 直播列表接口 */
    public static void getLiveList(Context context, ITaskListener listener) {
        RequestParams mParams = new RequestParams();
        // Each live-stream call sends the app id from DeviceInfoUtils as text; these live calls
        // use LiveTask, except sendLiveChatLog.
        mParams.put("appid", DeviceInfoUtils.getAppId() + "");

        HttpUtils_2 connectReq = new HttpUtils_2(2, 1000, mParams);
        LiveTask task = new LiveTask(context, connectReq);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 直播的子房间列表接口 */
    public static void getLiveRoomList(Context context, ITaskListener listener, long liveid) {
        RequestParams mParams = new RequestParams();
        // The live id plus the app id; code 1001.
        mParams.put("liveId", liveid + "");
        mParams.put("appid", DeviceInfoUtils.getAppId() + "");

        HttpUtils_2 connectReq =
            new HttpUtils_2(2, 1001, mParams);
        LiveTask task = new LiveTask(context, connectReq);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 直播信息接口 */
    public static void getLivingInfo(Context context, ITaskListener listener, long liveid,
            long roomid) {
        RequestParams mParams = new RequestParams();
        // Code 1002 identifies one room by liveId and roomId.
        mParams.put("liveId", liveid + "");
        mParams.put("roomId", roomid + "");
        mParams.put("appid", DeviceInfoUtils.getAppId() + "");

        HttpUtils_2 connectReq =
            new HttpUtils_2(2, 1002, mParams);
        LiveTask task = new LiveTask(context, connectReq);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);

    }

    /** 直播发送信息接口 */
    public static void sendLiveChat(Context context, ITaskListener listener, long liveid,
            String subRoomId, String content) {
        // Replaces the half-width "¥" with the full-width "￥" in non-empty content; null or empty
        // content is sent unchanged.
        if (!Utils.isEmpty(content)) {
            content = content.replace("¥", "￥");
        }

        RequestParams mParams = new RequestParams();
        mParams.put("liveId", liveid + "");
        // subRoomId and content are sent as given; unlike the other live calls, no app id is
        // added.
        mParams.put("subRoomId", subRoomId);
        mParams.put("content", content);

        HttpUtils_2 connectReq =
            new HttpUtils_2(2, 1004, mParams);
        LiveTask task = new LiveTask(context, connectReq);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 直播聊天列表接口 */
    public static void getLiveChatList(Context context, ITaskListener listener, String url) {
        RequestParams mParams = new RequestParams();
        mParams.put("appid", DeviceInfoUtils.getAppId() + "");
        // The caller's url goes into the wrapper's constructor along with code 1003.
        HttpUtils_2 connectReq =
            new HttpUtils_2(2, 1003, url, mParams);
        LiveTask task = new LiveTask(context, connectReq);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);

    }

    /** 直播聊天进入退出统计接口 */
    public static void sendLiveChatLog(Context context, ITaskListener listener, long liveId,
            long uid, boolean isIn) {
        RequestParams mParams = new RequestParams();
        mParams.put("appid", DeviceInfoUtils.getAppId() + "");
        mParams.put("userId", uid + "");
        mParams.put("liveId", liveId + "");

        // Entering uses code 1005 with logType "in"; leaving switches to code 1006 with logType
        // "out".
        int url = 1005;
        if (isIn) {
            mParams.put("logType", "in");
        } else {
            url = 1006;
            mParams.put("logType", "out");
        }

        HttpUtils_2 connectReq = new HttpUtils_2(2, url, mParams);
        BaseHttpTask task = new BaseHttpTask(context, connectReq);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 搜索用户 */
    public static void downSearchList(Context context, ITaskListener listener, int type,
            int offset, String nickName, int mSaveType) {

        RequestParams mParam = new RequestParams();
        mParam.put("offset", offset + "");
        // mSaveType picks the key for the search text: 20 sends it as "location", 21 as
        // "fanclubId", and 10 or any other value as "nickName".
        if (10 == mSaveType) {
            mParam.put("nickName", nickName);
        } else if (20 == mSaveType) {
            mParam.put("location", nickName);
        } else if (21 == mSaveType) {
            mParam.put("fanclubId", nickName);
        } else {
            mParam.put("nickName", nickName);
        }
        // Search pages are 10 items, not PAGE_COUNT.
        mParam.put("size", PAGE_COUNT_SEARCH);

        HttpUtils_2 postRequest = new HttpUtils_2(2, type, mParam);
        GetSearchTask task = new GetSearchTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 明星Wiki的新浪个人搜索 */
    public static void downSearchWeiboList(Context context, ITaskListener listener, int type,
            int offset, String accessToken, String openuid, boolean isOpened) {
        RequestParams mParam = new RequestParams();
        mParam.put("offset", offset + "");
        // The platform type is fixed to "SINA", and isOpened is also sent as "starUser" with the
        // text "true" or "false".
        mParam.put("optype", "SINA");
        mParam.put("token", accessToken);
        mParam.put("openUid", openuid);
        mParam.put("starUser", isOpened + "");
        mParam.put("size", PAGE_COUNT_SEARCH);

        HttpUtils_2 postRequest = new HttpUtils_2(2, type, mParam);

        // isOpened chooses the task class that handles the reply: GetSearchTask when true and
        // GetSearchWeiboTask when false, with the same request.
        if (isOpened) {
            GetSearchTask task = new GetSearchTask(context, postRequest);
            initExecutor();
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
            addTask(context, task);
        } else {
            GetSearchWeiboTask task = new GetSearchWeiboTask(context, postRequest);
            initExecutor();
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
            addTask(context, task);
        }
    }

    /** 获取UniqueId */
    public static void getUniqueId(Context context, ITaskListener listener) {
        RequestParams mParam = new RequestParams();
        // The key comes from DeviceInfoUtilsV1 and is sent under "s"; code 168.
        mParam.put("s", DeviceInfoUtilsV1.getUnikey());

        HttpUtils_2 bindRequest =
            new HttpUtils_2(2, 168, mParam);
        GetUnikeyTask task = new GetUnikeyTask(context, bindRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 用UniqueId获取对应手机号 */
    public static void getMobile(Context context, ITaskListener listener, String unique) {
        RequestParams mParam = new RequestParams();
        // Code 169 shares GetUnikeyTask with getUniqueId; the caller's key is sent as "unikey".
        mParam.put("unikey", unique);

        HttpUtils_2 bindRequest =
            new HttpUtils_2(2, 169, mParam);
        GetUnikeyTask task = new GetUnikeyTask(context, bindRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 马甲包请求状态接口 */
    public static void getProductStatus(Context context, ITaskListener listener) {
        // No parameters; code 170 with ProductStatusTask.
        HttpUtils_2 bindRequest =
            new HttpUtils_2(2, 170, null);
        ProductStatusTask task = new ProductStatusTask(context, bindRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 关注用户通讯录搜索 */
    public static void downContactSearchList(Context context, ITaskListener listener, int type,
            int offset) {

        // Offset paging with the caller's code and GetSearchTask.
        RequestParams mParam = new RequestParams();
        mParam.put("offset", offset + "");
        mParam.put("size", PAGE_COUNT + "");

        HttpUtils_2 postRequest = new HttpUtils_2(2, type, mParam);
        GetSearchTask task = new GetSearchTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 关注用户关注本地化搜索 */
    public static void downAttentionSearchList(Context context, ITaskListener listener,
            int type, int offset) {

        RequestParams mParam = new RequestParams();
        mParam.put("offset", offset + "");
        mParam.put("size", PAGE_COUNT + "");
        // The uid is read from UserDataController's singleton token at call time.
        mParam.put("uid", UserDataController.getInstance().getYytToken().yytUid + "");

        HttpUtils_2 postRequest = new HttpUtils_2(2, type, mParam);
        GetSearchTask task = new GetSearchTask(context, postRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 摇一摇功能接口 */
    public static void getShakeResult(Context context, ITaskListener listener, int type) {

        // The caller's code alone identifies the call; no parameters are sent.
        HttpUtils_2 mReq = new HttpUtils_2(2, type, null);
        ShakeFuncTask task = new ShakeFuncTask(context, mReq);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 读取附近好友数据 */
    public static void getShakeUserList(Context context, ITaskListener listener, int offset) {
        RequestParams mParam = new RequestParams();
        mParam.put("offset", offset + "");
        mParam.put("size", PAGE_COUNT + "");

        // Offset 0 or less uses code 166; any positive offset switches to code 167.
        int requestType = 166;
        if (offset > 0) {
            requestType = 167;
        }

        HttpUtils_2 mReq = new HttpUtils_2(2, requestType, mParam);
        ShakeFuncTask task = new ShakeFuncTask(context, mReq);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 读取相关的动态消息 */
    public static void getShakePicList(Context context, ITaskListener listener, int offset) {
        RequestParams mParam = new RequestParams();
        mParam.put("offset", offset + "");
        mParam.put("size", PAGE_COUNT + "");

        // Same switch as getShakeUserList: offset 0 or less uses code 164, and a positive offset
        // uses 165.
        int requestType = 164;
        if (offset > 0) {
            requestType = 165;
        }

        HttpUtils_2 mReq = new HttpUtils_2(2, requestType, mParam);
        ShakeFuncTask task = new ShakeFuncTask(context, mReq);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取话题列表的网络消息 */
    public static void getTopicStatusList(Context context, ITaskListener listener, int requestType,
            long maxId, long sinceId, String topicName) {
        // An empty topic name returns with nothing started.
        if (Utils.isEmpty(topicName)) {
            return;
        }

        RequestParams connectParams = new RequestParams();
        // Same cursor rule as getWallList; size is always PAGE_COUNT here, with no 50-item case.
        if (sinceId != INVALID_ID) {
            connectParams.put("sinceId", String.valueOf(sinceId));
        } else if (maxId != INVALID_ID) {
            connectParams.put("maxId", String.valueOf(maxId));
        }

        connectParams.put("size", String.valueOf(PAGE_COUNT));
        connectParams.put("topic", topicName);

        HttpUtils_2 connectReq = new HttpUtils_2(2, requestType, connectParams);
        // Fixed tab 6 tells GetWallListTask which list the reply belongs to.
        GetWallListTask task = new GetWallListTask(context, connectReq, 6);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取话题信息 */
    public static void getTopicInfo(Context context, ITaskListener listener, String topicName) {
        // An empty topic name returns with nothing started; otherwise code 177 is sent with the
        // topic.
        if (Utils.isEmpty(topicName)) {
            return;
        }

        RequestParams connectParams = new RequestParams();
        connectParams.put("topic", topicName);

        HttpUtils_2 connectReq = new HttpUtils_2(2, 177, connectParams);
        GetTopicListTask task = new GetTopicListTask(context, connectReq);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取话题列表 */
    public static void getTopicHotList(Context context, ITaskListener listener, int requestType,
            int offset) {
        // Offset paging of topics with the caller's code, handled by GetTopicListTask.
        RequestParams connectParams = new RequestParams();
        connectParams.put("offset", offset + "");
        connectParams.put("size", PAGE_COUNT + "");

        HttpUtils_2 connectReq = new HttpUtils_2(2, requestType, connectParams);
        GetTopicListTask task = new GetTopicListTask(context, connectReq);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取明星秀热门主题的网络消息 */
    public static void getHotMsgList(Context context, ITaskListener listener, int requestType,
            int date, int offset) {
        RequestParams connectParams = new RequestParams();
        connectParams.put("offset", offset + "");
        connectParams.put("size", PAGE_COUNT + "");

        // date is sent only for request code 195; other codes ignore it.
        if (requestType == 195) {
            connectParams.put("date", date + "");
        }

        HttpUtils_2 connectReq = new HttpUtils_2(2, requestType, connectParams);
        // Fixed tab 7 for the hot-message list.
        GetWallListTask task = new GetWallListTask(context, connectReq, 7);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 发送MV统计信息 */
    public static void sendMVStatistics(ITaskListener listener, String uuid, String reqid,
            String vid, String vna, String vurl, String ctype, String btr, String sta) {
        // No context is taken. The common fields go in first, and whether a request is sent at all
        // is decided below by reqid.
        RequestParams mParam = new RequestParams();
        mParam.put("uuid", uuid);
        mParam.put("appid", DeviceInfoUtils.getAppId());
        mParam.put("reqid", reqid);
        mParam.put("vid", vid);
        mParam.put("vna", vna);
        mParam.put("vurl", vurl);
        mParam.put("btr", btr);

        // reqid "1" and "2" skip this block. "3" adds sta "05" and sends the sta argument under
        // "buffcout". "4" adds endplay "1". Any other reqid returns before a task is created, so
        // the listener is never called.
        if (!reqid.equals(MV_START) && !reqid.equals(MV_END)) {
            if (reqid.equals(MV_CHANGE)) {
                mParam.put("sta", "05");
                mParam.put("buffcout", sta);
            } else if (reqid.equals(MV_FINISH)) {
                mParam.put("endplay", "1");
            } else {
                return;
            }
        }

        mParam.put("ctype", ctype);
        // The client agent is sent as a fixed literal in every accepted report.
        mParam.put("cagent", "安卓");

        HttpUtils_2 request = new HttpUtils_2(2, 178, mParam);
        // Built and recorded with a null context, so addTask returns at once and cancelTask can
        // never cancel this report.
        BaseHttpTask task = new BaseHttpTask(null, request);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(null, task);
    }

    /** 获取大牌官方主题图 */
    public static void getOfficialThemeList(Context context, ITaskListener listener, String token) {
        RequestParams mParam = new RequestParams();
        // The token is sent as given; code 182 with GetOfficialThemeTask.
        mParam.put("access_token", token);

        HttpUtils_2 connectRequest =
            new HttpUtils_2(2, 182, mParam);
        GetOfficialThemeTask task = new GetOfficialThemeTask(context, connectRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 上传封面图 */
    public static boolean uploadWallBgImage(Context context, ITaskListener listener, String path) {
        // An empty path returns false; UploadWallBgImageTask builds the upload from the path
        // itself.
        if (Utils.isEmpty(path)) {
            return false;
        }

        UploadWallBgImageTask task = new UploadWallBgImageTask(context, path);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
        return true;
    }

    /** 获取送饭券价格 */
    public static void getMealTicketsPrice(Context context, ITaskListener listener, String token,
            String appId) {
        RequestParams mParam = new RequestParams();
        // Only the exact empty string leaves out "platform"; appId is always added.
        if (!"".equals(token))
            mParam.put("platform", token);
        mParam.put("appId", appId);

        HttpUtils_2 getGameScoreRequest =
            new HttpUtils_2(2, 194, mParam);
        GetMealTicketsPriceTask task = new GetMealTicketsPriceTask(context, getGameScoreRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取支付订单信息 */
    public static void getSignInfo(Context context, ITaskListener listener, String appId,
            int price, long uid, String appName, String token) {
        // goodsId is fixed to "2", and price goes out under "count"; this overload adds "platform"
        // and uses GetTradeNoTask.
        RequestParams request = new RequestParams();
        request.put("goodsId", "2");
        request.put("count", price + "");
        request.put("userId", uid + "");
        request.put("appName", appName);
        request.put("appId", appId);
        request.put("platform", token);

        HttpUtils_2 infoRequest =
            new HttpUtils_2(2, 190, request);
        GetTradeNoTask task = new GetTradeNoTask(context, infoRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取支付签名信息 */
    public static void getSignInfo(Context context, ITaskListener listener, int price, long uid,
            String appId, String appName, String partner) {
        // Same code 190 and the same fields as the overload above, but it sends "partner" in place
        // of "platform" and uses GetSignInfoTask.
        RequestParams request = new RequestParams();
        request.put("goodsId", "2");
        request.put("count", price + "");
        request.put("userId", uid + "");
        request.put("appName", appName);
        request.put("appId", appId);
        request.put("partner", partner);

        HttpUtils_2 infoRequest =
            new HttpUtils_2(2, 190, request);
        GetSignInfoTask task = new GetSignInfoTask(context, infoRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取消费列表 */
    public static void downPaymentList(Context context, ITaskListener listener, int requestType,
            int offset, int startTime) {
        RequestParams connectParams = new RequestParams();
        connectParams.put("offset", offset + "");
        connectParams.put("size", PAGE_COUNT + "");
        // A startTime of 0 leaves out "monthCode"; any other value is sent as its decimal text.
        if (startTime != 0) {
            connectParams.put("monthCode", startTime + "");
        }

        HttpUtils_2 connectReq = new HttpUtils_2(2, requestType, connectParams);
        GetPaymentRecordsTask task = new GetPaymentRecordsTask(context, connectReq);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 视频分享获取送饭券 */
    public static void shareVideoToWall(Context context, ITaskListener listener, long picId) {
        RequestParams request = new RequestParams();
        // Code 247; the picture id is sent as "imageId".
        request.put("imageId", picId + "");

        HttpUtils_2 infoRequest =
            new HttpUtils_2(2, 247, request);
        GetShareResultTask task = new GetShareResultTask(context, infoRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 游戏题库、图片资源 */
    public static void getGameResource(Context context, ITaskListener listener) {
        RequestParams param = new RequestParams();
        // Always asks for game id "1".
        param.put("gid", "1");

        HttpUtils_2 getGameScoreRequest =
            new HttpUtils_2(2, 217, param);
        GameResourceTask task = new GameResourceTask(context, getGameScoreRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取糖果游戏列表信息 */
    public static void getGameRank(Context context, ITaskListener listener, int type, int gid,
            int offset) {
        RequestParams connectParams = new RequestParams();
        // Offset paging with the caller's code and game id, handled by CandyGameRankTask.
        connectParams.put("gid", gid + "");
        connectParams.put("offset", offset + "");
        connectParams.put("size", PAGE_COUNT + "");

        HttpUtils_2 getGameScoreRequest = new HttpUtils_2(2, type, connectParams);
        CandyGameRankTask task = new CandyGameRankTask(context, getGameScoreRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取糖果游戏信息 */
    public static void getGameInfo(Context context, ITaskListener listener, int gid) {
        RequestParams connectParams = new RequestParams();
        // Code 231 for one game's information by gid.
        connectParams.put("gid", gid + "");

        HttpUtils_2 getGameScoreRequest =
            new HttpUtils_2(2, 231, connectParams);
        CandyGameInfoTask task = new CandyGameInfoTask(context, getGameScoreRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 设置备注 */
    public static void getRemarkUpdate(Context context, ITaskListener listener, long uid,
            String remark) {
        RequestParams connectParams = new RequestParams();
        // Code 237; the remark is concatenated before it is added.
        connectParams.put("uid", uid + "");
        connectParams.put("remark", remark + "");

        HttpUtils_2 getGameScoreRequest =
            new HttpUtils_2(2, 237, connectParams);
        CommonSuccessTask task = new CommonSuccessTask(context, getGameScoreRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 收藏接口 */
    public static void getCollection(Context context, ITaskListener listener, long id, int requestType) {

        RequestParams connectParams = new RequestParams();
        // Codes 238 and 239 send the id as "imageId", 240 and 241 as "newsId", and 242 and 243 as
        // "traceId". Any other code sends no id parameter.
        if (238 == requestType
                || 239 == requestType) {
            connectParams.put("imageId", id + "");
        } else if (240 == requestType
                || 241 == requestType) {
            connectParams.put("newsId", id + "");
        } else if (242 == requestType
                || 243 == requestType) {
            connectParams.put("traceId", id + "");
        }

        HttpUtils_2 getGameScoreRequest = new HttpUtils_2(2, requestType, connectParams);
        CommonSuccessTask task = new CommonSuccessTask(context, getGameScoreRequest);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

    /** 获取收藏列表 */
    public static void getCollectionList(Context context, ITaskListener listener, int page,
            String type, int requestType) {

        RequestParams mParam = new RequestParams();
        mParam.put("type", type);
        mParam.put("size", PAGE_COUNT + "");
        // offset 向上取整到整页
        if (page % PAGE_COUNT == 0) {
            mParam.put("offset", String.valueOf(page));
        } else {
            // Rounds a partial page up to the next multiple of 20. For example, page 25 gives 25 %
            // 20 = 5, then 20 - 5 + 25 = 40; page 40 stays 40 through the branch above, and page 0
            // stays 0.
            page = PAGE_COUNT - page % PAGE_COUNT + page;
            mParam.put("offset", String.valueOf(page));
        }

        HttpUtils_2 postRequest = new HttpUtils_2(2, requestType, mParam);
        // The request code is also passed to GetCollectionListTask, so one task class handles
        // every collection list.
        GetCollectionListTask task = new GetCollectionListTask(context, postRequest, requestType);

        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
        addTask(context, task);
    }

}
