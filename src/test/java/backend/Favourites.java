package backend;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A favourite picture package, given by the tests alone: the stand-in lists each favoured picture
 * as its own favourite, so a package of several pictures is never made by the app's requests.
 */
public final class Favourites {

    private Favourites() {
    }

    /** Adds to the user's favourites one Image favourite of a seeded package's first pictures. */
    public static void addPictures(BackendServer server, long uid, long packageId, int count) throws JSONException {
        synchronized (server) {
            JSONArray pictures = new JSONArray();
            for (int n = 1; n <= count; n++) {
                pictures.put(new JSONObject(server.area(Media.class).images.get(packageId * 1000 + n).toString()));
            }
            JSONObject fav = new JSONObject().put("id", server.newId()).put("type", "Image")
                    .put("createdAt", System.currentTimeMillis()).put("data", pictures.get(0)).put("subList", pictures);
            server.area(People.class).favorites.computeIfAbsent(uid, k -> new ArrayList<JSONObject>()).add(fav);
        }
    }
}
