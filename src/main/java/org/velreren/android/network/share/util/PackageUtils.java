/*
 * Reads an installed package's version name through PackageManager, returning an empty string when
 * the lookup fails.
 */
package org.velreren.android.network.share.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageUtils {
    public static String getVersionName(Context context, String packageName) {
        // Any exception, such as an unknown package name or a null context, is swallowed and turns
        // into "".
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (Exception e) {
            //ignore
        }
        return "";
    }

    public static String getAppVersionName(Context context) {
        // Looks up the calling app's own package.
        return getVersionName(context, context.getPackageName());
    }
}
