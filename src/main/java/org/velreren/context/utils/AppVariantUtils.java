package org.velreren.context.utils;

import android.content.Context;

/** Which variant of the maker's apps is running, told by its package name. */
public class AppVariantUtils {
    static final String PACKAGE_MAIN = "com.velreren.video";

    private static String pkg(Context context) {
        return context != null ? context.getPackageName() : "";
    }

    public static boolean isMainApp(Context context) {
        return PACKAGE_MAIN.equals(pkg(context));
    }

    public static boolean isLiteApp(Context context) {
        return pkg(context).equals(PACKAGE_MAIN + ".lite");
    }

    public static boolean isGlobalApp(Context context) {
        return pkg(context).equals(PACKAGE_MAIN + ".global");
    }

    public static boolean isPpsApp(Context context) {
        return pkg(context).equals(PACKAGE_MAIN + ".pps");
    }

    public static boolean isPadApp(Context context) {
        return pkg(context).equals(PACKAGE_MAIN + ".pad");
    }

    public static boolean isAutoApp(Context context) {
        return pkg(context).equals(PACKAGE_MAIN + ".auto");
    }

    /** The lite and global variants sign their requests in the alternative mode. */
    public static boolean useAltSignMode(Context context) {
        return isLiteApp(context) || isGlobalApp(context);
    }
}
