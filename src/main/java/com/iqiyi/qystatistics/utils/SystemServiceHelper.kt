/*
 * Looks up system services with as? casts, so a missing service or one of an unexpected type comes
 * back as null rather than throwing a ClassCastException.
 */
package com.iqiyi.qystatistics.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.view.WindowManager

/** System services and package records the device getters read; null when unavailable. */
object SystemServiceHelper {
    fun windowManager(context: Context): WindowManager? {
        return context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    }

    fun telephonyManager(context: Context): TelephonyManager? {
        return context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    }

    /**
     * Reads this app's own package record with its manifest meta-data. getApplicationInfo and
     * getPackageInfo throw NameNotFoundException when the package is not found, and these wrappers
     * do not catch it.
     */
    fun applicationInfo(context: Context): ApplicationInfo? {
        return context.packageManager?.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
    }

    fun packageInfo(context: Context): PackageInfo? {
        return context.packageManager?.getPackageInfo(context.packageName, 0)
    }
}
