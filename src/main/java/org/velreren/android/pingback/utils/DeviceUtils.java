package org.velreren.android.pingback.utils;

import android.os.Build;

public final class DeviceUtils {
    /** The device model, as the server's "dev_ua" wants it. */
    public static String getUserAgent() {
        return Build.MODEL;
    }
}
