/*
 * Stand-in for the app's backend, one area: accounts: open (microblog) login, register, password, phone binding, log out.
 * Part of BackendServer; answers are computed from the shared state.
 */
package backend;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

class Accounts implements BackendServer.Area {

    static final int ERROR_PHONE_TAKEN = 20101;
    static final int ERROR_WRONG_CODE = 20102;
    static final int ERROR_WRONG_PASSWORD = 20103;
    static final int ERROR_EMPTY = 20104;

    private final BackendServer s;
    private final Random random = new Random();
    /** The SMS code last sent to each phone number (tests read it through BackendServer.smsCode). */
    final Map<String, String> codes = new HashMap<String, String>();
    /** Feedback received, newest last. */
    final java.util.List<JSONObject> feedback = new java.util.ArrayList<JSONObject>();

    Accounts(BackendServer s) throws JSONException {
        this.s = s;
        // An account whose user name is a phone number has that phone bound.
        for (JSONObject user : s.users.values()) {
            if (user.optString("username").matches("1\\d{10}") && !user.has("mobile")) {
                user.put("mobile", user.getString("username"));
            }
        }
    }

    @Override
    public Object answer(String route, Map<String, String> p, Long self) throws JSONException {
        switch (route) {
            case "account/login_by_open":
                return loginByOpen(p.get("optype"), p.get("opuid"), p.get("token"));
            case "account/register":
                return register(self, p.get("email"), p.get("nickname"), BackendServer.password(p));
            case "account/logout":
                if (self == null) {
                    return BackendServer.notLoggedIn();
                }
                s.logoutAll(self);
                return new JSONObject().put("uid", self);
            case "account/check_phone":
            case "product/send_code":
                return sendCode(self, p.get("phone"), p.get("type"));
            case "account/register_by_phone":
                return registerByPhone(p.get("phone"), p.get("code"));
            case "account/reset/password":
                return resetPassword(p.get("phone"), p.get("code"), BackendServer.password(p));
            case "account/change/password":
                return changePassword(self, p);
            case "account/bind_phone":
            case "account/change_bind_phone":
                return bindPhone(self, p.get("phone"), p.get("code"));
            case "account/un_bind_phone":
                return unbindPhone(self, p.get("pwd"));
            case "common/app_version":
                // The version the server has released, from the seed; its file is served here.
                JSONObject version = new JSONObject(s.seed.getJSONObject("appVersion").toString());
                return version.put("url", s.media(version.getString("url")));
            case "common/feedback":
                if (empty(p.get("content"))) {
                    return BackendServer.error(ERROR_EMPTY, "反馈内容不能为空");
                }
                feedback.add(new JSONObject().put("content", p.get("content")).put("email", p.get("email"))
                        .put("uid", self == null ? 0 : self));
                return new JSONObject().put("success", true);
            default:
                return null;
        }
    }

    /** Signs in the microblog user the token belongs to, creating their account on the first sign-in. */
    private JSONObject loginByOpen(String type, String openUid, String token) throws JSONException {
        if (empty(type) || empty(openUid) || empty(token) || !token.startsWith(type.toLowerCase() + "." + openUid + ".")) {
            return BackendServer.error(BackendServer.ERROR_LOGIN, "授权已失效，请重新授权");
        }
        String key = type + ":" + openUid;
        for (JSONObject user : s.users.values()) {
            if (key.equals(user.optString("openId"))) {
                return s.loginReply(user);
            }
        }
        JSONObject user = newUser("微博用户" + openUid.substring(openUid.length() - 4)).put("openId", key);
        return s.loginReply(user);
    }

    private JSONObject register(Long self, String account, String nickname, String password) throws JSONException {
        if (self == null) {
            return BackendServer.notLoggedIn();
        }
        if (empty(nickname) || empty(password)) {
            return BackendServer.error(ERROR_EMPTY, "昵称和密码不能为空");
        }
        JSONObject other = s.findUser(account);
        if (other != null && other.getLong("uid") != self) {
            return BackendServer.error(ERROR_PHONE_TAKEN, "该账号已被注册");
        }
        JSONObject user = s.users.get(self);
        user.put("nickName", nickname).put("password", password);
        return new JSONObject().put("uid", self).put("email", account);
    }

