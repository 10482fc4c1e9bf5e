/*
 * Measures the display: full screen width and height, status bar and navigation bar sizes, and
 * whether an activity is in landscape. On API 17 and later, screen sizes come from the real
 * display metrics. On older versions, the usable size is measured and the navigation bar height is
 * added to the longer side. getNavigationBarHeight depends on hasNavigationBar, and both cache
 * their first answer in static fields, so later calls ignore a different context or orientation.
 * Sizes looked up by name in the android package fall back to 0 when the resource is missing.
 */
package com.velreren.zt.live.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenUtils {

    /**
     * Cached navigation bar size in pixels; -1 means it has not been measured yet.
     */
    private static int navigationBarHeight = -1;
    /**
     * Cached result of hasNavigationBar: -1 unknown, 0 absent, 1 present.
     */
    private static int navigationBarState  =-1;

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context
                .WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // getRealMetrics already includes system decorations, so no correction follows on this
            // path.
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            return metrics.widthPixels;
        }
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // This local variable shadows the static cache. The bar height is added only when width
        // exceeds height, e.g. 1280x720 usable plus a 48px bar gives 1328.
        int navigationBarHeight = 0;
        if (metrics.widthPixels > metrics.heightPixels) {
            navigationBarHeight = getNavigationBarHeight(context);
        }
        return metrics.widthPixels + navigationBarHeight;
    }


    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context
                .WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            return metrics.heightPixels;
        }
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int navigationBarHeight = 0;
        // The mirror case of getScreenWidth: the bar height is added only when height exceeds
        // width.
        if (metrics.heightPixels > metrics.widthPixels) {
            navigationBarHeight = getNavigationBarHeight(context);
        }
        return metrics.heightPixels + navigationBarHeight;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the system dimension by name; an id of 0 means the platform has none, and the
        // result is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        // Measured only once. The orientation at that first call decides which dimension is read,
        // and the same value is returned on every later call.
        if (navigationBarHeight < 0) {
            if (hasNavigationBar(context)) {
                Resources resources = context.getResources();
                int orientation = resources.getConfiguration().orientation;
                int resourceId = 0;
                // Outside portrait, large screens read navigation_bar_height_landscape, while
                // smaller ones read navigation_bar_width.
                if (isLargeScreen(context)) {
                    resourceId = orientation == Configuration.ORIENTATION_PORTRAIT ?
                            resources.getIdentifier("navigation_bar_height", "dimen", "android") :
                            resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");
                } else {
                    resourceId = orientation == Configuration.ORIENTATION_PORTRAIT ?
                            resources.getIdentifier("navigation_bar_height", "dimen", "android") :
                            resources.getIdentifier("navigation_bar_width", "dimen", "android");
                }

                int result = 0;
                if (resourceId > 0) {
                    result = context.getResources().getDimensionPixelSize(resourceId);
                }

                navigationBarHeight = result;
            } else {
                navigationBarHeight = 0;
            }
        }
        return navigationBarHeight;
    }

    public static boolean hasNavigationBar(Context context) {
        if (navigationBarState == -1) {
            Resources resources = context.getResources();
            // Prefers the platform's config_showNavigationBar flag; the key-based fallback below
            // runs only when that resource is missing.
            int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            boolean hasNav = false;
            if (id != 0) {
                hasNav = resources.getBoolean(id);
                String sNavBarOverride = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    try {
                        // Reads the qemu.hw.mainkeys system property by reflection on the hidden
                        // SystemProperties class. Any failure leaves the override empty, so the
                        // config flag stands.
                        Class c = Class.forName("android.os.SystemProperties");
                        Method m = c.getDeclaredMethod("get", new Class[]{String.class});
                        m.setAccessible(true);
                        sNavBarOverride = (String) m.invoke((Object) null, new Object[]{"qemu.hw.mainkeys"});
                    } catch (Throwable ignored) {
                    }
                }

                // "1" forces no navigation bar and "0" forces one; any other value keeps the
                // config flag.
                if ("1".equals(sNavBarOverride)) {
                    hasNav = false;
                } else if ("0".equals(sNavBarOverride)) {
                    hasNav = true;
                }

                navigationBarState = hasNav ? 1 : 0;
                return hasNav;
            }

            // Without the config flag, the device counts as having a navigation bar only when it
            // has neither a permanent menu key nor the key checked as hasBackKey.
            boolean hasMenu = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(4);
            KeyCharacterMap.deviceHasKey(3);
            hasNav = !hasMenu && !hasBackKey;
            navigationBarState = !hasMenu && !hasBackKey ? 1 : 0;
            return hasNav;
        }

        return navigationBarState == 1;

    }

    private static boolean isLargeScreen(Context context) {
        // Masks the size bits of screenLayout and accepts values of 3 and above, which are
        // SCREENLAYOUT_SIZE_LARGE and SCREENLAYOUT_SIZE_XLARGE.
        return (context.getResources().getConfiguration().screenLayout & 15) >= 3;
    }

    public static boolean isLandscape(Activity activity) {
        if (activity != null) {
            if (ActivityInfo.SCREEN_ORIENTATION_SENSOR == activity.getRequestedOrientation()) {
                //跟随传感器时按当前配置判断
                return Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation;
            }
            // Otherwise the requested orientation decides: any landscape variant gives true. A
            // null activity or an unspecified orientation gives false, whatever the screen
            // currently shows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == activity.getRequestedOrientation()
                        || ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == activity.getRequestedOrientation()
                        || ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE == activity.getRequestedOrientation();
            }
            return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return false;
    }
}
