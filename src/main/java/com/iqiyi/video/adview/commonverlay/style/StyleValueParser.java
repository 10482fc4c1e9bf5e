/*
 * Converts style attribute strings into pixels, percentage sizes, gradient orientations and ARGB
 * colors. On empty or unparseable numbers each parser returns a fixed fallback instead of
 * throwing: 0 for sizes, -1 for parseFloatValue, LEFT_RIGHT for orientation and the caller's
 * default for colors. Dimensions go through DisplayUtils.dpToPx, so they depend on
 * DisplayUtils.init having run.
 */
package com.iqiyi.video.adview.commonverlay.style;

import android.graphics.drawable.GradientDrawable;

import androidx.core.graphics.ColorUtils;

import com.velreren.baselib.utils.NumberUtils;

import java.text.NumberFormat;
import java.text.ParseException;

import org.velreren.basecore.exception.ExceptionReporter;

public class StyleValueParser {
    public static int parseDimension(String attr) {
        if (DisplayUtils.isEmptyString(attr)) {
            return 0;
        }
        attr = attr.trim();
        if (attr.endsWith("")) {
            String valueString = attr.substring(0, attr.length() -
                    2);
            // The number is the text minus its last two characters, halved and converted from dp
            // to px. At density 3 a value of 20 becomes 10dp, that is 30px, and an unparseable
            // number gives 0.
            int valueNumber = DisplayUtils.parseIntOrDefault(valueString, 0);
            return DisplayUtils.dpToPx(valueNumber / 2F);
        }
        return 0;
    }

    public static int parsePercentSize(String attr, int parentSize) {
        if (DisplayUtils.isEmptyString(attr)) {
            return 0;
        }
        attr = attr.trim();
        if (!attr.endsWith("%")) {
            return 0;
        }
        String percentSize = attr.substring(0, attr.length() -
                1);
        if (DisplayUtils.isEmptyString(percentSize)) {
            return 0;
        }
        int percent = DisplayUtils.parseIntOrDefault(percentSize, 0);
        if (percent <= 0) {
            return 0;
        } else {
            // The result truncates toward zero: "33%" of 1000 gives 330. A percent of 0, a
            // negative percent or an unparseable one gives 0.
            return (int) ((percent / 100F) * parentSize);
        }
    }

    public static float parseFloatValue(String attr) {
        if (DisplayUtils.isEmptyString(attr)) {
            return -1F;
        }
        attr = attr.trim();
        if (attr.endsWith("")) {
            String valueString = attr.substring(0, attr.length() -
                    2);
            int valueNumber = DisplayUtils.parseIntOrDefault(valueString, 0);
            int dimension = DisplayUtils.dpToPx(valueNumber / 2F);
            // -1 signals no value, so a dimension that converts to 0 is also reported as -1.
            return (dimension == 0 ? -1F : dimension);
        } else if (attr.endsWith("%")) {
            try {
                return NumberFormat.getPercentInstance().parse(attr).floatValue();
            } catch (ParseException e) {
                ExceptionReporter.report(e);
                return -1F;
            }
        } else {
            return NumberUtils.toFloat(attr, -1F);
        }
    }

    public static GradientDrawable.Orientation parseOrientation(String attr) {
        if (DisplayUtils.isEmptyString(attr)) {
            return GradientDrawable.Orientation.LEFT_RIGHT;
        }
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        String type = attr.trim();
        // Angles are in degrees, stepping by 45 counterclockwise from left-to-right as in Android
        // gradient XML, so "90" gives BOTTOM_TOP. Any other text, such as "30", keeps LEFT_RIGHT.
        switch (type) {
            case "0":
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
            case "45":
                orientation = GradientDrawable.Orientation.BL_TR;
                break;
            case "90":
                orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            case "135":
                orientation = GradientDrawable.Orientation.BR_TL;
                break;
            case "180":
                orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case "225":
                orientation = GradientDrawable.Orientation.TR_BL;
                break;
            case "270":
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            case "315":
                orientation = GradientDrawable.Orientation.TL_BR;
                break;
        }
        return orientation;
    }

    public static int parseColorWithAlpha(String colorString, String alphaString, int defColor) {
        int color = parseColor(colorString, defColor);
        float alphaFloat = DisplayUtils.parseFloatOrDefault(alphaString, 1F);
        // The alpha is a fraction from 0 to 1, so "0.5" gives 127. Out-of-range values such as
        // "1.2" (306) or "-0.1" (-25) fall back to fully opaque 255.
        int alpha = (int) (alphaFloat * 255);
        alpha = alpha > 255 || alpha < 0 ? 255 : alpha;
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    public static int parseColor(String attr, int defColor) {
        if (DisplayUtils.isEmptyString(attr)) {
            return defColor;
        }
        attr = attr.trim();
        String colorNumber;
        if (attr.toLowerCase().startsWith("")) {
            colorNumber = attr.substring(2);
        } else if (attr.toLowerCase().startsWith("#")) {
            colorNumber = attr.substring(1);
        } else {
            return defColor;
        }
        try {
            long aLong = Long.parseLong(colorNumber, 16);
            // Six hex digits get an opaque alpha, e.g. "FF8800" becomes 0xFFFF8800, and eight
            // digits are taken as ARGB. Any other length or a non-hex digit returns defColor.
            if (colorNumber.length() == 6) {
                aLong |= 0xFF000000;
            } else if (colorNumber.length() != 8) {
                return defColor;
            }
            // The cast keeps the low 32 bits, so an eight-digit value above 0x7FFFFFFF becomes a
            // negative int that still holds the ARGB bits.
            return (int) aLong;
        } catch (NumberFormatException e) {
            return defColor;
        }
    }
}
