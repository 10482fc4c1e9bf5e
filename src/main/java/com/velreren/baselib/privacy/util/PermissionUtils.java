/*
 * Answers permission checks for a given context or the application context, and treats null
 * arguments and runtime errors as a denial. Two small guards sit beside it: one maps a negative
 * network type to the telephony unknown type, and the other closes a Closeable and swallows any
 * error.
 */
package com.velreren.baselib.privacy.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.io.Closeable;

import org.velreren.context.QyContext;

public class PermissionUtils {
    public static boolean checkPermission(Context context, String permission) {
        if (context == null || permission == null) return false;
        try {
            // checkCallingOrSelfPermission grants when either the calling process over IPC or this
            // app holds the permission. A RuntimeException from the context counts as not granted.
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return checkPermission(context, permission);
    }

    /** Whether the app holds the permission. */
    public static boolean hasPermission(String permission) {
        return checkPermission(QyContext.getAppContext(), permission);
    }

    /** A network type that could not be read (-1) is reported as unknown. */
    public static int guardNetworkType(Context context, int networkType) {
        // Only negatives are replaced: -1 becomes NETWORK_TYPE_UNKNOWN, while any value of 0 or
        // more passes through unchanged.
        return networkType < 0 ? TelephonyManager.NETWORK_TYPE_UNKNOWN : networkType;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            // Any exception from close is ignored, so the caller gets no signal that closing
            // failed.
            closeable.close();
        } catch (Exception ignore) {
        }
    }
}
