package com.quaviro.starapp.entity;

/**
 * The phone behind the current network (product/getUnikey, product/getMobile). uid holds the
 * "unikey" that the second request trades for the phone number.
 */
public class MobileEntity {
    private String uid;
    private String phone;
    private int netResult;
    private String desc;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNetResult(int netResult) {
        this.netResult = netResult;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
