/*
 * Thin wrappers over the lenient parsers of BaseUtils, so parsing and defaults follow those rules.
 */
package com.velreren.baselib.utils;

/** Number parsing that gives a default instead of throwing. */
public class NumberUtils {
    public static long parseLong(Object o, long def) {
        return BaseUtils.toLong(o, def);
    }

    public static int toInt(Object o) {
        // A missing or unparseable value gives 0, which cannot be told apart from a real 0.
        return BaseUtils.toInt(o, 0);
    }

    public static float toFloat(Object o, float def) {
        // Parses through double and then narrows, so a value beyond float range becomes infinity
        // rather than def.
        return (float) BaseUtils.toDouble(o, def);
    }

    public static float parseFloat(Object o, float def) {
        return toFloat(o, def);
    }
}
