package com.iqiyi.passportsdk.interflow;

import android.content.Context;

/**
 * Login through the maker's main video app on the same device, which vouches for its signed-in
 * account: available only where that app is installed.
 */
public class InterflowHelper {
    private static final String MAIN_APP = "com.velreren.video";

    public static boolean isInterflowAvailable(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(MAIN_APP) != null;
    }
}
