/*
 * Both getters share one lookup of this app's own PackageInfo, which answers null on any failure.
 */
package com.velreren.baselib.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The installed app's version, read from the package manager ("" / 0 when unreadable). */
public class AppVersionUtils {

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // versionName can be null even when the package is found, which is why it is checked
        // separately.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // A null context throws NullPointerException, which the RuntimeException branch
            // catches, so both getters give their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
