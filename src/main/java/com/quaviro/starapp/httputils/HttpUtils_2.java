/*
 * Describes one request to the app's backend without sending it. A request-type code picks the
 * full URL, an auth-type code picks a header value, and a RequestParams or multipart entity
 * carries the payload. Each constructor fills the public fields once: codes below 1000 go through
 * generateUrl, codes of 1000 and above go through generateLiveUrl, and generateAuth copies one of
 * the two static OAuth strings. Host choice reads the mutable statics IS_ORDER and
 * StarAppMain.IS_TEST at construction time, so flipping them affects only objects built
 * afterwards. The RequestParams constructors also add an "as" parameter, and one of them decides
 * from the code alone whether the request goes out as POST.
 */
package com.quaviro.starapp.httputils;

import com.loopj.android.http.RequestParams;
import com.quaviro.starapp.StarAppMain;

import java.io.IOException;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Holds one request's URL, auth value, payload and POST flag in public fields that callers read
 * after construction. The many static strings and int codes are the routing tables that
 * generateUrl and generateLiveUrl consult, and nothing in this class performs network I/O.
 */
public class HttpUtils_2
{

    /**
     * The auth code as passed in. Only BASIC_AUTH_TYPE (1) and BEARRR_AUTH_TYPE (2) produce a
     * non-empty mAuthValue; any other number, such as 0, leaves it as an empty string.
     */
    public int mAuthType;

    /**
     * The request code that chose mUrl. Codes of 1000 and above are live codes resolved against
     * URL_LIVE_HOST, and the POST decision in the main constructor also keys off this value.
     */
    public int mUrlType;

    public long mRelatedId;

    /**
     * Set only by the RequestParams constructors, after putCommonParams has already added "as". It
     * stays null when the multipart constructor is used, and toString omits it in that case.
     */
    public RequestParams mParams;

    /**
     * Set only by the multipart constructor, which neither adds "as" nor touches mParams. toString
     * tries to read this entity's content and tolerates failure.
     */
    public MultipartEntity mEntity;

    /**
     * Normally the output of generateUrl or generateLiveUrl. The url-taking RequestParams
     * constructor overwrites it afterwards with the caller's string, while auth, params and isPost
     * still come from the code.
     */
    public String mUrl;

    /**
     * A snapshot of the static header string taken inside the constructor. Later writes to
     * OAUTH_BASIC_HEADER or OAUTH_BEARER_HEADER do not reach objects that already exist.
     */
    public String mAuthValue; // 认证

    /**
     * True only when the three-argument RequestParams constructor, or the url variant that
     * delegates to it, finds mUrlType in its POST list. The package-id and multipart constructors
     * always leave it false.
     */
    public boolean isPost;

    /**
     * Read by generateUrl for the four related image and video list groups, where true swaps their
     * path for URL_STAR_IMAGE_LIST. Only the package-id constructor assigns it, and it must do so
     * before generateUrl runs.
     */
    public boolean mIsPackageId;

    /**
     * Appended to every generateUrl result except the six payment and ticket codes listed at its
     * end, and except REQUEST_MV_STATISTICS, which returns before the suffix step.
     */
    public static String URL_SUFFIX = ".json";

    /**
     * Host used for ordinary codes when StarAppMain.IS_TEST is true and IS_ORDER is false.
     * IS_ORDER takes precedence, so with both flags true this host is skipped.
     */
    public static String URL_HOST_TEST = "http://203.0.113.10:8082/";

    /**
     * Replaces both URL_HOST and URL_HOST_TEST for ordinary codes whenever IS_ORDER is true.
     */
    public static String URL_ORDER_HOST = "http://sapi.vendor.example/";

    /**
     * Upload host chosen instead of URL_HOST_UPLOAD for the five upload codes while IS_ORDER is
     * true.
     */
    public static String URL_HOST_UPLOAD_ORDER = "http://upload.sapi.vendor.example/";

    public static String CUBE_HOST = "cube/index";

    public static String URL_CUBE_ORDER = "http://203.0.113.20/";

    /**
     * Host for the five wallet codes (ticket info, purchase, price and the two payment-record
     * codes) while IS_ORDER is false. URLs built on it get no ".json" suffix.
     */
    public static String URL_HOST_RECHARGE = "http://pay.vendor.example/mobile/";

    /**
     * Replaces URL_HOST_RECHARGE for the same five wallet codes when IS_ORDER is true. These URLs
     * also get no suffix.
     */
    public static String URL_RECHARGE_ORDER = "http://203.0.113.20/proxy/pay.vendor.example/mobile/";

    /**
     * Host used only for REQUEST_CANDY_GAME_USER. It is applied regardless of IS_ORDER and
     * IS_TEST.
     */
    public static String URL_CANDY_GAME_HOST = "http://oapi.vendor.example/";

    /**
     * Public, mutable switch read on every generateUrl call. When true it redirects the upload,
     * recharge and ordinary hosts. The alipay, candy-game and live hosts ignore it.
     */
    public static boolean IS_ORDER = false;

    public static String CABINET_PAY_WAP_URL = "http://pay.mobile.vendor.example/servlet/WapTrade";

    /**
     * Production host for every code that no earlier branch of generateUrl claims, used when both
     * IS_ORDER and StarAppMain.IS_TEST are false.
     */
    public static final String URL_HOST = "http://sapi.vendor.example/";

    /**
     * Path used by REQUEST_ACCESS_TOKEN, which ends up as host plus this path plus ".json".
     */
    public static final String URL_ACCESS_TOKEN = "account/get_token_info";

    /**
     * Upload host for REQUEST_UPLOAD_PIC, REQUEST_UPLOAD_PIC_CROP, REQUEST_UPLOAD_AUDIO,
     * REQUEST_UPLOAD_WALL_PIC and REQUEST_UPLOAD_MUL_PIC_CROP while IS_ORDER is false.
     */
    public static String URL_HOST_UPLOAD = "http://upload.sapi.vendor.example/";

    public static final String BETA_HOST = "http://beta.vendor.example:8089/";

    /**
     * Host for REQUEST_PAY_TRADE_ALIPAY alone. No flag changes it, and the resulting URL carries
     * no ".json".
     */
    public static String URL_HOST_ALIPAY = "http://pay.mobile.vendor.example/";

    /**
     * Prefix of every generateLiveUrl result. Because it is non-final and read on each call,
     * reassigning it changes only live URLs built afterwards.
     */
    public static String URL_LIVE_HOST = "http://live.vendor.example/";

    public static final String URL_LIVE_HOST_BETA = "http://beta.vendor.example:8086/";// for
    // Beta

    public static final String URL_COMMON_RESOURCES = "common/resources";

    /**
     * Also the target of REQUEST_MEMBER_GETCODE. URL_RESET_PASSWORD_CODE holds the same path, so
     * two request codes reach one endpoint with different POST flags.
     */
    public static final String URL_GET_AUTHCODE = "product/send_code";

    /**
     * Mapped from REQUEST_PRODUCT_STATUS. It is not in the POST list, so it goes out as GET.
     */
    public static final String URL_PRODUCT_STATUS = "product/status";

    public static final String URL_RAYPAY_CALLBK = "mobile-pay-callbk";

    public static final String URL_NOTIFY_URL = "notify-callbk"; // 推送信息回调

    /**
     * Mapped from REQUEST_CHECK_EMAIL on the ordinary host.
     */
    public static final String URL_CHECK_EMAIL = "account/verify_email";

    /**
     * Mapped from REQUEST_CHECK_UPDATE. With IS_TEST true and IS_ORDER false this becomes
     * URL_HOST_TEST, then this path, then ".json".
     */
    public static final String URL_CHECK_UPDATE = "common/app_version";

    /**
     * Shared by REQUEST_APNS_BIND and REQUEST_APNS_BIND_XMPP, which differ only in the code kept
     * in mUrlType.
     */
    public static final String URL_APNS_BIND = "apns/bind";

    public static final String URL_APNS_SERVER = "apns/apn_server";

    /**
     * Mapped from REQUEST_MOBILE.
     */
    public static final String URL_MOBILE = "product/getMobile";

    /**
     * Has no case in generateUrl, so no request code reaches this path through it.
     */
    public static final String URL_ORDER_WEBVIEW = "product/subscribe_view";

    /**
     * Mapped from REQUEST_UNIKEY.
     */
    public static final String URL_UINKEY = "product/getUnikey";

    /**
     * Mapped from REQUEST_SUGGESTIONS_LIST.
     */
    public static final String URL_SUGGESTIONS_LIST = "star/suggestions/wall";

    /**
     * Mapped from REQUEST_FEED_BACK, which is one of the POST codes.
     */
    public static final String URL_FEED_BACK = "common/feedback";

    /**
     * Starts empty and is only copied, never built, here. Code elsewhere must assign it before
     * requests are constructed; otherwise basic-auth requests carry an empty mAuthValue.
     */
    public static String OAUTH_BASIC_HEADER = "";

    /**
     * Copied into mAuthValue for auth type 2. The same rule applies: it must be assigned before
     * construction, because each object keeps its own copy.
     */
    public static String OAUTH_BEARER_HEADER = "";

    /**
     * Selects OAUTH_BASIC_HEADER in generateAuth.
     */
    public static final int BASIC_AUTH_TYPE = 1;

    /**
     * Selects OAUTH_BEARER_HEADER in generateAuth.
     */
    public static final int BEARRR_AUTH_TYPE = 2;

    /**
     * Negative, so constructors route it through generateUrl. No case matches it there, so its URL
     * is just the chosen host followed by ".json".
     */
    public static final int REQUEST_LISTEN_CLICK = -1;

    /**
     * Code 1 and code 2 both resolve to URL_APNS_BIND.
     */
    public static final int REQUEST_APNS_BIND = 1;

    public static final int REQUEST_APNS_BIND_XMPP = 2;

    public static final int REQUEST_APNS_SERVER = 3;

    /**
     * Request codes from here through 248 are all below 1000 and resolve through generateUrl.
     * Several of them have no case there and fall to the default branch.
     */
    public static final int REQUEST_CHECK_UPDATE = 4;

    public static final int REQUEST_FEED_BACK = 5;

    public static final int REQUEST_COMMON_RESOURCES = 6;

    /**
     * Has no case in generateUrl, so it resolves to the host plus ".json" only.
     */
    public static final int REQUEST_WEIBO_TOKEN = 7;

    public static final int REQUEST_CHECK_WEIBO_TOKEN = 8;

    public static final int REQUEST_CHECK_EMAIL = 9;

    public static final int REQUEST_YYT_LOGIN = 10;

    public static final int REQUEST_YYT_BIND = 11;

    public static final int REQUEST_YYT_LOGIN_OUT = 12;

    public static final int REQUEST_YYT_REGISTER = 13;

    public static final int REQUEST_LOGIN_OPEN = 14;

    public static final int REQUEST_CHECK_LOGIN = 15;

    public static final int REQUEST_ACOUNT_BIND = 16;

    public static final int REQUEST_ACOUNT_UNBIND = 17;

