/*
 * Stand-in for the app's backend, one area: the star's images and videos.
 * Part of BackendServer; answers are computed from the shared state.
 * Packages come from seed.json ("packages"; each names how many images or videos it holds, which
 * are made from the package), with the official wall themes ("wallThemes"). Likes, favourites and
 * comments are kept per user; sharing a video posts it to the wall; play statistics are kept.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Media implements BackendServer.Area {

    private final BackendServer s;
    private final Map<Long, JSONObject> packages = new LinkedHashMap<Long, JSONObject>();
    final Map<Long, JSONObject> images = new LinkedHashMap<Long, JSONObject>();
    private final News.Reactions reactions;

    Media(BackendServer s) throws JSONException {
        this.s = s;
        reactions = new News.Reactions(s, "imageId");
        JSONArray list = s.seed.getJSONArray("packages");
        long now = System.currentTimeMillis();
        for (int i = 0; i < list.length(); i++) {
            JSONObject pack = list.getJSONObject(i);
            long id = pack.getLong("id");
            boolean video = pack.getInt("type") == 1;
            int count = pack.getInt("imageCount");
            pack.put("performDate", now - pack.optLong("daysAgo") * 86400000L).remove("daysAgo");
            pack.put("coverImage", count == 0 ? "" : "/media/img_" + (id * 1000 + 1) + "_s.png");
            packages.put(id, pack);
            for (int n = 1; n <= count; n++) {
                long imageId = id * 1000 + n;
                JSONObject image = new JSONObject().put("id", imageId).put("packageId", id)
                        .put("type", video ? "Video" : "Image").put("title", pack.getString("title") + " " + n)
                        .put("source", "官方").put("thumbnailImage", "/media/img_" + imageId + "_s.png")
                        .put("middleImage", "/media/img_" + imageId + "_m.png")
                        .put("originalImage", "/media/img_" + imageId + "_l.png");
                if (video) {
                    image.put("video", "/media/video_" + imageId + ".mp4?sc=0000000000000000")
                            .put("videoId", imageId).put("videoDuration", 95);
                }
                images.put(imageId, image);
            }
        }
    }

    @Override
    public Object answer(String route, Map<String, String> p, Long self) throws JSONException {
        switch (route) {
            case "star/image/packages":
                return packageList(p);
            case "star/image/package":
                return shown(packages.get(number(p.get("pid"))));
            case "star/image/images":
                return imageList(number(p.get("packageId")), p, self);
            case "star/image/show": {
                JSONObject image = images.get(number(p.get("imageId")));
                return image == null ? BackendServer.error(30101, "图片不存在") : reactions.view(image, self);
            }
            case "star/image/like":
                return reactions.toggle(reactions.likes, p.get("imageId"), self, true);
            case "star/image/unlike":
                return reactions.toggle(reactions.likes, p.get("imageId"), self, false);
            case "star/image/favorite/create":
            case "star/image/favorite/delete":
                return s.area(People.class).favoured(self, route, p);
            case "star/image/comment/show":
                return reactions.comments(p);
            case "star/image/comment/post":
                return reactions.post(p, self);
            case "star/image/comment/delete":
                return reactions.delete(p, self);
            case "star/image/comment/top":
                return reactions.pin(p.get("cid"), self, true);
            case "star/image/comment/top/cancel":
                return reactions.pin(p.get("cid"), self, false);
            case "star/image/share":
                return shareToWall(number(p.get("imageId")), self);
            case "star/news/related/images":
            case "star/news/related/videos":
            case "star/trace/related/images":
            case "star/trace/related/videos":
                return related(route, p, self);
            case "star/official/wall_bg_image":
                return themes();
            case "newvv":
                s.plays.add(p);
                return new JSONObject().put("success", true);
            default:
                return null;
        }
    }

    /** Packages of a kind (0 all, 1 video, 2 image), newest first, a page at a time. */
    private JSONObject packageList(Map<String, String> p) throws JSONException {
        int type = (int) number(p.get("type"));
        List<JSONObject> kind = new ArrayList<JSONObject>();
        for (JSONObject pack : packages.values()) {
            if (type == 0 || pack.getInt("type") == type) {
                kind.add(pack);
            }
        }
        kind.sort((a, b) -> Long.compare(b.optLong("performDate"), a.optLong("performDate")));
        JSONArray out = new JSONArray();
        for (JSONObject pack : News.Reactions.page(kind, p)) {
            out.put(shown(pack));
        }
        return new JSONObject().put("packages", out);
    }

    private JSONObject imageList(long packageId, Map<String, String> p, Long self) throws JSONException {
        List<JSONObject> of = new ArrayList<JSONObject>();
        for (JSONObject image : images.values()) {
            if (image.getLong("packageId") == packageId) {
                of.add(image);
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject image : News.Reactions.page(of, p)) {
            out.put(reactions.view(image, self));
        }
        return new JSONObject().put("images", out);
    }

    /** The images or videos related to a news item or a trace: those of its related package. */
    private JSONObject related(String route, Map<String, String> p, Long self) throws JSONException {
        boolean news = route.startsWith("star/news/");
        String key = route.endsWith("/images") ? "relatedImgPackageId" : "relatedVideoPackageId";
        News area = s.area(News.class);
        JSONObject item = (news ? area.news : area.traces).get(number(p.get(news ? "newsId" : "traceId")));
        return imageList(item == null ? 0 : item.optLong(key), p, self);
    }

    /** Posts a shared video to the user's wall. */
    private JSONObject shareToWall(long imageId, Long self) throws JSONException {
        if (self == null) {
            return BackendServer.notLoggedIn();
        }
        JSONObject image = images.get(imageId);
        if (image == null) {
            return BackendServer.error(30101, "视频不存在");
        }
        s.addMessage(self, new JSONObject().put("text", "分享视频：" + image.getString("title"))
                .put("sourceNew", image.getString("type").toUpperCase()).put("commentsCount", 0)
                .put("extData", String.valueOf(image.getString("type").equals("Video") ? imageId : image.getLong("packageId"))).put("thumbnailPic", image.getString("thumbnailImage"))
                .put("middlePic", image.getString("middleImage")).put("originalPic", image.getString("originalImage")));
        s.area(Sharing.class).addCredit(self);
        return new JSONObject().put("success", true);
    }

    private JSONObject themes() throws JSONException {
        JSONArray list = s.seed.getJSONArray("wallThemes");
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject theme = list.getJSONObject(i);
            out.put(new JSONObject(theme.toString()).put("url", s.media(theme.getString("url"))));
        }
        return new JSONObject().put("bgImages", out);
    }

    private JSONObject shown(JSONObject pack) throws JSONException {
        if (pack == null) {
            return BackendServer.error(30101, "图集不存在");
        }
        JSONObject out = new JSONObject(pack.toString());
        out.put("coverImage", s.media(pack.getString("coverImage")));
        return out;
    }

    private static long number(String value) {
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
    }
}
