package com.quaviro.starapp.entity;

import org.json.JSONObject;

/**
 * The reply to a sign-in (star/user/sign_in): the user's new sign-in counts and credit, and the
 * credit this sign-in added.
 */
public class SignInData {
    private int allSignInCount;
    private int signAdded;
    private int continueSignDays;
    private int credit;
    private String lastSignDate = "";
    private String posterPic = "";
    private String url = "";
    private String signType = "";

    /**
     * Keys: "allSignInCount", "signAdded", "continueSignDays", "credit", "lastSignDate", and the
     * lottery of the day: "posterPic", "url" and "signType" ("APP" or "OTHER").
     */
    public void fromJson(JSONObject json) {
        if (json != null) {
            allSignInCount = json.optInt("allSignInCount");
            signAdded = json.optInt("signAdded");
            continueSignDays = json.optInt("continueSignDays");
            credit = json.optInt("credit");
            lastSignDate = json.optString("lastSignDate");
            posterPic = json.optString("posterPic");
            url = json.optString("url");
            signType = json.optString("signType");
        }
    }

    /** The sign-in count that HomeActivity shows in its sign_person_rank text. */
    public int getAllSignInCount() {
        return allSignInCount;
    }

    public int getSignAdded() {
        return signAdded;
    }

    public int getContinueSignDays() {
        return continueSignDays;
    }

    public int getCredit() {
        return credit;
    }

    public String getPosterPic() {
        return posterPic;
    }

    public String getUrl() {
        return url;
    }

    public String getSignType() {
        return signType;
    }
}