    public static final int REQUEST_RADIO_FINISH = 18; // 播放完成

    public static final int REQUEST_RADIO_LIKE = 19; // 喜欢

    public static final int REQUEST_RADIO_HATE = 20;

    /**
     * The first-page, more and update codes in this group all map to URL_MESSAGE_PUBLIC. The same
     * triplet pattern recurs for many lists, and since the URL is identical, mUrlType is the only
     * place where the three variants differ.
     */
    public static final int REQUEST_PUBLIC_STREAM = 21;

    public static final int REQUEST_PUBLIC_STREAM_MORE = 22;

    public static final int REQUEST_PUBLIC_STREAM_UPDATE = 23;

    /**
     * Maps, together with its _MORE and _UPDATE siblings, to URL_STREAM_ARTIST.
     */
    public static final int REQUEST_STAR_STREAM = 24;

    public static final int REQUEST_STAR_STREAM_MORE = 25;

    public static final int REQUEST_STAR_STREAM_UPDATE = 26;

    /**
     * Maps, together with its _MORE and _UPDATE siblings, to URL_STREAM_VERIFY.
     */
    public static final int REQUEST_VERIFY_STREAM = 27;

    public static final int REQUEST_VERIFY_STREAM_MORE = 28;

    public static final int REQUEST_VERIFY_STREAM_UPDATE = 29;

    public static final int REQUEST_VERIFY_USER_LIST = 30;

    /**
     * Shares URL_USER_SHOW with REQUEST_USER_ACCOUNT_UPDATE, but only this code is in the POST
     * list. So 31 is sent as POST and 32 as GET to the same URL.
     */
    public static final int REQUEST_USER_ACCOUNT = 31; // 用户信息

    public static final int REQUEST_USER_ACCOUNT_UPDATE = 32; // 用户信息更新

    /**
     * Maps to URL_USER_UPDATE and is in the POST list.
     */
    public static final int REQUEST_UPDATE_ACCOUNT = 33; // 设置账户

    /**
     * In the POST list, whereas REQUEST_MESSAGE_UNLIKE below is not, so these two go out with
     * different methods.
     */
    public static final int REQUEST_MESSAGE_LIKE = 34;

    public static final int REQUEST_MESSAGE_UNLIKE = 35;

    public static final int REQUEST_MESSAGE_POST = 36;

    public static final int REQUEST_POST_IMAGE_LARGE = 37;

    public static final int REQUEST_MESSAGE_REPOST = 38;

    public static final int REQUEST_MESSAGE_DELETE = 39;

    public static final int REQUEST_MESSAGE_TOP = 40;

    public static final int REQUEST_MESSAGE_UNTOP = 41;

    public static final int REQUEST_MESSAGE_COMMENT_TOP = 42; // 回复置顶

    public static final int REQUEST_MESSAGE_COMMENT_UNTOP = 43;

    public static final int REQUEST_NEWS_COMMENT_TOP = 44; // 资讯，回复置顶

    public static final int REQUEST_NEWS_COMMENT_UNTOP = 45;

    public static final int REQUEST_IMAGE_COMMENT_TOP = 46; // 视频，回复置顶

    public static final int REQUEST_IMAGE_COMMENT_UNTOP = 47;

    public static final int REQUEST_TRACE_COMMENT_TOP = 48; // 明星行程，回复置顶

    public static final int REQUEST_TRACE_COMMENT_UNTOP = 49;

    /**
     * Maps to URL_RADIO. The three radio feedback codes 18 to 20 have no case, yet they are
     * flagged POST.
     */
    public static final int REQUEST_RADIO = 50;

    /**
     * Routed to the upload hosts and to URL_UPLOAD_PIC, the same path as REQUEST_UPLOAD_WALL_PIC.
     */
    public static final int REQUEST_UPLOAD_PIC = 51;

    /**
     * Goes to the upload host with URL_UPLOAD_PIC_MUL_CROP. It is not in the POST list, unlike
     * codes 51 and 53.
     */
    public static final int REQUEST_UPLOAD_MUL_PIC_CROP = 52;// 上传多张剪切图

    public static final int REQUEST_UPLOAD_PIC_CROP = 53;// 上传剪切图

    /**
     * Routed to the upload host with URL_UPLOAD_AUDIO and flagged POST.
     */
    public static final int REQUEST_UPLOAD_AUDIO = 54;

    /**
     * Has no case in generateUrl, so it resolves to the host plus ".json".
     */
    public static final int REQUEST_DOWNLOAD_AUDIO = 55;

    public static final int REQUEST_DOWNLOAD_GIF = 56; // 下载GIF图片

    public static final int REQUEST_MESSAGE_READ = 57;

    public static final int REQUEST_MESSAGE_COMMENT = 58;

    public static final int REQUEST_MESSAGE_COMMENT_MORE = 59;

    public static final int REQUEST_MESSAGE_COMMENT_SEND = 60;

    public static final int REQUEST_MESSAGE_COMMENT_DELETE = 61;

    public static final int REQUEST_DAILY = 62;

    public static final int REQUEST_DAILY_LIST = 63;

    /**
     * First of three codes that all map to URL_STREAM_MINE.
     */
    public static final int REQUEST_STREAM_MINE = 64;

    public static final int REQUEST_STREAM_MINE_MORE = 65;

    public static final int REQUEST_STREAM_MINE_UPDATE = 66;

    /**
     * First of three codes that all map to URL_STREAM_FIRENDS.
     */
    public static final int REQUEST_STREAM_FIRENDS = 67;

    public static final int REQUEST_STREAM_FIRENDS_MORE = 68;

    public static final int REQUEST_STREAM_FIRENDS_UPDATE = 69;

    /**
     * Maps to URL_ADD_FOLLOW. Both this code and REQUEST_UNDO_FOLLOW are POST codes.
     */
    public static final int REQUEST_ADD_FOLLOW = 70;

    public static final int REQUEST_UNDO_FOLLOW = 71;

    /**
     * Fans list codes 72 to 74 share URL_SEE_FANS.
     */
    public static final int REQUEST_SEE_FANS = 72;

    public static final int REQUEST_SEE_FANS_UPDATE = 73;

    public static final int REQUEST_SEE_FANS_MORE = 74;

    /**
     * Codes 75 to 77 share URL_SEE_STARS.
     */
    public static final int REQUEST_SEE_STARS = 75;

    public static final int REQUEST_SEE_STARS_UPDATE = 76;

    public static final int REQUEST_SEE_STARS_MORE = 77;

    public static final int REQUEST_UNREAD_COUNT = 78; // 未读消息条数

    public static final int REQUEST_ALARMCLOCK_RECORD = 79; // 录音闹铃

    public static final int REQUEST_CHAT_POST = 80; // 发送新私信

    public static final int REQUEST_CHAT_DEL = 81; // 删除私信消息

    public static final int REQUEST_CHAT_CLEAR = 82; // 清空私信消息

    public static final int REQUEST_BOX_CLEAR = 83; // 清空收件箱

    /**
     * The list, update and more codes all map to URL_CHAT_CONVERSATIONS rather than to any
     * CHAT_LIST constant.
     */
    public static final int REQUEST_CHAT_LIST = 84; // 私信消息列表

    public static final int REQUEST_CHAT_LIST_UPDATE = 85; // 消息列表 --> 刷新

    public static final int REQUEST_CHAT_LIST_MORE = 86; // 消息列表 ---> 加载更多

    public static final int REQUEST_PAY_SALE_LIST = 87;

    public static final int REQUEST_PAY_ORDER_CREATE = 88;

    /**
     * Built as URL_HOST_ALIPAY plus URL_PAY_TRADE_ALIPAY, with no ".json".
     */
    public static final int REQUEST_PAY_TRADE_ALIPAY = 89;

    public static final int REQUEST_PAY_ORDER_VIEW = 90;

    /**
     * Shares the URL_GET_AUTHCODE path with REQUEST_RESET_PASSWORD_CODE, but is sent as GET.
     */
    public static final int REQUEST_MEMBER_GETCODE = 91;

    public static final int REQUEST_MEMBER_SETINFO = 92;

    public static final int REQUEST_MEMBER_GETINFO = 93;

    public static final int REQUEST_VIP_INFO = 94;

    public static final int REQUEST_TRACE_COMMENT = 95; // 明星行程评论列表

    public static final int REQUEST_TRACE_COMMENT_MORE = 96; // 明星行程评论更多

    public static final int REQUEST_TRACE_COMMENT_SEND = 97; // 发表评论

    public static final int REQUEST_TRACE_COMMENT_DELETE = 98; // 删除评论

    public static final int REQUEST_TRACE_SHOW = 99; // 行程详情

    public static final int REQUEST_TRACE_LIST = 100; // 行程列表

    public static final int REQUEST_TRACE_LIST_UPDATE = 101; // 更新行程列表

    public static final int REQUEST_TRACE_LIST_MORE = 102; // 更多行程列表

    public static final int REQUEST_TRACE_LIKE = 103; // 喜欢行程

    public static final int REQUEST_TRACE_UNLIKE = 104; // 取消喜欢行程

    public static final int REQUEST_TRACE_JOIN = 105; // 参加行程

    public static final int REQUEST_TRACE_UNJOIN = 106; // 取消参加行程

    /**
     * Maps to URL_STAR_LIST.
     */
    public static final int REQUEST_STAR_LIST = 107;

    public static final int REQUEST_STAR_SHOW = 108;

    public static final int REQUEST_STAR_IMAGE_PACKAGE_SHOW = 109;

    /**
     * Nine codes share URL_STAR_IMAGE_PACKAGE: this one, VPACKAGE and IPACKAGE, each with _UPDATE
     * and _MORE. Only mUrlType tells them apart.
     */
    public static final int REQUEST_STAR_IMAGE_PACKAGE = 110;

    public static final int REQUEST_STAR_IMAGE_PACKAGE_UPDATE = 111; // 重新获取新数据

    public static final int REQUEST_STAR_IMAGE_PACKAGE_MORE = 112; // 加载更多数据

    public static final int REQUEST_STAR_IMAGE_VPACKAGE = 113;

    public static final int REQUEST_STAR_IMAGE_VPACKAGE_UPDATE = 114;

    public static final int REQUEST_STAR_IMAGE_VPACKAGE_MORE = 115;

    public static final int REQUEST_STAR_IMAGE_IPACKAGE = 116;

    public static final int REQUEST_STAR_IMAGE_IPACKAGE_UPDATE = 117;

    public static final int REQUEST_STAR_IMAGE_IPACKAGE_MORE = 118;

    /**
     * Codes 119 to 121 share URL_STAR_IMAGE_LIST. The related-list codes 201 to 212 also land
     * there when mIsPackageId is true.
     */
    public static final int REQUEST_STAR_IMAGE_LIST = 119;

    public static final int REQUEST_STAR_IMAGE_LIST_UPDATE = 120;

    public static final int REQUEST_STAR_IMAGE_LIST_MORE = 121;

