/*
 * Reads sizes, density and orientation from the given context's current display metrics and
 * configuration, plus the window width and full-screen flag of an activity. Values are read fresh
 * on each call, so they follow rotation.
 */
package com.velreren.baselib.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** Screen and window sizes of the device. */
public class ScreenUtils {
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenDpi(Context context) {
        return metrics(context).densityDpi;
    }

    public static float getScreenScale(Context context) {
        return metrics(context).density;
    }

    /** "width{separator}height" in pixels. */
    public static String getScreenResolution(Context context, String separator) {
        DisplayMetrics dm = metrics(context);
        // For example, 1080 and 2340 with "x" give "1080x2340". The order follows the current
        // orientation, so landscape swaps the two numbers.
        return dm.widthPixels + separator + dm.heightPixels;
    }

    public static int getWindowWidth(Activity activity) {
        // The decor view has width 0 before its first layout, so an early call, such as one in
        // onCreate, falls back to the display width.
        return activity.getWindow().getDecorView().getWidth() > 0
                ? activity.getWindow().getDecorView().getWidth() : getScreenWidth(activity);
    }

    public static boolean isLandscape(Context context) {
        // Only ORIENTATION_LANDSCAPE counts, so an undefined orientation reads as not landscape.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isFullScreen(Activity activity) {
        // Checks only FLAG_FULLSCREEN in the window attributes, so full screen set through system
        // UI visibility flags is not detected.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
