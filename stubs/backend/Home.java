/*
 * Stand-in for the app's backend, one area: home's own jobs: daily item, sign-in and lottery, unread counts, update check (issue D).
 * Part of BackendServer; answers are computed from the shared state.
 */
package backend;

import java.util.Map;

import org.json.JSONException;

class Home implements BackendServer.Area {

    private final BackendServer s;

    Home(BackendServer s) {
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
