/*
 * Decides once whether the device counts as a tablet or a large screen, and caches the answer in
 * public static fields.
 */
package com.velreren.zt.live.room.util;

import android.app.Activity;

import com.velreren.baselib.cutout.DeviceCheck;

public class TabletChecker {
    public static boolean tablet = false;
    public static boolean checked = false;

    public static boolean isTabletDevice(Activity context) {
        if (!checked) {
            try {
                tablet = DeviceCheck.isTablet(context) || DeviceCheck.isLargeScreen(context);
            } catch (Exception | Error ignore) {
            }
            // Set even when the check throws, so a failure is cached as not a tablet.
            checked = true;
        }
        return tablet;
    }
}
