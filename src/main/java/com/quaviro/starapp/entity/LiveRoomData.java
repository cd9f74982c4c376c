package com.quaviro.starapp.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The rooms of one live show (mobile/room-list): {"rooms":[room, ...]}.
 */
public class LiveRoomData {
    private ArrayList<LiveRoomItem> roomItems = new ArrayList<LiveRoomItem>();

    /**
     * Returns this. Entries that are not objects are skipped; no "rooms" leaves the list empty.
     */
    public LiveRoomData fromJson(JSONObject json) {
        JSONArray rooms = json == null ? null : json.optJSONArray("rooms");
        if (rooms != null) {
            for (int i = 0; i < rooms.length(); i++) {
                JSONObject room = rooms.optJSONObject(i);
                if (room != null) {
                    roomItems.add(new LiveRoomItem().fromJson(room));
                }
            }
        }
        return this;
    }

    public ArrayList<LiveRoomItem> getRoomItems() {
        return roomItems;
    }
}
