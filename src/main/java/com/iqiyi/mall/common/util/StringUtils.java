package com.iqiyi.mall.common.util;

import android.text.TextPaint;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * String helpers.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Fen to a yuan string with two decimals: 1990 gives "19.90". */
    public static String coverFenToYuan(int fen) {
        return coverFenToYuan((long) fen);
    }

    public static String coverFenToYuan(long fen) {
        return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    public static String coverFenToYuan(String fen) {
        return coverFenToYuan(NumberUtils.parseInt(fen));
    }

    /** Milliseconds as mm:ss, or h:mm:ss from one hour on. */
    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** The text cut with an ellipsis to fit the given width. */
    public static String getMeasureText(TextPaint paint, int width, String text) {
        if (text == null) return "";
        return TextUtils.ellipsize(text, paint, width, TextUtils.TruncateAt.END).toString();
    }
}
