/*
 * Converts dp to pixels by the display density, unrounded: 10 dp at density 2.0 gives 20.0.
 */
package com.iqiyi.psdk.base.utils;

import android.content.Context;

public class DisplayUtils {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
