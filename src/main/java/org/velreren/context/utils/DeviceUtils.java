package org.velreren.context.utils;

import android.content.Context;

public class DeviceUtils {
    /** A tablet: the screen's smallest width is 600dp or more. */
    public static boolean isPad(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
