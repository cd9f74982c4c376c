/*
 * Stand-in for the app's backend, one area: private messages, notices and push (issue K).
 * Part of BackendServer; answers are computed from the shared state.
 */
package backend;

import java.util.Map;

import org.json.JSONException;

class Chats implements BackendServer.Area {

    private final BackendServer s;

    Chats(BackendServer s) {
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
