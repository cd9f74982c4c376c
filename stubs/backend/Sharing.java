/*
 * Stand-in for the app's backend, one area: sharing and share credit.
 * Part of BackendServer; answers are computed from the shared state.
 */
package backend;

import java.util.Map;

import org.json.JSONArray;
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
            default:
                return null;
        }
    }

    /** Adds the share credit to a user; returns their credit now. */
    int addCredit(long uid) throws JSONException {
        JSONObject user = s.users.get(uid);
        user.put("credit", user.optInt("credit") + SHARE_CREDIT)
                .put("creditToday", user.optInt("creditToday") + SHARE_CREDIT)
                .put("shareCount", user.optInt("shareCount") + 1);
        return user.getInt("credit");
    }
}