    public static final int REQUEST_STAR_IMAGE_SHOW = 122;

    public static final int REQUEST_STAR_IMAGE_CM_LIST = 123; // 视频评论列表

    public static final int REQUEST_STAR_IMAGE_CM_LIST_MORE = 124; // 视频评论列表 --->
                                                                   // 更多

    public static final int REQUEST_STAR_IMAGE_CM_POST = 125; // 发布视频评论

    public static final int REQUEST_STAR_IMAGE_CM_DELETE = 126; // 删除视频评论

    public static final int REQUEST_STAR_NEWS_LIST = 127;

    public static final int REQUEST_STAR_NEWS_SHOW = 128;

    public static final int REQUEST_STAR_NEWS_LIST_UPDATE = 129;

    public static final int REQUEST_STAR_NEWS_LIST_MORE = 130;

    public static final int REQUEST_STAR_NEWS_CM_LIST = 131;

    public static final int REQUEST_STAR_NEWS_CM_LIST_MORE = 132;

    public static final int REQUEST_STAR_NEWS_CM_POST = 133;

    public static final int REQUEST_STAR_NEWS_CM_DELETE = 134;

    /**
     * REQUEST_RANK_LIST and the next three codes all map to URL_RANK_LIST.
     */
    public static final int REQUEST_RANK_LIST = 135;

    public static final int REQUEST_RANK_LIST_FIRST = 136;

    public static final int REQUEST_RANK_LIST_UPDATE = 137;

    public static final int REQUEST_RANK_LIST_MORE = 138;

    public static final int REQUEST_CHAT_CONTACTS = 139;

    public static final int REQUEST_CHAT_CONTACTS_UPDATE = 140;

    public static final int REQUEST_CHAT_CONTACTS_MORE = 141;

    /**
     * Codes 142 to 144 share URL_BOX_LIST.
     */
    public static final int REQUEST_BOX_LIST = 142; // 收件箱（@列表,评论列表，官方消息）第一页

    public static final int REQUEST_BOX_LIST_MORE = 143; // 收件箱（@列表,评论列表，官方消息）加载更多

    public static final int REQUEST_BOX_LIST_UPDATE = 144; // 收件箱（@列表,评论列表，官方消息）刷新

    public static final int REQUEST_BOX_DELETE = 145;// 收件箱删除

    public static final int REQUEST_BOX_GROUP_SEND = 146; // 收件箱群发消息

    public static final int REQUEST_FANCLUB_LIST = 147; // 粉丝团列表

    /**
     * Codes 148 to 151 have no case in generateUrl and resolve to the host plus ".json".
     */
    public static final int REQUEST_IMAGE_SAVE = 148; // 明星视频 编辑 保存

    public static final int REQUEST_IMAGE_CP_SAVE = 149;// 明星视频 编辑 保存cp

    public static final int REQUEST_IMAGE_CP_SHARE_SAVE = 150;// 明星视频 编辑 分享后保存cp

    public static final int REQUEST_IMAGE_STIKER_SAVE = 151; // 明星视频 编辑 保存stiker

    public static final int REQUEST_SHARE_STATISTICS = 152; // 分享统计

    public static final int REQUEST_USER_CREDIT_ADD = 153; // 增加积分

    public static final int REQUEST_GET_TIME = 154; // 获取服务器时间

    public static final int REQUEST_USER_SIGNIN = 155; // 签到

    public static final int REQUEST_STATUSES_REPORT = 156;// 举报消息

    public static final int REQUEST_SEARCH_LIST = 157; // 搜索列表第一页

    public static final int REQUEST_SEARCH_LIST_MORE = 158; // 搜索列表更多

    public static final int REQUEST_SEARCH_WEIBO_LIST = 159;

    public static final int REQUEST_SEARCH_WEIBO_LIST_MORE = 160;

    public static final int REQUEST_YIY_SHAKE_CP = 161;

    public static final int REQUEST_YIY_SHAKE_PIC = 162; // 上传明星合图返回id

    public static final int REQUEST_YIY_SHAKE_USER = 163;

    public static final int REQUEST_YIY_SHAKE_PIC_LIST = 164; // 明星合图第一页

    public static final int REQUEST_YIY_SHAKE_PIC_LIST_MORE = 165; // 明星合图加载更多

    public static final int REQUEST_YIY_SHAKE_USER_LIST = 166; // 合图明星第一页

    public static final int REQUEST_YIY_SHAKE_USER_LIST_MORE = 167; // 合图明星加载更多

    /**
     * Maps to URL_UINKEY.
     */
    public static final int REQUEST_UNIKEY = 168; // 获取unikey

    public static final int REQUEST_MOBILE = 169; // 获取手机号

    public static final int REQUEST_PRODUCT_STATUS = 170;

    public static final int REQUEST_SEARCH_CONTACT_LIST = 171; // 通讯录搜索列表第一页

    public static final int REQUEST_SEARCH_CONTACT_LIST_MORE = 172;

    public static final int REQUEST_TOPIC_STATUS_LIST = 173;

    public static final int REQUEST_TOPIC_STATUS_LIST_MORE = 174;

    public static final int REQUEST_TOPIC_HOT_LIST = 175;

    public static final int REQUEST_TOPIC_HOT_LIST_MORE = 176;

    public static final int REQUEST_TOPIC_INFO = 177;

    /**
     * generateUrl returns URL_MV_STATISTICS as it stands for this code, skipping both the host and
     * the ".json" suffix. The code is still flagged POST.
     */
    public static final int REQUEST_MV_STATISTICS = 178;

    public static final int REQUEST_SUGGESTIONS_LIST = 179;

    public static final int REQUEST_DELETE_COMMENT = 180; // 删除评论

    /**
     * Maps to URL_ACCESS_TOKEN.
     */
    public static final int REQUEST_ACCESS_TOKEN = 181; // 更新token

    public static final int REQUEST_OFFICIAL_THEME = 182; // 更换官方微的墙的主题

    /**
     * Treated as an upload: the upload host, the URL_UPLOAD_PIC path and the POST flag.
     */
    public static final int REQUEST_UPLOAD_WALL_PIC = 183; // 上传墙的时候使用

    public static final int REQUEST_MOBILE_BIND = 184; // 手机绑定第一步

    public static final int REQUEST_MOBILE_BINDOK = 185; // 手机绑定第二步

    public static final int REQUEST_WEIBO_SHARE_PIC = 186;

    public static final int REQUEST_SIGNIN = 187;

    public static final int REQUEST_MOBILE_UNBIND = 188; // 取消绑定

    /**
     * One of five wallet codes that use the recharge host and skip the ".json" suffix. With
     * IS_ORDER false this is URL_HOST_RECHARGE plus URL_MEALTICKET_INFO.
     */
    public static final int REQUEST_MEALTICKET_INFO = 189; // 饭票信息

    /**
     * Resolves to the recharge host plus URL_BUY_TICKET, with no suffix.
     */
    public static final int REQUEST_MEALTICKET_PURCHASE = 190; // 饭票下单

    /**
     * This code and REQUEST_PAYMENT_MORE_RECORDS both use the URL_PAYMENT_RECORDS path on the
     * recharge host.
     */
    public static final int REQUEST_PAYMENT_RECORDS = 191; // 支付记录

    public static final int REQUEST_PAYMENT_MORE_RECORDS = 192; // 支付记录更多

    public static final int REQUEST_MOBILE_CHANGE_BINDOK = 193; // 更换绑定手机号

    public static final int REQUEST_MEALTICKET_PRICE = 194; // 获得饭票价格

    /**
     * Day, week and month each pair with a _MORE code that reuses the same timeline path.
     */
    public static final int REQUEST_TIMELINE_DAY = 195; // 当日

    public static final int REQUEST_TIMELINE_WEEK = 196; // 当周

    public static final int REQUEST_TIMELINE_MONTH = 197; // 当月

    public static final int REQUEST_TIMELINE_DAY_MORE = 198; // 当日更多

    public static final int REQUEST_TIMELINE_WEEK_MORE = 199; // 当周更多

    public static final int REQUEST_TIMELINE_MONTH_MORE = 200; // 当月更多

    /**
     * The related image and video codes 201 to 212 pick between two paths by mIsPackageId. Only
     * the package-id constructor can set that flag to true.
     */
    public static final int REQUEST_STAR_NEWS_RELATED_IMAGE_LIST = 201; // 视频栏目之 相关资讯 第一页

    public static final int REQUEST_STAR_NEWS_RELATED_IMAGE_LIST_UPDATE = 202; // 视频栏目之
                                                                               // 相关资讯
                                                                               // 第一页刷新

    public static final int REQUEST_STAR_NEWS_RELATED_IMAGE_LIST_MORE = 203; // 视频栏目之
                                                                             // 相关资讯
                                                                             // 加载更多

    public static final int REQUEST_STAR_NEWS_RELATED_VIDEO_LIST = 204; // 视频栏目之 相关视频 第一页

    public static final int REQUEST_STAR_NEWS_RELATED_VIDEO_LIST_UPDATE = 205; // 视频栏目之
                                                                               // 相关视频
                                                                               // 第一页

    public static final int REQUEST_STAR_NEWS_RELATED_VIDEO_LIST_MORE = 206; // 视频栏目之
                                                                             // 相关视频
                                                                             // 加载更多

    public static final int REQUEST_STAR_ROUTE_RELATED_IMAGE_LIST = 207; // 行程栏目之 相关资讯 第一页

    public static final int REQUEST_STAR_ROUTE_RELATED_IMAGE_LIST_UPDATE = 208; // 行程栏目之
                                                                                // 相关资讯
                                                                                // 第一页刷新

    public static final int REQUEST_STAR_ROUTE_RELATED_IMAGE_LIST_MORE = 209; // 行程栏目之
                                                                              // 相关资讯
                                                                              // 加载更多

    public static final int REQUEST_STAR_ROUTE_RELATED_VIDEO_LIST = 210; // 行程栏目之 相关视频 第一页

    public static final int REQUEST_STAR_ROUTE_RELATED_VIDEO_LIST_UPDATE = 211; // 行程栏目之
                                                                                // 相关视频
                                                                                // 第一页刷新

    public static final int REQUEST_STAR_ROUTE_RELATED_VIDEO_LIST_MORE = 212; // 行程栏目之
                                                                              // 相关视频
                                                                              // 加载更多

    public static final int REQUEST_NEW_PRISE = 213; // 明星资讯之点赞

    public static final int REQUEST_NEW_UNPRISE = 214; // 明星资讯之取消赞

    public static final int REQUEST_VIDEO_PRISE = 215; // 视频栏目之点赞

    public static final int REQUEST_VIDEO_UNPRISE = 216; // 视频栏目之取消赞

    /**
     * The game codes 217 to 231 use the ordinary host, and each appends one URL_GAME_* path.
     */
    public static final int REQUEST_GAME_RESOURCES = 217;

    public static final int REQUEST_GAME_USER_SHOW = 218;

    public static final int REQUEST_GAME_TOP_LIST_UPDATE = 219;

