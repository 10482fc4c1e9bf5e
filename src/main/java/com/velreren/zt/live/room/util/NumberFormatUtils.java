/*
 * Turns counts into short display strings using ten-thousand and hundred-million units from string
 * resources, and parses numeric strings with fallback values instead of exceptions.
 */
package com.velreren.zt.live.room.util;

import android.content.Context;

import com.velreren.zt.live.room.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberFormatUtils {
    public static String formatCountWan(Context context, double viewvalue) {
        if (context == null) {
            return "";
        }
        // Every branch truncates rather than rounds; values below 10000, negatives included, print
        // plainly with up to two decimals, e.g. 1234.567 gives "1234.56".
        if (viewvalue < 10000) {
            DecimalFormat df = new DecimalFormat("#.##");
            df.setRoundingMode(RoundingMode.DOWN);
            return df.format(viewvalue);
        } else if (viewvalue >= 10000 && viewvalue < 100000) {
            DecimalFormat df = new DecimalFormat("#.##");
            df.setRoundingMode(RoundingMode.DOWN);
            // 12345 becomes 1.2345, shown as "1.23" plus the ten-thousand suffix.
            return df.format(viewvalue / 10000) + context.getString(R.string.zt_ten_thousand);
        } else if (viewvalue >= 100000 && viewvalue < 1000000) {
            DecimalFormat df = new DecimalFormat("##.#");
            df.setRoundingMode(RoundingMode.DOWN);
            // 123456 becomes 12.3456, shown as "12.3" with one decimal.
            return df.format(viewvalue / 10000) + context.getString(R.string.zt_ten_thousand);
        } else {
            DecimalFormat df = new DecimalFormat("#");
            df.setRoundingMode(RoundingMode.DOWN);
            // From one million up no decimals are kept: 1234567 gives "123" plus the suffix.
            return df.format(viewvalue / 10000) + context.getString(R.string.zt_ten_thousand);
        }
    }

    public static Long parseLongSafe(String data) {
        try {
            return Long.parseLong(data);
        } catch (NumberFormatException e) {
            // Null or non-numeric input returns -1, which cannot be told apart from a parsed "-1".
            return -1L;
        }
    }

    /**
     * 格式化成  几万， 几千万这样的字符串
     */
    public static String formatCount(Context ctx, long count) {
        String countShow = count + "";
        if (ctx == null) {
            return countShow;
        }
        try {
            DecimalFormat df = new DecimalFormat("#.#");
            // Flooring count/1000 and then dividing by 10 truncates to one decimal of
            // ten-thousands: 123456 gives 123, then "12.3". Counts below 10000 keep their plain
            // digits.
            if (count >= 10000 && count < 100000000) {
                double data1 = (double) count / 1000;
                countShow = new StringBuilder()
                        .append(df.format(Math.floor(data1) / 10))
                        .append(ctx.getResources().getString(R.string.zt_ten_thousand)).toString();
            } else if (count >= 100000000) {
                // Same truncation at hundred-million scale: 123456789 gives 12, then "1.2" plus
                // the hundred-million suffix.
                double data2 = (double) count / 10000000;
                countShow = new StringBuilder()
                        .append(df.format(Math.floor(data2) / 10))
                        .append(ctx.getResources().getString(R.string.zt_hundred_million)).toString();
            }
        } catch (IllegalArgumentException e) {
            countShow = String.valueOf(count);
        }
        return countShow;
    }

    public static String formatCountString(Context ctx, String countStr) {
        String countShow = countStr;
        try {
            // Null or non-numeric text is returned unchanged.
            long count = Long.parseLong(countStr);
            countShow = formatCount(ctx, count);
        } catch (NumberFormatException e) {
            // not a number: show the text as it is
        }
        return countShow;
    }

    public static Integer parseInteger(String data) {
        // -1 is returned when the text does not parse.
        return parseIntOrDefault(data, -1);
    }

    public static Integer parseIntOrDefault(String data, int defVal) {
        try {
            return Integer.parseInt(data);
        } catch (NumberFormatException e) {
            return defVal;
        }
    }
}