    private JSONObject sendCode(Long self, String phone, String type) throws JSONException {
        if (empty(phone) || !phone.matches("1\\d{10}")) {
            return BackendServer.error(ERROR_EMPTY, "请输入正确的手机号码");
        }
        JSONObject owner = byPhone(phone);
        if ("register".equals(type) && owner != null) {
            return BackendServer.error(ERROR_PHONE_TAKEN, "该手机号已注册");
        }
        if ("reset".equals(type) && owner == null) {
            return BackendServer.error(BackendServer.ERROR_NOT_FOUND, "该手机号未注册");
        }
        if (("bind".equals(type) || "changeBind".equals(type)) && self == null) {
            return BackendServer.notLoggedIn();
        }
        codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
        return new JSONObject().put("codeValidTime", 300).put("actionInterval", 60);
    }

    /** True once: the code sent to the phone matches (and is used up). */
    private boolean takeCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private JSONObject registerByPhone(String phone, String code) throws JSONException {
        if (byPhone(phone) != null) {
            return BackendServer.error(ERROR_PHONE_TAKEN, "该手机号已注册");
        }
        if (!takeCode(phone, code)) {
            return BackendServer.error(ERROR_WRONG_CODE, "验证码错误");
        }
        JSONObject user = newUser("手机用户" + phone.substring(7)).put("username", phone).put("mobile", phone);
        JSONObject reply = s.loginReply(user);
        return reply.put("user", new JSONObject().put("uid", user.getLong("uid")));
    }

    private JSONObject resetPassword(String phone, String code, String password) throws JSONException {
        JSONObject user = byPhone(phone);
        if (user == null) {
            return BackendServer.error(BackendServer.ERROR_NOT_FOUND, "该手机号未注册");
        }
        if (empty(password)) {
            return BackendServer.error(ERROR_EMPTY, "密码不能为空");
        }
        if (!takeCode(phone, code)) {
            return BackendServer.error(ERROR_WRONG_CODE, "验证码错误");
        }
        user.put("password", password);
        s.logoutAll(user.getLong("uid"));
        return new JSONObject().put("success", true);
    }

    private JSONObject changePassword(Long self, Map<String, String> p) throws JSONException {
        if (self == null) {
            return BackendServer.notLoggedIn();
        }
        JSONObject user = s.users.get(self);
        String old = BackendServer.password(p);
        Map<String, String> fresh = new HashMap<String, String>(p);
        fresh.put("password", p.get("newPassword"));
        String now = BackendServer.password(fresh);
        if (!user.optString("password").equals(old)) {
            return BackendServer.error(ERROR_WRONG_PASSWORD, "原密码错误");
        }
        if (empty(now)) {
            return BackendServer.error(ERROR_EMPTY, "新密码不能为空");
        }
        user.put("password", now);
        s.logoutAll(self);
        return s.loginReply(user).put("success", true);
    }

    /**
     * Binds the phone to the asking user. A phone bound to another account moves here and that
     * account loses it (bindResultStatus 1).
     */
    private JSONObject bindPhone(Long self, String phone, String code) throws JSONException {
        if (self == null) {
            return BackendServer.notLoggedIn();
        }
        if (!takeCode(phone, code)) {
            return BackendServer.error(ERROR_WRONG_CODE, "验证码错误");
        }
        JSONObject owner = byPhone(phone);
        int status = 0;
        if (owner != null && owner.getLong("uid") != self) {
            owner.remove("mobile");
            status = 1;
        }
        s.users.get(self).put("mobile", phone);
        return new JSONObject().put("access_token", "").put("bindResultStatus", status);
    }

    private JSONObject unbindPhone(Long self, String pwd) throws JSONException {
        if (self == null) {
            return BackendServer.notLoggedIn();
        }
        JSONObject user = s.users.get(self);
        if (!user.optString("password").equals(pwd)) {
            return BackendServer.error(ERROR_WRONG_PASSWORD, "密码错误");
        }
        user.remove("mobile");
        return new JSONObject().put("success", true);
    }

    private JSONObject byPhone(String phone) {
        if (empty(phone)) {
            return null;
        }
        for (JSONObject user : s.users.values()) {
            if (phone.equals(user.optString("mobile"))) {
                return user;
            }
        }
        return null;
    }

    private JSONObject newUser(String nickName) throws JSONException {
        long uid = s.newId();
        JSONObject user = new JSONObject().put("uid", uid).put("email", "").put("password", "")
                .put("nickName", nickName).put("gender", "").put("location", "").put("description", "")
                .put("createdAt", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()))
                .put("level", 1).put("credit", 0).put("continueSignDays", 0).put("allSignInCount", 0);
        s.users.put(uid, user);
        return user;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
