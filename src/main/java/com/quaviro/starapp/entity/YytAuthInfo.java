package com.quaviro.starapp.entity;

import java.io.Serializable;

/**
 * The login of the app's own account: the access token and the uid it belongs to. FileController
 * stores and restores it field by field (saveYytToken / readYytToken, putUserInfo / getUserInfo).
 */
public class YytAuthInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The access token, sent as the bearer of every authorised request. */
    public String yytToken = "";
    /** The uid of the account, 0 when nobody is logged in. */
    public long yytUid;
    /** True once the account is bound (has an email or phone) and counts as logged in. */
    public boolean isLogin;
    public boolean isBindYyt;
    /** How the user logged in: "YYT" (own account) or "SINA". */
    public String logType = "";

    @Override
    public String toString() {
        return "YytAuthInfo:" + yytUid + "," + logType + ",login:" + isLogin + ",bind:" + isBindYyt;
    }
}
