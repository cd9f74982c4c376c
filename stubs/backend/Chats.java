/*
 * Stand-in for the app's backend, one area: private messages, notices and push.
 * Part of BackendServer; answers are computed from the shared state.
 */
package backend;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Chats implements BackendServer.Area, Closeable {

    private static final int ERROR_CHAT_SELF = 20501;
    private static final int ERROR_NOT_VERIFIED = 20502;

    private final BackendServer s;
    /**
     * Private messages by id, oldest first: from, to (uids), text, image (the uploaded picture's media
     * path) or audioId and audioDuration (of the uploaded clip), createAt, unread,
     * and "hidden" + uid for each user who deleted it.
     */
    private final Map<Long, JSONObject> chats = new LinkedHashMap<Long, JSONObject>();
    /** Notices by id, oldest first: to, from (uids), source, content, data, createdAt, unread. */
    final Map<Long, JSONObject> notices = new LinkedHashMap<Long, JSONObject>();

    /** The push channel: XMPP device tokens by the uid they were asked for, and the open connections. */
    private final Map<String, Long> pushTokens = new HashMap<String, Long>();
    private final Map<Socket, String> pushConnections = new LinkedHashMap<Socket, String>();
    private ServerSocket pushServer;

    Chats(BackendServer s) throws JSONException {
        this.s = s;
        long now = System.currentTimeMillis();
        JSONArray list = s.seed.optJSONArray("chats");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject chat = new JSONObject(list.getJSONObject(i).toString());
            chat.put("createAt", now - chat.optLong("minutesAgo") * 60000L).put("unread", true).remove("minutesAgo");
            long id = s.newId();
            chats.put(id, chat.put("id", id));
        }
        list = s.seed.optJSONArray("notices");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject notice = new JSONObject(list.getJSONObject(i).toString());
            notice.put("createdAt", now - notice.optLong("minutesAgo") * 60000L).put("unread", true).remove("minutesAgo");
            long id = s.newId();
            notices.put(id, notice.put("id", id));
        }
    }

    @Override
    public Object answer(String route, Map<String, String> p, Long self) throws JSONException {
        switch (route) {
            case "star/message/post":
                return self == null ? BackendServer.notLoggedIn() : post(self, p);
            case "star/message/conversations":
                return self == null ? BackendServer.notLoggedIn() : conversation(self, num(p.get("uid")), p);
            case "star/message/delete":
                return self == null ? BackendServer.notLoggedIn() : deleteChat(self, num(p.get("mid")));
            case "star/message/clear":
                return self == null ? BackendServer.notLoggedIn() : clearChat(self, num(p.get("uid")));
            case "star/message/contacts":
                return self == null ? BackendServer.notLoggedIn() : contacts(self, p);
            case "star/box/me":
                return self == null ? BackendServer.notLoggedIn() : box(self, p);
            case "star/box/delete":
                return self == null ? BackendServer.notLoggedIn() : deleteNotice(self, num(p.get("id")));
            case "star/box/clear":
                return self == null ? BackendServer.notLoggedIn() : clearNotices(self, p.get("type"));
            case "star/box/group_send":
                return self == null ? BackendServer.notLoggedIn() : groupSend(self, p.get("msg"));
            case "star/remind/unread_count":
                return self == null ? BackendServer.notLoggedIn() : unreadCount(self);
            case "apns/apn_server":
                return self == null ? BackendServer.notLoggedIn() : pushServer(self, p.get("device_token"));
            default:
                return null;
        }
    }

    private JSONObject post(long self, Map<String, String> p) throws JSONException {
        long to = num(p.get("uid"));
        if (to == self) {
            return BackendServer.error(ERROR_CHAT_SELF, "不能给自己发私信");
        }
        if (!s.users.containsKey(to)) {
            return BackendServer.error(BackendServer.ERROR_NOT_FOUND, "用户不存在");
        }
        String text = p.get("text");
        // a picture or voice clip names what was uploaded before (upload/image, upload/audio, Posting)
        String picture = s.area(Posting.class).pictures.get(p.getOrDefault("pid", ""));
        Object[] clip = s.area(Posting.class).clips.get(p.getOrDefault("audioId", ""));
        if (empty(text) && picture == null && clip == null) {
            return BackendServer.error(400, "内容不能为空");
        }
        JSONObject chat = new JSONObject().put("from", self).put("to", to).put("text", empty(text) ? "" : text)
                .put("createAt", System.currentTimeMillis()).put("unread", true);
        if (picture != null) {
            chat.put("image", picture);
        }
        if (clip != null) {
            chat.put("audioId", p.get("audioId")).put("audioDuration", clip[1]);
        }
        long id = s.newId();
        chats.put(id, chat.put("id", id));
        int unread = 0;
        for (JSONObject other : chats.values()) {
            unread += other.optLong("from") == self && other.optLong("to") == to && other.optBoolean("unread") ? 1 : 0;
        }
        String what = !empty(text) ? text : picture != null ? "[图片]" : "[语音]";
        push(to, "<type>chat</type><alert>" + xml(s.users.get(self).optString("nickName") + "：" + what)
                + "</alert><fromUid>" + self + "</fromUid><unreadCount>" + unread + "</unreadCount>");
        return shown(chat);
    }

    /** A chat message as the app reads it: uids as text, the uploaded picture or the clip's mp3 served here. */
    private JSONObject shown(JSONObject chat) throws JSONException {
        JSONObject out = new JSONObject().put("id", chat.getLong("id")).put("from", String.valueOf(chat.getLong("from")))
                .put("to", String.valueOf(chat.getLong("to"))).put("text", chat.optString("text"))
                .put("createAt", chat.getLong("createAt"));
        if (chat.has("image")) {
            out.put("image", s.media(chat.getString("image")));
        }
        if (chat.has("audioId")) {
            // The app shows a chat clip as voice only under an mp3 name: the server's mp3 of it.
            out.put("audioUrl", s.media("/media/voice_" + chat.getString("audioId") + ".mp3"))
                    .put("audioDuration", chat.optInt("audioDuration"));
        }
        return out;
    }

    /** A chat message stays in each user's view until that user deletes it or clears the chat. */
    private static boolean seenBy(JSONObject chat, long uid) {
        return (chat.optLong("from") == uid || chat.optLong("to") == uid) && !chat.optBoolean("hidden" + uid);
    }

    private static boolean between(JSONObject chat, long a, long b) {
        long from = chat.optLong("from");
        long to = chat.optLong("to");
        return from == a && to == b || from == b && to == a;
    }

    /** The chat with another user, newest first, paged; reading it marks what they sent as read. */
    private JSONObject conversation(long self, long other, Map<String, String> p) throws JSONException {
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject chat : chats.values()) {
            if (between(chat, self, other) && seenBy(chat, self)) {
                all.add(0, chat);
                if (chat.optLong("to") == self) {
                    chat.put("unread", false);
                }
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject chat : News.Reactions.page(all, p)) {
            out.put(shown(chat));
        }
        return new JSONObject().put("messages", out);
    }

    private JSONObject deleteChat(long self, long mid) throws JSONException {
        JSONObject chat = chats.get(mid);
        if (chat == null || !seenBy(chat, self)) {
            return BackendServer.error(BackendServer.ERROR_NOT_FOUND, "私信不存在");
        }
        chat.put("hidden" + self, true);
        return new JSONObject().put("success", true);
    }

    private JSONObject clearChat(long self, long other) throws JSONException {
        for (JSONObject chat : chats.values()) {
            if (between(chat, self, other)) {
                chat.put("hidden" + self, true);
            }
        }
        return new JSONObject().put("success", true);
    }

    /** Everyone the user has chatted with, the latest chat first, with its last message and unread count. */
    private JSONObject contacts(long self, Map<String, String> p) throws JSONException {
        Map<Long, JSONObject> last = new LinkedHashMap<Long, JSONObject>();
        Map<Long, Integer> unread = new LinkedHashMap<Long, Integer>();
        for (JSONObject chat : chats.values()) {
            long from = chat.optLong("from");
            long to = chat.optLong("to");
            if (!seenBy(chat, self)) {
                continue;
            }
            long other = from == self ? to : from;
            last.remove(other);
            last.put(other, chat);
            int count = unread.containsKey(other) ? unread.get(other) : 0;
            unread.put(other, count + (to == self && chat.optBoolean("unread") ? 1 : 0));
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Map.Entry<Long, JSONObject> entry : last.entrySet()) {
            JSONObject user = s.users.get(entry.getKey());
            if (user != null) {
                list.add(0, new JSONObject().put("user", s.shortUser(user)).put("lastMsg", shown(entry.getValue()))
                        .put("unreadCount", unread.get(entry.getKey())));
            }
        }
        return new JSONObject().put("contacts", new JSONArray(News.Reactions.page(list, p)));
    }

    /** The kind of notice list a source belongs to, as the app names the lists. */
    static String kind(String source) {
        if ("like".equals(source)) {
            return "Like";
        }
        if ("follow".equals(source)) {
            return "Attention";
        }
        if (source.startsWith("mentioned")) {
            return "Mention";
        }
        if ("comment".equals(source) || source.startsWith("reply")) {
            return "Comment";
        }
        return "Notify";
    }

    /** A notice still shows while the wall message it points to exists. */
    private boolean alive(JSONObject notice) {
        String source = notice.optString("source");
        if ("like".equals(source) || "comment".equals(source) || source.contains("Status")) {
            JSONObject data = notice.optJSONObject("data");
            return data != null && s.messages.containsKey(data.optLong("sid"));
        }
        return true;
    }

    private List<JSONObject> noticesOf(long self, String type) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject notice : notices.values()) {
            if (notice.optLong("to") == self && alive(notice)
                    && (type == null || kind(notice.optString("source")).equals(type))) {
                list.add(0, notice);
            }
        }
        return list;
    }

    /** The user's notices of one kind, newest first, paged; listing them marks them read. */
    private JSONObject box(long self, Map<String, String> p) throws JSONException {
        String type = p.get("type");
        if (!"Notify".equals(type) && !"Comment".equals(type) && !"Like".equals(type) && !"Mention".equals(type)) {
            type = "Attention";
        }
        JSONArray out = new JSONArray();
        for (JSONObject notice : News.Reactions.page(noticesOf(self, type), p)) {
            notice.put("unread", false);
            JSONObject shown = new JSONObject().put("id", notice.getLong("id")).put("source", notice.optString("source"))
                    .put("sourceName", notice.optString("sourceName")).put("content", notice.optString("content"))
                    .put("createdAt", notice.getLong("createdAt"));
            if (notice.has("data")) {
                shown.put("data", notice.getJSONObject("data"));
            }
            JSONObject from = s.users.get(notice.optLong("from"));
            if (from != null) {
                shown.put("user", s.shortUser(from));
            }
            out.put(shown);
        }
        return new JSONObject().put("notifications", out);
    }

    private JSONObject deleteNotice(long self, long id) throws JSONException {
        JSONObject notice = notices.get(id);
        if (notice == null || notice.optLong("to") != self) {
            return BackendServer.error(BackendServer.ERROR_NOT_FOUND, "消息不存在");
        }
        notices.remove(id);
        return new JSONObject().put("success", true);
    }

    private JSONObject clearNotices(long self, String type) throws JSONException {
        for (JSONObject notice : noticesOf(self, type)) {
            notices.remove(notice.getLong("id"));
        }
        return new JSONObject().put("success", true);
    }

    /** A verified user's message to everyone who follows them, as a notice of each. */
    private JSONObject groupSend(long self, String msg) throws JSONException {
        if (!s.users.get(self).optBoolean("verified")) {
            return BackendServer.error(ERROR_NOT_VERIFIED, "只有认证用户可以群发消息");
        }
        if (empty(msg)) {
            return BackendServer.error(400, "内容不能为空");
        }
        int sent = 0;
        for (Map.Entry<Long, JSONObject> user : s.users.entrySet()) {
            if (user.getKey() != self && s.following(user.getKey()).contains(self)) {
                addNotice(user.getKey(), self, "groupSend", msg, new JSONObject().put("msg", msg));
                sent++;
            }
        }
        return new JSONObject().put("success", true).put("count", sent);
    }

    /** Adds a notice for a user (other areas may call this when they make one). */
    JSONObject addNotice(long to, long from, String source, String content, JSONObject data) throws JSONException {
        long id = s.newId();
        JSONObject notice = new JSONObject().put("id", id).put("to", to).put("from", from).put("source", source)
                .put("content", content).put("data", data).put("createdAt", System.currentTimeMillis())
                .put("unread", true);
        notices.put(id, notice);
        push(to, "<type>" + kind(source) + "</type><alert>" + xml(content) + "</alert><source>" + source
                + "</source><data>" + xml(data.toString()) + "</data>");
        return notice;
    }

    /** A notice of what one user did to another's message, comment or profile ("<nickName><what>"), none to oneself. */
    void addUserNotice(long to, long from, String source, String what, JSONObject data) throws JSONException {
        if (to != from && s.users.containsKey(to)) {
            addNotice(to, from, source, s.users.get(from).optString("nickName") + what, data);
        }
    }

    /** A notice to each user a message or comment mentions. */
    void addMentionNotices(JSONArray mentions, long from, String source, JSONObject data) throws JSONException {
        for (int i = 0; i < mentions.length(); i++) {
            addUserNotice(mentions.getJSONObject(i).getLong("uid"), from, source, "提到了你", data);
        }
    }

    /** Where the app's XMPP client connects; the device token asking is the user's from now on. */
    private JSONObject pushServer(long self, String deviceToken) throws JSONException {
        if (empty(deviceToken)) {
            return BackendServer.error(400, "缺少设备标识");
        }
        pushTokens.put(deviceToken, self);
        if (pushServer == null) {
            try {
                pushServer = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                return BackendServer.error(500, "推送服务不可用");
            }
            Thread accept = new Thread(this::acceptPush, "push-server");
            accept.setDaemon(true);
            accept.start();
        }
        return new JSONObject().put("ip", "127.0.0.1").put("port", pushServer.getLocalPort());
    }

    /** Takes push connections: each names its device token in its opening stream element. */
    private void acceptPush() {
        while (true) {
            try {
                Socket socket = pushServer.accept();
                String first = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                        StandardCharsets.UTF_8)).readLine();
                int at = first == null ? -1 : first.indexOf("username=\"");
                if (at < 0) {
                    socket.close();
                    continue;
                }
                String token = first.substring(at + 10, first.indexOf('"', at + 10));
                socket.getOutputStream().write("<stream>\n".getBytes(StandardCharsets.UTF_8));
                synchronized (s) {
                    pushConnections.put(socket, token);
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Sends a notification packet to every push connection of the user. */
    private void push(long to, String fields) {
        byte[] packet = ("<iq type=\"set\" id=\"" + s.newId() + "\"><notification xmlns=\"androidpn:iq:notification\">"
                + fields + "</notification></iq>\n").getBytes(StandardCharsets.UTF_8);
        pushConnections.entrySet().removeIf(connection -> {
            Long uid = pushTokens.get(connection.getValue());
            if (uid == null || uid != to) {
                return false;
            }
            try {
                OutputStream out = connection.getKey().getOutputStream();
                out.write(packet);
                out.flush();
                return false;
            } catch (IOException e) {
                return true;
            }
        });
    }

    /** Ends the push channel with the server, closing the clients' connections. */
    @Override
    public void close() throws IOException {
        synchronized (s) {
            if (pushServer != null) {
                pushServer.close();
            }
            for (Socket socket : pushConnections.keySet()) {
                socket.close();
            }
            pushConnections.clear();
        }
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private JSONObject unreadCount(long self) throws JSONException {
        int msgNum = 0;
        for (JSONObject chat : chats.values()) {
            if (chat.optLong("to") == self && chat.optBoolean("unread") && seenBy(chat, self)) {
                msgNum++;
            }
        }
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (JSONObject notice : noticesOf(self, null)) {
            if (notice.optBoolean("unread")) {
                String kind = kind(notice.optString("source"));
                counts.put(kind, (counts.containsKey(kind) ? counts.get(kind) : 0) + 1);
            }
        }
        return new JSONObject().put("onlineUser", new java.util.HashSet<Long>(s.tokens.values()).size()).put("totalUser", s.users.size())
                .put("msgNum", String.valueOf(msgNum)).put("notify", count(counts, "Notify"))
                .put("comment", count(counts, "Comment")).put("like", count(counts, "Like"))
                .put("mention", count(counts, "Mention")).put("follow", count(counts, "Attention"));
    }

    private static String count(Map<String, Integer> counts, String kind) {
        return String.valueOf(counts.containsKey(kind) ? counts.get(kind) : 0);
    }

    private static long num(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
