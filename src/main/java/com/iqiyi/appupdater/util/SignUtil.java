/*
 * A TreeMap iterates keys in ascending order, so the same params always give the same string:
 * {b=2, a=1} becomes a=1&b=2 before hashing. Each digest byte becomes two lowercase hex digits, 32
 * characters in all. Any exception yields an empty string.
 */
package com.iqiyi.appupdater.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/** Request signature of the version check: MD5 of the sorted "key=value" pairs joined by '&'. */
public class SignUtil {
    public static String sign(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
