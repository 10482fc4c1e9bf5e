package com.velreren.liveshow.webplugin;

import android.content.Context;
import android.widget.RelativeLayout;

import com.velreren.liveshow.webplugin.model.PluginSize;

/** Small helpers of the plugin panel. */
public class PluginUtils {
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dp(Context context, float dp) {
        return Math.round(dp * getDensity(context));
    }

    /** Params for a widget of this size over a container of {width, height} px. */
    public static RelativeLayout.LayoutParams createLayoutParams(Context context, PluginSize size, int[] containerSize) {
        return new RelativeLayout.LayoutParams(Math.round(containerSize[0] * size.getWidth()),
                Math.round(containerSize[1] * size.getHeight()));
    }
}
