/*
 * Stand-in for the app's backend, one area: the star's news and traces.
 * Part of BackendServer; answers are computed from the shared state.
 * News and traces come from seed.json ("news", "traces"; a trace's date is given as a day of a
 * month counted from the current one). Likes, joins, favourites and comments are kept per user.
 */
package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class News implements BackendServer.Area {

    private final BackendServer s;
    final Map<Long, JSONObject> news = new LinkedHashMap<Long, JSONObject>();
    final Map<Long, JSONObject> traces = new LinkedHashMap<Long, JSONObject>();
    private final Reactions newsReactions;
    private final Reactions traceReactions;

    News(BackendServer s) throws JSONException {
        this.s = s;
        newsReactions = new Reactions(s, "newsId");
        traceReactions = new Reactions(s, "traceId");
        JSONArray list = s.seed.getJSONArray("news");
        long now = System.currentTimeMillis();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            item.put("newsTime", now - item.optLong("hoursAgo") * 3600000L);
            item.remove("hoursAgo");
            news.put(item.getLong("id"), item);
        }
        list = s.seed.getJSONArray("traces");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            Calendar day = Calendar.getInstance();
            day.set(Calendar.DAY_OF_MONTH, 1);
            day.add(Calendar.MONTH, item.optInt("monthOffset"));
            day.set(Calendar.DAY_OF_MONTH, item.optInt("day"));
            day.set(Calendar.HOUR_OF_DAY, item.optInt("hour", 19));
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            item.put("performDate", String.valueOf(day.getTimeInMillis()));
            item.remove("monthOffset");
            item.remove("day");
            item.remove("hour");
            traces.put(item.getLong("id"), item);
        }
    }

    @Override
    public Object answer(String route, Map<String, String> p, Long self) throws JSONException {
        switch (route) {
            case "star/news/list":
                return newsList(p, self);
            case "star/news/show":
                return shown(news, newsReactions, p.get("newsId"), self, "资讯不存在");
            case "star/news/like":
                return newsReactions.toggle(newsReactions.likes, p.get("newsId"), self, true);
            case "star/news/unlike":
                return newsReactions.toggle(newsReactions.likes, p.get("newsId"), self, false);
            case "star/news/favorite/create":
            case "star/news/favorite/delete":
                return s.area(People.class).favoured(self, route, p);
            case "star/news/comment/show":
                return newsReactions.comments(p);
            case "star/news/comment/post":
                return newsReactions.post(p, self);
            case "star/news/comment/delete":
                return newsReactions.delete(p, self);
            case "star/news/comment/top":
                return newsReactions.pin(p.get("cid"), self, true);
            case "star/news/comment/top/cancel":
                return newsReactions.pin(p.get("cid"), self, false);
            case "star/trace/list":
                return traceList(p, self);
            case "star/trace/show":
                return shown(traces, traceReactions, p.get("traceId"), self, "行程不存在");
            case "star/trace/like":
                return traceReactions.toggle(traceReactions.likes, p.get("traceId"), self, true);
            case "star/trace/unlike":
                return traceReactions.toggle(traceReactions.likes, p.get("traceId"), self, false);
            case "star/trace/join":
                return traceReactions.toggle(traceReactions.joins, p.get("traceId"), self, true);
            case "star/trace/unjoin":
                return traceReactions.toggle(traceReactions.joins, p.get("traceId"), self, false);
            case "star/trace/favorite/create":
            case "star/trace/favorite/delete":
                return s.area(People.class).favoured(self, route, p);
            case "star/trace/comment/show":
                return traceReactions.comments(p);
            case "star/trace/comment/post":
                return traceReactions.post(p, self);
            case "star/trace/comment/delete":
                return traceReactions.delete(p, self);
            case "star/trace/comment/top":
                return traceReactions.pin(p.get("cid"), self, true);
            case "star/trace/comment/top/cancel":
                return traceReactions.pin(p.get("cid"), self, false);
            case "star/user/verified":
                return verified();
            default:
                return null;
        }
    }

    /** The news, newest first, a page at a time. */
    private JSONObject newsList(Map<String, String> p, Long self) throws JSONException {
        List<JSONObject> all = new ArrayList<JSONObject>(news.values());
        all.sort((a, b) -> Long.compare(b.optLong("newsTime"), a.optLong("newsTime")));
        JSONArray out = new JSONArray();
        for (JSONObject item : Reactions.page(all, p)) {
            out.put(newsReactions.view(item, self));
        }
        return new JSONObject().put("news", out);
    }

    /** The traces whose date falls between startDate and the end of endDate (yyyy-MM-dd). */
    private JSONObject traceList(Map<String, String> p, Long self) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long start;
        long end;
        try {
            start = format.parse(p.get("startDate")).getTime();
            end = format.parse(p.get("endDate")).getTime() + 24 * 3600000L;
        } catch (ParseException | NullPointerException e) {
            return BackendServer.error(40001, "日期格式错误");
        }
        JSONArray out = new JSONArray();
        for (JSONObject item : traces.values()) {
            long date = Long.parseLong(item.getString("performDate"));
            if (date >= start && date < end) {
                out.put(traceReactions.view(item, self));
            }
        }
        return new JSONObject().put("traces", out);
    }

    private JSONObject shown(Map<Long, JSONObject> items, Reactions reactions, String id, Long self, String missing)
            throws JSONException {
        JSONObject item = id == null ? null : items.get(Long.valueOf(id));
        return item == null ? BackendServer.error(30101, missing) : reactions.view(item, self);
    }

    /** The star and the verified accounts. */
    private JSONObject verified() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject user : s.users.values()) {
            if (user.optBoolean("verified")) {
                out.put(s.publicUser(user));
            }
        }
        return new JSONObject().put("users", out);
    }

    /**
     * Likes, joins and comments of one kind of item (news, traces, images), per user; favourites are People's.
     * The item's counts and the asking user's flags are added to each item as the app reads it.
     */
    static class Reactions {
        private final BackendServer s;
        private final String idName;
        final Map<Long, Set<Long>> likes = new HashMap<Long, Set<Long>>();
        final Map<Long, Set<Long>> joins = new HashMap<Long, Set<Long>>();
        final Map<Long, List<JSONObject>> comments = new HashMap<Long, List<JSONObject>>();

        Reactions(BackendServer s, String idName) {
            this.s = s;
            this.idName = idName;
            s.reactions.put(idName, this);
        }

        /** A copy of the stored item with its counts, the user's flags and media served here. */
        JSONObject view(JSONObject item, Long self) throws JSONException {
            long id = item.getLong("id");
            JSONObject out = s.served(item);
            out.put("likeCount", users(likes, id).size()).put("liked", self != null && users(likes, id).contains(self));
            out.put("joinCount", users(joins, id).size()).put("joined", self != null && users(joins, id).contains(self));
            Set<Long> favoured = s.area(People.class).favouredBy(idName.replace("Id", ""), id);
            out.put("favoriteCount", favoured.size()).put("favorited", favoured.contains(self));
            int count = list(id).size();
            out.put("commentCount", count).put("commentsCount", count);
            return out;
        }

        /** Adds or removes the user in one of the sets of an item. */
        JSONObject toggle(Map<Long, Set<Long>> sets, String id, Long self, boolean add) throws JSONException {
            if (self == null) {
                return BackendServer.notLoggedIn();
            }
            if (id == null) {
                return BackendServer.error(BackendServer.ERROR_NOT_FOUND, "内容不存在");
            }
            Set<Long> set = users(sets, Long.valueOf(id));
            if (add ? !set.add(self) : !set.remove(self)) {
                return BackendServer.error(40002, add ? "已经操作过了" : "还没有操作过");
            }
            return new JSONObject().put("success", true);
        }

        /** One page of an item's comments, newest first, with the total. */
        JSONObject comments(Map<String, String> p) throws JSONException {
            List<JSONObject> all = list(idOf(p));
            JSONArray out = new JSONArray();
            List<JSONObject> newest = new ArrayList<JSONObject>(all);
            java.util.Collections.reverse(newest);
            // Pinned comments come first.
            newest.sort((a, b) -> Boolean.compare(b.optBoolean("top"), a.optBoolean("top")));
            for (JSONObject c : page(newest, p)) {
                out.put(commentView(c));
            }
            return new JSONObject().put("comments", out).put("totalCount", all.size());
        }

        JSONObject post(Map<String, String> p, Long self) throws JSONException {
            if (self == null) {
                return BackendServer.notLoggedIn();
            }
            String text = p.get("text") == null ? "" : p.get("text");
            // a voice comment names the clip uploaded before (upload/audio, Posting)
            Object[] clip = s.area(Posting.class).clips.get(p.getOrDefault("audioId", ""));
            if (text.trim().isEmpty() && clip == null) {
                return BackendServer.error(40003, "评论内容不能为空");
            }
            long id = s.newId();
            JSONObject c = new JSONObject().put("id", id).put(idName, idOf(p)).put("uid", self).put("text", text)
                    .put("createdAt", System.currentTimeMillis()).put("top", false);
            if (clip != null) {
                c.put("audioUrl", clip[0]).put("audioDuration", clip[1]);
            }
            String reply = p.get("commentId");
            if (reply != null) {
                c.put("replyId", Long.parseLong(reply));
            }
            list(idOf(p)).add(c);
            return commentView(c);
        }

        JSONObject delete(Map<String, String> p, Long self) throws JSONException {
            if (self == null) {
                return BackendServer.notLoggedIn();
            }
            JSONObject c = find(p.get("commentId"));
            if (c == null) {
                return BackendServer.error(BackendServer.ERROR_NOT_FOUND, "评论不存在");
            }
            if (c.getLong("uid") != self) {
                return BackendServer.error(40004, "只能删除自己的评论");
            }
            for (List<JSONObject> all : comments.values()) {
                all.remove(c);
            }
            return new JSONObject().put("success", true);
        }

        /** Pins a comment above the others, or unpins it. */
        JSONObject pin(String id, Long self, boolean top) throws JSONException {
            if (self == null) {
                return BackendServer.notLoggedIn();
            }
            JSONObject c = find(id);
            if (c == null) {
                return BackendServer.error(BackendServer.ERROR_NOT_FOUND, "评论不存在");
            }
            c.put("top", top);
            return new JSONObject().put("success", true);
        }

        /** A stored comment by id, or null. */
        private JSONObject find(String id) throws JSONException {
            for (List<JSONObject> all : comments.values()) {
                for (JSONObject c : all) {
                    if (id != null && c.getLong("id") == Long.parseLong(id)) {
                        return c;
                    }
                }
            }
            return null;
        }

        /** The stored comments of an item (tests read what the server holds). */
        List<JSONObject> list(long id) {
            return comments.computeIfAbsent(id, k -> new ArrayList<JSONObject>());
        }

        private JSONObject commentView(JSONObject c) throws JSONException {
            JSONObject out = s.served(c);
            out.put("user", s.shortUser(s.users.get(c.getLong("uid"))));
            JSONObject r = c.has("replyId") ? find(c.getString("replyId")) : null;
            if (r != null) {
                out.put("replyComment", new JSONObject().put("id", r.getLong("id"))
                        .put("user", s.shortUser(s.users.get(r.getLong("uid")))));
            }
            return out;
        }

        private long idOf(Map<String, String> p) {
            String id = p.get(idName);
            return id == null || id.isEmpty() ? 0 : Long.parseLong(id);
        }

        private static Set<Long> users(Map<Long, Set<Long>> sets, long id) {
            return sets.computeIfAbsent(id, k -> new HashSet<Long>());
        }

        /** The part of a list that offset and size ask for. */
        static List<JSONObject> page(List<JSONObject> all, Map<String, String> p) {
            int offset = p.get("offset") == null ? 0 : Integer.parseInt(p.get("offset"));
            int size = p.get("size") == null ? 20 : Integer.parseInt(p.get("size"));
            return all.subList(Math.min(offset, all.size()), Math.min(offset + size, all.size()));
        }
    }
}
