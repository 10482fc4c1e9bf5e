package com.velreren.baselib.security;

import java.security.MessageDigest;

/** The anti-CSRF token sent with a signed-in write request: derived from the user's auth cookie. */
public class AntiCsrfUtils {
    /** The MD5 (lower-case hex) of the cookie; "" without a cookie. */
    public static String generate(String authCookie) {
        if (authCookie == null || authCookie.isEmpty()) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(authCookie.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