    public static final int REQUEST_GAME_TOP_LIST = 220;

    public static final int REQUEST_GAME_TOP_LIST_MORE = 221;

    public static final int REQUEST_GAME_TOOL_LIST = 222;

    public static final int REQUEST_GAME_MSG_LIST = 223;

    public static final int REQUEST_GAME_HEART_PRESENT = 224;

    public static final int REQUEST_GAME_HEART_ADD = 225;

    public static final int REQUEST_GAME_GOLD_ADD = 226;

    public static final int REQUEST_GAME_TOOL_ADD = 227;

    public static final int REQUEST_GAME_START = 228;

    public static final int REQUEST_GAME_SCORE_POST = 229;

    /**
     * Resolves to URL_GAME_USER_SHOW, the same URL as REQUEST_GAME_USER_SHOW.
     */
    public static final int REQUEST_GAME_SET = 230;

    public static final int REQUEST_GAME_SHOW = 231;

    /**
     * The only code that uses URL_CANDY_GAME_HOST, whatever IS_ORDER and IS_TEST are set to.
     */
    public static final int REQUEST_CANDY_GAME_USER = 232;

    public static final int REQUEST_MOBILE_REGISTER = 233;

    public static final int REQUEST_RESET_PASSWORD_CODE = 234;

    public static final int REQUEST_RESET_PASSWORD = 235;

    public static final int REQUEST_CHANGE_PASSWORD = 236;

    public static final int REQUEST_REMARK_UPDATE = 237;

    public static final int REQUEST_IMAGE_COLLECTION = 238;// 视频栏目收藏

    public static final int REQUEST_CANCEL_IMAGE_COLLECTION = 239;// 视频栏目取消收藏

    public static final int REQUEST_NEWS_COLLECTION = 240; // 资讯收藏

    public static final int REQUEST_CANCEL_NEWS_COLLECTION = 241;// 资讯取消收藏

    public static final int REQUEST_TRACE_COLLECTION = 242; // 行程收藏

    public static final int REQUEST_CANCEL_TRACE_COLLECTION = 243;// 行程取消收藏

    /**
     * Codes 244 to 246 share URL_COLLECTION_LIST.
     */
    public static final int REQUEST_COLLECTION_LIST_UPDATE = 244;

    public static final int REQUEST_COLLECTION_LIST = 245;

    public static final int REQUEST_COLLECTION_LIST_MORE = 246;

    public static final int REQUEST_SHARE_VIDEO_TO_WALL = 247;

    /**
     * Has no case in generateUrl, so it resolves to the host plus ".json".
     */
    public static final int REQUEST_UPLOAD_THUMB_DIARY_FEELING = 248;

    /**
     * 明星视频 直播列表 1000
     */
    public static final int REQUEST_LIVE_LIST = 1000;

    public static final int REQUEST_LIVE_ROOM_LIST = 1001;

    public static final int REQUEST_LIVE_ITEM_INFO = 1002;

    public static final int REQUEST_LIVE_CHAT_LIST = 1003;

    public static final int REQUEST_LIVE_CHAT_POST = 1004;

    /**
     * REQUEST_LIVE_CHAT_LOG_S and REQUEST_LIVE_CHAT_LOG_E both append URL_LIVE_CHAT_LOG. Only
     * mUrlType distinguishes them.
     */
    public static final int REQUEST_LIVE_CHAT_LOG_S = 1005;

    public static final int REQUEST_LIVE_CHAT_LOG_E = 1006;

    /**
     * Used for REQUEST_MEMBER_GETINFO. The set variant below is used for REQUEST_MEMBER_SETINFO.
     */
    public static final String URL_GET_MEMBER_INFO = "star/user/address/get";

    public static final String URL_SET_MEMBER_INFO = "star/user/address/set";

    /**
     * The path for REQUEST_MEALTICKET_PURCHASE. It is appended to the recharge host without a
     * suffix.
     */
    public static final String URL_BUY_TICKET = "buy";

    public static final String BEAT_READ_HOST = "reader";

    /**
     * Shared by both payment-record codes on the recharge host.
     */
    public static final String URL_PAYMENT_RECORDS = "wallet-details";

    public static final String URL_MOBILE_BIND = "account/check_phone";

    public static final String URL_MOBILE_BINDOK = "account/bind_phone";

    public static final String URL_MOBILE_CHANGE_BINDOK = "account/change_bind_phone";

    public static final String URL_WEIBO_SHARE_PIC = "star/common/resource";

    public static final String URL_MOBILE_UNBIND = "account/un_bind_phone";

    public static final String URL_MEALTICKET_INFO = "fanpiao-info";

    public static final String URL_MEALTICKET_PRICE = "fanpiao-price";

    public static final String URL_TIMELINE_DAY = "star/statuses/timeline/hot/day";

    public static final String URL_TIMELINE_WEEK = "star/statuses/timeline/hot/week";

    public static final String URL_TIMELINE_MONTH = "star/statuses/timeline/hot/month";

    public static final String URL_DELETE_COMMENT = "star/comments/get";

    public static final String URL_ACOUNT_BIND = "open/bind";

    public static final String URL_ACOUNT_UNBIND = "open/unbind";

    public static final String URL_SEARCH_WEIBO = "star/user/open";

    public static final String URL_CANDY_GAME_USER = "open/user/show";

    public static final String URL_YYT_LOGIN = "account/login";

    public static final String URL_OFFICIAL_THEME = "star/official/wall_bg_image";

    public static final String URL_YYT_BIND = "account/bind_email";

    public static final String URL_MOBILE_REGISTER = "account/register_by_phone";

    /**
     * Holds the same path as URL_GET_AUTHCODE.
     */
    public static final String URL_RESET_PASSWORD_CODE = "product/send_code";

    public static final String URL_RESET_PASSWORD = "account/reset/password";

    public static final String URL_CHANGE_PASSWORD = "account/change/password";

    public static final String URL_STATUSES_REPORT = "star/statuses/complain";

    public static final String URL_YYT_LOGIN_OUT = "account/logout";

    public static final String URL_YYT_REGISTER = "account/register";

    public static final String URL_REMARK_UPDATE = "star/friendships/remark/update";

    public static final String URL_LOGIN_OPEN = "account/login_by_open";

    public static final String URL_DAILY = "announce/show";

    public static final String URL_DAILY_LIST = "announce/list";

    public static final String URL_USER_SHOW = "star/user/show";

    public static final String URL_USER_UPDATE = "star/user/update";

    public static final String URL_USER_CREDIT_ADD = "star/user/credit/add";

    public static final String URL_USER_SIGNIN = "star/user/sign_in";

    public static final String URL_VERIFY_LIST = "star/user/verified";

    public static final String URL_STREAM_MINE = "star/statuses/timeline/user";

    public static final String URL_SEARCH = "star/user/search";

    public static final String URL_STREAM_FIRENDS = "star/statuses/timeline/friends";

    public static final String URL_STREAM_ARTIST = "star/statuses/timeline/artist";

    public static final String URL_STREAM_VERIFY = "star/statuses/timeline/verified";

    public static final String URL_MESSAGE_PUBLIC = "star/statuses/timeline/public";

    public static final String URL_ADD_FOLLOW = "star/friendships/create";

    public static final String URL_COLLECTION_LIST = "star/favorite/me";

    public static final String URL_UNDO_FOLLOW = "star/friendships/delete";

    public static final String URL_SEE_FANS = "star/friendships/followers";

    public static final String URL_SEE_STARS = "star/friendships/friends";

    public static final String URL_CONTACT = "star/friendships/contacts";

    public static final String URL_MESSAGE_POST = "star/statuses/post";

    public static final String URL_THUMBDIARY_UPLOAD_FEELING = "star/thumb/dairy/update";

    public static final String URL_SHARE_VIDEO_TO_WALL = "star/image/share";

    public static final String URL_MESSAGE_DELETE = "star/statuses/delete";

    public static final String URL_MESSAGE_REPOST = "star/statuses/repost";

    public static final String URL_MESSAGE_LIKE = "star/statuses/like";

    public static final String URL_MESSAGE_UNLIKE = "star/statuses/unlike";

    public static final String URL_MESSAGE_SHOW = "star/statuses/show";

    public static final String URL_MESSAGE_TOP = "star/statuses/top";

    public static final String URL_MESSAGE_UNTOP = "star/statuses/untop";

    public static final String URL_MESSAGE_COMMENT = "star/comments/show";

    public static final String URL_MESSAGE_COMMENT_POST = "star/comments/post";

    public static final String URL_MESSAGE_COMMENT_TOP = "star/comments/top";

    public static final String URL_MESSAGE_COMMENT_UNTOP = "star/comments/untop";

    public static final String URL_MESSAGE_COMMENT_DELETE = "star/comments/delete";

    public static final String URL_NEWS_COMMENT_TOP = "star/news/comment/top";

    public static final String URL_NEWS_COMMENT_UNTOP = "star/news/comment/top/cancel";

    public static final String URL_IMAGE_COMMENT_TOP = "star/image/comment/top";

    public static final String URL_IMAGE_COMMENT_UNTOP = "star/image/comment/top/cancel";

    public static final String URL_TRACE_COMMENT_TOP = "star/trace/comment/top";

    public static final String URL_TRACE_COMMENT_UNTOP = "star/trace/comment/top/cancel";

    public static final String URL_UNREAD_COUNT = "star/remind/unread_count";

    public static final String URL_ALARMCLOCK_RECORD = "audio/record/list";

    public static final String URL_RADIO = "radio/playlist";

    public static final String URL_CHAT_POST = "star/message/post";

    public static final String URL_CHAT_DEL = "star/message/delete";

    public static final String URL_CHAT_CLEAR = "star/message/clear";

    public static final String URL_BOX_CLEAR = "star/box/clear";

    public static final String URL_CHAT_CONTACTS = "star/message/contacts";

    public static final String URL_BOX_LIST = "star/box/me";

    public static final String URL_BOX_DELETE = "star/box/delete";

    public static final String URL_BOX_GROUP_SEND = "star/box/group_send";

    public static final String URL_FANCLUB_LIST = "star/fanclub/list";

    public static final String URL_PAY_SALE_LIST = "product/list";

    public static final String URL_PAY_ORDER_CREATE = "product/order/create";

    public static final String URL_PAY_TRADE_ALIPAY = "servlet/RSATrade";

    public static final String URL_PAY_ORDER_VIEW = "product/order/view";

    public static final String URL_YIY_SHAKE_CP = "star/shake/cp";

    public static final String URL_YIY_SHAKE_PIC = "star/shake/sticker";

    public static final String URL_YIY_SHAKE_USER = "star/shake/user";

    public static final String URL_YIY_SHAKE_PIC_LIST = "star/shake/my_sticker";

    public static final String URL_YIY_SHAKE_USER_LIST = "star/shake/my_user";

    public static final String URL_VIDEO_PRISE = "star/image/like";

    public static final String URL_VIDEO_UNPRISE = "star/image/unlike";

    public static final String URL_NEW_PRISE = "star/news/like";

