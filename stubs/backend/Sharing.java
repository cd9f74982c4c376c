/*
 * Stand-in for the app's backend, one area: sharing and share credit (issue O).
 * Part of BackendServer; answers are computed from the shared state.
 */
package backend;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class Sharing implements BackendServer.Area {

    /** Credit a share earns. */
    static final int SHARE_CREDIT = 2;

    private final BackendServer s;

    Sharing(BackendServer s) {
        this.s = s;
    }

    @Override
    public Object answer(String route, Map<String, String> p, Long self) throws JSONException {
        switch (route) {
            case "star/user/credit/add":
                // The app asks again on every failure, so this never answers an error: a guest
                // or an unknown kind of credit simply earns nothing.
                if (self == null || !"ShareStatus".equals(p.get("creditType"))) {
                    return new JSONObject();
                }
                return new JSONObject().put("credit", addCredit(self));
            case "star/image/share":
                return shareToWall(self, p.get("imageId"));
            default:
                return null;
        }
    }

    /** Adds the share credit to a user; returns their credit now. */
    private int addCredit(long uid) throws JSONException {
        JSONObject user = s.users.get(uid);
        user.put("credit", user.optInt("credit") + SHARE_CREDIT)
                .put("creditToday", user.optInt("creditToday") + SHARE_CREDIT)
                .put("shareCount", user.optInt("shareCount") + 1);
        return user.getInt("credit");
    }

    /** A video (by its image id) shared to the wall: a new message by the user, and the share credit. */
    private JSONObject shareToWall(Long self, String imageId) throws JSONException {
        if (self == null) {
            return BackendServer.notLoggedIn();
        }
        if (imageId == null || imageId.isEmpty()) {
            return BackendServer.error(BackendServer.ERROR_NOT_FOUND, "视频不存在");
        }
        s.addMessage(self, new JSONObject().put("text", "分享了一个视频").put("sourceNew", "share")
                .put("imageId", Long.parseLong(imageId)).put("commentsCount", 0)
                .put("thumbnailPic", "/media/video_" + imageId + ".png")
                .put("middlePic", "/media/video_" + imageId + ".png"));
        addCredit(self);
        return new JSONObject().put("success", true);
    }
}
