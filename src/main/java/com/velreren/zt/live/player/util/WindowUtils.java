package com.velreren.zt.live.player.util;

import android.view.Window;
import android.view.WindowManager;

/**
 * Window helpers of the player's pages.
 */
public class WindowUtils {

    public static class StatusBarHelper {
        /**
         * Paints the status bar in the colour (transparent lets the content show through it).
         */
        public static void setStatusBarColor(Window window, int color) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