    public static final String URL_NEW_UNPRISE = "star/news/unlike";

    public static final String URL_IMAGE_COLLECTION = "star/image/favorite/create";

    public static final String URL_CANCEL_IMAGE_COLLECTION = "star/image/favorite/delete";

    public static final String URL_NEWS_COLLECTION = "star/news/favorite/create";

    public static final String URL_CANCEL_NEWS_COLLECTION = "star/news/favorite/delete";

    public static final String URL_TRACE_COLLECTION = "star/trace/favorite/create";

    public static final String URL_CANCEL_TRACE_COLLECTION = "star/trace/favorite/delete";

    public static final String URL_VIP_INFO = "vip/exclusive";

    public static final String URL_TRACE_COMMENT = "star/trace/comment/show";

    public static final String URL_TRACE_COMMENT_POST = "star/trace/comment/post";

    public static final String URL_TRACE_COMMENT_DELETE = "star/trace/comment/delete";

    public static final String URL_TRACE_SHOW = "star/trace/show";

    public static final String URL_TRACE_LIST = "star/trace/list";

    public static final String URL_TRACE_LIKE = "star/trace/like";

    public static final String URL_TRACE_UNLIKE = "star/trace/unlike";

    public static final String URL_TRACE_JOIN = "star/trace/join";

    public static final String URL_TRACE_UNJOIN = "star/trace/unjoin";

    public static final String URL_STAR_LIST = "star/members/list";

    public static final String URL_STAR_SHOW = "star/members/show";

    public static final String URL_STAR_IMAGE_PACKAGE_SHOW = "star/image/package";

    public static final String URL_STAR_IMAGE_PACKAGE = "star/image/packages";

    public static final String URL_STAR_IMAGE_LIST = "star/image/images";

    public static final String URL_STAR_IMAGE_SHOW = "star/image/show";

    public static final String URL_STAR_IMAGE_CM_LIST = "star/image/comment/show";

    public static final String URL_STAR_IMAGE_CM_POST = "star/image/comment/post";

    public static final String URL_STAR_IMAGE_CM_DELETE = "star/image/comment/delete";

    public static final String URL_STAR_NEWS_LIST = "star/news/list";

    public static final String URL_STAR_NEWS_SHOW = "star/news/show";

    public static final String URL_STAR_NEWS_CM_LIST = "star/news/comment/show";

    public static final String URL_STAR_NEWS_CM_POST = "star/news/comment/post";

    public static final String URL_STAR_NEWS_CM_DELETE = "star/news/comment/delete";

    public static final String URL_STAR_NEWS_RELATED_IMAGE_LIST = "star/news/related/images";

    public static final String URL_STAR_NEWS_RELATED_VIDEO_LIST = "star/news/related/videos";

    public static final String URL_STAR_ROUTE_RELATED_IMAGE_LIST = "star/trace/related/images";

    public static final String URL_STAR_ROUTE_RELATED_VIDEO_LIST = "star/trace/related/videos";

    public static final String URL_RANK_LIST = "star/user/top";

    public static final String URL_CHAT_CONVERSATIONS = "star/message/conversations";

    public static final String URL_SHARE_STATISTICS = "share/statistics";

    public static final String URL_GET_TIME = "common/time";

    public static final String URL_TOPIC_STATUS = "star/statuses/timeline/topic";

    public static final String URL_TOPIC_HOT = "star/topic/hot";

    public static final String URL_TOPIC_INFO = "star/topic/get";

    /**
     * A complete, non-final URL that generateUrl returns unchanged, so it ignores IS_ORDER,
     * IS_TEST and URL_SUFFIX.
     */
    public static String URL_MV_STATISTICS = "http://client.stats.vendor.example/newvv";

    /**
     * The five upload codes combine these paths with URL_HOST_UPLOAD or URL_HOST_UPLOAD_ORDER,
     * never with the ordinary host.
     */
    public static final String URL_UPLOAD_PIC = "upload/image";

    public static final String URL_UPLOAD_PIC_CROP = "upload/imageWithCut";

    public static final String URL_UPLOAD_PIC_MUL_CROP = "upload/imagesWithCut";

    public static final String URL_UPLOAD_AUDIO = "upload/audio";

    public static final String URL_GAME_RESOURCES = "game/resources";

    public static final String URL_GAME_USER_SHOW = "game/user/show";

    public static final String URL_GAME_TOP_LIST = "game/top/list";

    public static final String URL_GAME_TOOL_LIST = "game/tool/list";

    public static final String URL_GAME_MSG_LIST = "game/message/list";

    public static final String URL_GAME_HEART_PRESENT = "game/heart/present";

    public static final String URL_GAME_HEART_ADD = "game/heart/add";

    public static final String URL_GAME_GOLD_ADD = "game/gold/add";

    public static final String URL_GAME_TOOL_ADD = "game/tool/add";

    public static final String URL_GAME_START = "game/start";

    public static final String URL_GAME_SCORE_POST = "game/score/post";

    public static final String URL_GAME_SHOW = "game/show";

    /**
     * The live paths are appended to URL_LIVE_HOST and never get URL_SUFFIX.
     */
    public static final String URL_LIVE_LIST = "mobile/koudai-live-list";

    public static final String URL_LIVE_ROOM_LIST = "mobile/room-list";

    public static final String URL_LIVE_ITEM_INFO = "mobile/live-info";

    public static final String URL_LIVE_CHAT_LOG = "mobile/login-log";

    public static final String URL_LIVE_CHAT_POST = "mobile/chat";

    /**
     * Delegates to the three-argument constructor, so auth, the "as" parameter and isPost all come
     * from urlType, and then replaces the computed URL with url. For example, with
     * REQUEST_MESSAGE_POST and any url, the request is still flagged POST.
     */
    public HttpUtils_2(int authType, int urlType, String url, RequestParams params) {
        this(authType, urlType, params);
        mUrl = url;
    }

    /**
     * Variant for the related-list codes. isPost is forced to false here even for a code that the
     * main constructor would send as POST.
     */
    public HttpUtils_2(int authType, int urlType, boolean isPackageId, RequestParams params) {
        // Must come before generateUrl, which reads mIsPackageId. For example, with true and
        // REQUEST_STAR_NEWS_RELATED_IMAGE_LIST, the URL becomes host plus URL_STAR_IMAGE_LIST plus
        // ".json" instead of the related-images path.
        mIsPackageId = isPackageId;
        mAuthType = authType;
        // Copies the header string now, so this object is unaffected by later changes to the OAuth
        // statics.
        mAuthValue = generateAuth(authType);
        mUrlType = urlType;
        // Codes below 1000 take generateUrl. For example, 51 goes to an upload host while 1002
        // goes to URL_LIVE_HOST plus URL_LIVE_ITEM_INFO.
        if (urlType < 1000) {
            mUrl = generateUrl(urlType);
        } else {
            mUrl = generateLiveUrl(urlType);
        }
        // Adds "as" before the params are stored, so mParams already contains it. If params is
        // null the put is skipped, though the token is still fetched.
        putCommonParams(params);
        mParams = params;
        isPost = false;
    }

    /**
     * Multipart variant. No "as" parameter is added because putCommonParams is not called, mParams
     * stays null, and isPost is false.
     */
    public HttpUtils_2(int authType, int urlType, MultipartEntity entity, String url) {
        mAuthType = authType;
        // Auth is resolved the same way as in the other constructors.
        mAuthValue = generateAuth(authType);
        mUrlType = urlType;
        if (urlType < 1000) {
            mUrl = generateUrl(urlType);
        } else {
            mUrl = generateLiveUrl(urlType);
        }
        // Kept for the caller to send. toString reads it only for logging.
        mEntity = entity;
        isPost = false;
    }

    /**
     * Main constructor. Auth, URL and params are built the same way as in the package-id variant,
     * with mIsPackageId left false; it then sets isPost from a fixed list of codes.
     */
    public HttpUtils_2(int authType, int urlType, RequestParams params) {
        mAuthType = authType;
        // Snapshot of the OAuth header at this moment.
        mAuthValue = generateAuth(authType);
        mUrlType = urlType;
        if (urlType < 1000) {
            mUrl = generateUrl(urlType);
        } else {
            mUrl = generateLiveUrl(urlType);
        }
        // Adds "as" before storing. If params is null, mParams ends up null as well.
        putCommonParams(params);
        mParams = params;

        // 以下请求以POST方式发送
        if (mUrlType == REQUEST_ACOUNT_UNBIND || mUrlType == REQUEST_ACOUNT_BIND
                || mUrlType == REQUEST_RADIO_FINISH
                || mUrlType == REQUEST_RADIO_LIKE || mUrlType == REQUEST_RADIO_HATE
                || mUrlType == REQUEST_UPLOAD_AUDIO
                || mUrlType == REQUEST_UPLOAD_PIC || mUrlType == REQUEST_UPLOAD_PIC_CROP
                || mUrlType == REQUEST_MESSAGE_POST
                || mUrlType == REQUEST_MESSAGE_COMMENT_SEND
                || mUrlType == REQUEST_MESSAGE_REPOST
                || mUrlType == REQUEST_MESSAGE_COMMENT_DELETE
                || mUrlType == REQUEST_MESSAGE_DELETE || mUrlType == REQUEST_ADD_FOLLOW
                || mUrlType == REQUEST_UNDO_FOLLOW || mUrlType == REQUEST_USER_ACCOUNT
                || mUrlType == REQUEST_UNREAD_COUNT || mUrlType == REQUEST_LOGIN_OPEN
                || mUrlType == REQUEST_UPDATE_ACCOUNT
                || mUrlType == REQUEST_MESSAGE_LIKE || mUrlType == REQUEST_TRACE_COMMENT_SEND
                || mUrlType == REQUEST_TRACE_LIKE || mUrlType == REQUEST_TRACE_JOIN
                || mUrlType == REQUEST_TRACE_UNLIKE || mUrlType == REQUEST_TRACE_UNJOIN
                || mUrlType == REQUEST_YYT_BIND
                || mUrlType == REQUEST_YYT_LOGIN || mUrlType == REQUEST_YYT_REGISTER
                || mUrlType == REQUEST_STAR_IMAGE_CM_POST
                || mUrlType == REQUEST_STAR_NEWS_CM_POST || mUrlType == REQUEST_FEED_BACK
                || mUrlType == REQUEST_CHAT_POST
                || mUrlType == REQUEST_SHARE_STATISTICS
                || mUrlType == REQUEST_USER_CREDIT_ADD
                || mUrlType == REQUEST_STATUSES_REPORT
                || mUrlType == REQUEST_MV_STATISTICS
                || mUrlType == REQUEST_MOBILE_BIND
                || mUrlType == REQUEST_MOBILE_BINDOK
                || mUrlType == REQUEST_UPLOAD_WALL_PIC
                || mUrlType == REQUEST_MOBILE_UNBIND
                || mUrlType == REQUEST_MOBILE_CHANGE_BINDOK
                || mUrlType == REQUEST_CANDY_GAME_USER
                || mUrlType == REQUEST_MOBILE_REGISTER
                || mUrlType == REQUEST_RESET_PASSWORD_CODE
                || mUrlType == REQUEST_CHANGE_PASSWORD
                || mUrlType == REQUEST_CANDY_GAME_USER
                || mUrlType == REQUEST_SHARE_VIDEO_TO_WALL
                || mUrlType == REQUEST_MESSAGE_COMMENT_TOP
                || mUrlType == REQUEST_MESSAGE_COMMENT_UNTOP
                || mUrlType == REQUEST_NEWS_COMMENT_TOP
                || mUrlType == REQUEST_NEWS_COMMENT_UNTOP
                || mUrlType == REQUEST_IMAGE_COMMENT_TOP
                || mUrlType == REQUEST_IMAGE_COMMENT_UNTOP
                || mUrlType == REQUEST_TRACE_COMMENT_TOP
                || mUrlType == REQUEST_TRACE_COMMENT_UNTOP
        ) {
            // Reached only for the codes listed above. REQUEST_CANDY_GAME_USER appears twice in
            // the list, which changes nothing.
            isPost = true;
        } else {
            // Every code not in the list, including all live codes of 1000 and above, is sent as
            // GET.
            isPost = false;
        }
    }

