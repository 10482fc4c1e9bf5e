/*
 * Every conversion goes through one density lookup, which falls back to the system resources when
 * the context is null. The context-free variants therefore use the system display metrics. Integer
 * results round to nearest; float results are not rounded.
 */
package com.velreren.baselib.utils.ui;

import android.content.Context;
import android.content.res.Resources;

/** dp to px conversions (with or without a context; without one the system metrics are used). */
public class DimenUtils {
    private static float density(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics().density;
    }

    public static int dipToPx(Context context, float dp) {
        // Adding 0.5 and then truncating rounds positive values to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28. A negative value truncates toward zero instead, so -27.5 becomes
        // -27.
        return (int) (dp * density(context) + 0.5f);
    }

    public static int dipToPx(float dp) {
        return dipToPx(null, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dip2px(float dp) {
        return dipToPx(null, dp);
    }

    public static int dp2px(float dp) {
        return dipToPx(null, dp);
    }

    public static int dpToPx(float dp) {
        return dipToPx(null, dp);
    }

    public static float dipToPxFloat(Context context, float dp) {
        // The unrounded product, for example 10 dp at density 2.75 gives 27.5.
        return dp * density(context);
    }

    public static float dip2pxF(Context context, float dp) {
        return dipToPxFloat(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        // Looks up the platform's status_bar_height dimen by name. An id of 0 means the dimen does
        // not exist, giving a height of 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
