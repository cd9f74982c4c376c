package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** What the backend stand-in now holds, for the tests of the posting screens. */
public final class Held {
    private Held() {
    }

    /** The stored messages, oldest first. */
    public static List<JSONObject> messages(BackendServer s) {
        synchronized (s) {
            return new ArrayList<JSONObject>(s.messages.values());
        }
    }
}