    /**
     * Produces a single-line summary for logging, containing the auth value, the URL, and the
     * params or entity when present, followed by the POST flag.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The auth header value is written out as it stands, so this string holds credentials
        // whenever a header is set.
        sb.append("authorizition:" + mAuthValue);
        sb.append(",url:" + mUrl);
        // mParams is null for the multipart constructor or when null params were passed in, and
        // then the section is omitted.
        if (mParams != null) {
            sb.append(",params:" + mParams.toString());
        }
        if (mEntity != null) {
            try {
                // getContent can throw UnsupportedOperationException or IOException. Both are
                // caught and printed, and the summary continues without the entity part.
                sb.append(",entity:" + mEntity.getContent());
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Always appended last, so the output is never empty of the POST flag.
        sb.append(",isPost:" + isPost);
        return sb.toString();
    }

    /**
     * Adds the value from DeviceInfoUtilsV1.getAs() under the key "as". That value is fetched
     * before the null check, so it is requested even when there is nothing to put it into.
     */
    private void putCommonParams(RequestParams params) {
        String asToken = DeviceInfoUtilsV1.getAs();
        if (params != null) {
            params.put("as", asToken);
        }

    }

    /**
     * Builds the URL in three steps. It chooses a host by code group and the flags, appends one
     * path through the switch, and then appends ".json" unless the code is a wallet code. For
     * example, REQUEST_TRACE_LIST with both flags false gives URL_HOST, then URL_TRACE_LIST, then
     * ".json".
     */
    public String generateUrl(int requestType) {
        StringBuilder s = new StringBuilder();

        // The five upload codes get an upload host. With IS_ORDER false, REQUEST_UPLOAD_AUDIO
        // becomes URL_HOST_UPLOAD plus URL_UPLOAD_AUDIO plus ".json".
        if (requestType == REQUEST_UPLOAD_PIC
                || requestType == REQUEST_UPLOAD_PIC_CROP
                || requestType == REQUEST_UPLOAD_AUDIO
                || requestType == REQUEST_UPLOAD_WALL_PIC
                || requestType == REQUEST_UPLOAD_MUL_PIC_CROP) {
            if (IS_ORDER) {
                s.append(URL_HOST_UPLOAD_ORDER);
            } else {
                s.append(URL_HOST_UPLOAD);
            }
        } else if (requestType == REQUEST_PAY_TRADE_ALIPAY) {
            s.append(URL_HOST_ALIPAY);
        } else if (requestType == REQUEST_MEALTICKET_INFO
                || requestType == REQUEST_MEALTICKET_PURCHASE
                || requestType == REQUEST_PAYMENT_RECORDS
                || requestType == REQUEST_PAYMENT_MORE_RECORDS
                || requestType == REQUEST_MEALTICKET_PRICE) {
            if (IS_ORDER) {
                s.append(URL_RECHARGE_ORDER);
            } else {
                s.append(URL_HOST_RECHARGE);
            }

        } else if (requestType == REQUEST_CANDY_GAME_USER) {
            s.append(URL_CANDY_GAME_HOST);
        } else {
            // IS_ORDER is checked first. With IS_ORDER true and IS_TEST true, URL_ORDER_HOST is
            // used and the test host is not.
            if (IS_ORDER) {
                s.append(URL_ORDER_HOST);
            } else {
                if (StarAppMain.IS_TEST) {
                    s.append(URL_HOST_TEST);
                } else {
                    s.append(URL_HOST);
                }
            }
        }

        // Each case appends one path. Variant codes such as _MORE and _UPDATE fall through to
        // share a path, and the order of cases does not matter because every one ends in break or
        // return.
        switch (requestType) {
            case REQUEST_APNS_BIND:
            case REQUEST_APNS_BIND_XMPP:
                s.append(URL_APNS_BIND);
                break;
            case REQUEST_APNS_SERVER:
                s.append(URL_APNS_SERVER);
                break;
            case REQUEST_CHECK_UPDATE:
                s.append(URL_CHECK_UPDATE);
                break;
            case REQUEST_FEED_BACK:
                s.append(URL_FEED_BACK);
                break;
            case REQUEST_COMMON_RESOURCES:
                s.append(URL_COMMON_RESOURCES);
                break;
            case REQUEST_CHECK_EMAIL:
                s.append(URL_CHECK_EMAIL);
                break;
            case REQUEST_YYT_BIND:
                s.append(URL_YYT_BIND);
                break;
            case REQUEST_YYT_LOGIN:
                s.append(URL_YYT_LOGIN);
                break;
            case REQUEST_YYT_LOGIN_OUT:
                s.append(URL_YYT_LOGIN_OUT);
                break;
            case REQUEST_YYT_REGISTER:
                s.append(URL_YYT_REGISTER);
                break;
            case REQUEST_LOGIN_OPEN:
                s.append(URL_LOGIN_OPEN);
                break;
            // Two codes share URL_USER_SHOW, but only REQUEST_USER_ACCOUNT is flagged POST in the
            // constructor.
            case REQUEST_USER_ACCOUNT:
            case REQUEST_USER_ACCOUNT_UPDATE:
                s.append(URL_USER_SHOW);
                break;
            case REQUEST_UPDATE_ACCOUNT:
                s.append(URL_USER_UPDATE);
                break;
            case REQUEST_MESSAGE_LIKE:
                s.append(URL_MESSAGE_LIKE);
                break;
            case REQUEST_MESSAGE_UNLIKE:
                s.append(URL_MESSAGE_UNLIKE);
                break;
            case REQUEST_MESSAGE_POST:
                s.append(URL_MESSAGE_POST);
                break;
            case REQUEST_MESSAGE_TOP:
                s.append(URL_MESSAGE_TOP);
                break;
            case REQUEST_MESSAGE_UNTOP:
                s.append(URL_MESSAGE_UNTOP);
                break;
            case REQUEST_MESSAGE_COMMENT_TOP:
                s.append(URL_MESSAGE_COMMENT_TOP);
                break;
            case REQUEST_MESSAGE_COMMENT_UNTOP:
                s.append(URL_MESSAGE_COMMENT_UNTOP);
                break;
            case REQUEST_NEWS_COMMENT_TOP:
                s.append(URL_NEWS_COMMENT_TOP);
                break;
            case REQUEST_NEWS_COMMENT_UNTOP:
                s.append(URL_NEWS_COMMENT_UNTOP);
                break;
            case REQUEST_IMAGE_COMMENT_TOP:
                s.append(URL_IMAGE_COMMENT_TOP);
                break;
            case REQUEST_IMAGE_COMMENT_UNTOP:
                s.append(URL_IMAGE_COMMENT_UNTOP);
                break;
            case REQUEST_TRACE_COMMENT_TOP:
                s.append(URL_TRACE_COMMENT_TOP);
                break;
            case REQUEST_TRACE_COMMENT_UNTOP:
                s.append(URL_TRACE_COMMENT_UNTOP);
                break;
            case REQUEST_RADIO:
                s.append(URL_RADIO);
                break;
            // The upload-wall code reuses the plain upload path. It already received the upload
            // host in the first step.
            case REQUEST_UPLOAD_PIC:
            case REQUEST_UPLOAD_WALL_PIC:
                s.append(URL_UPLOAD_PIC);
                break;
            case REQUEST_UPLOAD_MUL_PIC_CROP:
                s.append(URL_UPLOAD_PIC_MUL_CROP);
                break;
            case REQUEST_UPLOAD_PIC_CROP:
                s.append(URL_UPLOAD_PIC_CROP);
                break;
            case REQUEST_DAILY:
                s.append(URL_DAILY);
                break;
            case REQUEST_DAILY_LIST:
                s.append(URL_DAILY_LIST);
                break;
            case REQUEST_UPLOAD_AUDIO:
                s.append(URL_UPLOAD_AUDIO);
                break;
            case REQUEST_MESSAGE_READ:
                s.append(URL_MESSAGE_SHOW);
                break;
            case REQUEST_MESSAGE_COMMENT:
            case REQUEST_MESSAGE_COMMENT_MORE:
                s.append(URL_MESSAGE_COMMENT);
                break;
            case REQUEST_MESSAGE_COMMENT_SEND:
                s.append(URL_MESSAGE_COMMENT_POST);
                break;
            case REQUEST_MESSAGE_COMMENT_DELETE:
                s.append(URL_MESSAGE_COMMENT_DELETE);
                break;
            case REQUEST_STREAM_MINE:
            case REQUEST_STREAM_MINE_MORE:
            case REQUEST_STREAM_MINE_UPDATE:
                s.append(URL_STREAM_MINE);
                break;
            case REQUEST_STREAM_FIRENDS:
            case REQUEST_STREAM_FIRENDS_MORE:
            case REQUEST_STREAM_FIRENDS_UPDATE:
                s.append(URL_STREAM_FIRENDS);
                break;
            case REQUEST_ADD_FOLLOW:
                s.append(URL_ADD_FOLLOW);
                break;
            case REQUEST_UNDO_FOLLOW:
                s.append(URL_UNDO_FOLLOW);
                break;
            case REQUEST_SEE_FANS:
            case REQUEST_SEE_FANS_UPDATE:
            case REQUEST_SEE_FANS_MORE:
                s.append(URL_SEE_FANS);
                break;
            case REQUEST_SEE_STARS:
            case REQUEST_SEE_STARS_UPDATE:
            case REQUEST_SEE_STARS_MORE:
                s.append(URL_SEE_STARS);
                break;
            case REQUEST_STAR_STREAM:
            case REQUEST_STAR_STREAM_MORE:
            case REQUEST_STAR_STREAM_UPDATE:
                s.append(URL_STREAM_ARTIST);
                break;
            case REQUEST_VERIFY_STREAM:
            case REQUEST_VERIFY_STREAM_MORE:
            case REQUEST_VERIFY_STREAM_UPDATE:
                s.append(URL_STREAM_VERIFY);
                break;
            case REQUEST_VERIFY_USER_LIST:
                s.append(URL_VERIFY_LIST);
                break;
            case REQUEST_PUBLIC_STREAM:
            case REQUEST_PUBLIC_STREAM_MORE:
            case REQUEST_PUBLIC_STREAM_UPDATE:
                s.append(URL_MESSAGE_PUBLIC);
                break;
            case REQUEST_MESSAGE_DELETE:
                s.append(URL_MESSAGE_DELETE);
                break;
            case REQUEST_MESSAGE_REPOST:
                s.append(URL_MESSAGE_REPOST);
                break;
            case REQUEST_UNREAD_COUNT:
                s.append(URL_UNREAD_COUNT);
                break;
            case REQUEST_ALARMCLOCK_RECORD:
                s.append(URL_ALARMCLOCK_RECORD);
                break;
            case REQUEST_CHAT_POST:
                s.append(URL_CHAT_POST);
                break;
            case REQUEST_CHAT_DEL:
                s.append(URL_CHAT_DEL);
                break;
            case REQUEST_CHAT_CLEAR:
                s.append(URL_CHAT_CLEAR);
                break;
            case REQUEST_BOX_CLEAR:
                s.append(URL_BOX_CLEAR);
                break;
            case REQUEST_CHAT_LIST:
            case REQUEST_CHAT_LIST_MORE:
            case REQUEST_CHAT_LIST_UPDATE:
                // All three chat list codes append URL_CHAT_CONVERSATIONS.
                s.append(URL_CHAT_CONVERSATIONS);
                break;
            case REQUEST_PAY_SALE_LIST:
                s.append(URL_PAY_SALE_LIST);
                break;
            case REQUEST_PAY_ORDER_CREATE:
                s.append(URL_PAY_ORDER_CREATE);
                break;
            case REQUEST_PAY_TRADE_ALIPAY:
                s.append(URL_PAY_TRADE_ALIPAY);
                break;
            case REQUEST_PAY_ORDER_VIEW:
                s.append(URL_PAY_ORDER_VIEW);
                break;
            case REQUEST_MEMBER_GETCODE:
                s.append(URL_GET_AUTHCODE);
                break;
            case REQUEST_MEMBER_GETINFO:
                s.append(URL_GET_MEMBER_INFO);
                break;
            case REQUEST_MEMBER_SETINFO:
                s.append(URL_SET_MEMBER_INFO);
                break;
            case REQUEST_VIP_INFO:
                s.append(URL_VIP_INFO);
                break;
            case REQUEST_TRACE_COMMENT:
            case REQUEST_TRACE_COMMENT_MORE:
                s.append(URL_TRACE_COMMENT);
                break;
            case REQUEST_TRACE_COMMENT_SEND:
                s.append(URL_TRACE_COMMENT_POST);
                break;
            case REQUEST_TRACE_COMMENT_DELETE:
                s.append(URL_TRACE_COMMENT_DELETE);
                break;
            case REQUEST_TRACE_SHOW:
                s.append(URL_TRACE_SHOW);
                break;
            case REQUEST_TRACE_LIST:
            case REQUEST_TRACE_LIST_UPDATE:
            case REQUEST_TRACE_LIST_MORE:
                s.append(URL_TRACE_LIST);
                break;
            case REQUEST_TRACE_LIKE:
                s.append(URL_TRACE_LIKE);
                break;
            case REQUEST_TRACE_UNLIKE:
                s.append(URL_TRACE_UNLIKE);
                break;
            case REQUEST_TRACE_JOIN:
                s.append(URL_TRACE_JOIN);
                break;
            case REQUEST_TRACE_UNJOIN:
                s.append(URL_TRACE_UNJOIN);
                break;
            case REQUEST_STAR_IMAGE_PACKAGE_SHOW:
                s.append(URL_STAR_IMAGE_PACKAGE_SHOW);
                break;
            case REQUEST_STAR_IMAGE_PACKAGE_MORE:
            case REQUEST_STAR_IMAGE_PACKAGE_UPDATE:
            // The nine package-list codes from 110 to 118 all land on URL_STAR_IMAGE_PACKAGE.
            case REQUEST_STAR_IMAGE_PACKAGE:
            case REQUEST_STAR_IMAGE_VPACKAGE:
            case REQUEST_STAR_IMAGE_VPACKAGE_MORE:
            case REQUEST_STAR_IMAGE_VPACKAGE_UPDATE:
            case REQUEST_STAR_IMAGE_IPACKAGE:
            case REQUEST_STAR_IMAGE_IPACKAGE_MORE:
            case REQUEST_STAR_IMAGE_IPACKAGE_UPDATE:
                s.append(URL_STAR_IMAGE_PACKAGE);
                break;
            case REQUEST_STAR_LIST:
                s.append(URL_STAR_LIST);
                break;
            case REQUEST_STAR_SHOW:
                s.append(URL_STAR_SHOW);
                break;
            case REQUEST_STAR_IMAGE_LIST:
            case REQUEST_STAR_IMAGE_LIST_UPDATE:
            case REQUEST_STAR_IMAGE_LIST_MORE:
                s.append(URL_STAR_IMAGE_LIST);
                break;
            case REQUEST_STAR_IMAGE_SHOW:
                s.append(URL_STAR_IMAGE_SHOW);
                break;
            case REQUEST_STAR_IMAGE_CM_POST:
                s.append(URL_STAR_IMAGE_CM_POST);
                break;
            case REQUEST_STAR_IMAGE_CM_LIST:
            case REQUEST_STAR_IMAGE_CM_LIST_MORE:
                s.append(URL_STAR_IMAGE_CM_LIST);
                break;
            case REQUEST_STAR_IMAGE_CM_DELETE:
                s.append(URL_STAR_IMAGE_CM_DELETE);
                break;
            case REQUEST_STAR_NEWS_LIST:
            case REQUEST_STAR_NEWS_LIST_UPDATE:
            case REQUEST_STAR_NEWS_LIST_MORE:
                s.append(URL_STAR_NEWS_LIST);
                break;
            case REQUEST_STAR_NEWS_SHOW:
                s.append(URL_STAR_NEWS_SHOW);
                break;
            case REQUEST_STAR_NEWS_CM_LIST:
            case REQUEST_STAR_NEWS_CM_LIST_MORE:
                s.append(URL_STAR_NEWS_CM_LIST);
                break;
            case REQUEST_STAR_NEWS_CM_POST:
                s.append(URL_STAR_NEWS_CM_POST);
                break;
            case REQUEST_STAR_NEWS_CM_DELETE:
                s.append(URL_STAR_NEWS_CM_DELETE);
                break;
            case REQUEST_RANK_LIST:
            case REQUEST_RANK_LIST_FIRST:
            case REQUEST_RANK_LIST_UPDATE:
            case REQUEST_RANK_LIST_MORE:
                s.append(URL_RANK_LIST);
                break;
            case REQUEST_CHAT_CONTACTS:
            case REQUEST_CHAT_CONTACTS_UPDATE:
            case REQUEST_CHAT_CONTACTS_MORE:
                s.append(URL_CHAT_CONTACTS);
                break;
            case REQUEST_BOX_LIST:
            case REQUEST_BOX_LIST_MORE:
            case REQUEST_BOX_LIST_UPDATE:
                s.append(URL_BOX_LIST);
                break;
            case REQUEST_BOX_DELETE:
                s.append(URL_BOX_DELETE);
                break;
            case REQUEST_BOX_GROUP_SEND:
                s.append(URL_BOX_GROUP_SEND);
                break;
            case REQUEST_FANCLUB_LIST:
                s.append(URL_FANCLUB_LIST);
                break;
            case REQUEST_SHARE_STATISTICS:
                s.append(URL_SHARE_STATISTICS);
                break;
            case REQUEST_USER_CREDIT_ADD:
                s.append(URL_USER_CREDIT_ADD);
                break;
            case REQUEST_GET_TIME:
                s.append(URL_GET_TIME);
                break;
            case REQUEST_USER_SIGNIN:
                s.append(URL_USER_SIGNIN);
                break;
            case REQUEST_STATUSES_REPORT:
                s.append(URL_STATUSES_REPORT);
                break;
            case REQUEST_SEARCH_LIST:
            case REQUEST_SEARCH_LIST_MORE:
                s.append(URL_SEARCH);
                break;
            case REQUEST_SEARCH_WEIBO_LIST:
            case REQUEST_SEARCH_WEIBO_LIST_MORE:
                s.append(URL_SEARCH_WEIBO);
                break;
            case REQUEST_YIY_SHAKE_CP:
                s.append(URL_YIY_SHAKE_CP);
                break;
            case REQUEST_YIY_SHAKE_PIC:
                s.append(URL_YIY_SHAKE_PIC);
                break;
            case REQUEST_YIY_SHAKE_USER:
                s.append(URL_YIY_SHAKE_USER);
                break;
            case REQUEST_YIY_SHAKE_PIC_LIST:
            case REQUEST_YIY_SHAKE_PIC_LIST_MORE:
                s.append(URL_YIY_SHAKE_PIC_LIST);
                break;
            case REQUEST_YIY_SHAKE_USER_LIST:
            case REQUEST_YIY_SHAKE_USER_LIST_MORE:
                s.append(URL_YIY_SHAKE_USER_LIST);
                break;
            case REQUEST_UNIKEY:
                s.append(URL_UINKEY);
                break;
            case REQUEST_MOBILE:
                s.append(URL_MOBILE);
                break;
            case REQUEST_PRODUCT_STATUS:
                s.append(URL_PRODUCT_STATUS);
                break;
            case REQUEST_SEARCH_CONTACT_LIST:
            case REQUEST_SEARCH_CONTACT_LIST_MORE:
                s.append(URL_CONTACT);
                break;
            case REQUEST_TOPIC_STATUS_LIST:
            case REQUEST_TOPIC_STATUS_LIST_MORE:
                s.append(URL_TOPIC_STATUS);
                break;
            case REQUEST_TOPIC_HOT_LIST:
            case REQUEST_TOPIC_HOT_LIST_MORE:
                s.append(URL_TOPIC_HOT);
                break;
            case REQUEST_TOPIC_INFO:
                s.append(URL_TOPIC_INFO);
                break;
            case REQUEST_MV_STATISTICS:
                // Returns the full statistics URL directly, so neither the host chosen above nor
                // URL_SUFFIX appears in the result.
                return URL_MV_STATISTICS;
            case REQUEST_SUGGESTIONS_LIST:
                s.append(URL_SUGGESTIONS_LIST);
                break;
            case REQUEST_DELETE_COMMENT:
                s.append(URL_DELETE_COMMENT);
                break;
            case REQUEST_ACCESS_TOKEN:
                s.append(URL_ACCESS_TOKEN);
                break;
            case REQUEST_OFFICIAL_THEME:
                s.append(URL_OFFICIAL_THEME);
                break;
            case REQUEST_MOBILE_BIND:
                s.append(URL_MOBILE_BIND);
                break;
            case REQUEST_MOBILE_BINDOK:
                s.append(URL_MOBILE_BINDOK);
                break;
            case REQUEST_MOBILE_CHANGE_BINDOK:
                s.append(URL_MOBILE_CHANGE_BINDOK);
                break;
            case REQUEST_MOBILE_REGISTER:
                s.append(URL_MOBILE_REGISTER);
                break;
            case REQUEST_WEIBO_SHARE_PIC:
                s.append(URL_WEIBO_SHARE_PIC);
                break;
            case REQUEST_MOBILE_UNBIND:
                s.append(URL_MOBILE_UNBIND);
                break;
            case REQUEST_MEALTICKET_INFO:
                s.append(URL_MEALTICKET_INFO);
                break;
            // The purchase code appends URL_BUY_TICKET to the recharge host.
            case REQUEST_MEALTICKET_PURCHASE:
                s.append(URL_BUY_TICKET);
                break;
            case REQUEST_PAYMENT_RECORDS:
            case REQUEST_PAYMENT_MORE_RECORDS:
                s.append(URL_PAYMENT_RECORDS);
                break;
            case REQUEST_MEALTICKET_PRICE:
                s.append(URL_MEALTICKET_PRICE);
                break;
            case REQUEST_TIMELINE_DAY:
            case REQUEST_TIMELINE_DAY_MORE:
                s.append(URL_TIMELINE_DAY);
                break;
            case REQUEST_TIMELINE_MONTH:
            case REQUEST_TIMELINE_MONTH_MORE:
                s.append(URL_TIMELINE_MONTH);
                break;
            case REQUEST_TIMELINE_WEEK:
            case REQUEST_TIMELINE_WEEK_MORE:
                s.append(URL_TIMELINE_WEEK);
                break;
            case REQUEST_STAR_NEWS_RELATED_IMAGE_LIST:
            case REQUEST_STAR_NEWS_RELATED_IMAGE_LIST_UPDATE:
            case REQUEST_STAR_NEWS_RELATED_IMAGE_LIST_MORE:
                // When the package-id constructor passed true, these codes reuse
                // URL_STAR_IMAGE_LIST. The other constructors leave the flag false, so they get
                // URL_STAR_NEWS_RELATED_IMAGE_LIST.
                if (mIsPackageId) {
                    s.append(URL_STAR_IMAGE_LIST);
                } else {
                    s.append(URL_STAR_NEWS_RELATED_IMAGE_LIST);
                }
                break;
            case REQUEST_STAR_NEWS_RELATED_VIDEO_LIST:
            case REQUEST_STAR_NEWS_RELATED_VIDEO_LIST_UPDATE:
            case REQUEST_STAR_NEWS_RELATED_VIDEO_LIST_MORE:
                // Same swap for the news-related video codes 204 to 206.
                if (mIsPackageId) {
                    s.append(URL_STAR_IMAGE_LIST);
                } else {
                    s.append(URL_STAR_NEWS_RELATED_VIDEO_LIST);
                }
                break;
            case REQUEST_STAR_ROUTE_RELATED_IMAGE_LIST:
            case REQUEST_STAR_ROUTE_RELATED_IMAGE_LIST_UPDATE:
            case REQUEST_STAR_ROUTE_RELATED_IMAGE_LIST_MORE:
                // Same swap for the route-related image codes 207 to 209.
                if (mIsPackageId) {
                    s.append(URL_STAR_IMAGE_LIST);
                } else {
                    s.append(URL_STAR_ROUTE_RELATED_IMAGE_LIST);
                }
                break;
            case REQUEST_STAR_ROUTE_RELATED_VIDEO_LIST:
            case REQUEST_STAR_ROUTE_RELATED_VIDEO_LIST_UPDATE:
            case REQUEST_STAR_ROUTE_RELATED_VIDEO_LIST_MORE:
                // Same swap for the route-related video codes 210 to 212.
                if (mIsPackageId) {
                    s.append(URL_STAR_IMAGE_LIST);
                } else {
                    s.append(URL_STAR_ROUTE_RELATED_VIDEO_LIST);
                }
                break;
            case REQUEST_NEW_PRISE:
                s.append(URL_NEW_PRISE);
                break;
            case REQUEST_NEW_UNPRISE:
                s.append(URL_NEW_UNPRISE);
                break;
            case REQUEST_VIDEO_PRISE:
                s.append(URL_VIDEO_PRISE);
                break;
            case REQUEST_VIDEO_UNPRISE:
                s.append(URL_VIDEO_UNPRISE);
                break;
            case REQUEST_GAME_RESOURCES:
                s.append(URL_GAME_RESOURCES);
                break;
            case REQUEST_GAME_USER_SHOW:
                s.append(URL_GAME_USER_SHOW);
                break;
            case REQUEST_GAME_TOP_LIST:
            case REQUEST_GAME_TOP_LIST_MORE:
            case REQUEST_GAME_TOP_LIST_UPDATE:
                s.append(URL_GAME_TOP_LIST);
                break;
            case REQUEST_GAME_TOOL_LIST:
                s.append(URL_GAME_TOOL_LIST);
                break;
            case REQUEST_GAME_MSG_LIST:
                s.append(URL_GAME_MSG_LIST);
                break;
            case REQUEST_GAME_HEART_PRESENT:
                s.append(URL_GAME_HEART_PRESENT);
                break;
            case REQUEST_GAME_HEART_ADD:
                s.append(URL_GAME_HEART_ADD);
                break;
            case REQUEST_GAME_GOLD_ADD:
                s.append(URL_GAME_GOLD_ADD);
                break;
            case REQUEST_GAME_TOOL_ADD:
                s.append(URL_GAME_TOOL_ADD);
                break;
            case REQUEST_GAME_START:
                s.append(URL_GAME_START);
                break;
            case REQUEST_GAME_SCORE_POST:
                s.append(URL_GAME_SCORE_POST);
                break;
            case REQUEST_GAME_SET:
                // REQUEST_GAME_SET shares its path with REQUEST_GAME_USER_SHOW, so the two produce
                // identical URLs.
                s.append(URL_GAME_USER_SHOW);
                break;
            case REQUEST_GAME_SHOW:
                s.append(URL_GAME_SHOW);
                break;
            case REQUEST_CANDY_GAME_USER:
                // Combined with URL_CANDY_GAME_HOST from the first step, which no flag can change.
                s.append(URL_CANDY_GAME_USER);
                break;
            case REQUEST_RESET_PASSWORD_CODE:
                s.append(URL_RESET_PASSWORD_CODE);
                break;
            case REQUEST_RESET_PASSWORD:
                s.append(URL_RESET_PASSWORD);
                break;
            case REQUEST_CHANGE_PASSWORD:
                s.append(URL_CHANGE_PASSWORD);
                break;
            case REQUEST_REMARK_UPDATE:
                s.append(URL_REMARK_UPDATE);
                break;
            case REQUEST_IMAGE_COLLECTION:
                s.append(URL_IMAGE_COLLECTION);
                break;
            case REQUEST_CANCEL_IMAGE_COLLECTION:
                s.append(URL_CANCEL_IMAGE_COLLECTION);
                break;
            case REQUEST_NEWS_COLLECTION:
                s.append(URL_NEWS_COLLECTION);
                break;
            case REQUEST_CANCEL_NEWS_COLLECTION:
                s.append(URL_CANCEL_NEWS_COLLECTION);
                break;
            case REQUEST_TRACE_COLLECTION:
                s.append(URL_TRACE_COLLECTION);
                break;
            case REQUEST_CANCEL_TRACE_COLLECTION:
                s.append(URL_CANCEL_TRACE_COLLECTION);
                break;
            case REQUEST_COLLECTION_LIST:
            case REQUEST_COLLECTION_LIST_MORE:
            case REQUEST_COLLECTION_LIST_UPDATE:
                s.append(URL_COLLECTION_LIST);
                break;
            case REQUEST_SHARE_VIDEO_TO_WALL:
                s.append(URL_SHARE_VIDEO_TO_WALL);
                break;
            default:
                // Codes without a case, such as REQUEST_WEIBO_TOKEN or -1, keep only the host, and
                // the suffix step then turns that into host plus ".json".
                break;
        }

        // The six excluded codes are the alipay trade code and the five wallet codes.
        // REQUEST_MV_STATISTICS never reaches this check because it returned earlier.
        if (requestType != REQUEST_PAY_TRADE_ALIPAY
                && requestType != REQUEST_MEALTICKET_PURCHASE
                && requestType != REQUEST_MEALTICKET_INFO
                && requestType != REQUEST_PAYMENT_RECORDS
                && requestType != REQUEST_PAYMENT_MORE_RECORDS
                && requestType != REQUEST_MEALTICKET_PRICE) {
            s.append(URL_SUFFIX);
        }
        return s.toString();
    }

