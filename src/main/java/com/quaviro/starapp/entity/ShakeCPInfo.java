package com.quaviro.starapp.entity;

import org.json.JSONObject;

/**
 * The result of a "CP" shake (star/shake/cp): two pictures matched with a rate, or, without
 * success, the description of why not.
 */
public class ShakeCPInfo {
    private boolean success;
    private String description = "";
    private String img1 = "";
    private String img2 = "";
    private String matchRate = "";
    private String name = "";

    /**
     * Keys: "success", "description", "img1", "img2", "matchRate" (text such as "95%"), "name".
     * Returns this.
     */
    public ShakeCPInfo fromJson(JSONObject json) {
        if (json != null) {
            success = json.optBoolean("success");
            description = json.optString("description");
            img1 = json.optString("img1");
            img2 = json.optString("img2");
            matchRate = json.optString("matchRate");
            name = json.optString("name");
        }
        return this;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getDescription() {
        return description;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getMatchRate() {
        return matchRate;
    }

    public String getName() {
        return name;
    }
}
