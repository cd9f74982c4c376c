/*
 * Stand-in for the app's backend, one area: people: profiles, follows, ranking, search, favourites (issue J).
 * Part of BackendServer; answers are computed from the shared state.
 */
package backend;

import java.util.Map;

import org.json.JSONException;

class People implements BackendServer.Area {

    private final BackendServer s;

    People(BackendServer s) {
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
