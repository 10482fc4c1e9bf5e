package org.teldetix.video.tools;

import android.content.Context;
import android.content.res.Resources;

/** Sizes for the player's views. */
public final class PlayerTools {
    private PlayerTools() {
    }

    public static int dpTopx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** The status bar's height in pixels, 0 where the system gives none. */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
