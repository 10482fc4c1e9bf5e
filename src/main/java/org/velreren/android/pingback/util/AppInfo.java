/*
 * Supplies this run's session id and the app's version name read from PackageManager.
 */
package org.velreren.android.pingback.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.UUID;

import org.velreren.android.pingback.context.PingbackContextHolder;

/**
 * The app's version and the session id of this run.
 */
public final class AppInfo {
    /**
     * A random UUID with its dashes removed, so 32 hex characters, made once when the class loads.
     */
    private static final String SID = UUID.randomUUID().toString().replace("-", "");

    public static String getSid() {
        return SID;
    }

    public static String getClientVersion() {
        Context context = PingbackContextHolder.getAppContext();
        if (context == null) {
            return "";
        }
        // Any failure of the package lookup, or a null versionName, gives an empty string rather
        // than null.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
