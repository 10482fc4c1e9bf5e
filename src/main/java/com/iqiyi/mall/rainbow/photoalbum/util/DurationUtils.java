package com.iqiyi.mall.rainbow.photoalbum.util;

import java.util.Locale;

public class DurationUtils {

    /**
     * A duration in milliseconds as the gallery shows it: mm:ss, or HH:mm:ss from one hour on.
     */
    public static String convertDuration(long duration) {
        long seconds = duration / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
