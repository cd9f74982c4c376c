/*
 * Stand-in for the app's backend, one area: people: profiles, follows, ranking, search, favourites.
 * Part of BackendServer; answers are computed from the shared state.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class People implements BackendServer.Area {

    static final int ERROR_INVALID = 20016;
    private static final Set<String> ROUTES = new HashSet<String>(Arrays.asList("star/user/update",
            "star/friendships/remark/update", "star/friendships/create",
            "star/friendships/delete", "star/friendships/followers", "star/friendships/friends", "star/user/top",
            "star/user/search", "star/user/open", "star/fanclub/list", "star/statuses/timeline/user",
            "star/favorite/me"));

    private final BackendServer s;
    /** The remark each user gave others: remarks.get(self).get(uid). */
    private final Map<Long, Map<Long, String>> remarks = new HashMap<Long, Map<Long, String>>();
    /** Each user's favourites, newest last: {"id", "type", "createdAt", "data", "subList"?}. */
    final Map<Long, List<JSONObject>> favorites = new HashMap<Long, List<JSONObject>>();

    People(BackendServer s) {
        this.s = s;
        JSONArray list = s.seed.optJSONArray("favorites");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject fav = list.optJSONObject(i);
            mine(fav.optLong("uid")).add(fav);
        }
    }

    @Override
    public Object answer(String route, Map<String, String> p, Long self) throws JSONException {
        if (self == null) {
            return ROUTES.contains(route) ? BackendServer.notLoggedIn() : null;
        }
        switch (route) {
            case "star/user/update":
                return update(self, p);
            case "star/friendships/remark/update":
                remarksOf(self).put(Long.valueOf(p.get("uid")), p.get("remark"));
                return new JSONObject().put("success", true);
            case "star/friendships/create":
            case "star/friendships/delete":
                return follow(self, Long.valueOf(p.get("uid")), route.endsWith("create"));
            case "star/friendships/followers":
            case "star/friendships/friends":
                return relations(self, Long.valueOf(p.get("uid")), route.endsWith("followers"), p);
            case "star/user/top":
                return top(self, p);
            case "star/user/search":
                return search(self, p);
            case "star/user/open":
                return openFriends(self, p);
            case "star/fanclub/list":
                return new JSONObject().put("clubs", s.seed.optJSONArray("clubs"));
            case "star/statuses/timeline/user":
                return timeline(self, p);
            case "star/favorite/me":
                return favoriteList(self, p);
            default:
                return null;
        }
    }

    /** A user as the asking user sees them: counts, follow state both ways and the remark given. */
    JSONObject person(JSONObject user, Long self) throws JSONException {
        long uid = user.getLong("uid");
        JSONObject out = s.publicUser(user);
        out.remove("follows");
        out.put("verified", user.optBoolean("verified")).put("verifiedType", user.optInt("verifiedType"));
        int fans = 0;
        for (Long other : s.users.keySet()) {
            if (s.following(other).contains(uid)) {
                fans++;
            }
        }
        int posts = 0;
        for (JSONObject msg : s.messages.values()) {
            if (msg.optLong("uid") == uid) {
                posts++;
            }
        }
        out.put("followersCount", fans).put("friendsCount", s.following(uid).size()).put("statusesCount", posts);
        if (self != null) {
            out.put("following", s.following(self).contains(uid)).put("followMe", s.following(uid).contains(self));
            String remark = remarksOf(self).get(uid);
            if (remark != null) {
                out.put("remark", remark);
            }
        }
        if (user.has("avatarPicId")) {
            String path = s.area(Posting.class).pictures.get(user.getString("avatarPicId"));
            out.put("smallAvatar", s.media(path)).put("largeAvatar", s.media(path));
        }
        for (String key : new String[] {"bgImage", "wallBgImage"}) {
            if (user.has(key)) {
                out.put(key, s.media(user.getString(key)));
            }
        }
        return out;
    }

    private Map<Long, String> remarksOf(long self) {
        Map<Long, String> map = remarks.get(self);
        if (map == null) {
            map = new HashMap<Long, String>();
            remarks.put(self, map);
        }
        return map;
    }

    private List<JSONObject> mine(long uid) {
        List<JSONObject> list = favorites.get(uid);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            favorites.put(uid, list);
        }
        return list;
    }

    private JSONObject update(long self, Map<String, String> p) throws JSONException {
        JSONObject user = s.users.get(self);
        String nick = p.get("nickName");
        if (nick != null) {
            if (nick.trim().isEmpty() || nick.length() > 20) {
                return BackendServer.error(ERROR_INVALID, "昵称不合法");
            }
            for (JSONObject other : s.users.values()) {
                if (other != user && nick.equals(other.optString("nickName"))) {
                    return BackendServer.error(ERROR_INVALID, "昵称已被使用");
                }
            }
            user.put("nickName", nick);
        }
        for (String key : new String[] {"gender", "birthday", "location", "star", "description", "phone"}) {
            if (p.containsKey(key)) {
                user.put(key, p.get(key));
            }
        }
        if (p.containsKey("fanclubId")) {
            int club = Integer.parseInt(p.get("fanclubId"));
            user.put("fanclubId", club).put("fanclub", "");
            JSONArray clubs = s.seed.optJSONArray("clubs");
            for (int i = 0; clubs != null && i < clubs.length(); i++) {
                if (clubs.getJSONObject(i).getInt("id") == club) {
                    user.put("fanclub", clubs.getJSONObject(i).getString("name"));
                }
            }
        }
        if (p.containsKey("avatarPicId") && s.area(Posting.class).pictures.containsKey(p.get("avatarPicId"))) {
            user.put("avatarPicId", p.get("avatarPicId"));
        }
        // An uploaded background (the profile's or the wall's) wins over the path the app sends
        // beside its id; a theme is a URL.
        for (String key : new String[] {"bgImage", "wallBgImage"}) {
            if (p.containsKey(key + "Id") && s.area(Posting.class).pictures.containsKey(p.get(key + "Id"))) {
                user.put(key, s.area(Posting.class).pictures.get(p.get(key + "Id")));
            } else if (p.containsKey(key) && p.get(key).startsWith("http")) {
                user.put(key, "/" + p.get(key).replaceFirst("^https?://[^/]+/", ""));
            }
        }
        return person(user, self);
    }

    private JSONObject follow(long self, long uid, boolean add) throws JSONException {
        if (!s.users.containsKey(uid)) {
            return BackendServer.error(BackendServer.ERROR_NOT_FOUND, "用户不存在");
        }
        if (add && (uid == self || s.following(self).contains(uid))) {
            return BackendServer.error(ERROR_INVALID, uid == self ? "不能关注自己" : "已经关注过了");
        }
        if (!add && !s.following(self).contains(uid)) {
            return BackendServer.error(ERROR_INVALID, "还没有关注该用户");
        }
        if (add) {
            s.following(self).add(uid);
            s.area(Chats.class).addUserNotice(uid, self, "follow", "关注了你", new JSONObject());
        } else {
            s.following(self).remove(uid);
        }
        return person(s.users.get(uid), self);
    }

    private JSONObject relations(long self, long uid, boolean fans, Map<String, String> p) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject user : s.users.values()) {
            long other = user.getLong("uid");
            if (fans ? s.following(other).contains(uid) : s.following(uid).contains(other)) {
                out.add(person(user, self));
            }
        }
        return page(out, p);
    }

    private JSONObject top(long self, Map<String, String> p) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject user : s.users.values()) {
            if (!user.optBoolean("artist")) {
                out.add(person(user, self));
            }
        }
        // By the credit the list shows, then by the daily sign-in credit.
        out.sort((a, b) -> a.optInt("webCredit") != b.optInt("webCredit") ? b.optInt("webCredit") - a.optInt("webCredit")
                : b.optInt("credit") - a.optInt("credit"));
        return page(out, p);
    }

    private JSONObject search(long self, Map<String, String> p) throws JSONException {
        String nick = p.get("nickName");
        String location = p.get("location");
        String club = p.get("fanclubId");
        if (isEmpty(nick) && isEmpty(location) && isEmpty(club)) {
            return BackendServer.error(ERROR_INVALID, "请输入搜索内容");
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject user : s.users.values()) {
            if (user.getLong("uid") != self && (!isEmpty(nick) && user.optString("nickName").contains(nick)
                    || !isEmpty(location) && user.optString("location").contains(location)
                    || !isEmpty(club) && club.equals(user.optString("fanclubId")))) {
                out.add(person(user, self));
            }
        }
        return page(out, p);
    }

    /**
     * One's microblog friends, the accounts that one's microblog account ("openUid") follows: those
     * who use the app ("starUser") or those who could be invited.
     */
    private JSONObject openFriends(long self, Map<String, String> p) throws JSONException {
        if (isEmpty(p.get("token"))) {
            return BackendServer.error(BackendServer.ERROR_TOKEN_INVALID, "请先绑定微博");
        }
        boolean members = "true".equals(p.get("starUser"));
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray list = s.seed.optJSONArray("openFriends");
        Set<String> follows = new HashSet<String>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject account = list.getJSONObject(i);
            JSONArray followed = account.optJSONArray("follows");
            if (followed != null && account.optString("openId").equals(p.get("openUid"))) {
                for (int j = 0; j < followed.length(); j++) {
                    follows.add(followed.getString(j));
                }
            }
        }
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject friend = list.getJSONObject(i);
            JSONObject user = s.users.get(friend.optLong("uid"));
            if (!follows.contains(friend.optString("openId"))) {
                continue;
            }
            if (members && user != null) {
                out.add(person(user, self));
            } else if (!members && user == null) {
                out.add(new JSONObject(friend.toString()).put("openAvatar", s.media(friend.optString("openAvatar"))));
            }
        }
        return page(out, p);
    }

    private JSONObject timeline(long self, Map<String, String> p) throws JSONException {
        long uid = Long.parseLong(p.get("uid"));
        List<JSONObject> theirs = new ArrayList<JSONObject>();
        for (JSONObject msg : s.messages.values()) {
            if (msg.optLong("uid") == uid) {
                theirs.add(0, msg);
            }
        }
        return new JSONObject().put("statuses", s.area(Walls.class).page(theirs, p, self, 0));
    }

    private JSONObject favoriteList(long self, Map<String, String> p) throws JSONException {
        String type = p.get("type");
        List<JSONObject> out = new ArrayList<JSONObject>();
        List<JSONObject> list = mine(self);
        for (int i = list.size() - 1; i >= 0; i--) {
            JSONObject fav = list.get(i);
            if (isEmpty(type) || type.equals(fav.optString("type"))) {
                JSONObject item = s.served(fav);
                item.remove("uid");
                out.add(item);
            }
        }
        JSONObject paged = page(out, p);
        return new JSONObject().put("list", paged.get("users"));
    }

    /** Answers a favourite create / delete that News or Media are asked. */
    JSONObject favoured(Long self, String route, Map<String, String> p) throws JSONException {
        return self == null ? BackendServer.notLoggedIn() : favorite(self, route, p);
    }

    /** The users whose favourites hold an item of a kind ("news", "trace", "image"). */
    Set<Long> favouredBy(String kind, long dataId) throws JSONException {
        Set<Long> out = new HashSet<Long>();
        for (Map.Entry<Long, List<JSONObject>> entry : favorites.entrySet()) {
            if (held(entry.getValue(), kind, dataId) != null) {
                out.add(entry.getKey());
            }
        }
        return out;
    }

    /** Favourite create / delete for news, images (and videos) and traces. */
    private JSONObject favorite(long self, String route, Map<String, String> p) throws JSONException {
        String kind = route.split("/")[1];
        String key = kind + "Id";
        long dataId = Long.parseLong(p.get(key));
        List<JSONObject> list = mine(self);
        JSONObject held = held(list, kind, dataId);
        if (route.endsWith("delete")) {
            if (held == null) {
                return BackendServer.error(ERROR_INVALID, "没有收藏过");
            }
            list.remove(held);
        } else if (held == null) {
            // The item as News (news, traces) or Media (pictures and videos) holds it, else its id alone.
            JSONObject item = "news".equals(kind) ? s.area(News.class).news.get(dataId)
                    : "trace".equals(kind) ? s.area(News.class).traces.get(dataId) : s.area(Media.class).images.get(dataId);
            JSONObject data = item == null ? new JSONObject().put("id", dataId) : new JSONObject(item.toString());
            String type = "news".equals(kind) ? "News" : "trace".equals(kind) ? "Trace"
                    : "Video".equals(data.optString("type")) ? "Video" : "Image";
            JSONObject fav = new JSONObject().put("id", s.newId()).put("type", type)
                    .put("createdAt", System.currentTimeMillis()).put("data", data);
            if ("Image".equals(type)) {
                // A picture is listed as a package of the pictures favoured.
                fav.put("subList", new JSONArray().put(data));
            }
            list.add(fav);
        }
        return new JSONObject().put("success", true);
    }

    /** The favourite of a list that holds an item of a kind, or null. */
    private static JSONObject held(List<JSONObject> list, String kind, long dataId) throws JSONException {
        JSONObject held = null;
        for (JSONObject fav : list) {
            if (fav.getJSONObject("data").optLong("id") == dataId && kind.equals(kind(fav))) {
                held = fav;
            }
        }
        return held;
    }

    private static String kind(JSONObject fav) {
        String type = fav.optString("type");
        return "News".equals(type) ? "news" : "Trace".equals(type) ? "trace" : "image";
    }

    /** One page of a list by "offset" and "size", as {"users":[..]}. */
    private static JSONObject page(List<JSONObject> list, Map<String, String> p) throws JSONException {
        int offset = isEmpty(p.get("offset")) ? 0 : Integer.parseInt(p.get("offset"));
        int size = isEmpty(p.get("size")) ? 20 : Integer.parseInt(p.get("size"));
        JSONArray out = new JSONArray();
        for (int i = offset; i < list.size() && i < offset + size; i++) {
            out.put(list.get(i));
        }
        return new JSONObject().put("users", out);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
