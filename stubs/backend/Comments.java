/*
 * Stand-in for the app's backend, one area: message detail: comments, topics, hot lists (issue F).
 * Part of BackendServer; answers are computed from the shared state.
 */
package backend;

import java.util.Map;

import org.json.JSONException;

class Comments implements BackendServer.Area {

    private final BackendServer s;

    Comments(BackendServer s) {
        this.s = s;
    }

    @Override
    public Object answer(String route, Map<String, String> p, Long self) throws JSONException {
        switch (route) {
            default:
                return null;
        }
    }
}
