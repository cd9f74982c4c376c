package com.quaviro.starapp.entity;

import org.json.JSONObject;

/**
 * A member's postal data (star/user/address/get), the fields that address/set stores.
 */
public class MemberEntity {
    private long uid;
    private String name = "";
    private String tel = "";
    private String address = "";
    private String zip = "";
    private String idCard = "";

    /**
     * Keys: "uid", "name", "tel", "address", "zip", "idCard".
     */
    public void fromJson(JSONObject json) {
        if (json != null) {
            uid = json.optLong("uid");
            name = json.optString("name");
            tel = json.optString("tel");
            address = json.optString("address");
            zip = json.optString("zip");
            idCard = json.optString("idCard");
        }
    }
}
