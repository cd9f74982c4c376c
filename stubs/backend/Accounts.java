/*
 * Stand-in for the app's backend, one area: accounts: open (microblog) login, register, password, phone binding, log out (issue C).
 * Part of BackendServer; answers are computed from the shared state.
 */
package backend;

import java.util.Map;

import org.json.JSONException;

class Accounts implements BackendServer.Area {

    private final BackendServer s;

    Accounts(BackendServer s) {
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
