package com.velreren.baselib.utils.ui;

import android.graphics.Color;

public class ColorUtils {

    /** The colour of "#RRGGBB" / "#AARRGGBB", or defaultColor when the text is no colour. */
    public static int parseColor(String color, int defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }

    /** The colour of the text, or transparent when it is no colour. */
    public static int parseColor(String color) {
        return parseColor(color, Color.TRANSPARENT);
    }
}
