/*
 * Stand-in for the app's backend, one area: comments on wall messages, topics and hot lists.
 * Part of BackendServer; answers are computed from the shared state.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Comments implements BackendServer.Area {

    /** The code the detail screens answer with their "does not exist" view. */
    static final int ERROR_NOT_EXIST = 30101;

    private final BackendServer s;
    /** Every comment by id, oldest first: {id, sid, uid, text, createdAt, top, replyTo, audioUrl, audioDuration, mentions}. */
    private final Map<Long, JSONObject> comments = new LinkedHashMap<Long, JSONObject>();

    Comments(BackendServer s) throws JSONException {
        this.s = s;
        JSONArray seeded = s.seed.optJSONArray("comments");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject c = seeded.getJSONObject(i);
            c.put("createdAt", System.currentTimeMillis() - c.optLong("minutesAgo") * 60000L).remove("minutesAgo");
            comments.put(c.getLong("id"), c);
            count(c.getLong("sid"));
        }
    }

    @Override
    public Object answer(String route, Map<String, String> p, Long self) throws JSONException {
        if (self == null && (route.startsWith("star/comments/") || route.startsWith("star/topic/")
                || route.startsWith("star/statuses/timeline/hot/") || route.equals("star/statuses/timeline/topic"))) {
            return BackendServer.notLoggedIn();
        }
        switch (route) {
            case "star/comments/show":
                return list(Walls.id(p, "sid"), p);
            case "star/comments/post":
                return post(self, p);
            case "star/comments/delete":
                return delete(self, Walls.id(p, "id"));
            case "star/comments/top":
            case "star/comments/untop":
                return top(self, Walls.id(p, "cid"), route.endsWith("/top"));
            case "star/comments/get":
                JSONObject c = comments.get(Walls.id(p, "cid"));
                return c == null ? notExist() : comment(c);
            case "star/statuses/timeline/topic":
                return topicTimeline(p.get("topic"), p, self);
            case "star/topic/hot":
                return hotTopics(p);
            case "star/topic/get":
                return topic(p.get("topic"));
            case "star/statuses/timeline/hot/day":
                return hot(p, self, 1);
            case "star/statuses/timeline/hot/week":
                return hot(p, self, 7);
            case "star/statuses/timeline/hot/month":
                return hot(p, self, 30);
            default:
                return null;
        }
    }

    private static JSONObject notExist() {
        return BackendServer.error(ERROR_NOT_EXIST, "该内容不存在或已被删除");
    }

    /** A comment as the app reads it. */
    private JSONObject comment(JSONObject c) throws JSONException {
        JSONObject out = new JSONObject().put("id", c.getLong("id")).put("sid", c.getLong("sid"))
                .put("text", c.optString("text")).put("createdAt", c.getLong("createdAt")).put("top", c.optBoolean("top"))
                .put("user", s.shortUser(s.users.get(c.getLong("uid"))));
        JSONObject reply = comments.get(c.optLong("replyTo"));
        if (reply != null) {
            out.put("replyComment", new JSONObject().put("id", reply.getLong("id"))
                    .put("user", s.shortUser(s.users.get(reply.getLong("uid")))));
        }
        if (c.has("audioUrl")) {
            out.put("audioUrl", s.media(c.getString("audioUrl"))).put("audioDuration", c.optInt("audioDuration"));
        }
        if (c.has("mentions")) {
            out.put("mentions", c.getJSONArray("mentions"));
        }
        return out;
    }

    /** The comments of a message, pinned first, then newest first; maxId pages to older ones. */
    private JSONObject list(long sid, Map<String, String> p) throws JSONException {
        if (s.messages.get(sid) == null) {
            return notExist();
        }
        long maxId = Walls.id(p, "maxId");
        int size = p.containsKey("size") ? (int) Walls.id(p, "size") : 20;
        List<JSONObject> all = new ArrayList<JSONObject>();
        List<JSONObject> others = new ArrayList<JSONObject>();
        for (JSONObject c : comments.values()) {
            if (c.getLong("sid") == sid) {
                (c.optBoolean("top") ? all : others).add(0, c);
            }
        }
        all.addAll(others);
        JSONArray out = new JSONArray();
        for (JSONObject c : all) {
            if (out.length() < size && (maxId <= 0 || c.getLong("id") < maxId)) {
                out.put(comment(c));
            }
        }
        return new JSONObject().put("comments", out).put("totalCount", all.size());
    }

    private JSONObject post(long self, Map<String, String> p) throws JSONException {
        long sid = Walls.id(p, "sid");
        JSONObject msg = s.messages.get(sid);
        if (msg == null) {
            return notExist();
        }
        String text = p.get("text") == null ? "" : p.get("text").trim();
        // a voice comment names the clip uploaded before (upload/audio, Posting)
        Object[] clip = s.area(Posting.class).clips.get(p.getOrDefault("audioId", ""));
        if (text.isEmpty() && clip == null) {
            return BackendServer.error(20400, "评论内容不能为空");
        }
        long id = s.newId();
        JSONObject c = new JSONObject().put("id", id).put("sid", sid).put("uid", self).put("text", text)
                .put("createdAt", System.currentTimeMillis()).put("replyTo", Walls.id(p, "commentId"));
        if (clip != null) {
            c.put("audioUrl", clip[0]).put("audioDuration", clip[1]);
        }
        JSONArray mentions = s.area(Posting.class).mentions(p.get("mentions"));
        if (mentions.length() > 0) {
            c.put("mentions", mentions);
        }
        comments.put(id, c);
        count(sid);
        JSONObject data = new JSONObject().put("sid", sid).put("cid", id);
        String what = text.isEmpty() ? "[语音]" : text;
        JSONObject reply = comments.get(c.optLong("replyTo"));
        Chats chats = s.area(Chats.class);
        if (reply != null) {
            chats.addUserNotice(reply.getLong("uid"), self, "replyStatusComment", "回复了你：" + what, data);
        }
        if (reply == null || reply.getLong("uid") != msg.optLong("uid")) {
            chats.addUserNotice(msg.optLong("uid"), self, "comment", "评论了你：" + what, data);
        }
        chats.addMentionNotices(mentions, self, "mentionedFromStatusComment", data);
        return comment(c);
    }

    private void count(long sid) throws JSONException {
        int n = 0;
        for (JSONObject c : comments.values()) {
            n += c.getLong("sid") == sid ? 1 : 0;
        }
        JSONObject msg = s.messages.get(sid);
        if (msg != null) {
            msg.put("commentsCount", n);
        }
    }

    /** Only the comment's author deletes it. */
    private JSONObject delete(long self, long id) throws JSONException {
        JSONObject c = comments.get(id);
        if (c == null) {
            return notExist();
        }
        if (c.getLong("uid") != self) {
            return BackendServer.error(Walls.ERROR_FORBIDDEN, "只能删除自己的评论");
        }
        comments.remove(id);
        count(c.getLong("sid"));
        return new JSONObject().put("success", true).put("id", id);
    }

    /** Only the wall's admin pins comments. */
    private JSONObject top(long self, long cid, boolean top) throws JSONException {
        JSONObject c = comments.get(cid);
        if (c == null) {
            return notExist();
        }
        if (!s.area(Walls.class).admin(self)) {
            return BackendServer.error(Walls.ERROR_FORBIDDEN, "只有管理员可以置顶");
        }
        c.put("top", top);
        return new JSONObject().put("success", true);
    }

    private static final Pattern TOPIC = Pattern.compile("#([^#\\s]+)#");

    /** The messages naming #topic#, newest first. */
    private JSONObject topicTimeline(String topic, Map<String, String> p, long self) throws JSONException {
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject msg : s.messages.values()) {
            if (msg.optString("text").contains("#" + topic + "#")) {
                all.add(0, msg);
            }
        }
        return new JSONObject().put("statuses", s.area(Walls.class).page(all, p, self, 0));
    }

    /** Every #topic# of the stored messages with its count, the most used first. */
    private Map<String, Integer> topicCounts() {
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        List<JSONObject> newestFirst = new ArrayList<JSONObject>(s.messages.values());
        java.util.Collections.reverse(newestFirst);
        for (JSONObject msg : newestFirst) {
            Matcher m = TOPIC.matcher(msg.optString("text"));
            while (m.find()) {
                counts.merge(m.group(1), 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (Map.Entry<String, Integer> e : entries) {
            out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    private JSONObject topicJson(String name, int count) throws JSONException {
        return new JSONObject().put("id", Math.abs((long) name.hashCode()) + 1).put("name", name)
                .put("description", "#" + name + "#").put("image", s.media("/media/topic_" + Math.abs(name.hashCode()) + ".png"))
                .put("statusesCount", count);
    }

    private JSONObject hotTopics(Map<String, String> p) throws JSONException {
        int offset = (int) Walls.id(p, "offset");
        int size = p.containsKey("size") ? (int) Walls.id(p, "size") : 20;
        JSONArray out = new JSONArray();
        int i = 0;
        for (Map.Entry<String, Integer> e : topicCounts().entrySet()) {
            if (i++ >= offset && out.length() < size) {
                out.put(topicJson(e.getKey(), e.getValue()));
            }
        }
        return new JSONObject().put("topics", out);
    }

    private JSONObject topic(String name) throws JSONException {
        Integer count = name == null ? null : topicCounts().get(name);
        return count == null ? notExist() : topicJson(name, count);
    }

    /**
     * The messages of a period ranked by likes and comments: the day asked for ("date", yyyyMMdd;
     * today when absent) or the last 7 or 30 days.
     */
    private JSONObject hot(Map<String, String> p, long self, int days) throws JSONException {
        long end = System.currentTimeMillis();
        if (days == 1 && p.get("date") != null && !p.get("date").isEmpty()) {
            try {
                end = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(p.get("date")).getTime() + 86400000L;
            } catch (java.text.ParseException e) {
                return BackendServer.error(20400, "日期格式不正确");
            }
        }
        long start = end - days * 86400000L;
        List<JSONObject> period = new ArrayList<JSONObject>();
        for (JSONObject msg : s.messages.values()) {
            long at = msg.optLong("createdAt");
            if (at > start && at <= end) {
                period.add(0, msg);
            }
        }
        period.sort((a, b) -> heat(b) - heat(a));
        int offset = (int) Walls.id(p, "offset");
        int size = p.containsKey("size") ? (int) Walls.id(p, "size") : 20;
        JSONArray out = new JSONArray();
        for (int i = offset; i < period.size() && out.length() < size; i++) {
            out.put(s.area(Walls.class).status(period.get(i), self).put("credit", heat(period.get(i))));
        }
        return new JSONObject().put("statuses", out);
    }

    private int heat(JSONObject msg) {
        java.util.Set<Long> likers = s.likes.get(msg.optLong("id"));
        return (likers == null ? 0 : likers.size()) + msg.optInt("commentsCount");
    }
}
