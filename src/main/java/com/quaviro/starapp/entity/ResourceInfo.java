package com.quaviro.starapp.entity;

import org.json.JSONObject;

/**
 * The client settings of common/resources ("custom"): the free-traffic hosts, the push channel
 * ("1" Getui, "2" XMPP) and the uid of the admin whose posts can be pinned.
 */
public class ResourceInfo {
    private String freeIp = "";
    private String freeUploadIp = "";
    private String pushType = "";
    private String startAdmin = "";

    /**
     * Keys: "freeIp" (host[:port]), "freeUploadIp", "pushType", "startAdmin" (all read as
     * text). A null object gives an info whose values are all empty.
     */
    public static ResourceInfo fromJson(JSONObject custom) {
        ResourceInfo info = new ResourceInfo();
        if (custom != null) {
            info.freeIp = custom.optString("freeIp");
            info.freeUploadIp = custom.optString("freeUploadIp");
            info.pushType = custom.optString("pushType");
            info.startAdmin = custom.optString("startAdmin");
        }
        return info;
    }

    public String getFreeIp() {
        return freeIp;
    }

    public String getFreeUploadIp() {
        return freeUploadIp;
    }

    public String getPushType() {
        return pushType;
    }

    public String getStartAdmin() {
        return startAdmin;
    }
}
