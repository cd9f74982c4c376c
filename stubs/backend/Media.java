/*
 * Stand-in for the app's backend, one area: the star's image and video packages (issue I).
 * Part of BackendServer; answers are computed from the shared state.
 */
package backend;

import java.util.Map;

import org.json.JSONException;

class Media implements BackendServer.Area {

    private final BackendServer s;

    Media(BackendServer s) {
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
