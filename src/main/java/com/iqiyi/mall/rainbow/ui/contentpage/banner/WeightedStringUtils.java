/*
 * Counts and truncates strings by a weighted length in which a surrogate pair counts once and
 * characters outside the XML character ranges do not count.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.banner;

public class WeightedStringUtils {
    public static int getWeightedLength(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        for (int pos = 0; pos < text.length(); ++pos) {
            char[] c = new char[1];
            text.getChars(pos, pos + 1, c, 0);
            // High surrogates fall outside every allowed range, so the first branch counts them;
            // low surrogates are invalid and not high, so they are skipped. Example: "a" followed
            // by one emoji pair gives 2.
            if (isHighSurrogate(c[0]) && isInvalidXmlChar(c[0])) {
                count++;
            } else {
                if (!isHighSurrogate(c[0])) {
                    if (!isInvalidXmlChar(c[0])) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    public static boolean isNotBlank(String str){
        return str!=null&&!str.trim().equals("");
    }

    public static String truncate(String text, int weightLen) {
        if (text == null) {
            return text;
        }
        int count = getWeightedLength(text);
        if (count > weightLen) {
            // Walks back from the end, removing each counted character's weight, and cuts before
            // the first position at which the count fits. Example: "abcde" with weightLen 3 drops
            // e and d and returns "abc".
            for (int pos = text.length() - 1; pos >= weightLen - 1; --pos) {
                char[] c = new char[1];
                text.getChars(pos, pos + 1, c, 0);
                if (isHighSurrogate(c[0]) && isInvalidXmlChar(c[0])) {
                    count--;
                } else {
                    if (!isHighSurrogate(c[0])) {
                        if (!isInvalidXmlChar(c[0])) {
                            count--;
                        }
                    }
                }
                if (count <= weightLen) {
                    text = text.substring(0, pos);
                    break;
                }
            }
        }
        return text;
    }

    public static boolean isInvalidXmlChar(char c) {
        return !((c == (char) 0x0) || (c == (char) 0x9) || (c == (char) 0xA)
                || (c == (char) 0xD) || ((c >= (char) 0x20) && (c <= (char) 0xD7FF))
                || ((c >= (char) 0xE000) && (c <= (char) 0xFFFD))
                || ((c >= 0x10000) && (c <= 0x10FFFF)));
    }

    public static boolean isHighSurrogate(char ch) {
        return '\uD800' <= ch && '\uDBFF' >= ch;
    }
}
