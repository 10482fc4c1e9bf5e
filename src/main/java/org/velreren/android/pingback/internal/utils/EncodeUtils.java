/*
 * URL-encodes values with URLEncoder, which form-encodes, so a space becomes "+" and "a b" gives
 * "a+b".
 */
package org.velreren.android.pingback.internal.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class EncodeUtils {
    /** URL-encodes in UTF-8; null gives "". */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Not reached in practice, since every Java platform must support UTF-8.
            return value;
        }
    }
}
