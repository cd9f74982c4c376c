/*
 * Stand-in for the app's backend, one area: games and live rooms.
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

class Games implements BackendServer.Area {

    private final BackendServer s;
    /** Per game id, per user: best score, gold, hearts, tools, and whether hearts may be given. */
    private final Map<String, Map<Long, JSONObject>> players = new HashMap<String, Map<Long, JSONObject>>();
    /** Per room id: its chat, oldest first. */
    private final Map<Long, List<JSONObject>> chats = new HashMap<Long, List<JSONObject>>();
    /** Per live id: the uids in it. */
    private final Map<Long, List<Long>> watching = new HashMap<Long, List<Long>>();

    Games(BackendServer s) {
        this.s = s;
    }

    /** A player's record in a game. */
    synchronized JSONObject player(String gid, long uid) throws JSONException {
        Map<Long, JSONObject> game = game(gid);
        JSONObject player = game.get(uid);
        if (player == null) {
            player = new JSONObject().put("uid", uid).put("score", 0).put("gold", 0).put("hearts", 5)
                    .put("tools", new JSONArray()).put("allowHeartPresent", true);
            game.put(uid, player);
        }
        return player;
    }

    /** The players of a game, first those with a seeded score. */
    private Map<Long, JSONObject> game(String gid) throws JSONException {
        Map<Long, JSONObject> game = players.get(gid);
        if (game == null) {
            game = new HashMap<Long, JSONObject>();
            players.put(gid, game);
            JSONArray scores = s.seed.getJSONObject("games").getJSONObject(gid).optJSONArray("scores");
            for (int i = 0; scores != null && i < scores.length(); i++) {
                JSONObject score = scores.getJSONObject(i);
                player(gid, score.getLong("uid")).put("score", score.getInt("score"));
            }
        }
        return game;
    }

    /** The chat of a live room (tests read what the server holds). */
    synchronized List<JSONObject> chat(long roomId) {
        List<JSONObject> list = chats.get(roomId);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            chats.put(roomId, list);
        }
        return list;
    }

    @Override
    public Object answer(String route, Map<String, String> p, Long self) throws JSONException {
        if (route.startsWith("game/")) {
            return game(route, p, self);
        }
        switch (route) {
            case "open/user/show": {
                JSONObject user = p.get("uid") == null ? null : s.users.get(Long.valueOf(p.get("uid")));
                if (user == null || self == null || !self.equals(user.optLong("uid"))) {
                    return BackendServer.error(BackendServer.ERROR_TOKEN_INVALID, "授权失败，请重新登录");
                }
                return s.publicUser(user);
            }
            case "mobile/koudai-live-list": {
                JSONArray lives = new JSONArray();
                JSONArray seeded = s.seed.getJSONArray("lives");
                for (int i = 0; i < seeded.length(); i++) {
                    JSONObject live = new JSONObject(seeded.getJSONObject(i).toString());
                    live.remove("rooms");
                    live.put("picUrl", s.media(live.optString("picUrl"))).put("joinNum", joined(live.getLong("liveId")));
                    lives.put(live);
                }
                return new JSONObject().put("lives", lives);
            }
            case "mobile/room-list": {
                JSONObject live = live(p.get("liveId"));
                JSONArray rooms = new JSONArray();
                for (int i = 0; live != null && i < live.getJSONArray("rooms").length(); i++) {
                    JSONObject room = new JSONObject(live.getJSONArray("rooms").getJSONObject(i).toString());
                    room.put("full", room.optInt("joinNum") >= room.optInt("capacity"));
                    rooms.put(room);
                }
                return new JSONObject().put("rooms", rooms);
            }
            case "mobile/live-info": {
                JSONObject live = live(p.get("liveId"));
                if (live == null) {
                    return BackendServer.error(BackendServer.ERROR_NOT_FOUND, "直播不存在");
                }
                String roomId = p.get("roomId");
                return new JSONObject().put("liveId", live.getLong("liveId")).put("roomId", Long.parseLong(roomId))
                        .put("title", live.optString("title")).put("liveStage", live.optInt("status"))
                        .put("videoUrl", s.baseUrl() + "media/live_" + roomId + ".mp4")
                        .put("chatUrl", s.baseUrl() + "live/chat?roomId=" + roomId + "&eventid=");
            }
            case "live/chat": {
                List<JSONObject> list = chat(Long.parseLong(p.get("roomId")));
                String after = p.get("eventid");
                int from = after == null || after.isEmpty() ? 0 : Integer.parseInt(after.replaceAll("\\D.*", ""));
                JSONArray out = new JSONArray();
                for (int i = from; i < list.size(); i++) {
                    out.put(new JSONObject().put("eventid", i + 1).put("timeCode", String.valueOf(i + 1)).put("text", list.get(i)));
                }
                return out.length() == 0 ? new JSONObject().put("eventid", from).put("timeCode", String.valueOf(from)) : out;
            }
            case "mobile/chat": {
                if (self == null) {
                    return BackendServer.notLoggedIn();
                }
                List<JSONObject> list = chat(Long.parseLong(p.get("subRoomId")));
                JSONObject user = s.publicUser(s.users.get(self));
                list.add(new JSONObject().put("commentId", s.newId()).put("userId", self)
                        .put("userName", user.optString("nickName")).put("avatar", user.optString("smallAvatar"))
                        .put("content", p.get("content")).put("time", System.currentTimeMillis()));
                return new JSONObject().put("result", true);
            }
            case "mobile/login-log": {
                List<Long> in = watching.get(Long.valueOf(p.get("liveId")));
                if (in == null) {
                    in = new ArrayList<Long>();
                    watching.put(Long.valueOf(p.get("liveId")), in);
                }
                Long uid = Long.valueOf(p.get("userId"));
                in.remove(uid);
                if ("in".equals(p.get("logType"))) {
                    in.add(uid);
                }
                return new JSONObject().put("result", true);
            }
            default:
                return null;
        }
    }

    /** The native mini game's and the candy game's requests; each needs a logged-in player. */
    private Object game(String route, Map<String, String> p, Long self) throws JSONException {
        String gid = p.get("gid") == null ? "2" : p.get("gid");
        if ("game/show".equals(route)) {
            JSONObject show = new JSONObject(s.seed.getJSONObject("games").getJSONObject(gid).toString());
            JSONArray imgs = show.getJSONArray("imgUrls");
            JSONArray urls = new JSONArray();
            for (int i = 0; i < imgs.length(); i++) {
                urls.put(s.media(imgs.getString(i)));
            }
            show.remove("scores");
            Map<Long, JSONObject> game = game(gid);
            return show.put("imgUrls", urls).put("icon", s.media(show.optString("icon")))
                    .put("downUrl", s.media(show.optString("downUrl"))).put("userNum", game == null ? 0 : game.size());
        }
        if ("game/top/list".equals(route)) {
            List<JSONObject> ranked = new ArrayList<JSONObject>(game(gid).values());
            ranked.sort((a, b) -> b.optInt("score") - a.optInt("score"));
            JSONArray data = new JSONArray();
            for (int i = Cabinet.offset(p); i < ranked.size() && data.length() < Cabinet.size(p); i++) {
                data.put(s.shortUser(s.users.get(ranked.get(i).getLong("uid"))).put("score", ranked.get(i).optInt("score"))
                        .put("present", ranked.get(i).optBoolean("allowHeartPresent")));
            }
            return new JSONObject().put("data", data);
        }
        if (self == null) {
            return BackendServer.notLoggedIn();
        }
        JSONObject me = player(gid, self);
        switch (route) {
            case "game/user/show":
                if (p.containsKey("allowHeartPresent")) {
                    me.put("allowHeartPresent", Boolean.parseBoolean(p.get("allowHeartPresent")));
                }
                return me;
            case "game/tool/list":
                return new JSONObject().put("tools", s.seed.getJSONArray("gameTools"));
            case "game/message/list":
                return new JSONObject().put("messages", new JSONArray());
            case "game/heart/present": {
                JSONObject to = player(gid, Long.parseLong(p.get("to")));
                if (!to.optBoolean("allowHeartPresent") || me.optInt("hearts") <= 0) {
                    return BackendServer.error(20601, "不能赠送爱心");
                }
                me.put("hearts", me.optInt("hearts") - 1);
                to.put("hearts", to.optInt("hearts") + 1);
                return me;
            }
            case "game/heart/add":
                return me.put("hearts", me.optInt("hearts") + Integer.parseInt(p.get("count")));
            case "game/gold/add":
                return me.put("gold", me.optInt("gold") + Integer.parseInt(p.get("wallet")));
            case "game/tool/add":
                me.getJSONArray("tools").put(p.get("toolId"));
                return me;
            case "game/start":
                return new JSONObject().put("time", String.valueOf(System.currentTimeMillis() / 1000));
            case "game/score/post": {
                int score = Integer.parseInt(p.get("score"));
                if (p.get("key") == null || p.get("key").length() != 32) {
                    return BackendServer.error(20602, "成绩校验失败");
                }
                me.put("score", Math.max(score, me.optInt("score")));
                return new JSONObject().put("score", score).put("best", me.optInt("score"));
            }
            default:
                return null;
        }
    }

    private JSONObject live(String liveId) throws JSONException {
        JSONArray seeded = s.seed.getJSONArray("lives");
        for (int i = 0; liveId != null && i < seeded.length(); i++) {
            if (seeded.getJSONObject(i).getLong("liveId") == Long.parseLong(liveId)) {
                return seeded.getJSONObject(i);
            }
        }
        return null;
    }

    private int joined(long liveId) {
        List<Long> in = watching.get(liveId);
        return in == null ? 0 : in.size();
    }
}
