/*
 * Stand-in for the app's backend, one area: home's own jobs: daily item, sign-in and lottery, update check.
 * Part of BackendServer; answers are computed from the shared state.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Home implements BackendServer.Area {

    private final BackendServer s;

    /** The free-flow package of each user: "2" ordered, anything else not ordered. Only the tests set it. */
    final Map<Long, String> productStatus = new HashMap<Long, String>();

    /** The number handed out to each user, and what the app's Encrypt library gives for it on that user's device. */
    private final Map<Long, String> phones = new HashMap<Long, String>();
    private final Map<Long, String> phoneCodes = new HashMap<Long, String>();

    Home(BackendServer s) {
        this.s = s;
    }

    @Override
    public Object answer(String route, Map<String, String> p, Long self) throws JSONException {
        switch (route) {
            case "product/status":
                return self == null ? BackendServer.notLoggedIn() : new JSONArray().put(new JSONObject()
                        .put("productStatus", status(self)).put("spareTime", 0).put("payPhone", ""));
            case "product/getUnikey":
                // The unikey names the SIM the app sends; the number is derived from it.
                String sim = p.get("s") == null ? "" : p.get("s");
                return new JSONObject().put("unikey", sim.isEmpty() ? "" : "uk" + sim).put("netResult", 0).put("desc", "");
            case "product/getMobile":
                String phone = phoneOf(p.get("unikey"));
                if (self != null && !phone.isEmpty()) {
                    // The order page has the app encrypt the number with the device id as key.
                    phones.put(self, phone);
                    phoneCodes.put(self, encryptCode(p.get("Device-Id"), "10221013", phone));
                }
                return new JSONObject().put("phone", phone).put("netResult", 0).put("desc", "");
            case "product/subscribe_view":
                return subscribePage(p.get("access_token"));
            case "product/subscribe":
                return subscribe(p.get("access_token"), p.get("phone"));
            case "cube/index":
                return lotteryPage(p.get("access_token"));
            default:
                return null;
        }
    }

    /** The lottery of the day, added to the answer of a sign-in and kept on the user who signed in. */
    static JSONObject addLottery(BackendServer s, JSONObject user, JSONObject answer) throws JSONException {
        JSONObject lottery = s.seed.getJSONObject("lottery");
        for (JSONObject out : new JSONObject[] {user, answer}) {
            out.put("posterPic", s.media(lottery.optString("posterPic")))
                    .put("url", lottery.optString("url")).put("signType", lottery.optString("signType"));
        }
        return answer;
    }

    private String status(long uid) {
        String status = productStatus.get(uid);
        return status == null ? "0" : status;
    }

    private static String phoneOf(String unikey) {
        if (unikey == null || unikey.length() < 10) {
            return "";
        }
        return "186" + unikey.substring(unikey.length() - 8);
    }

    private String subscribePage(String token) throws JSONException {
        Long uid = token == null ? null : s.uidOfToken(token);
        if (uid == null) {
            return page("免流量服务", "<p>请先登录</p>");
        }
        if ("2".equals(status(uid))) {
            return page("免流量服务", "<p>您已开通免流量服务</p>");
        }
        String phone = phones.containsKey(uid) ? phones.get(uid) : "";
        return page("免流量服务", "<p>开通后在联通网络下使用本应用不耗流量。</p>"
                + "<p><a id=\"order\" href=\"javascript:order()\">立即开通</a></p><script>function order() {"
                + " location.href = '" + s.baseUrl() + "product/subscribe?access_token=" + token + "&phone='"
                + " + encodeURIComponent(window.jsObj.encryptPhone('" + phone + "')); }</script>");
    }

    /** The carrier's billing answers unpaid: the service is not opened and the status stays as it was. */
    private String subscribe(String token, String phoneCode) throws JSONException {
        Long uid = token == null ? null : s.uidOfToken(token);
        if (uid == null) {
            return page("免流量服务", "<p>请先登录</p>");
        }
        if (phoneCode == null || !phoneCode.equals(phoneCodes.get(uid))) {
            return page("免流量服务", "<p>手机号验证失败</p><script>window.jsObj.toastOnAndroid('error','手机号验证失败');</script>");
        }
        return page("免流量服务", "<p>暂时无法开通免流量服务，请稍后再试</p>"
                + "<script>window.jsObj.toastOnAndroid('error','暂时无法开通免流量服务');</script>");
    }

    /** What the Encrypt stand-in gives for its inputs: FNV-1a over each string and a '|' after it, 16 hex digits. */
    private static String encryptCode(String... in) {
        long h = 0xcbf29ce484222325L;
        for (String part : in) {
            if (part == null) {
                continue;
            }
            for (byte b : part.getBytes(StandardCharsets.UTF_8)) {
                h = (h ^ (b & 0xff)) * 0x100000001b3L;
            }
            h = (h ^ '|') * 0x100000001b3L;
        }
        return String.format("%016x", h);
    }

    private String lotteryPage(String token) throws JSONException {
        Long uid = token == null ? null : s.uidOfToken(token);
        if (uid == null) {
            return page("每日抽奖", "<p>请先登录</p>");
        }
        JSONObject user = s.users.get(uid);
        return page("每日抽奖", "<p>" + user.optString("nickName") + "，今天已连续签到"
                + user.optInt("continueSignDays") + "天，积分" + user.optInt("credit") + "</p>"
                + "<p><img src=\"" + s.media(s.seed.getJSONObject("lottery").optString("posterPic")) + "\"/></p>");
    }

    /** A plain HTML page; BackendServer sends String answers as HTML. */
    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }
}
