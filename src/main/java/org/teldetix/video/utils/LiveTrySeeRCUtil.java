package org.teldetix.video.utils;

import android.content.Context;

/** Keeps how much of a live trial is left (ms) per source and programme, so a later visit goes on from there. */
public final class LiveTrySeeRCUtil {
    private static final String SP_NAME = "live_try_see_rc";

    private LiveTrySeeRCUtil() {
    }

    public static void saveLiveTrySeeRC(Context context, String sourceId, String tvId, long position) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(sourceId + "_" + tvId, position).apply();
    }
}
