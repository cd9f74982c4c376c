/*
 * Holds the four values of the microblog login, which are set once in the constructor and
 * afterwards only read through the getters.
 */
package com.quaviro.starapp.entity;

/**
 * The app's registration with the microblog SDK: key, secret, redirect URL and scope.
 */
public class WeiboParam {
    private String app_key;
    private String app_secret;
    private String app_url;
    private String app_scope;

    /**
     * Stores the arguments as given, without checking for null or empty, so each getter returns
     * exactly what was passed.
     */
    public WeiboParam(String app_key, String app_secret, String app_url, String app_scope) {
        this.app_key = app_key;
        this.app_secret = app_secret;
        this.app_url = app_url;
        this.app_scope = app_scope;
    }

    public String getApp_key() {
        return app_key;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public String getApp_url() {
        return app_url;
    }

    public String getApp_scope() {
        return app_scope;
    }
}
