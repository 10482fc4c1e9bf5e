/*
 * Reads the system display metrics on every call, so values follow the current screen, and reports
 * them by orientation: portrait width and landscape height are the shorter side, landscape width
 * the longer.
 */
package org.teldetix.video.player;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The screen's size as the player lays out in portrait and in landscape. */
public final class CommonStatus {
    private static final CommonStatus INSTANCE = new CommonStatus();

    private CommonStatus() {
    }

    public static CommonStatus getInstance() {
        return INSTANCE;
    }

    public int getPortWidth() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Taking the smaller side gives the same answer in either orientation; a 1080x2340 screen
        // gives 1080 whichever way it is held.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public int getLandWidth() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public int getLandHeight() {
        return getPortWidth();
    }
}
