package com.velreren.liveshow.webplugin;

import android.content.Context;

/** Small helpers of the plugin panel. */
public class PluginUtils {
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dp(Context context, float dp) {
        return Math.round(dp * getDensity(context));
    }
}
