package com.quaviro.starapp.entity;

import org.json.JSONObject;

/**
 * A #topic# of the wall (star/topic/hot, star/topic/get). Topics with the same id are the same.
 */
public class TopicItem {
    private long id;
    private String name = "";
    private String description = "";
    private String image = "";
    private int statusesCount;

    /**
     * Keys: "id" (required), "name", "description", "image", "statusesCount". Returns this, or
     * null for a null object or one without "id".
     */
    public TopicItem fromJson(JSONObject json) {
        if (json == null || !json.has("id")) {
            return null;
        }
        id = json.optLong("id");
        name = json.optString("name");
        description = json.optString("description");
        image = json.optString("image");
        statusesCount = json.optInt("statusesCount");
        return this;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getStatusesCount() {
        return statusesCount;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TopicItem && ((TopicItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
