/*
 * Static helpers that turn strings and epoch milliseconds into display text. They parse numbers
 * leniently, read calendar fields, build relative update-time labels, format amounts stored in
 * hundredths as currency text, and shorten large counts to a ten-thousands unit. The formatters
 * build on the parse and field helpers, so a parse failure becomes 0 rather than an exception.
 * Date fields follow the device's default time zone through Calendar.getInstance(). No state is
 * shared between methods.
 */
package com.iqiyi.mall.common.util;

import android.annotation.SuppressLint;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataUtil {

    /**
     * Null-safe equality: if either side is null the result is false, so two nulls compare as
     * unequal.
     */
    public static boolean equals(String str, String str1){
        return str != null && str1!=null && str.equals(str1);
    }

    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        // With matches() the whole string must be digits, so a sign, space or decimal point gives
        // false. The star also accepts the empty string, so "" counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNumF = pattern.matcher(str);
        if (!isNumF.matches()) {
            return false;
        }
        return true;
    }

    public static int parseInt(String text) {
        try {
            // Any failure returns 0, including null, non-digits and out-of-range text such as
            // "3000000000", so callers cannot tell a failure from a real "0".
            return Integer.parseInt(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static Date getDate(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.getTime();
    }

    public static long getMillis(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }

    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    public static int getMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static int getDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MINUTE);
    }

    public static int getSecond(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.SECOND);
    }

    public static String formatUpdateTime(long millis) {
        Date dateCurrent = new Date();
        Date date = getDate(millis);
        // A timestamp in the future gives a negative difference, which is also under one minute,
        // so it gets the first literal as well.
        long millisDiff = getMillis(dateCurrent) - millis;
        // Under one minute gives the fixed literal. The same year and the same month and day gives
        // "HH:mm". Another day in the same year gives "MM-dd". Another year gives a two-digit
        // year, so a date in 2019 on March 5 prints "19-03-05".
        return millisDiff < 60 * 1000  ? "刚刚" : getYear(date) == getYear(dateCurrent) ? (getMonth(date) == getMonth(dateCurrent) && getDay(date) == getDay(dateCurrent) ? String.format("%02d:%02d", getHour(date), getMinute(date)) : String.format("%02d-%02d", getMonth(date), getDay(date))) : String.format("%02d-%02d-%02d", getYear(date) - 2000, getMonth(date), getDay(date));
    }

    public static String formatUpdateTime(String text) {
        // Unparseable text becomes 0, the epoch, so it is shown in the other-year format.
        return formatUpdateTime(parseLong(text));
    }

    public static String formatDate(long millis) {
        Date date = getDate(millis);
        return String.format("%d月%d日%02d:%02d", getMonth(date), getDay(date), getHour(date), getMinute(date));
    }

    public static String formatDate(String text) {
        try {
            // Unlike formatUpdateTime(String), a failure here returns "" instead of formatting
            // millisecond 0.
            return formatDate(Long.parseLong(text));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatAmountLimit(String strAmountLimit) {
        String strFiled = "";
        // The trim check is needed because isNumeric accepts "".
        if (strAmountLimit == null || strAmountLimit.trim().equals("") || !isNumeric(strAmountLimit)) {
            return strFiled;
        }
        int amount = parseInt(strAmountLimit);
        // The value is split into hundredths and trailing zeros are dropped. 1250 gives 12, 5, 0
        // and prints "满12.5". 1205 prints "满12.05". 1200 prints "满12".
        int yuan = amount / 100;
        int left = amount - yuan * 100;
        int jiao = left / 10;
        int fen = left - jiao * 10;
        if (fen > 0) {
            strFiled = "满" + yuan + "." + jiao + fen;
        } else if (jiao > 0) {
            strFiled = "满" + yuan + "." + jiao;
        } else {
            strFiled = "满" + yuan;
        }
        strFiled = strFiled + "使用";
        return strFiled;
    }

    public static String formatPrice(String strPrice) {
        String strFiled = "";
        if (strPrice == null || strPrice.trim().equals("") || !isNumeric(strPrice)) {
            return strFiled;
        }
        // Same split as formatAmountLimit with the yen sign as prefix: 999 gives "¥9.99" and 100
        // gives "¥1".
        int amount = parseInt(strPrice);
        int yuan = amount / 100;
        int left = amount - yuan * 100;
        int jiao = left / 10;
        int fen = left - jiao * 10;
        if (fen > 0) {
            strFiled = "¥" + yuan + "." + jiao + fen;
        } else if (jiao > 0) {
            strFiled = "¥" + yuan + "." + jiao;
        } else {
            strFiled = "¥" + yuan;
        }
        return strFiled;
    }

    /**
     * Values up to 9999, negatives included, are returned unchanged. Larger values are divided by
     * 10000 with one truncated tenths digit: 12345 gives "1.2w" and 19999 gives "1.9w". When
     * imPrecise is set, a zero tenths digit is dropped, so 10000 gives "1w" instead of "1.0w".
     */
    @SuppressLint("DefaultLocale")
    public static String formatNum(long num, boolean imPrecise) {
        if (num <= 9999) {
            return num + "";
        } else if (imPrecise && (num / 1000) % 10 <= 0) {
            return String.format("%dw", (num / 10000));
        } else {
            return String.format("%d.%dw", (num / 10000), (num / 1000) % 10);
        }
    }

    public static String formatNum(String text) {
        // Empty text passes isNumeric and parses to 0, so it returns "0". Non-digit text returns
        // null.
        if (text == null || !isNumeric(text)) {
            return null;
        }
        return formatNum(parseInt(text));
    }

    public static String formatNum(int num) {
        // Delegates to formatNum(long), which uses the precise form with imPrecise false.
        return formatNum(Long.valueOf(num));
    }

    public static String formatNum(long num) {
        return formatNum(num, false);
    }
}
