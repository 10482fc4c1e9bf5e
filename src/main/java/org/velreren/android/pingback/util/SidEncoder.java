/*
 * Hashes the session id with MD5 into 32 lowercase hex characters. Null or empty input, or any
 * failure, gives an empty string.
 */
package org.velreren.android.pingback.util;

import java.security.MessageDigest;

/**
 * The "sid" parameter: an MD5 of the session id ("de"), in hex.
 */
public final class SidEncoder {
    public static String encode(String sid) {
        if (sid == null || sid.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sid.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // "%02x" prints a negative byte as its unsigned value, so -1 becomes "ff", giving
                // two digits per byte.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
