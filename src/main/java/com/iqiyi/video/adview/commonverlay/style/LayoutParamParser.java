/*
 * Turns style strings into layout sizes and comma-separated value lists. A size may be a keyword,
 * a percentage of the parent or a dimension handled by StyleValueParser. Lists are split on commas
 * and either checked for an exact count or padded to four entries.
 */
package com.iqiyi.video.adview.commonverlay.style;

import android.text.TextUtils;
import android.view.ViewGroup;

public class LayoutParamParser {
    /**
     * Returns originSize when no usable value is given. "auto" maps to WRAP_CONTENT, "fill" to
     * MATCH_PARENT, and "50%" with parentSize 1080 gives 540. Matching ignores letter case and
     * surrounding spaces.
     */
    public static int parseScaleType(String scaleType, int parentSize, int originSize) {
        if (scaleType == null) {
            return originSize;
        }
        scaleType = scaleType.toLowerCase().trim();
        if (DisplayUtils.isEmptyString(scaleType)) {
            return originSize;
        }
        int size;
        switch (scaleType) {
            case "auto":
                size = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            case "fill":
                size = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            default:
                if (scaleType.endsWith("%")) {
                    size = StyleValueParser.parsePercentSize(scaleType, parentSize);
                } else {
                    size = StyleValueParser.parseDimension(scaleType);
                }
                break;
        }

        return size;
    }

    public static String[] splitExactly(String attr, int targetCount) {
        if (DisplayUtils.isEmptyString(attr)) {
            return null;
        }
        // String.split drops trailing empty parts, so "1,2," counts as two values.
        String[] split = attr.split(",");
        // Any other count yields null.
        if (split.length == targetCount) {
            return split;
        }
        return null;
    }

    public static String[] parseSpacingValues(String attr) {
        if (DisplayUtils.isEmptyString(attr)) {
            return null;
        }
        String[] values = null;
        // Lists of one to four parts are padded with "" to length four, and more than four parts
        // return null. Since trailing empty parts are dropped, "5,,," becomes "5", "", "", "".
        String[] split = attr.split(",");
        if (split.length == 4) {
            values = new String[4];
            values[0] = TextUtils.isEmpty(split[0]) ? "" : split[0];
            values[1] = TextUtils.isEmpty(split[1]) ? "" : split[1];
            values[2] = TextUtils.isEmpty(split[2]) ? "" : split[2];
            values[3] = TextUtils.isEmpty(split[3]) ? "" : split[3];
        } else if (split.length == 3) {
            values = new String[4];
            values[0] = TextUtils.isEmpty(split[0]) ? "" : split[0];
            values[1] = TextUtils.isEmpty(split[1]) ? "" : split[1];
            values[2] = TextUtils.isEmpty(split[2]) ? "" : split[2];
            values[3] = "";
        } else if (split.length == 2) {
            values = new String[4];
            values[0] = TextUtils.isEmpty(split[0]) ? "" : split[0];
            values[1] = TextUtils.isEmpty(split[1]) ? "" : split[1];
            values[2] = "";
            values[3] = "";
        } else if (split.length == 1) {
            values = new String[4];
            values[0] = TextUtils.isEmpty(split[0]) ? "" : split[0];
            values[1] = "";
            values[2] = "";
            values[3] = "";
        }
        return values;
    }
}
