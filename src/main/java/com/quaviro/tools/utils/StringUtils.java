package com.quaviro.tools.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Checks on what the user types (nickname, password, email) and small string helpers.
 */
public final class StringUtils {

    /** Chinese characters, letters, digits, "_" and "-"; nothing else, no spaces. */
    private static final Pattern NICK_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_\\-]+$");
    /** 6 to 16 visible ASCII characters: no spaces and no full-width characters. */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,16}$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return Utils.isEmpty(str);
    }

    /**
     * Returns true when the name is usable: not empty and made only of Chinese characters,
     * letters, digits, "_" and "-". The length limit is checked by the callers.
     */
    public static boolean checkNickName(String name) {
        return !isEmpty(name) && NICK_NAME.matcher(name).matches();
    }

    /**
     * Returns true when the password has 6 to 16 visible ASCII characters.
     */
    public static boolean checkPsw(String psw) {
        return !isEmpty(psw) && PASSWORD.matcher(psw).matches();
    }

    /**
     * Returns true when the text has the form of an email address.
     */
    public static boolean emailCheck(String email) {
        return !isEmpty(email) && EMAIL.matcher(email).matches();
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits; "" for null.
     */
    public static String getMD5(String str) {
        if (str == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
