package com.quaviro.starapp.entity;

import org.json.JSONObject;

/**
 * The server's error answer: {"error_code": int, "display_message": "text"}. A task whose reply
 * carries "error_code" hands one of these to its listener as the failure result.
 */
public class ErrorInfo {
    /** The free trial of a member feature (the daily card) is over. */
    public static final int ERROR_OVER_TIME = 30113;

    private int errorCode;
    private String displayMessage;

    public ErrorInfo() {
    }

    /**
     * A code sent as text ("11111") is read as its number. Missing keys give 0 and "".
     */
    public void fromJson(JSONObject json) {
        if (json != null) {
            errorCode = json.optInt("error_code");
            displayMessage = json.optString("display_message");
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    /**
     * Takes a listener result as it comes: anything that is not an ErrorInfo gives 0.
     */
    public static int getErrorCode(Object entity) {
        if (entity instanceof ErrorInfo) {
            return ((ErrorInfo) entity).getErrorCode();
        }
        return 0;
    }

    /**
     * True when the result is the server's "trial over" error.
     */
    public static boolean checkIsOverTime(Object entity) {
        return getErrorCode(entity) == ERROR_OVER_TIME;
    }

    @Override
    public String toString() {
        return "ErrorInfo:" + errorCode + "," + displayMessage;
    }
}
