package com.quaviro.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes passwords for the server's protocol: Base64 of the UTF-8 bytes, on one line.
 */
public class EncodeUtils {

    public static String encoder(String password) {
        if (password == null) {
            return null;
        }
        return Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
