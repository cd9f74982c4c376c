/*
 * Stand-in for the app's backend, one area: sharing and share credit (issue O).
 * Part of BackendServer; answers are computed from the shared state.
 */
package backend;

import java.util.Map;

import org.json.JSONException;

class Sharing implements BackendServer.Area {

    private final BackendServer s;

    Sharing(BackendServer s) {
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
