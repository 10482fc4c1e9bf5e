/*
 * Keys a string by the lower-case hex MD5 of its UTF-8 bytes, 32 characters; null gives the empty
 * string.
 */
package com.velreren.zt.live.room.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Short stable keys for strings (cache file names, session ids): lower-case hex MD5. */
public final class HashUtils {

    private HashUtils() {
    }

    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // High nibble then low nibble, each as one lower-case hex digit, so every byte
                // gives exactly two characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Fallback key: the hex of String.hashCode, unpadded and shorter, e.g. "a" hashes to
            // 97 and gives "61".
            return Integer.toHexString(text.hashCode());
        }
    }
}
