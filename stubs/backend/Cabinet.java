/*
 * Stand-in for the app's backend, one area: the cabinet: daily card, shake, alarm clock, reader, VIP.
 * Part of BackendServer; answers are computed from the shared state.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Cabinet implements BackendServer.Area {

    private final BackendServer s;
    /** Per user: the stickers and the users found by shaking, oldest first. */
    private final Map<Long, List<JSONObject>> stickers = new HashMap<Long, List<JSONObject>>();
    private final Map<Long, List<Long>> shakenUsers = new HashMap<Long, List<Long>>();
    private int cpTurn, stickerTurn;

    Cabinet(BackendServer s) {
        this.s = s;
    }

    @Override
    public Object answer(String route, Map<String, String> p, Long self) throws JSONException {
        JSONObject shake = s.seed.getJSONObject("shake");
        switch (route) {
            case "star/shake/cp": {
                if (self == null) {
                    return BackendServer.notLoggedIn();
                }
                JSONArray cps = shake.getJSONArray("cp");
                JSONObject cp = new JSONObject(cps.getJSONObject(cpTurn++ % cps.length()).toString());
                return cp.put("success", true).put("img1", s.media(cp.optString("img1"))).put("img2", s.media(cp.optString("img2")));
            }
            case "star/shake/sticker": {
                if (self == null) {
                    return BackendServer.notLoggedIn();
                }
                if (s.users.get(self).optInt("credit") <= 0) {
                    return new JSONObject().put("code", 1).put("errMsg", "积分不足，签到可以获得积分");
                }
                // The app warns that a sticker uses credit, and lets a fan with 1 credit shake for one.
                s.users.get(self).put("credit", s.users.get(self).optInt("credit") - 1);
                JSONArray list = shake.getJSONArray("stickers");
                JSONObject sticker = new JSONObject(list.getJSONObject(stickerTurn++ % list.length()).toString());
                sticker.put("id", s.newId()).put("img", s.media(sticker.optString("img")));
                history(stickers, self).add(sticker);
                return new JSONObject(sticker.toString()).put("code", 0);
            }
            case "star/shake/user":
                return shakeUser(self);
            case "star/shake/my_sticker": {
                if (self == null) {
                    return BackendServer.notLoggedIn();
                }
                List<JSONObject> mine = history(stickers, self);
                JSONArray page = new JSONArray();
                for (int i = offset(p); i < mine.size() && page.length() < size(p); i++) {
                    page.put(mine.get(i));
                }
                return new JSONObject().put("totalCount", mine.size()).put("stickers", page);
            }
            case "star/shake/my_user": {
                if (self == null) {
                    return BackendServer.notLoggedIn();
                }
                List<Long> mine = history(shakenUsers, self);
                JSONArray page = new JSONArray();
                for (int i = offset(p); i < mine.size() && page.length() < size(p); i++) {
                    page.put(withFollowing(s.users.get(mine.get(i)), self));
                }
                return new JSONObject().put("users", page);
            }
            case "audio/record/list": {
                JSONArray all = s.seed.getJSONArray("alarms");
                JSONArray page = new JSONArray();
                for (int i = offset(p); i < all.length() && page.length() < size(p); i++) {
                    JSONObject alarm = new JSONObject(all.getJSONObject(i).toString());
                    page.put(alarm.put("audioUrl", s.media(alarm.optString("audioUrl"))).put("picUrl", s.media(alarm.optString("picUrl"))));
                }
                return new JSONObject().put("audio", page);
            }
            case "reader":
                return readerPage(p.get("access_token"), p.get("sid"));
            case "vip/exclusive": {
                if (self == null) {
                    return BackendServer.notLoggedIn();
                }
                JSONObject user = s.users.get(self);
                if (!user.optBoolean("vip")) {
                    return BackendServer.error(20501, "开通会员后可以查看会员专属信息");
                }
                return new JSONObject().put("memberNum", "VIP" + self).put("name", user.optString("nickName"))
                        .put("phone", user.optString("phone")).put("idcard", "").put("address", user.optString("location"))
                        .put("postcode", "");
            }
            default:
                return null;
        }
    }

    /** The reader's page for a signed-in user: the chapter asked for (sid), else the book's first. */
    private String readerPage(String token, String sid) throws JSONException {
        if (token == null || s.uidOfToken(token) == null) {
            return Home.page("阅读", "<p>请先登录</p>");
        }
        JSONObject book = s.seed.getJSONObject("reader");
        JSONArray chapters = book.getJSONArray("chapters");
        JSONObject chapter = chapters.getJSONObject(0);
        for (int i = 0; i < chapters.length(); i++) {
            if (chapters.getJSONObject(i).optString("id").equals(sid)) {
                chapter = chapters.getJSONObject(i);
            }
        }
        return Home.page(book.optString("book"), "<h3>" + chapter.optString("title") + "</h3><p>" + chapter.optString("text") + "</p>");
    }

    /** The next user not yet found by this user's shakes; once all were found, nothing is found. */
    private JSONObject shakeUser(Long self) throws JSONException {
        if (self == null) {
            return BackendServer.notLoggedIn();
        }
        List<Long> found = history(shakenUsers, self);
        for (JSONObject user : s.users.values()) {
            long uid = user.getLong("uid");
            if (uid != self && !found.contains(uid)) {
                found.add(uid);
                return withFollowing(user, self);
            }
        }
        return BackendServer.error(BackendServer.ERROR_NOT_FOUND, "附近暂时没有摇到新的粉丝");
    }

    private JSONObject withFollowing(JSONObject user, long self) throws JSONException {
        return s.publicUser(user).put("following", s.following(self).contains(user.getLong("uid")))
                .put("followMe", s.following(user.getLong("uid")).contains(self));
    }

    private static <T> List<T> history(Map<Long, List<T>> map, long uid) {
        List<T> list = map.get(uid);
        if (list == null) {
            list = new ArrayList<T>();
            map.put(uid, list);
        }
        return list;
    }

    static int offset(Map<String, String> p) {
        return p.get("offset") == null ? 0 : Integer.parseInt(p.get("offset"));
    }

    static int size(Map<String, String> p) {
        return p.get("size") == null ? 20 : Integer.parseInt(p.get("size"));
    }
}
