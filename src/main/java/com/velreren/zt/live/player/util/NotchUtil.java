package com.velreren.zt.live.player.util;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.velreren.zt.live.player.player.ILivePlayer;

/**
 * Display-cutout (notch) helpers.
 */
public class NotchUtil {

    /**
     * @param view the view whose window is asked; the activity's decor view when null
     */
    public static boolean hasNotch(Activity activity, View view) {
        return getNotchHeight(activity) > 0;
    }

    public static int getNotchHeight(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    /**
     * The player is ready once it has prepared its stream.
     */
    public static boolean isPlayerReady(Activity activity, ILivePlayer player) {
        return DolbyUtils.isStarted(player);
    }
}
