package org.velreren.android.corejar.utils;

/**
 * String checks of the core jar.
 */
public class StringUtils {

    /** True for null, "" and the text "null" (any case), as values from JSON often arrive. */
    public static boolean isNullString(String text) {
        return text == null || text.length() == 0 || "null".equalsIgnoreCase(text);
    }
}
