package com.velreren.baselib.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes an id the live pages are handed next to the plain one ("encryptDeviceId"). The pages'
 * server reads it back as URL-safe Base64 of the UTF-8 text; "" for null.
 */
public class EncryptUtil {
    public static String encrypt(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
