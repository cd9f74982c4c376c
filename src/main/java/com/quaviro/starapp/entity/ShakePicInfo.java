package com.quaviro.starapp.entity;

import org.json.JSONObject;

/**
 * A sticker won by shaking (star/shake/sticker, star/shake/my_sticker): the picture and the
 * member on it. code is 0 on success, otherwise errMsg says why. Stickers with the same picture
 * are the same sticker.
 */
public class ShakePicInfo {
    private int code;
    private String errMsg = "";
    private String img = "";
    private String member = "";

    /**
     * Keys: "code", "errMsg", "img", "member". Returns this.
     */
    public ShakePicInfo fromJson(JSONObject json) {
        if (json != null) {
            code = json.optInt("code");
            errMsg = json.optString("errMsg");
            img = json.optString("img");
            member = json.optString("member");
        }
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getImg() {
        return img;
    }

    public String getMember() {
        return member;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ShakePicInfo && img.equals(((ShakePicInfo) o).img);
    }

    @Override
    public int hashCode() {
        return img.hashCode();
    }
}
