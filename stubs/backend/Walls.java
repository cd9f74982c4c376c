/*
 * Stand-in for the app's backend, one area: the message walls: lists, likes, delete, pin.
 * Part of BackendServer; answers are computed from the shared state.
 */
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Walls implements BackendServer.Area {

    static final int ERROR_FORBIDDEN = 20403;

    private final BackendServer s;
    /** The message pinned on the public wall, or 0. */
    long pinned;

    Walls(BackendServer s) {
        this.s = s;
    }

    @Override
    public Object answer(String route, Map<String, String> p, Long self) throws JSONException {
        switch (route) {
            case "star/statuses/timeline/public":
            case "star/statuses/timeline/artist":
            case "star/statuses/timeline/verified":
            case "star/statuses/timeline/friends":
                return timeline(route.substring(route.lastIndexOf('/') + 1), p, self);
            case "star/statuses/like":
            case "star/statuses/unlike":
                return like(self, id(p, "sid"), route.endsWith("/like"));
            case "star/statuses/delete":
                return delete(self, id(p, "id"));
            case "star/statuses/top":
            case "star/statuses/untop":
                return top(self, id(p, "sid"), route.endsWith("/top"));
            case "star/statuses/show":
                return show(self, id(p, "sid"));
            case "star/statuses/complain":
                return self == null ? BackendServer.notLoggedIn()
                        : stored(id(p, "sid")) == null ? gone() : report(self, id(p, "sid"));
            case "star/suggestions/wall":
                JSONArray suggestions = new JSONArray(s.seed.optJSONArray("suggestions").toString());
                for (int i = 0; i < suggestions.length(); i++) {
                    JSONObject one = suggestions.getJSONObject(i);
                    one.put("thumbnailPic", s.media(one.optString("thumbnailPic")));
                }
                return suggestions;
            default:
                return null;
        }
    }

    static long id(Map<String, String> p, String key) {
        try {
            return Long.parseLong(p.get(key));
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    JSONObject stored(long id) {
        return s.messages.get(id);
    }

    static JSONObject gone() {
        return BackendServer.error(Comments.ERROR_NOT_EXIST, "该消息已被删除");
    }

    /** A stored message as the app reads it, with the pin mark. */
    JSONObject status(JSONObject stored, Long self) throws JSONException {
        JSONObject out = s.status(stored, self).put("top", stored.getLong("id") == pinned);
        // Every message has the client it came from; the app opens only messages with a source.
        return out.put("source", stored.optString("source", "android")).put("from", stored.optString("from", "粉丝花园"));
    }

    /** Whether a wall shows a message: all of them, the stars', the verified users' or one's friends'. */
    private boolean onWall(String wall, JSONObject msg, Long self) {
        JSONObject poster = s.users.get(msg.optLong("uid"));
        switch (wall) {
            case "artist":
                return poster != null && poster.optBoolean("artist");
            case "verified":
                return poster != null && (poster.optBoolean("verified") || poster.optBoolean("artist"));
            case "friends":
                return self != null && (msg.optLong("uid") == self || s.following(self).contains(msg.optLong("uid")));
            default:
                return true;
        }
    }

    /** Newest first; sinceId gives the newer ones, maxId the older ones, none the newest page. */
    private JSONObject timeline(String wall, Map<String, String> p, Long self) throws JSONException {
        if ("friends".equals(wall) && self == null) {
            return BackendServer.notLoggedIn();
        }
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject msg : s.messages.values()) {
            if (onWall(wall, msg, self)) {
                all.add(0, msg);
            }
        }
        return new JSONObject().put("statuses", page(all, p, self, "public".equals(wall) ? pinned : 0));
    }

    /** One page of a newest-first list, the pinned message (if any) heading the first page. */
    JSONArray page(List<JSONObject> all, Map<String, String> p, Long self, long pin) throws JSONException {
        long sinceId = id(p, "sinceId");
        long maxId = id(p, "maxId");
        int size = p.containsKey("size") ? (int) id(p, "size") : 20;
        JSONArray out = new JSONArray();
        if (pin != 0 && maxId <= 0 && sinceId <= 0 && stored(pin) != null) {
            out.put(status(stored(pin), self));
        }
        for (JSONObject msg : all) {
            long id = msg.getLong("id");
            if (out.length() >= size) {
                break;
            }
            if ((sinceId > 0 && id <= sinceId) || (maxId > 0 && id >= maxId) || (id == pin && out.length() > 0)) {
                continue;
            }
            out.put(status(msg, self));
        }
        return out;
    }

    private JSONObject like(Long self, long sid, boolean like) throws JSONException {
        if (self == null) {
            return BackendServer.notLoggedIn();
        }
        JSONObject msg = stored(sid);
        if (msg == null) {
            return gone();
        }
        if (!s.likes.containsKey(sid)) {
            s.likes.put(sid, new HashSet<Long>());
        }
        if (like) {
            if (s.likes.get(sid).add(self)) {
                s.area(Chats.class).addUserNotice(msg.optLong("uid"), self, "like", "赞了你的消息",
                        new JSONObject().put("sid", sid));
            }
        } else {
            s.likes.get(sid).remove(self);
        }
        return status(msg, self);
    }

    private JSONObject delete(Long self, long id) throws JSONException {
        if (self == null) {
            return BackendServer.notLoggedIn();
        }
        JSONObject msg = stored(id);
        if (msg == null) {
            return gone();
        }
        if (msg.optLong("uid") != self) {
            return BackendServer.error(ERROR_FORBIDDEN, "只能删除自己的消息");
        }
        s.messages.remove(id);
        s.likes.remove(id);
        if (pinned == id) {
            pinned = 0;
        }
        return status(msg, self);
    }

    /** Only the wall's admin (the seed's startAdmin) pins; one message at a time. */
    private JSONObject top(Long self, long sid, boolean top) throws JSONException {
        if (self == null) {
            return BackendServer.notLoggedIn();
        }
        if (stored(sid) == null) {
            return gone();
        }
        if (!admin(self)) {
            return BackendServer.error(ERROR_FORBIDDEN, "只有管理员可以置顶");
        }
        if (top) {
            pinned = sid;
        } else if (pinned == sid) {
            pinned = 0;
        }
        return new JSONObject().put("success", true);
    }

    /** Whether a user is the wall's admin (the seed's startAdmin), who pins messages and comments. */
    boolean admin(long uid) throws JSONException {
        return String.valueOf(uid).equals(s.seed.getJSONObject("resources").optString("startAdmin"));
    }

    /** The reports of messages, oldest first: {"sid", "uid", "createdAt"}. */
    final List<JSONObject> reports = new ArrayList<JSONObject>();

    private JSONObject report(long self, long sid) throws JSONException {
        reports.add(new JSONObject().put("sid", sid).put("uid", self).put("createdAt", System.currentTimeMillis()));
        return new JSONObject().put("success", true);
    }

    private JSONObject show(Long self, long sid) throws JSONException {
        if (self == null) {
            return BackendServer.notLoggedIn();
        }
        JSONObject msg = stored(sid);
        return msg == null ? gone() : status(msg, self);
    }
}
