/*
 * Small null-safe text helpers, plus a formatter that turns a byte rate into a short readable
 * size.
 */
package com.velreren.baselib.utils;

import android.text.TextUtils;

import java.util.Locale;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * Compares characters, so different CharSequence types holding the same text are equal, and
     * two nulls are equal.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static String toStr(Object o, String def) {
        return o == null ? def : String.valueOf(o);
    }

    /** Bytes per second as "512B", "1.5KB", "2.3MB". */
    public static String humanReadableSpeed(long bytesPerSecond) {
        if (bytesPerSecond < 1024) return bytesPerSecond + "B";
        // Units step by 1024, so 1536 gives "1.5KB" and 2,411,725 gives about 2.3, printed as
        // "2.3MB". Rates of a gigabyte or more stay in MB, such as "2048.0MB".
        if (bytesPerSecond < 1024 * 1024) return String.format(Locale.US, "%.1fKB", bytesPerSecond / 1024f);
        return String.format(Locale.US, "%.1fMB", bytesPerSecond / 1024f / 1024f);
    }
}
