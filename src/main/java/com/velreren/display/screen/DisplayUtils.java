package com.velreren.display.screen;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {
    /** A wide screen (foldable or tablet): the short side is 600dp or more. */
    public static boolean isWideScreen(Context context) {
        if (context == null) {
            return false;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) / dm.density >= 600;
    }
}
