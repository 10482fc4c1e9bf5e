/*
 * Reads the system display metrics on each call; width and height follow the current orientation,
 * and dipToPx scales by density.
 */
package org.teldetix.video.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The screen's size and dp in pixels. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int dipToPx(int dip) {
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dip at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
