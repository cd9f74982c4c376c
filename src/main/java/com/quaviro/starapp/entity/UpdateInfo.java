package com.quaviro.starapp.entity;

import org.json.JSONObject;

/**
 * The newest app version (common/app_version): its name, where to get it, what changed, and how
 * strongly to update.
 */
public class UpdateInfo {
    private String currentVersion = "";
    private String url = "";
    private String description = "";
    private String updateStrategy = "";

    /**
     * Keys: "currentVersion", "url", "description", "updateStrategy".
     */
    public void fromJson(JSONObject json) {
        if (json != null) {
            currentVersion = json.optString("currentVersion");
            url = json.optString("url");
            description = json.optString("description");
            updateStrategy = json.optString("updateStrategy");
        }
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }
}
