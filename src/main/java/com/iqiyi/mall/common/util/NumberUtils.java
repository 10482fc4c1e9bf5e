/*
 * Lenient number parsing that gives a default (0 unless one is given) for null, empty or
 * unparsable text instead of throwing, plus a digits check and a helper that drops map entries
 * whose value is empty.
 */
package com.iqiyi.mall.common.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Number parsing that answers a default instead of throwing.
 */
public class NumberUtils {

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseInt(String s, int defValue) {
        if (TextUtils.isEmpty(s)) return defValue;
        try {
            // Surrounding whitespace is trimmed first, so " 42 " gives 42; an overflowing
            // "3000000000" or a decimal "1.5" throws NumberFormatException and gives defValue.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long parseLong(String s) {
        return parseLong(s, 0L);
    }

    public static long parseLong(String s, long defValue) {
        if (TextUtils.isEmpty(s)) return defValue;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static boolean isDigitsOnly(String s) {
        // TextUtils.isDigitsOnly is true for an empty string, so the emptiness check makes both ""
        // and null false.
        return !TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s);
    }

    /** A copy of the map without the entries whose value is empty. */
    public static Map<String, String> removeEmptyItems(Map<String, String> params) {
        // A new HashMap is always returned, empty for null input; null or empty values are
        // dropped, and the input map is left unchanged.
        Map<String, String> result = new HashMap<>();
        if (params == null) return result;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!TextUtils.isEmpty(e.getValue())) result.put(e.getKey(), e.getValue());
        }
        return result;
    }
}
