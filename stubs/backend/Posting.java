/*
 * Stand-in for the app's backend, one area: writing a post: uploads and new messages.
 * Part of BackendServer; answers are computed from the shared state.
 */
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Posting implements BackendServer.Area {

    private static final int ERROR_EMPTY = 20400;

    private final BackendServer s;
    /** Uploaded pictures by id: the media path they are served at. */
    final Map<String, String> pictures = new HashMap<String, String>();
    /** Uploaded voice clips by id: the media path and the length in seconds. */
    final Map<String, Object[]> clips = new HashMap<String, Object[]>();

    Posting(BackendServer s) {
        this.s = s;
    }

    @Override
    public Object answer(String route, Map<String, String> p, Long self) throws JSONException {
        switch (route) {
            case "upload/imageWithCut":
                cut(p, "file", p.get("point"), p.get("size"));
                // then stored as any picture
            case "upload/image":
                return self == null ? BackendServer.notLoggedIn() : new JSONObject().put("pid", storePicture(p, "file"));
            case "upload/imagesWithCut":
                return uploadPictures(p, self);
            case "upload/audio":
                return uploadAudio(p, self);
            case "star/statuses/post":
                return post(p, self);
            case "star/friendships/contacts":
                return contacts(p, self);
            default:
                return null;
        }
    }

    /** One id per "file" part, in order: [{"id": ..}, ..]. */
    private Object uploadPictures(Map<String, String> p, Long self) throws JSONException {
        if (self == null) {
            return BackendServer.notLoggedIn();
        }
        JSONArray ids = new JSONArray();
        for (int i = 1; p.containsKey(part("file", i)); i++) {
            cut(p, part("file", i), p.get(part("point", i)), p.get(part("size", i)));
            ids.put(new JSONObject().put("id", storePicture(p, part("file", i))));
        }
        return ids.length() == 0 ? BackendServer.error(ERROR_EMPTY, "没有收到图片") : ids;
    }

    private Object uploadAudio(Map<String, String> p, Long self) throws JSONException {
        if (self == null) {
            return BackendServer.notLoggedIn();
        }
        byte[] data = bytes(p.get("file"));
        if (data == null) {
            return BackendServer.error(ERROR_EMPTY, "没有收到录音");
        }
        String id = String.valueOf(s.newId());
        String name = p.getOrDefault("file.filename", "");
        String path = "/media/audio_" + id + (name.endsWith(".amr") ? ".amr" : ".aac");
        s.uploads.put(path, data);
        clips.put(id, new Object[] {path, adtsSeconds(data)});
        return new JSONObject().put("audioId", id);
    }

    private String storePicture(Map<String, String> p, String key) {
        String id = String.valueOf(s.newId());
        String path = "/media/upload_" + id + ".png";
        byte[] data = bytes(p.get(key));
        if (data != null && data.length > 0) {
            s.uploads.put(path, data);
        }
        pictures.put(id, path);
        return id;
    }

    /**
     * Cuts the picture of a part to the frame the app sends: point "+left+top", size "WxH". A frame
     * of no size, outside the picture, or data that is no picture leaves it as it is.
     */
    private static void cut(Map<String, String> p, String key, String point, String size) {
        try {
            String[] at = point.substring(1).split("\\+");
            String[] wh = size.split("x");
            int left = Integer.parseInt(at[0]), top = Integer.parseInt(at[1]);
            int width = Integer.parseInt(wh[0]), height = Integer.parseInt(wh[1]);
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes(p.get(key))));
            if (image == null || width <= 0 || height <= 0 || left < 0 || top < 0
                    || left + width > image.getWidth() || top + height > image.getHeight()) {
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image.getSubimage(left, top, width, height), "png", out);
            p.put(key, new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
        } catch (RuntimeException | IOException e) {
            // no frame, or not a picture: kept as sent
        }
    }

    /** A new message from the post screen: text, pictures ("pid" as "id1;id2;"), voice, place, mentions. */
    private Object post(Map<String, String> p, Long self) throws JSONException {
        if (self == null) {
            return BackendServer.notLoggedIn();
        }
        String text = p.getOrDefault("text", "");
        JSONObject msg = new JSONObject().put("text", text).put("sourceNew", "post").put("commentsCount", 0);
        JSONArray images = new JSONArray();
        for (String id : p.getOrDefault("pid", "").split(";")) {
            String path = pictures.get(id);
            if (path != null) {
                path = s.media(path);
                images.put(new JSONObject().put("thumbnailPic", path).put("middlePic", path).put("originalPic", path));
            }
        }
        if (images.length() > 0) {
            JSONObject first = images.getJSONObject(0);
            msg.put("images", images).put("thumbnailPic", first.get("thumbnailPic"))
                    .put("middlePic", first.get("middlePic")).put("originalPic", first.get("originalPic"));
        }
        Object[] clip = clips.get(p.getOrDefault("audioId", ""));
        if (clip != null) {
            msg.put("audioUrl", s.media((String) clip[0])).put("audioDuration", clip[1]);
        }
        if (!p.getOrDefault("location", "").isEmpty()) {
            msg.put("geo", new JSONObject().put("lat", Double.parseDouble(p.get("lat")))
                    .put("lng", Double.parseDouble(p.get("lng"))).put("location", p.get("location")));
        }
        JSONArray mentions = mentions(p.get("mentions"));
        if (mentions.length() > 0) {
            msg.put("mentions", mentions);
        }
        if (text.trim().isEmpty() && images.length() == 0 && clip == null) {
            return BackendServer.error(ERROR_EMPTY, "内容不能为空");
        }
        JSONObject stored = s.addMessage(self, msg);
        s.area(Chats.class).addMentionNotices(mentions, self, "mentionedFromStatus",
                new JSONObject().put("sid", stored.getLong("id")));
        return s.status(stored, self);
    }

    /** The users a post or comment mentions, as the app sends them ("uid1,uid2"): [{"uid", "nickName"}, ..]. */
    JSONArray mentions(String uids) throws JSONException {
        JSONArray mentions = new JSONArray();
        for (String uid : (uids == null ? "" : uids).split(",")) {
            JSONObject user = uid.isEmpty() ? null : s.users.get(Long.valueOf(uid.trim()));
            if (user != null) {
                mentions.put(new JSONObject().put("uid", user.getLong("uid")).put("nickName", user.optString("nickName")));
            }
        }
        return mentions;
    }

    /** The users someone follows, a page at a time: {"users": [..]}. */
    private Object contacts(Map<String, String> p, Long self) throws JSONException {
        if (self == null) {
            return BackendServer.notLoggedIn();
        }
        long uid = p.containsKey("uid") ? Long.parseLong(p.get("uid")) : self;
        int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
        int size = Integer.parseInt(p.getOrDefault("size", "20"));
        List<Long> followed = new ArrayList<Long>(s.following(uid));
        followed.sort(null);
        JSONArray users = new JSONArray();
        for (int i = offset; i < followed.size() && i < offset + size; i++) {
            JSONObject user = s.users.get(followed.get(i));
            if (user != null) {
                users.put(s.publicUser(user));
            }
        }
        return new JSONObject().put("users", users);
    }

    /** The n-th part of a name as the multipart reader keys it: "file", "file#2", ... */
    private static String part(String name, int n) {
        return n == 1 ? name : name + "#" + n;
    }

    private static byte[] bytes(String latin1) {
        return latin1 == null ? null : latin1.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The length of an AAC clip in ADTS frames (1024 samples each), in whole seconds; 0 for other data. */
    static int adtsSeconds(byte[] data) {
        int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
        long samples = 0;
        int rate = 0;
        for (int i = 0; i + 7 <= data.length && (data[i] & 0xff) == 0xff && (data[i + 1] & 0xf0) == 0xf0; ) {
            int index = (data[i + 2] >> 2) & 0x0f;
            int length = ((data[i + 3] & 0x03) << 11) | ((data[i + 4] & 0xff) << 3) | ((data[i + 5] & 0xe0) >> 5);
            if (index >= rates.length || length < 7) {
                break;
            }
            rate = rates[index];
            samples += 1024;
            i += length;
        }
        return rate == 0 ? 0 : (int) Math.round(samples / (double) rate);
    }

    /**
     * Reads a multipart/form-data body: each part's value under its name (the n-th repeat as
     * "name#n"), a text part decoded as UTF-8, a file part's bytes kept one char per byte (ISO-8859-1)
     * with its file name under "name.filename".
     */
    static Map<String, String> multipart(String contentType, byte[] body) {
        Map<String, String> out = new HashMap<String, String>();
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return out;
        }
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String chunk : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = chunk.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = chunk.substring(0, head);
            String value = chunk.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            String file = attribute(headers, "filename");
            int n = 1;
            while (out.containsKey(part(name, n))) {
                n++;
            }
            if (file == null) {
                value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            } else {
                out.put(part(name, n) + ".filename", file);
            }
            out.put(part(name, n), value);
        }
        return out;
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
