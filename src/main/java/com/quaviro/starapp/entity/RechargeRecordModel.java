package com.quaviro.starapp.entity;

import org.json.JSONObject;

/**
 * One entry of the meal-ticket wallet (wallet-details "list"): when, what, and how many tickets.
 * Records with the same id are the same record.
 */
public class RechargeRecordModel {
    private String id = "";
    private String rechargeTime = "";
    private String rechargeContent = "";
    private int rechargeMoney;

    /**
     * Keys: "id", "rechargeTime" (shown as it comes), "rechargeContent", "rechargeMoney". Returns
     * this, or null for a null object.
     */
    public RechargeRecordModel fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        id = json.optString("id");
        rechargeTime = json.optString("rechargeTime");
        rechargeContent = json.optString("rechargeContent");
        rechargeMoney = json.optInt("rechargeMoney");
        return this;
    }

    public String getRechargeTime() {
        return rechargeTime;
    }

    public String getRechargeContent() {
        return rechargeContent;
    }

    public int getRechargeMoney() {
        return rechargeMoney;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RechargeRecordModel && id.equals(((RechargeRecordModel) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
