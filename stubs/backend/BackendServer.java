/*
 * Stand-in for the app's backend (the fan-club HTTP API), for tests and the start command only.
 * A small in-memory server on 127.0.0.1 (any free port), seeded from seed.json beside this file.
 * Every answer is computed from its state and the request, in the JSON shapes the app's parsers read.
 * The app is pointed at it with the system property starapp.server (see StarAppMain).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

    public static final int ERROR_LOGIN = 20003;
    public static final int ERROR_TOKEN_INVALID = 20006;
    public static final int ERROR_NOT_FOUND = 20404;

    /** One part of the API: answers the routes it knows, null for the others. */
    interface Area {
        Object answer(String route, Map<String, String> p, Long self) throws JSONException;
    }

    private final HttpServer server;
    final JSONObject seed;
    final Map<Long, JSONObject> users = new LinkedHashMap<Long, JSONObject>();
    /** The wall's messages by id, newest last, as stored: a status without "user" (the poster is "uid"). */
    final Map<Long, JSONObject> messages = new LinkedHashMap<Long, JSONObject>();
    /** Who likes each message, by message id. */
    final Map<Long, Set<Long>> likes = new HashMap<Long, Set<Long>>();
    /** Whom each user follows, by uid. */
    final Map<Long, Set<Long>> follows = new HashMap<Long, Set<Long>>();
    private final List<Area> areas = new ArrayList<Area>();
    private long lastId = 900000;
    final Map<String, Long> tokens = new HashMap<String, Long>();
    private final JSONObject announce;
    private final JSONObject resources;
    private final JSONObject configRes;

    private BackendServer() throws IOException, JSONException {
        seed = new JSONObject(readAll(BackendServer.class.getResourceAsStream("seed.json")));
        JSONArray list = seed.getJSONArray("users");
        for (int i = 0; i < list.length(); i++) {
            JSONObject user = list.getJSONObject(i);
            users.put(user.getLong("uid"), user);
            JSONArray following = user.optJSONArray("follows");
            for (int j = 0; following != null && j < following.length(); j++) {
                following(user.getLong("uid")).add(following.getLong(j));
            }
        }
        list = seed.getJSONArray("messages");
        long now = System.currentTimeMillis();
        for (int i = 0; i < list.length(); i++) {
            JSONObject msg = list.getJSONObject(i);
            msg.put("createdAt", now - msg.optLong("minutesAgo") * 60000L);
            msg.remove("minutesAgo");
            messages.put(msg.getLong("id"), msg);
        }
        announce = seed.getJSONObject("announce");
        resources = seed.getJSONObject("resources");
        configRes = seed.getJSONObject("configRes");
        // Each area of the API adds its class here; they share the state above.
        addArea(new Accounts(this));
        addArea(new Home(this));
        addArea(new Walls(this));
        addArea(new Comments(this));
        addArea(new Posting(this));
        addArea(new News(this));
        addArea(new Media(this));
        addArea(new People(this));
        addArea(new Chats(this));
        addArea(new Cabinet(this));
        addArea(new Games(this));
        addArea(new Payments(this));
        addArea(new Sharing(this));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    /** Starts a server with the seeded state on a free loopback port. */
    public static BackendServer start() {
        try {
            BackendServer backend = new BackendServer();
            backend.server.start();
            return backend;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
        for (Area area : areas) {
            if (area instanceof Closeable) {
                try {
                    ((Closeable) area).close();
                } catch (IOException e) {
                    // stopping anyway
                }
            }
        }
    }

    /** The base URL the app's hosts are pointed at, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The stored record of a user (tests read what the server now holds). */
    public synchronized JSONObject user(long uid) {
        return users.get(uid);
    }

    /** The uid a token belongs to, or null. */
    public synchronized Long uidOfToken(String token) {
        return tokens.get(token);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                params.putAll(Posting.multipart(type, ex.getRequestBody().readAllBytes()));
            } else {
                params.putAll(parseForm(readAll(ex.getRequestBody())));
            }
        }
        // The device the app names in its headers, for the areas that answer per device.
        params.put("Device-Id", ex.getRequestHeaders().getFirst("Device-Id"));
        if (path.startsWith("/media/voice_") && path.endsWith(".mp3")) {
            sendSilence(ex);
            return;
        }
        if (path.startsWith("/media/") && path.endsWith(".wav")) {
            sendWav(ex);
            return;
        }
        if (path.startsWith("/media/")) {
            if (uploads.containsKey(path)) {
                sendUpload(ex, path);
            } else {
                sendImage(ex, path);
            }
            return;
        }
        String route = path.substring(1).replaceAll("\\.json$", "");
        Object answer;
        try {
            synchronized (this) {
                answer = answer(route, params, bearer(ex));
            }
        } catch (JSONException e) {
            answer = error(500, e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        // A String answer is a web page.
        ex.getResponseHeaders().set("Content-Type", (answer instanceof String ? "text/html" : "application/json")
                + "; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String route, Map<String, String> p, Long self) throws JSONException {
        switch (route) {
            case "common/time":
                return new JSONObject().put("time",
                        new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()));
            case "account/login":
                return login(p.get("username"), password(p));
            case "account/verify_email":
                return new JSONObject().put("exists", findUser(p.get("email")) != null);
            case "account/bind_email":
                return bindEmail(self, p.get("email"), password(p));
            case "account/get_token_info":
                return tokenInfo(p.get("access_token"));
            case "star/user/show":
                return showUser(self, p.get("uid"));
            case "star/user/sign_in":
                return signIn(self);
            case "announce/show":
                return new JSONObject().put("announce", new JSONObject(announce.toString())
                        .put("datacode", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()))
                        .put("picOrg", media(announce.optString("picOrg"))).put("audio", media(announce.optString("audio")))
                        .put("video", media(announce.optString("video"))));
            case "common/resources":
                return new JSONObject().put("custom", new JSONObject(resources.toString()));
            case "star/common/resource":
                return new JSONObject().put("weibo_share", media(configRes.optString("weibo_share")))
                        .put("default", media(configRes.optString("default")));
            case "apns/bind":
                return apnsBind(self);
            default:
                for (Area area : areas) {
                    Object out = area.answer(route, p, self);
                    if (out != null) {
                        return out;
                    }
                }
                return error(ERROR_NOT_FOUND, "未知的请求: " + route);
        }
    }

    /** A fresh id for anything the server creates. */
    synchronized long newId() {
        return ++lastId;
    }

    /** The uids a user follows (a live set). */
    Set<Long> following(long uid) {
        Set<Long> set = follows.get(uid);
        if (set == null) {
            set = new HashSet<Long>();
            follows.put(uid, set);
        }
        return set;
    }

    /** Stores a new message by a user; the text and any other status keys come from the caller. */
    synchronized JSONObject addMessage(long uid, JSONObject msg) throws JSONException {
        long id = newId();
        msg.put("id", id).put("strId", String.valueOf(id)).put("uid", uid)
                .put("createdAt", System.currentTimeMillis());
        messages.put(id, msg);
        return msg;
    }

    /** A stored message as the app reads a status: its poster, likes and comment count for the asking user. */
    JSONObject status(JSONObject stored, Long self) throws JSONException {
        JSONObject out = served(stored);
        JSONObject poster = users.get(stored.optLong("uid"));
        if (poster != null) {
            out.put("user", shortUser(poster).put("artist", poster.optBoolean("artist"))
                    .put("verified", poster.optBoolean("verified")).put("verifiedType", poster.optInt("verifiedType")));
        }
        Set<Long> likers = likes.get(stored.getLong("id"));
        out.put("likeCount", likers == null ? 0 : likers.size());
        out.put("liked", self != null && likers != null && likers.contains(self));
        return out;
    }

    /** Adds an area of the API (called from the constructor). */
    void addArea(Area area) {
        areas.add(area);
    }

    private JSONObject login(String account, String password) throws JSONException {
        JSONObject user = findUser(account);
        if (user == null || !user.optString("password").equals(password)) {
            return error(ERROR_LOGIN, "用户名或密码错误");
        }
        return loginReply(user);
    }

    private JSONObject bindEmail(Long self, String email, String password) throws JSONException {
        if (self == null) {
            return notLoggedIn();
        }
        JSONObject other = findUser(email);
        if (other != null && other.getLong("uid") != self) {
            return error(ERROR_LOGIN, "该邮箱已被使用");
        }
        JSONObject user = users.get(self);
        user.put("email", email).put("password", password);
        return loginReply(user);
    }

    JSONObject loginReply(JSONObject user) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getLong("uid"));
        return new JSONObject().put("access_token", token).put("user", publicUser(user));
    }

    private JSONObject tokenInfo(String token) throws JSONException {
        Long uid = token == null ? null : tokens.get(token);
        if (uid == null) {
            return notLoggedIn();
        }
        return new JSONObject().put("uid", uid).put("access_token", token);
    }

    private JSONObject showUser(Long self, String uid) throws JSONException {
        if (self == null) {
            return notLoggedIn();
        }
        JSONObject user = uid == null ? null : users.get(Long.valueOf(uid));
        return user == null ? error(ERROR_NOT_FOUND, "用户不存在") : area(People.class).person(user, self);
    }

    private JSONObject signIn(Long self) throws JSONException {
        if (self == null) {
            return notLoggedIn();
        }
        JSONObject user = users.get(self);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String today = day.format(new Date());
        int added = 0;
        if (!today.equals(user.optString("lastSignDate"))) {
            // The run goes on from yesterday's sign-in, else starts again.
            String yesterday = day.format(new Date(System.currentTimeMillis() - 86400000L));
            int days = yesterday.equals(user.optString("lastSignDate")) ? user.optInt("continueSignDays") + 1 : 1;
            added = Math.min(days, 7) * 5;
            user.put("continueSignDays", days).put("lastSignDate", today)
                    .put("allSignInCount", user.optInt("allSignInCount") + 1)
                    .put("credit", user.optInt("credit") + added);
        }
        return Home.addLottery(this, user, new JSONObject().put("allSignInCount", user.optInt("allSignInCount"))
                .put("continueSignDays", user.optInt("continueSignDays"))
                .put("credit", user.optInt("credit")).put("signAdded", added)
                .put("lastSignDate", user.optString("lastSignDate")));
    }

    private JSONObject apnsBind(Long self) throws JSONException {
        if (self == null) {
            return notLoggedIn();
        }
        return new JSONObject().put("success", true);
    }

    JSONObject findUser(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (JSONObject user : users.values()) {
            if (account.equals(user.optString("username")) || account.equals(user.optString("email"))) {
                return user;
            }
        }
        return null;
    }

    /** A user as the app reads it: everything but the credentials, with avatars served here. */
    JSONObject publicUser(JSONObject user) throws JSONException {
        JSONObject out = new JSONObject(user.toString());
        out.remove("password");
        out.remove("username");
        // The real server sends every flag; the app unboxes these without a check.
        out.put("verified", user.optBoolean("verified")).put("verifiedType", user.optInt("verifiedType"))
                .put("artist", user.optBoolean("artist"));
        out.put("smallAvatar", media("/media/avatar_" + user.getLong("uid") + ".png"));
        out.put("largeAvatar", media("/media/avatar_" + user.getLong("uid") + "_l.png"));
        return out;
    }

    /** A copy of a stored object whose media paths ("/media/...") point at this server. */
    JSONObject served(JSONObject stored) throws JSONException {
        // org.json writes "/" as "\/": both forms of a media path point back here.
        return new JSONObject(stored.toString().replace("\"\\/media\\/", "\"/media/")
                .replace("\"/media/", "\"" + baseUrl() + "media/"));
    }

    /** A user as a row of a list shows them: uid, nick name and small avatar. */
    JSONObject shortUser(JSONObject user) throws JSONException {
        JSONObject shown = publicUser(user);
        return new JSONObject().put("uid", shown.getLong("uid")).put("nickName", shown.optString("nickName"))
                .put("smallAvatar", shown.optString("smallAvatar"));
    }

    String media(String path) {
        return path == null || path.isEmpty() ? "" : baseUrl() + path.substring(1);
    }

    static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("error_code", code).put("display_message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject notLoggedIn() {
        return error(ERROR_TOKEN_INVALID, "登录已失效，请重新登录");
    }

    /** The password as the app sends it: Base64 of its UTF-8 bytes when "ise" is set. */
    static String password(Map<String, String> p) {
        String value = p.get("password");
        if (value != null && "true".equals(p.get("ise"))) {
            value = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        }
        return value;
    }

    private Long bearer(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return null;
        }
        return tokens.get(auth.substring("Bearer ".length()).trim());
    }

    /** A solid square PNG (a GIF for a .gif name) whose colour follows from the file name. */
    private static void sendImage(HttpExchange ex, String path) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String format = path.endsWith(".gif") ? "gif" : "png";
        ImageIO.write(image, format, bytes);
        ex.getResponseHeaders().set("Content-Type", "image/" + format);
        ex.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = ex.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    /** Three seconds of silent MP3 (MPEG-1 layer III frames, 128 kbit/s, 44.1 kHz) for a voice clip. */
    private static void sendSilence(HttpExchange ex) throws IOException {
        byte[] body = new byte[115 * 417];
        for (int i = 0; i < body.length; i += 417) {
            body[i] = (byte) 0xff;
            body[i + 1] = (byte) 0xfb;
            body[i + 2] = (byte) 0x90;
            body[i + 3] = (byte) 0x64;
        }
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    static String readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The registered area of a class, for code in this package that reads an area's state. */
    <T extends Area> T area(Class<T> type) {
        for (Area area : areas) {
            if (type.isInstance(area)) {
                return type.cast(area);
            }
        }
        return null;
    }

    /** The SMS code the server last sent to a phone number (tests read it, as the user reads the SMS). */
    public synchronized String smsCode(String phone) {
        return area(Accounts.class).codes.get(phone);
    }

    /** Files the app uploaded, by the media path they are served at. */
    final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

    private void sendUpload(HttpExchange ex, String path) throws IOException {
        byte[] data = uploads.get(path);
        String type = path.endsWith(".aac") ? "audio/aac" : path.endsWith(".amr") ? "audio/amr" : "image/png";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** Ends every session of a user. */
    void logoutAll(long uid) {
        tokens.values().removeIf(owner -> owner == uid);
    }

    /** Likes, joins and comments of the star's news, traces and images, by id key ("newsId"...). */
    final Map<String, News.Reactions> reactions = new HashMap<String, News.Reactions>();

    /** The stored comments of a news item, trace or image, by its id key and id (tests read them). */
    public synchronized List<JSONObject> comments(String idName, long id) {
        return new ArrayList<JSONObject>(reactions.get(idName).list(id));
    }

    /** The video play statistics the app reported, oldest first (tests read them). */
    final List<Map<String, String>> plays = new ArrayList<Map<String, String>>();

    public synchronized List<Map<String, String>> plays() {
        return new ArrayList<Map<String, String>>(plays);
    }

    /** Two seconds of a quiet 8 kHz mono tone as a WAV file (the voice clips of messages and comments). */
    private static void sendWav(HttpExchange ex) throws IOException {
        int samples = 16000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            b.put((byte) (128 + (i / 8 % 2 == 0 ? 8 : -8)));
        }
        // The app downloads clips with async-http 1.4.3's BinaryHttpResponseHandler, whose default
        // accepts only image/jpeg and image/png: the clip goes out under that label.
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, b.capacity());
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b.array());
        }
    }

    /** The daily item as the server keeps it (tests give it a voice or a video). */
    public synchronized JSONObject announce() {
        return announce;
    }

    /** Whether one user follows another (tests read what the server now holds). */
    public synchronized boolean follows(long uid, long other) {
        return following(uid).contains(other);
    }
}
