/*
 * Stand-in for the app's backend, one area: top-up and payments: price list, orders, records; nothing is ever paid here (issue N).
 * Part of BackendServer; answers are computed from the shared state.
 */
package backend;

import java.util.Map;

import org.json.JSONException;

class Payments implements BackendServer.Area {

    private final BackendServer s;

    Payments(BackendServer s) {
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
