/*
 * Checks whether a package is installed by asking the package manager for its info and treating a
 * not-found error as absent.
 */
package com.velreren.baselib.utils.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ApkUtil {

    /** Whether an app with this package name is installed. */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flag 0 asks for no extra details. On newer Android, a package hidden by
            // package-visibility rules also throws NameNotFoundException and so reads as not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
