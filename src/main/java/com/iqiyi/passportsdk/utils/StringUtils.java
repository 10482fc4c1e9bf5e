package com.iqiyi.passportsdk.utils;

/** Text helpers of the passport pages. */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The text's length where a Chinese (non-ASCII) character counts two, as names are measured. */
    public static int getTextLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }
}