    /**
     * Copies OAUTH_BASIC_HEADER for code 1 or OAUTH_BEARER_HEADER for code 2. Any other code, for
     * example 0, yields an empty string rather than null.
     */
    public String generateAuth(int authType) {
        StringBuilder sb = new StringBuilder();
        switch (authType) {
            case BASIC_AUTH_TYPE:
                sb.append(OAUTH_BASIC_HEADER);
                break;
            case BEARRR_AUTH_TYPE:
                sb.append(OAUTH_BEARER_HEADER);
                break;
            default:
                break;
        }
        return sb.toString();
    }

    /**
     * 生成android 直播URL
     * 
     * @param requestType
     */
    public String generateLiveUrl(int requestType) {

        // Resolves live codes onto URL_LIVE_HOST with no ".json" suffix, returning null for codes
        // below 1000. The constructors call it only for codes of 1000 and above, so that null can
        // reach only direct callers.
        if (requestType < 1000) {
            return null;
        }

        StringBuilder s = new StringBuilder();
        // The host is appended first. An unknown live code, such as 1007, therefore yields
        // URL_LIVE_HOST by itself.
        s.append(URL_LIVE_HOST);
        switch (requestType) {
            case REQUEST_LIVE_LIST:
                s.append(URL_LIVE_LIST);
                break;
            case REQUEST_LIVE_ROOM_LIST:
                s.append(URL_LIVE_ROOM_LIST);
                break;
            case REQUEST_LIVE_ITEM_INFO:
                s.append(URL_LIVE_ITEM_INFO);
                break;
            case REQUEST_LIVE_CHAT_LOG_S:
            case REQUEST_LIVE_CHAT_LOG_E:
                // Both chat-log codes, 1005 and 1006, append the same path.
                s.append(URL_LIVE_CHAT_LOG);
                break;
            case REQUEST_LIVE_CHAT_POST:
                s.append(URL_LIVE_CHAT_POST);
                break;
            default:
                break;
        }

        // For example, 1004 gives URL_LIVE_HOST followed by URL_LIVE_CHAT_POST. It is not in the
        // POST list, so it is sent as GET.
        return s.toString();
    }
}
