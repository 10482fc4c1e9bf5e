/*
 * Helpers that turn loosely typed values and strings into usable results: null-string tests,
 * number parsing with defaults, clock-style durations and width-aware truncation. The parsers
 * return the caller's default instead of throwing, and ellipsize uses isWideChar to decide how
 * much each character counts.
 */
package com.velreren.zt.live.base.util;

import android.text.TextUtils;

import java.util.Formatter;
import java.util.Locale;

public class PreferenceUtils {

    /**
     * 是否为 null、空字符串或 "null"
     */
    public static boolean isNullString(String text) {

        if (null == text) {
            return true;
        } else if ("".equals(text) || "null".equals(text)) {
            return true;
        } else if (text.length() > 4) {
            return false;
        } else if (text.equalsIgnoreCase("null")) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * 转换为 int，失败时返回默认值
     */
    public static int toInt(Object v, int def) {

        // String.valueOf(null) gives "null", which is not empty, so a null v reaches parseInt,
        // fails and returns def. Input like " 12" or "12.5" also returns def.
        if (TextUtils.isEmpty(String.valueOf(v))) {
            return def;
        } else {
            try {
                return Integer.parseInt(String.valueOf(v));
            } catch (Exception e) {
                return def;
            }
        }
    }

    /**
     * 转换为 long，失败时返回默认值
     */
    public static final long toLong(Object v, long def) {

        // Unlike toInt, this rejects "null" in any casing before trying to parse.
        if (isNullString(String.valueOf(v))) {
            return def;
        } else {
            try {
                return Long.parseLong(String.valueOf(v));
            } catch (Exception e) {
                return def;
            }
        }
    }

    public static String formatDuration(long duration) {
        return formatDuration(duration, false);
    }

    /**
     * Takes milliseconds and drops anything below one second. Hours appear when nonzero or when
     * forced: 3725000 gives "01:02:05", and 65000 gives "01:05", or "00:01:05" with
     * alwayWithHours.
     */
    public static String formatDuration(long duration, boolean alwayWithHours) {
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb, Locale.getDefault());
        long seconds = duration / 1000;
        long second = seconds % 60;
        long minute = (seconds / 60) % 60;
        long hour = seconds / 3600;
        String string;
        if (hour > 0 || alwayWithHours) {
            string = formatter.format("%02d:%02d:%02d", hour, minute, second).toString();
        } else {
            string = formatter.format("%02d:%02d", minute, second).toString();
        }
        formatter.close();
        return string;
    }

    /**
     * 根据长度截取字符串
     *
     * @param text
     *            String
     * @param maxLength
     *            int
     * @return String
     */
    public static String ellipsize(String text, int maxLength) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        char[] array = text.toCharArray();
        boolean flag = false;
        int length = 0;
        int i = 0;
        // Each wide character adds one unit, and each pair of narrow characters adds one, counted
        // on the second of the pair. The loop stops once the count reaches maxLength - 1, with i
        // holding how many characters were taken.
        for (char c : array) {
            ++i;
            if (isWideChar(c)) {
                length += 1;
            } else {
                // 两个半角字符计为一个长度
                if (flag) {
                    ++length;
                }

                flag = !flag;
            }

            if (length == maxLength - 1) {
                break;
            }
        }

        // Example: "abcdef" with maxLength 3 reaches 2 units at "d", so i is 4 and the result is
        // "abcd..."; text that never reaches the count comes back whole.
        if (i < array.length) {
            text = text.substring(0, i) + "...";
        }
        return text;

    }


    /**
     * 是否为全角字符（既不是半角片假名，也不是 ASCII 可见字符）
     *
     * @param chars char
     * @return boolean
     */
    public static boolean isWideChar(char chars) {
        // Narrow means half-width katakana (U+FF61 to U+FF9F) or printable ASCII (space to '~').
        // Everything else counts as wide, including control characters and accented Latin letters.
        if (0xFF61 <= chars && chars <= 0xFF9F || 0x20 <= chars
                && chars <= 0x7E) {
            return false;
        } else {
            return true;
        }
    }

}
