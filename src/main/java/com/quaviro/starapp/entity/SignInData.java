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

    /**
     * Keys: "allSignInCount", "signAdded", "continueSignDays", "credit", "lastSignDate".
     */
    public void fromJson(JSONObject json) {
        if (json != null) {
            allSignInCount = json.optInt("allSignInCount");
            signAdded = json.optInt("signAdded");
            continueSignDays = json.optInt("continueSignDays");
            credit = json.optInt("credit");
            lastSignDate = json.optString("lastSignDate");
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

    public String getLastSignDate() {
        return lastSignDate;
    }
}
