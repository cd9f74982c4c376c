/*
 * Stand-in for the app's backend, one area: the message walls: lists, likes, delete, pin (issue E).
 * Part of BackendServer; answers are computed from the shared state.
 */
package backend;

import java.util.Map;

import org.json.JSONException;

class Walls implements BackendServer.Area {

    private final BackendServer s;

    Walls(BackendServer s) {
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
