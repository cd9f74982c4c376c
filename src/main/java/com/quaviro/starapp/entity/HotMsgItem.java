package com.quaviro.starapp.entity;

import org.json.JSONObject;

/**
 * A status of the hot lists. It is parsed and compared like any other status.
 */
public class HotMsgItem extends MsgItem {
    private static final long serialVersionUID = 1L;

    public HotMsgItem(JSONObject jsonObject) {
        super(jsonObject);
    }
}
