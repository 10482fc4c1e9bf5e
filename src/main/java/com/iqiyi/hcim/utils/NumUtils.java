package com.iqiyi.hcim.utils;

/**
 * Number parsing of the IM SDK utilities: a default instead of an exception.
 */
public class NumUtils {

    /** The int value of s, 0 when s is null or not a number. */
    public static int parseInteger(String s) {
        if (s == null) return 0;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
