package com.quaviro.starapp.entity;

import com.quaviro.starapp.database.BoxInfoModel;
import com.quaviro.tools.utils.Utils;

import org.json.JSONObject;

/**
 * One push message, from the XMPP notification or the push SDK's payload. Its type is "chat"
 * (a private message from fromUid, unreadCount of them unread), "update" (a new app version) or
 * anything else for a notice, whose source and ids are those of the box notices (star/box/me).
 */
public class PushItem {
    public static final String TYPE_CHAT = "chat";
    public static final String TYPE_UPDATE = "update";

    private String type = "";
    private String alert = "";
    private String source = "";
    private String fromUid = "";
    private String dataId = "";
    private String dataCid = "";
    private String msg = "";
    private String unreadCount = "";
    private String version = "";
    private String url = "";
    private String description = "";
    private String updateStrategy = "";
    private BoxInfoModel dataMsg;

    public PushItem() {
    }

    /**
     * From the push SDK's JSON payload, with the keys of the XMPP packet: "type", "alert",
     * "source", "fromUid", "unreadCount", "version", "url", "description", "updateStrategy", and
     * "data":{"sid"|"newsId"|"imageId"|"traceId"|"dataId", "cid", "msg"} as in the box notices
     * (the last id key present wins). Null for a null object.
     */
    public static PushItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PushItem item = new PushItem();
        item.type = json.optString("type");
        item.alert = json.optString("alert");
        item.source = json.optString("source");
        item.fromUid = json.optString("fromUid");
        item.unreadCount = json.optString("unreadCount");
        item.version = json.optString("version");
        item.url = json.optString("url");
        item.description = json.optString("description");
        item.updateStrategy = json.optString("updateStrategy");
        item.msg = item.alert;
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            String[] idKeys = {"sid", "newsId", "imageId", "traceId", "dataId"};
            for (String key : idKeys) {
                if (data.has(key)) {
                    item.dataId = data.optString(key);
                }
            }
            item.dataCid = data.optString("cid");
            if (data.has("msg")) {
                item.msg = data.optString("msg");
            }
        }
        return item;
    }

    private static long toLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isChat() {
        return TYPE_CHAT.equals(type);
    }

    public boolean isUpdate() {
        return TYPE_UPDATE.equals(type);
    }

    /**
     * The wall shows chats and notices that name their source; update pushes are not shown there.
     */
    public boolean canShowInWall() {
        return !isUpdate() && (isChat() || !Utils.isEmpty(source));
    }

    /**
     * The sender of a chat push, 0 when the payload has none.
     */
    public long getChatUid() {
        return toLong(fromUid);
    }

    /**
     * The unread messages of that chat, 0 when the payload has none.
     */
    public int getChat_unread() {
        return (int) toLong(unreadCount);
    }

    /**
     * The notice as a box entry, so it opens like one of the box list. Made once.
     */
    public BoxInfoModel getDataMsg() {
        if (dataMsg == null) {
            dataMsg = new BoxInfoModel();
            dataMsg.setSource(source);
            dataMsg.setContent(alert);
            dataMsg.setMsg(msg);
            dataMsg.setData_sid(toLong(dataId));
            dataMsg.setData_cid(toLong(dataCid));
            dataMsg.setUserId(toLong(fromUid));
        }
        return dataMsg;
    }

    public String getType() {
        return type;
    }

    public String getAlert() {
        return alert;
    }
}
