/*
 * Null-tolerant helpers: emptiness checks for texts, collections, maps and arrays, equality,
 * lenient number and boolean parsing with defaults, duration and byte-size formatting, URL
 * encoding, MD5 hashing and host extraction. Many of the named variants only delegate to one core
 * method per type, so changing a core method changes every alias that calls it. The methods keep
 * no state. The parsing, hashing, encoding and host methods give a fallback value on null or bad
 * input instead of throwing.
 */
package com.velreren.baselib.utils;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/** Null-safe checks and conversions shared by the SDKs. */
public class BaseUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    /** Null, or an empty text, collection, map or array. */
    public static boolean isEmpty(Object o) {
        // The instanceof checks pick the typed overload. Anything else, including a primitive
        // array such as an empty int[], counts as empty only when it is null.
        if (o instanceof CharSequence) return isEmpty((CharSequence) o);
        if (o instanceof Collection) return isEmpty((Collection<?>) o);
        if (o instanceof Map) return isEmpty((Map<?, ?>) o);
        if (o instanceof Object[]) return isEmpty((Object[]) o);
        return o == null;
    }

    /** "true"/"1" and "false"/"0" (any case); anything else gives the default. */
    public static boolean toBoolean(String s, boolean def) {
        if (s == null) return def;
        // Trimming first lets " TRUE " count as true. Values such as "yes" or "2" fall through to
        // the default.
        String v = s.trim();
        if ("true".equalsIgnoreCase(v) || "1".equals(v)) return true;
        if ("false".equalsIgnoreCase(v) || "0".equals(v)) return false;
        return def;
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isEmptyStr(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isNullOrEmpty(Collection<?> c) {
        return isEmpty(c);
    }

    public static boolean isNullOrEmpty(Object[] a) {
        return isEmpty(a);
    }

    public static boolean isEmptyArray(Object[] a) {
        return isEmpty(a);
    }

    /** True when the array is null or shorter than {@code minLength}. */
    public static boolean isEmptyArray(Object[] a, int minLength) {
        // With minLength 3, a two-element array counts as empty. A minLength of 0 or less makes
        // only null empty.
        return a == null || a.length < minLength;
    }

    public static boolean isEmptyCollection(Collection<?> c) {
        return isEmpty(c);
    }

    public static boolean isEmptyList(Collection<?> c) {
        return isEmpty(c);
    }

    public static boolean isEmptyMap(Map<?, ?> m) {
        return isEmpty(m);
    }

    public static boolean equals(Object a, Object b) {
        // Two nulls are equal. For a non-null a, the result depends on that class's equals.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        // TextUtils.equals compares characters, so a String and a StringBuilder holding the same
        // text are equal, and two nulls are equal.
        return TextUtils.equals(a, b);
    }

    public static boolean isSameString(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equalsText(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean contains(CharSequence s, CharSequence part) {
        // Calling toString on s lets any CharSequence be searched. An empty part is found in every
        // non-null s.
        return s != null && part != null && s.toString().contains(part);
    }

    public static int toInt(Object o, int def) {
        // A Number is truncated rather than parsed, so 3.9 becomes 3 and a long outside int range
        // wraps. The text "3.9" fails parseInt and gives def.
        if (o instanceof Number) return ((Number) o).intValue();
        if (o == null) return def;
        try {
            // Trimming lets " 42 " parse as 42.
            return Integer.parseInt(o.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long toLong(Object o, long def) {
        if (o instanceof Number) return ((Number) o).longValue();
        if (o == null) return def;
        try {
            return Long.parseLong(o.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long parseLong(Object o, long def) {
        return toLong(o, def);
    }

    public static double toDouble(Object o, double def) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o == null) return def;
        try {
            // Double.parseDouble also accepts "NaN", "Infinity" and a trailing d or f, so such
            // text does not fall back to def.
            return Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static String toStr(Object o, String def) {
        // Any non-null object, even an empty string, is returned in its string form rather than
        // def.
        return o == null ? def : String.valueOf(o);
    }

    public static String toStringOrDefault(Object o, String def) {
        return toStr(o, def);
    }

    public static String valueOrDefault(Object o, String def) {
        return toStr(o, def);
    }

    /** Trims and lower-cases; null becomes "". */
    public static String normalize(String s) {
        // Locale.ROOT keeps lower-casing independent of the device language, so "I" becomes "i"
        // even under a Turkish locale.
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    public static String readString(JSONObject json, String key) {
        // A missing key gives "". A non-string value comes back in its string form.
        return json == null ? "" : json.optString(key, "");
    }

    /** Milliseconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String formatTime(long millis) {
        // Sub-second remainders are dropped and negative input clamps to 0. For example, 3,725,000
        // ms gives 3725 s, so h=1, m=2, s=5 and the output is "01:02:05". 59,999 ms gives "00:59".
        long total = Math.max(0, millis / 1000);
        long h = total / 3600, m = (total % 3600) / 60, s = total % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatBytes(long bytes) {
        if (bytes < 1024) return bytes + "B";
        // Thresholds step by 1024, so 1536 bytes gives 1.5 and prints "1.5KB". Negative sizes stay
        // below 1024 and print as plain bytes, such as "-5B". GB values keep two decimals.
        if (bytes < 1024 * 1024) return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        if (bytes < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1fMB", bytes / 1024f / 1024f);
        return String.format(Locale.US, "%.2fGB", bytes / 1024f / 1024f / 1024f);
    }

    public static String urlEncode(String s) {
        if (s == null) return "";
        try {
            // URLEncoder form-encodes, so a space becomes "+" rather than "%20". On failure the
            // text is returned unencoded.
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static String encode(String s) {
        return urlEncode(s);
    }

    /** MD5 of the text, lower-case hex; "" for null. */
    public static String hash(String s) {
        if (s == null) return "";
        try {
            // Hashes the UTF-8 bytes and gives 32 lower-case hex characters.
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUrlHost(String url) {
        if (url == null) return "";
        try {
            // A url with no scheme and slashes, such as "host/path", parses with a null host and
            // so gives "".
            String host = Uri.parse(url).getHost();
            return host != null ? host : "";
        } catch (Exception e) {
            return "";
        }
    }
}
