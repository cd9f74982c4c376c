package com.quaviro.starapp.entity;

import org.json.JSONObject;

/**
 * The user's sign-in state: days signed in a row, the last sign-in date and the total.
 */
public class SignInInfo {
    private int continueSignDays;
    private String lastSignDate = "";
    private int allSignInCount;

    /**
     * Keys: "continueSignDays", "lastSignDate", "allSignInCount". Null for a null object.
     */
    public static SignInInfo parseSignInInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        SignInInfo info = new SignInInfo();
        info.continueSignDays = json.optInt("continueSignDays");
        info.lastSignDate = json.optString("lastSignDate");
        info.allSignInCount = json.optInt("allSignInCount");
        return info;
    }
}
