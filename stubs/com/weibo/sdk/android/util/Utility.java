// Stand-in for the microblog SDK's Utility (com.weibo.sdk.android.util), written for this app's callers.
package com.weibo.sdk.android.util;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for the service's answers.
 */
public class Utility {

    /**
     * Reads an error body such as {"error":"expired_token","error_code":21327} into a Bundle with
     * the String values "error" and "error_code"; null when the text is no such body.
     */
    public static Bundle errorSAX(String response) {
        if (response == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (!json.has("error")) {
                return null;
            }
            Bundle b = new Bundle();
            b.putString("error", json.optString("error"));
            b.putString("error_code", json.optString("error_code"));
            return b;
        } catch (JSONException e) {
            return null;
        }
    }
}
